package base;

import common.CharacterData;
import common.Config;
import common.Engine;
import common.ItemTable;
import common.Painter;
import common.Texts;
import game.Shot;
import game.SwingController;

import javax.microedition.lcdui.Graphics;

import kr.co.dranevel.me.framework.GameScreen;
import kr.co.dranevel.me.framework.Scene;

/**
 * States 4 and 104: a match of one or two bowlers. Each throw goes through the SwingController's
 * gauges; the ball's line then decides which pins fall. Lane positions are in inches from the
 * middle of the lane, pin rows counted from the head pin.
 */
public final class Match extends Scene {

	public static Match instance;

	private static final int[] PIN_X = { 0, -6, 6, -12, 0, 12, -18, -6, 6, 18 };
	private static final int[] PIN_ROW = { 0, 1, 1, 2, 2, 2, 3, 3, 3, 3 };
	/** Phases: a throw, the ball rolling, the pins shown fallen, the final result. */
	private static final int THROW = 0, ROLLING = 1, FALLEN = 2, RESULT = 3;

	private final Game game = Game.instance;
	private final Painter painter = Engine.getInstance().getPainter();
	private final SwingController controller = new SwingController();
	Shot[] shots;
	private int strength;
	int turn;
	short standing;
	/** Pins knocked down by the ball rolling. */
	private short falling;
	private boolean cleared = true;
	int phase;
	private int ticks;
	private boolean frameEnded;
	private int startX;
	private int lineX;
	private String message = "";
	String[] result;
	/** Set while a challenge level's recommended shot is played. */
	private boolean watching;

	public void enter() {
		instance = this;
		if (game.getState() == 104) {
			game.setUpMatch(game.currentCharacter, game.characterFactory.create(game.session.stage, true), 2, false, 10);
			game.titleId = 24;
		}
		CharacterData rival = game.rival;
		shots = new Shot[rival == null ? 1 : 2];
		shots[0] = new Shot(game.player, game.frames, 1);
		if (rival != null) {
			strength = 3 + 4 * rival.level;
			shots[1] = new Shot(rival, game.frames, strength >= 5 ? 1 : 2);
		}
		standing = game.pinMask;
		if (game.mode == 6) {
			// a challenge level first shows its recommended shot
			controller.start(true);
			controller.setShotType(shots[0], game.currentLevel);
		} else {
			startThrow();
		}
	}

	private void startThrow() {
		controller.start(false);
		if (turn == 1) controller.chooseStrike(shots[1], standing, strength, true);
		phase = THROW;
	}

	/** A challenge level's recommended shot is played once a key has closed its caption. */
	public void proceed() {
		watching = true;
	}

	/** The aim a gauge slot gives the bowler: a weaker aim stat narrows it. */
	public static int aimValue(int slot, Shot shot) {
		return slot + slot * (shot.bowler.stat1 - 10) / 10;
	}

	/** The power a gauge slot gives the bowler: a weaker power stat lowers it. */
	public static int powerValue(int slot, Shot shot) {
		return slot + slot * (shot.bowler.stat0 - 10) / 10;
	}

	public void update() {
		switch (phase) {
			case THROW:
				if (!controller.tick()) roll();
				break;
			case ROLLING:
				if (++ticks == 20) {
					standing &= ~falling;
					phase = FALLEN;
					ticks = 0;
					mark();
				}
				break;
			case FALLEN:
				if (++ticks == 15) next();
				break;
		}
	}

	/** Works out where the ball meets the pins and which of them fall. */
	private void roll() {
		Shot shot = shots[turn];
		CharacterData bowler = shot.bowler;
		int tilt = controller.getTilt();
		int power = powerValue(controller.getPower(), shot);
		int spread = 11 - bowler.stat1 + Math.abs(tilt) * (10 - bowler.stat2) / 2;
		startX = controller.getOffsetX() * 3;
		// the line runs from the start through the aimed arrow; the tilt hooks it, less at speed
		lineX = 6 * aimValue(controller.getAim(), shot) - 2 * startX + tilt * (19 - power)
				+ spread - Engine.random() % (2 * spread + 1);
		falling = knock(lineX, tilt, power);
		phase = ROLLING;
		ticks = 0;
	}

