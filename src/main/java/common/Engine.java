package common;

import base.App;

/** Holds the drawing parts: the Painter and the images. */
public final class Engine {

	private static Engine instance;

	private final Painter painter;
	private final Sprites sprites;

	public Engine(int width, int height) {
		painter = new Painter(width, height);
		sprites = new Sprites(width, Device.portraitCount);
		instance = this;
	}

	public static Engine getInstance() {
		return instance;
	}

	public Painter getPainter() {
		return painter;
	}

	public Sprites getSprites() {
		return sprites;
	}

	/** A random number of 0 or more. */
	public static int random() {
		return Dice.roll(Integer.MAX_VALUE);
	}

	/** Whether the running MIDlet's application properties can be read. */
	public static boolean usesAppProperties() {
		return App.getMidlet() != null;
	}
}
