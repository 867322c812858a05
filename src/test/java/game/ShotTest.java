/*
 * Checks Shot's bowling score keeping with no bowler attached: open frames, spares, strikes, the
 * tenth frame's bonus balls, a perfect game, and a shorter match on a smaller rack. getTotal gives
 * a frame's running total, or -1 until that frame can be scored.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShotTest {

	/** Rolls each ball on a full rack, clearing when the frame's pins add up to ten. */
	private static Shot play(int frames, int... balls) {
		Shot shot = new Shot(null, frames, 1);
		int standing = 10;
		for (int pins : balls) {
			standing -= pins;
			// roll returns true when the frame ends, so a new full rack is set up; after a strike
			// this happens after one ball.
			if (shot.roll(pins, standing == 0)) standing = 10;
		}
		return shot;
	}

	@Test
	public void openFramesAddUp() {
		Shot shot = play(10, 3, 4, 0, 9);
		assertEquals(7, shot.getTotal(0));
		assertEquals(16, shot.getTotal(1));
		assertEquals(-1, shot.getTotal(2));
		assertEquals(2, shot.getFrame());
	}

	@Test
	public void aSpareCountsTheNextBall() {
		Shot shot = play(10, 6, 4);
		assertEquals(-1, shot.getTotal(0));
		shot = play(10, 6, 4, 5, 2);
		assertEquals(15, shot.getTotal(0));
		assertEquals(22, shot.getTotal(1));
	}

	@Test
	public void aStrikeCountsTheNextTwoBallsAndEndsItsFrame() {
		Shot shot = play(10, 10, 3);
		assertEquals(-1, shot.getTotal(0));
		// The strike ended frame 0, so it has no second ball and getPins gives -1.
		assertEquals(-1, shot.getPins(0, 1));
		shot = play(10, 10, 3, 4);
		assertEquals(17, shot.getTotal(0));
		assertEquals(24, shot.getTotal(1));
		// Frame 0 is 10 + 10 + 4 = 24; frame 1 adds 10 + 4 + 3 = 17, for 41.
		assertEquals(41, play(10, 10, 10, 4, 3).getTotal(1));
		assertEquals(24, play(10, 10, 10, 4, 3).getTotal(0));
	}

	@Test
	public void theTenthFrameGivesBonusBallsOnlyForAMark() {
		// Eighteen zero balls fill nine open frames scoring 0, so the tenth frame's total is the
		// whole game.
		int[] nine = new int[18];
		Shot open = play(10, concat(nine, 3, 4));
		assertTrue(open.isOver());
		assertEquals(7, open.getTotal(9));
		Shot spare = play(10, concat(nine, 7, 3));
		assertFalse(spare.isOver());
		spare.roll(5, false);
		assertTrue(spare.isOver());
		assertEquals(15, spare.getTotal(9));
		Shot strike = play(10, concat(nine, 10, 10, 7));
		assertTrue(strike.isOver());
		assertEquals(27, strike.getTotal(9));
	}

	@Test
	public void twelveStrikesArePerfect() {
		Shot shot = play(10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10);
		assertTrue(shot.isOver());
		assertEquals(300, shot.getTotal(9));
		assertEquals(30, shot.getTotal(0));
	}

	@Test
	public void aSmallerRackClearedEndsTheFrameWithoutBonus() {
		Shot shot = new Shot(null, 2, 1);
		assertTrue(shot.roll(2, true));
		assertEquals(1, shot.getFrame());
		assertEquals(2, shot.getTotal(0));
		assertTrue(shot.roll(1, true));
		assertTrue(shot.isOver());
		assertEquals(3, shot.getTotal(1));
	}

	private static int[] concat(int[] a, int... b) {
		int[] all = new int[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
