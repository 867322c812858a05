package common;

/** Layout values of the throw screen, set for the screen size at start. */
public final class Config {

	public static boolean smallScreen;
	/** Aim slots run from -aimRange to aimRange. */
	public static int aimRange = 8;
	public static int groundMargin = 43;
	public static int hudHeight;
	public static boolean compactHud;
	public static boolean fullHud;

	/** Whether bit n of the mask is set (bit n is pin n + 1). */
	public static boolean hasFlag(short mask, int n) {
		return (mask & (1 << n)) != 0;
	}
}
