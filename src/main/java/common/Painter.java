package common;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import kr.co.dranevel.me.framework.GameScreen;

/**
 * Draws on the frame's Graphics. Fonts are numbered: 0 title, 1 text, 2 text on a highlight,
 * 3 small, 4 dimmed on a highlight, 5 wrapped help, 6 dimmed, 7 small title.
 */
public final class Painter {

	private static final int[] FONT_SIZE = { Font.SIZE_MEDIUM, Font.SIZE_SMALL, Font.SIZE_SMALL,
			Font.SIZE_SMALL, Font.SIZE_SMALL, Font.SIZE_SMALL, Font.SIZE_SMALL, Font.SIZE_SMALL };
	private static final int[] FONT_STYLE = { Font.STYLE_BOLD, 0, Font.STYLE_BOLD, 0, 0, 0, 0,
			Font.STYLE_BOLD };
	private static final int[] FONT_COLOR = { 0xFFFFFF, 0xFFFFFF, 0x000000, 0xFFFFFF, 0x606060,
			0xFFFFFF, 0x808080, 0xFFFFFF };

	private Graphics g;
	private int width;
	private int height;
	/** The lines kept by the last wrap, for drawCaption and drawPanel. */
	private Vector lines = new Vector();

	public Painter(int width, int height) {
		setSize(width, height);
	}

	public void setGraphics(Graphics g) {
		this.g = g;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getCenterX() {
		return width >> 1;
	}

	public int getCenterY() {
		return height >> 1;
	}

	private static Font font(byte id) {
		return Font.getFont(Font.FACE_PROPORTIONAL, FONT_STYLE[id], FONT_SIZE[id]);
	}

	public static int getFontHeight(byte id) {
		return font(id).getHeight();
	}

	public static int getLineHeight(byte id) {
		return getFontHeight(id) + 2;
	}

	public static int stringWidth(byte id, String s) {
		return font(id).stringWidth(s);
	}

	public static int getFontStyle(byte id) {
		return FONT_STYLE[id];
	}

	public static void setFontStyle(byte id, int style) {
		FONT_STYLE[id] = style;
	}

	/** Draws one arrow at the left or right end of a field of width w centred on x, and adds its touch button. */
	public static void addArrowButton(int id, int x, int y, int w, boolean left) {
		Graphics g = Engine.getInstance().getPainter().g;
		int h = getFontHeight((byte) 2);
		y += h / 2 - 1;
		int tip = left ? x - (w >> 1) - 8 : x + (w >> 1) + 8;
		int back = left ? tip + 6 : tip - 6;
		g.setColor(0x404040);
		g.fillTriangle(tip, y + (h >> 1), back, y + 1, back, y + h - 1);
		GameScreen.addButton(id, Math.min(tip, back) - 6, y - 4, 18, h + 8);
	}

	public void setColor(int color) {
		g.setColor(color);
	}

	/** Stroke style of lines: 0 solid, 1 dotted. */
	public void setMode(int mode) {
		g.setStrokeStyle(mode);
	}

	public void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public void clear(int color) {
		fillRect(0, 0, width, height, color);
	}

	public void clearArea(int w, int h) {
		fillRect(0, 0, w, h, 0);
	}

	public void fillRect(int x, int y, int w, int h, int color) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}

	public void fillGradient(int x, int y, int w, int h, int top, int bottom) {
		for (int i = 0; i < h; i++) {
			int c = 0;
			for (int shift = 0; shift <= 16; shift += 8) {
				int a = (top >> shift) & 0xFF;
				c |= (a + (((bottom >> shift) & 0xFF) - a) * i / h) << shift;
			}
			fillRect(x, y + i, w, 1, c);
		}
	}

	public void drawCircle(int x, int y, int w, int h, int start, int arc, int color) {
		g.setColor(color);
		g.fillArc(x, y, w, h, start, arc);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		g.drawImage(img, x, y, anchor);
	}

	/** Draws the part sx, sy, sw, sh of the image. */
	public void drawRegion(Image img, int x, int y, int anchor, int sx, int sy, int sw, int sh) {
		if (sw > 0 && sh > 0) g.drawRegion(img, sx, sy, sw, sh, 0, x, y, anchor);
	}

	/** Draws the image only inside the screen rectangle cx, cy, cw, ch. */
	public void drawClipped(Image img, int x, int y, int anchor, int cx, int cy, int cw, int ch) {
		g.setClip(cx, cy, cw, ch);
		g.drawImage(img, x, y, anchor);
		g.setClip(0, 0, width, height);
	}

