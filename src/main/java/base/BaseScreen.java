package base;

import common.Engine;
import common.Globals;
import common.Painter;
import common.Settings;
import common.Sprites;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import kr.co.dranevel.me.framework.Scene;

/** The base of the menu screens: keys, soft-key labels and shared drawing. */
public abstract class BaseScreen extends Scene implements KeyQueue {

	/** A restricted build shows fewer options; nothing sets it. */
	public static boolean restricted;

	protected final Painter gfx = Engine.getInstance().getPainter();
	protected final Sprites images = Engine.getInstance().getSprites();
	protected final Game game = Game.instance;

	/** The lowest y of the content, above the soft-key bar. */
	public int contentBottom;

	private String leftLabel = Labels.SELECT;
	private String centerLabel = "";
	private String rightLabel = Labels.BACK;
	private final Vector queued = new Vector();

	public abstract boolean handleKey(int keyCode);

	public abstract void renderFrame();

	public void push(int key) {
		queued.addElement(new Integer(key));
	}

	/** Hands on the keys queued by touches. */
	public void update() {
		while (!queued.isEmpty()) {
			int key = ((Integer) queued.elementAt(0)).intValue();
			queued.removeElementAt(0);
			handleKey(key);
		}
	}

	public void draw() {
		Settings.fullRedraw = true;
		Globals.redraw = false;
		renderFrame();
	}

	public boolean onKey(int key) {
		return handleKey(key);
	}

	/** Turns game actions and the soft keys into the keypad codes the screens handle. */
	public int mapKey(int action, int keyCode) {
		switch (action) {
			case Canvas.UP:
				return Canvas.KEY_NUM2;
			case Canvas.DOWN:
				return Canvas.KEY_NUM8;
			case Canvas.LEFT:
				return Canvas.KEY_NUM4;
			case Canvas.RIGHT:
				return Canvas.KEY_NUM6;
			case Canvas.FIRE:
				return Canvas.KEY_NUM5;
		}
		if (keyCode == Globals.leftSoftKey) return Canvas.KEY_NUM5;
		if (keyCode == Globals.rightSoftKey) return -8;
		return keyCode;
	}

	public void setCommand(String label) {
		centerLabel = label;
	}

	public void setSoftLabels(String left, String center, String right) {
		leftLabel = left;
		centerLabel = center;
		rightLabel = right;
	}

	/** Makes this screen the one shown. */
	public final void setActive(boolean active) {
		if (active) App.screen.setScene(this);
	}

	/** The bottom of the content for the soft-key bar's font. */
	public final int layoutBottom(byte fontId) {
		return gfx.getHeight() - Painter.getLineHeight(fontId) - 2;
	}

	/** Draws the soft-key bar. */
	public final void finishFrame() {
		int y = gfx.getHeight() - 1;
		gfx.fillRect(0, contentBottom, gfx.getWidth(), gfx.getHeight() - contentBottom, 0x202020);
		gfx.drawString(leftLabel, 2, y, (byte) 3, Graphics.BOTTOM | Graphics.LEFT);
		gfx.drawString(centerLabel, gfx.getCenterX(), y, (byte) 3, Graphics.BOTTOM | Graphics.HCENTER);
		gfx.drawString(rightLabel, gfx.getWidth() - 2, y, (byte) 3, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public final void drawSeparator(int x, int y, int w, int light, int dark) {
		gfx.fillRect(x, y, w, 1, light);
		gfx.fillRect(x, y + 1, w, 1, dark);
	}

	/** Dims the list under a message in the middle of the screen. */
	public final void drawOverlay() {
		gfx.fillGradient(0, gfx.getCenterY() - 20, gfx.getWidth(), 40, 0x404860, 0x181820);
	}

	/** A bowler's portrait, name and subtitle; returns the y below the portrait. */
	public final int drawCharacterHeader(int x, int y, short portrait, String name, String subtitle, boolean framed) {
		if (framed) gfx.fillRect(x, y, 28, 28, 0x808080);
		drawPortrait(x + 2, y + 2, portrait);
		gfx.drawText(name, x + 34, y, (byte) 1);
		gfx.drawText(subtitle, x + 34, y + Painter.getLineHeight((byte) 1), (byte) 3);
		return y;
	}

	/** Draws portrait number index. */
	public final void drawPortrait(int x, int y, int index) {
		gfx.drawRegion(images.portraits, x, y, Graphics.TOP | Graphics.LEFT, 0, index * 24, 24, 24);
	}

	public static String replace(String text, String from, String to) {
		for (int at = text.indexOf(from); at >= 0; at = text.indexOf(from, at + to.length())) {
			text = text.substring(0, at) + to + text.substring(at + from.length());
		}
		return text;
	}
}
