package common;

/** Pin masks: bit n is pin n + 1, so the ten pins are bits 0-9. */
public final class ItemTable {

	private static ItemTable instance;

	/** Ball weights in pounds, shown with a bowler's details. */
	public final int[] ballWeights = { 10, 11, 12, 13, 14, 15, 16 };

	public static ItemTable getInstance() {
		if (instance == null) instance = new ItemTable();
		return instance;
	}

	/** All ten pins standing, or none. */
	public static short createMask(boolean full) {
		return full ? (short) 0x3FF : 0;
	}

	/** Sets or clears pin number 1-10. */
	public static short setMaskBit(short mask, int pinNumber, boolean on) {
		return (short) (on ? mask | (1 << (pinNumber - 1)) : mask & ~(1 << (pinNumber - 1)));
	}
}