	/**
	 * Draws text in a font; each line of a text with line breaks goes below the last. Text
	 * anchored at its top is drawn half a line lower, centred on the rows the screens lay out.
	 */
	public void drawString(String s, int x, int y, byte fontId, int anchor) {
		if ((anchor & Graphics.TOP) != 0) y += getFontHeight(fontId) / 2;
		g.setFont(font(fontId));
		g.setColor(FONT_COLOR[fontId]);
		int br;
		while ((br = s.indexOf('\n')) >= 0) {
			g.drawString(s.substring(0, br), x, y, anchor);
			s = s.substring(br + 1);
			y += getLineHeight(fontId);
		}
		g.drawString(s, x, y, anchor);
	}

	public void drawText(String s, int x, int y, byte fontId) {
		drawString(s, x, y, fontId, Graphics.TOP | Graphics.LEFT);
	}

	/** Breaks text into lines no wider than width, at spaces and at line breaks. */
	public Vector wrapText(String text, int width, byte fontId) {
		Vector out = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int br = text.indexOf('\n', start);
			String para = text.substring(start, br < 0 ? text.length() : br);
			while (stringWidth(fontId, para) > width) {
				int cut = para.length();
				while (cut > 1 && (para.charAt(cut - 1) != ' '
						|| stringWidth(fontId, para.substring(0, cut - 1)) > width)) cut--;
				if (cut <= 1) {
					cut = para.length();
					while (cut > 1 && stringWidth(fontId, para.substring(0, cut)) > width) cut--;
				}
				out.addElement(para.substring(0, cut).trim());
				para = para.substring(cut);
			}
			out.addElement(para);
			if (br < 0) break;
			start = br + 1;
		}
		return out;
	}

	/** Wraps text and keeps the lines for drawCaption and drawPanel; returns them joined by line breaks. */
	public String wrap(String text, int width, byte fontId) {
		lines = wrapText(text, width, fontId);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			sb.append(i == 0 ? "" : "\n").append(lines.elementAt(i));
		}
		return sb.toString();
	}

	/** Draws the kept lines alone. */
	public void drawPanel(int x, int y, byte fontId, int anchor) {
		for (int i = 0; i < lines.size(); i++) {
			drawString((String) lines.elementAt(i), x, y + i * getLineHeight(fontId), fontId, anchor);
		}
	}

	public int getCaptionHeight() {
		return (lines.size() + 1) * getLineHeight((byte) 3) + 6;
	}

	/** A box along the bottom: the title, then the kept lines; it stays above the soft-key bar. */
	public void drawCaption(String title, int x, int y) {
		y = Math.min(y, height - getCaptionHeight() - getLineHeight((byte) 3) - 2);
		fillGradient(0, y, width, getCaptionHeight(), 0x303848, 0x101010);
		drawString(title, x + 4, y + 3, (byte) 7, Graphics.TOP | Graphics.LEFT);
		drawPanel(x + 4, y + 3 + getLineHeight((byte) 3), (byte) 3, Graphics.TOP | Graphics.LEFT);
	}

	/** A framed box from y down to bottom with its title on top. */
	public void drawTextBox(String title, int x, int y, int w, int bottom) {
		g.setColor(0x808080);
		g.drawRect(x + 2, y - 2, w - 5, bottom - y);
		drawString(title, x + (w >> 1), y, (byte) 7, Graphics.TOP | Graphics.HCENTER);
	}

	public int getWrappedHeight(String text, int width, byte fontId) {
		return wrapText(text, width, fontId).size() * getLineHeight(fontId);
	}

	public void drawWrapped(String text, int x, int y, int width, byte fontId, int anchor) {
		Vector v = wrapText(text, width, fontId);
		for (int i = 0; i < v.size(); i++) {
			drawString((String) v.elementAt(i), x, y + i * getLineHeight(fontId), fontId, anchor);
		}
	}

	/** The frame of a value field centred on x around text drawn at y. */
	public void drawButton(int x, int y, int w, int color, boolean selected) {
		y += getFontHeight((byte) 2) / 2 - 1;
		g.setColor(color);
		for (int i = 0; i < (selected ? 2 : 1); i++) {
			g.drawRoundRect(x - (w >> 1) + i, y + i, w - 1 - 2 * i, getLineHeight((byte) 2) - 1 - 2 * i, 6, 6);
		}
	}

	/** A value field with marks at the ends that can still step down or up. */
	public void drawButton(int x, int y, int w, int color, boolean selected, boolean canLower, boolean canRaise) {
		drawButton(x, y, w, color, selected);
		y += getFontHeight((byte) 2) / 2 + 2;
		if (canLower) fillRect(x - (w >> 1) + 2, y, 2, 2, 0);
		if (canRaise) fillRect(x + (w >> 1) - 4, y, 2, 2, 0);
	}

	public void drawButtonText(String s, byte selectedFont, byte fontId, int x, int y, int anchor, boolean selected) {
		drawString(s, x, y, selected ? selectedFont : fontId, anchor);
	}
}
