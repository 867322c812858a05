package common;

/** Drawing switches of the menu screens. */
public final class Settings {

	public static boolean smallFont;
	/** Set to have the next frame draw its background. */
	public static boolean fullRedraw = true;
	public static boolean arrowStyle;
}
