package common;

/** Other key codes some phones use for confirm and back. */
public final class Keys {

	public static final int okAlt = -5;
	public static final int backAlt = -11;
}
