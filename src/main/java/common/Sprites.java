/*
 * Makes every image in code from an array of ARGB pixels with Image.createRGBImage. The
 * constructor adds the images that depend on the screen width and the portrait count, and each
 * Frame marks a part of one image. overlayRight and overlayBottom are the same objects as
 * overlayLeft and overlayTop.
 */
package common;

import javax.microedition.lcdui.Image;

/** The images the screens draw: plain placeholder shapes made in code. */
public final class Sprites {

	/** A part of an image. */
	public static final class Frame {
		public final int x, y, width, height;

		Frame(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}

	public Image background;
	public final Image arrowIcon = shape(10, 12, 0xFFE0A0, 2);
	public final Image cursorIcon = shape(6, 6, 0x808080, 1);
	public final Image markIcon = shape(10, 10, 0xFFD000, 1);

	public final Image panel;
	public final Image panelTop;
	public final Image overlayLeft = shape(4, 32, 0x202020, 0);
	public final Image overlayRight = overlayLeft;
	public final Image overlayTop = shape(40, 4, 0x202020, 0);
	public final Image overlayBottom = overlayTop;
	public final Image playerImage = shape(16, 32, 0x3060C0, 1);
	/** Left half a left arrow, right half a right arrow. */
	public final Image arrowImage = shape(24, 12, 0xFFFFFF, 2);
	public final Image handImage = shape(24, 12, 0xE0B090, 1);
	public final Frame[] handFrames = { new Frame(0, 0, 12, 12), new Frame(12, 0, 12, 12) };
	public final Image aimImage = shape(34, 34, 0x406040, 1);
	public final Frame[] aimFrames = { new Frame(0, 0, 34, 12), new Frame(0, 0, 34, 34) };
	public final Image powerImage;
	public final Frame[] powerFrames = { new Frame(0, 0, 10, 80), new Frame(0, 0, 14, 80),
			new Frame(14, 2, 10, 76) };
	/** Portraits, one column of 24 x 24 cells. */
	public final Image portraits;

	public Sprites(int width, int portraitCount) {
		panel = shape(width, 24, 0x303030, 0);
		panelTop = shape(width, 4, 0x606060, 0);
		int[] bar = new int[24 * 80];
		for (int i = 0; i < bar.length; i++) {
			// Columns 0 to 13 of each row take the first colour and columns 14 to 23 the second.
			// So powerFrames 0 and 1 fall in the first band and frame 2 in the second.
			bar[i] = i % 24 < 14 ? 0xFF202020 : 0xFFFF5000;
		}
		powerImage = Image.createRGBImage(bar, 24, 80, true);
		int[] faces = new int[24 * 24 * portraitCount];
		for (int i = 0; i < faces.length; i++) {
			int x = i % 24 - 12, y = i / 24 % 24 - 12;
			// Each 24 x 24 cell (576 pixels) gets an opaque disc of radius about 10.5 around its
			// centre, tinted by cell number. Cell 1 is 0x604020 + 0x1F3B57 = 0x7F7B77, and the
			// mask stops a carry from reaching the alpha byte.
			faces[i] = x * x + y * y < 110 ? 0xFF000000 | (i / 576 * 0x1F3B57 + 0x604020) & 0xFFFFFF : 0;
		}
		portraits = Image.createRGBImage(faces, 24, 24 * portraitCount, true);
	}

	/** A rectangle (kind 0), an ellipse (1) or a left and a right arrow side by side (2). */
	private static Image shape(int w, int h, int color, int kind) {
		int[] px = new int[w * h];
		for (int i = 0; i < px.length; i++) {
			int x = i % w, y = i / w;
			boolean in;
			if (kind == 0) {
				in = true;
			} else if (kind == 1) {
				int dx = 2 * x + 1 - w, dy = 2 * y + 1 - h;
				in = dx * dx * h * h + dy * dy * w * w <= w * w * h * h;
			} else {
				// ax counts from the nearer outer edge, and a pixel is in when its doubled
				// distance from the middle row is at most ax * h / half. With w 24 and h 12,
				// column 0 is empty and column 11 full, giving two triangles with their tips
				// outward.
				int half = w / 2, ax = x < half ? x : w - 1 - x;
				in = Math.abs(2 * y + 1 - h) <= ax * h / half;
			}
			px[i] = in ? 0xFF000000 | color : 0;
		}
		return Image.createRGBImage(px, w, h, true);
	}
}
