package common;

/** Layout flags of the phone's screen, and the text entry of the name screen. */
public final class Device {

	/** The clear key as GameScreen hands it over in text entry. */
	public static final int KEY_CLEAR = 2;

	public static int portraitCount = 12;
	/** Screens under 200 px high show fewer rows. */
	public static boolean compactLayout;
	public static boolean shortScreen;
	/** Set once the portrait grid has been drawn. */
	public static boolean gridShown;

	private static final String[] KEYPAD = { " ", ".-", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" };
	private static final StringBuffer[] texts = { new StringBuffer() };
	private static int maxLength;
	/** 1 starts the text with a capital letter. */
	private static int inputMode;
	private static int idleFrames;

	public static void setInputMode(int mode) {
		inputMode = mode;
	}

	public static void beginTextInput(int slot, int max) {
		texts[slot].setLength(0);
		maxLength = max;
		Globals.lastInputKey = 0;
	}

	/**
	 * Takes a key of text entry and returns the text so far: the clear key deletes the last
	 * letter; a typed letter (Globals.inputChar) is added; a keypad digit pressed again steps the
	 * last letter through the letters of that key, otherwise adds its first letter.
	 */
	public static String typeKey(int key, int slot) {
		StringBuffer text = texts[slot];
		int length = text.length();
		if (key == KEY_CLEAR) {
			if (length > 0) text.setLength(length - 1);
			key = 0;
		} else if (key >= '0' && key <= '9') {
			String letters = KEYPAD[key - '0'];
			char c;
			if (Globals.inputChar != 0) {
				c = Globals.inputChar == '{' ? ' ' : (char) Globals.inputChar;
			} else if (key == Globals.lastInputKey && length > 0) {
				int at = letters.indexOf(Character.toLowerCase(text.charAt(length - 1)));
				c = letters.charAt((at + 1) % letters.length());
				length--;
				text.setLength(length);
			} else {
				c = letters.charAt(0);
			}
			if (length < maxLength) {
				text.append(length == 0 && inputMode == 1 ? Character.toUpperCase(c) : c);
			}
		}
		Globals.lastInputKey = key;
		idleFrames = 0;
		return text.toString();
	}

	/** Called each frame of text entry: after a pause the same key starts a new letter. */
	public static void updateCursor(int slot) {
		if (++idleFrames > 20) Globals.lastInputKey = 0;
	}
}
