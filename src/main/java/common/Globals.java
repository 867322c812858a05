package common;

/** Values shared by the canvas loop and the screens. */
public final class Globals {

	public static int screenHeight;
	public static boolean landscape;
	/** Set when a key or touch changed what is shown. */
	public static boolean redraw;
	public static int leftSoftKey = -6;
	public static int rightSoftKey = -7;
	/** The letter typed in text entry, '{' for a space; 0 for a keypad digit. */
	public static int inputChar;
	/** The key last handed to text entry. */
	public static int lastInputKey;
}