	/** The pins that fall to a ball meeting the head pin's row at x and drifting slope a row. */
	short knock(int x, int slope, int power) {
		falling = 0;
		for (int row = 0; row < 4 && Math.abs(x) <= 26; row++) {
			for (int p = 0; p < 10; p++) {
				int d = PIN_X[p] - x;
				if (PIN_ROW[p] == row && d >= -6 && d <= 6 && Config.hasFlag((short) (standing & ~falling), p)) {
					scatter(p, d, 3 + power / 3);
					x -= (d > 0 ? 1 : d < 0 ? -1 : 0) * (10 - power) / 3;
				}
			}
			x += slope;
		}
		return falling;
	}

	/** A pin hit off its centre by d flies d further aside each row and takes the pins it meets. */
	private void scatter(int p, int d, int reach) {
		falling |= 1 << p;
		for (int q = 0; q < 10; q++) {
			int rows = PIN_ROW[q] - PIN_ROW[p];
			int miss = PIN_X[q] - (PIN_X[p] + d * rows);
			if (rows > 0 && miss >= -reach && miss <= reach && Config.hasFlag((short) (standing & ~falling), q)) {
				scatter(q, miss, reach);
			}
		}
	}

	/** Marks the ball on the sheet and names it; a finished frame sets up the next rack. */
	private void mark() {
		Shot shot = shots[turn];
		int pins = 0;
		for (int p = 0; p < 10; p++) {
			if (Config.hasFlag(falling, p)) pins++;
		}
		int frame = shot.getFrame();
		message = Math.abs(lineX) > 26 ? Texts.get(214) : standing != 0 ? pins + " " + Texts.get(227)
				: shot.getPins(frame, 0) < 0 && pins == 10 ? Texts.get(212) : Texts.get(213);
		if (watching) return;
		boolean reset = shot.roll(pins, standing == 0);
		frameEnded = shot.getFrame() > frame;
		if (frameEnded && game.type == 3 && (standing & game.target) != 0) cleared = false;
		if (reset) standing = frameEnded ? game.pinMask : ItemTable.createMask(true);
	}

	/** After the pins are shown: the next ball, the other bowler's frame, or the end of the match. */
	private void next() {
		if (watching) {
			watching = false;
			controller.restoreState();
			standing = game.pinMask;
		} else if (frameEnded) {
			turn = (turn + 1) % shots.length;
			if (shots[shots.length - 1].isOver()) {
				finish();
				return;
			}
		}
		startThrow();
	}

