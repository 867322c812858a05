/*
 * Shows one dialog at a time. showDialog stores its title, text, kind and choice, paint redraws
 * the box centred on the screen from those fields each frame, and handleKey moves the choice or
 * tells the caller how the dialog ended.
 */
package common;

import base.BaseScreen;

import javax.microedition.lcdui.Graphics;

/** The dialog box: a notice closed by confirm (kind 0), or a yes/no question (kind 1). */
public final class Manager {

	private String title = "";
	private String text = "";
	private byte kind;
	/** 0 yes, 1 no. */
	private byte choice;

	public void showDialog(BaseScreen screen, String title, String text, byte kind, byte choice) {
		this.title = title;
		this.text = text;
		this.kind = kind;
		this.choice = choice;
	}

	public void paint(Painter p) {
		int w = p.getWidth() - 20;
		// The wrap must come before drawPanel, because it also keeps the lines that drawPanel
		// draws below the title.
		String lines = p.wrap(text, w - 10, (byte) 1);
		int rows = 1;
		for (int i = lines.indexOf('\n'); i >= 0; i = lines.indexOf('\n', i + 1)) rows++;
		// One font-1 row per wrapped line (one more than the line breaks counted above) plus three
		// font-7 rows for the title and the buttons. A text wrapped to two lines gives rows = 2.
		int h = rows * Painter.getLineHeight((byte) 1) + Painter.getLineHeight((byte) 7) * 3;
		int y = p.getCenterY() - (h >> 1);
		p.fillGradient(10, y, w, h, 0x404860, 0x181820);
		p.drawString(title, p.getCenterX(), y + 3, (byte) 7, Graphics.TOP | Graphics.HCENTER);
		p.drawPanel(p.getCenterX(), y + 3 + Painter.getLineHeight((byte) 7), (byte) 1, Graphics.TOP | Graphics.HCENTER);
		int by = y + h - Painter.getLineHeight((byte) 2) - 3;
		for (int i = 0; i <= kind; i++) {
			int x = p.getCenterX() + (kind == 0 ? 0 : i == 0 ? -30 : 30);
			if (i == choice) p.fillGradient(x - 25, by + 2, 50, Painter.getLineHeight((byte) 2), 0xFFFA76, 0xFFFFFF);
			p.drawButtonText(Texts.get(kind == 0 ? 154 : 95 - i), (byte) 2, (byte) 1, x, by, Graphics.TOP | Graphics.HCENTER, i == choice);
		}
	}

	/** Returns 1 for yes, 0 for no or closed, 2 while the dialog stays open. */
	public byte handleKey(int key) {
		if (kind == 1) {
			// Keys 52 and 54 flip the choice between yes and no, and the dialog stays open.
			if (key == 52 || key == 54) choice ^= 1;
			else if (key == 53) return (byte) (choice == 0 ? 1 : 0);
			else if (key == -8) return 0;
			return 2;
		}
		return (byte) (key == 53 || key == -8 ? 0 : 2);
	}
}
