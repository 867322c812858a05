package kr.co.dranevel.me.framework;

import base.App;
import base.Game;

import java.awt.image.BufferedImage;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/** Runs the MIDlet in MicroEmulator without a window and works its keys and touch screen. */
public final class Phone {

	/** Starts the MIDlet on a 240 x 320 phone once, and returns its canvas. */
	public static synchronized GameScreen start() {
		if (App.screen == null || App.screen.scene == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice",
					"240", "320", App.class.getName() });
			until(() -> App.screen != null && App.screen.scene != null);
		}
		frames(4);
		return App.screen;
	}

	/** Starts the game afresh from the main menu: a new Game reading what the phone keeps. */
	public static Game restart() {
		start();
		Game game = new Game();
		game.changeState(0);
		frames(3);
		return game;
	}

	public static void frames(int n) {
		try {
			Thread.sleep(55L * n);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits up to 20 seconds for the condition. */
	public static void until(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) frames(1);
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}

	/** Presses and releases a key, as the phone's keypad or keyboard hands it to the canvas. */
	public static void key(int code) {
		App.screen.keyPressed(code);
		frames(3);
		App.screen.keyReleased(code);
		frames(3);
	}

	/** Types each character as a key. */
	public static void keys(String codes) {
		for (int i = 0; i < codes.length(); i++) key(codes.charAt(i));
	}

	/** Presses the keys after the typed ones, soft keys among them. */
	public static void keys(String codes, int... more) {
		keys(codes);
		for (int code : more) key(code);
	}

	public static void touch(int x, int y) {
		App.screen.pointerPressed(x, y);
		frames(3);
		App.screen.pointerReleased(x, y);
		frames(3);
	}

	/** What the phone's display shows. */
	public static BufferedImage display() {
		return (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
	}
}
