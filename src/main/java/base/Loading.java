/*
 * Takes the target state from Game's parameter on entering, draws the loading text, swallows every
 * key, and asks Game for that state on the second update.
 */
package base;

import common.Engine;
import common.Painter;
import common.Texts;

import javax.microedition.lcdui.Graphics;

import kr.co.dranevel.me.framework.Scene;

/** State 5: shows the loading text, then goes to the state given as the parameter. */
final class Loading extends Scene {

	private int next;
	private int frames;

	public void enter() {
		next = Game.instance.takeParameter();
		frames = 0;
	}

	public void update() {
		// Checking for exactly 2 means the change is asked for once only, even if more updates
		// come before it applies.
		if (++frames == 2) Game.instance.changeState(next);
	}

	public void draw() {
		Painter painter = Engine.getInstance().getPainter();
		painter.clear(0);
		painter.drawString(Texts.get(195) + "...", painter.getCenterX(), painter.getCenterY(), (byte) 1,
				Graphics.BASELINE | Graphics.HCENTER);
	}

	public boolean onKey(int key) {
		return true;
	}
}