	public void draw() {
		int w = painter.getWidth();
		int cx = w >> 1;
		int row = 2 * Painter.getLineHeight((byte) 3) + 1;
		int top = 12 + row * shots.length;
		painter.clear(0x101828);
		painter.fillRect(cx - 56, top, 112, painter.getHeight() - top, 0x404040);
		painter.fillRect(cx - 48, top, 96, painter.getHeight() - top, 0xC89858);
		int headY = top + 36;
		for (int p = 0; p < 10; p++) {
			if (Config.hasFlag(standing, p)) {
				painter.drawCircle(cx + PIN_X[p] * 2 - 4, headY - PIN_ROW[p] * 9 - 4, 8, 8, 0, 360, 0xFFFFFF);
			}
		}
		if (phase == ROLLING) {
			int y = painter.getHeight() - 60 - (painter.getHeight() - 60 - headY) * ticks / 20;
			int x = cx + 2 * (startX + (lineX - startX) * ticks / 20);
			painter.drawCircle(x - 5, y - 5, 10, 10, 0, 360, 0x202060);
		}
		for (int i = 0; i < shots.length; i++) {
			drawSheet(shots[i], 4 + i * row);
		}
		if (phase == THROW) {
			controller.drawHud();
			controller.render();
			// touching anywhere else confirms, as touching the bowler does
			GameScreen.addButton(1, 0, 0, w, painter.getHeight());
		} else if (phase == FALLEN) {
			painter.drawString(message, cx, headY + 20, (byte) 0, Graphics.TOP | Graphics.HCENTER);
		} else if (phase == RESULT) {
			painter.fillGradient(10, painter.getCenterY() - 40, w - 20, 80, 0x404860, 0x181820);
			for (int i = 0; i < result.length; i++) {
				painter.drawString(result[i], cx, painter.getCenterY() - 36 + i * 19, (byte) (i == 0 ? 0 : 1),
						Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	/** One bowler's row of the score sheet: the balls of each frame and the running totals. */
	private void drawSheet(Shot shot, int y) {
		int frames = game.frames;
		int cellW = (painter.getWidth() - 34) / frames;
		int lineH = Painter.getLineHeight((byte) 3);
		painter.drawText(shot.bowler.name.length() > 4 ? shot.bowler.name.substring(0, 4) : shot.bowler.name, 2, y + 2,
				(byte) 3);
		for (int f = 0; f < frames; f++) {
			int x = 32 + f * cellW;
			painter.fillRect(x, y, cellW - 1, 2 * lineH, f == shot.getFrame() ? 0x405070 : 0x283040);
			StringBuffer marks = new StringBuffer();
			for (int b = 0; b < 3; b++) {
				int pins = shot.getPins(f, b);
				int before = b > 0 ? shot.getPins(f, b - 1) : -1;
				if (pins >= 0) {
					marks.append(before >= 0 && before < 10 && before + pins == 10 ? "/" : pins == 10 ? "X"
							: pins == 0 ? "-" : String.valueOf(pins));
				}
			}
			painter.drawString(marks.toString(), x + cellW - 2, y + lineH, (byte) 3, Graphics.BOTTOM | Graphics.RIGHT);
			int total = shot.getTotal(f);
			if (total >= 0) {
				painter.drawString(String.valueOf(total), x + 1, y + 2 * lineH, (byte) 3, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
	}

	public boolean onKey(int key) {
		if (phase == RESULT) {
			if (game.mode == 1) game.showChoice();
			else game.goBack();
		} else if (phase == THROW && turn == 0) {
			controller.pressKey(key);
		}
		return true;
	}

	public boolean onKeyRelease(int key) {
		return controller.releaseKey();
	}

	/** Shows and keeps the result: a stage won, a rank gained, a challenge level cleared. */
	private void finish() {
		phase = RESULT;
		CharacterData player = shots[0].bowler;
		int score = shots[0].getTotal(game.frames - 1);
		player.bestScore = Math.max(player.bestScore, score);
		player.gamesPlayed++;
		String total = Texts.get(215) + " " + score;
		String verdict = "";
		if (shots.length == 2) {
			int other = shots[1].getTotal(game.frames - 1);
			total += " - " + other;
			verdict = Texts.get(score > other ? 216 : score < other ? 217 : 218);
			if (game.getState() == 104) {
				if (score > other) {
					game.session.score = score;
					game.progress.addRecord(game.session);
					verdict = Texts.get(228);
				}
				game.progress.save();
			}
		} else if (game.type == 2) {
			verdict = Texts.get(score >= game.target ? 219 : 220);
			if (score >= game.target && game.mode == 3 && player.level < 3) {
				player.level++;
				verdict = Texts.get(223);
			}
		} else if (game.mode == 6) {
			verdict = Texts.get(cleared ? 221 : 222);
			if (cleared && game.currentLevel < game.levelUnlocked.length - 1) {
				game.levelUnlocked[game.currentLevel + 1] = 1;
			}
			game.saveChallenge();
		}
		game.saveParty();
		result = new String[] { Texts.get(game.titleId), total, verdict, Texts.get(224) };
	}
}
