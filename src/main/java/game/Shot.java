package game;

import common.CharacterData;

/** One bowler's score sheet, scored by the rules of ten-pin bowling. */
public final class Shot {

	public final CharacterData bowler;
	/** Frame and ball marks: pins knocked down, -1 for a ball not thrown. */
	private final byte[][] cells;
	private final int mode;
	private int count;
	private int ball;

	/** Mode 1 plays for spares, mode 2 goes for strikes. */
	public Shot(CharacterData bowler, int frames, int mode) {
		this.bowler = bowler;
		this.mode = mode;
		cells = new byte[frames][3];
		for (int i = 0; i < frames; i++) {
			cells[i][0] = cells[i][1] = cells[i][2] = -1;
		}
	}

	/** The index of the frame being bowled. */
	public int getFrame() {
		return count;
	}

	public int getMode() {
		return mode;
	}

	public int getPins(int frame, int ball) {
		return cells[frame][ball];
	}

	public boolean isOver() {
		return count == cells.length;
	}

	/**
	 * Marks a ball that knocked down pins, cleared telling whether no pin is left standing.
	 * Returns whether the rack is set up again for the next ball: at the start of every frame and
	 * after a strike or spare in the last frame.
	 */
	public boolean roll(int pins, boolean cleared) {
		byte[] c = cells[count];
		c[ball++] = (byte) pins;
		boolean last = count == cells.length - 1;
		boolean over;
		if (!last) {
			over = cleared || ball == 2;
		} else if (ball == 1) {
			// a rack of fewer pins cleared earns no bonus ball
			over = cleared && pins < 10;
		} else {
			over = ball == 3 || c[0] < 10 && c[0] + c[1] < 10;
		}
		if (over) {
			count++;
			ball = 0;
			return true;
		}
		return last && cleared;
	}

	/** The running total up to the frame, or -1 while its score is not known yet. */
	public int getTotal(int frame) {
		if (frame >= count) return -1;
		int total = 0;
		for (int f = 0; f <= frame; f++) {
			byte[] c = cells[f];
			int sum = c[0] + Math.max(c[1], 0) + Math.max(c[2], 0);
			// a strike counts the next two balls, a spare the next one
			int bonus = f == cells.length - 1 ? 0 : c[0] == 10 ? 2 : sum == 10 ? 1 : 0;
			for (int g = f + 1; bonus > 0 && g < cells.length; g++) {
				for (int i = 0; i < 3 && bonus > 0 && cells[g][i] >= 0; i++) {
					sum += cells[g][i];
					bonus--;
				}
			}
			if (bonus > 0) return -1;
			total += sum;
		}
		return total;
	}
}
