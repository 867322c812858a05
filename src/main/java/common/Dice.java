package common;

import java.util.Random;

/** The game's random numbers. */
public final class Dice {

	private static Random random = new Random();

	/** Starts the numbers over, from the clock or from a fixed seed. */
	public static void reset(boolean fromClock) {
		random = new Random(fromClock ? System.currentTimeMillis() : 1);
	}

	/** 0 to n - 1. */
	public static int roll(int n) {
		return (random.nextInt() & 0x7FFFFFFF) % n;
	}
}
