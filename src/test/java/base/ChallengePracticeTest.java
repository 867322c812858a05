/*
 * Plays challenge levels and practice through the simulated phone. It checks which pins Match sets
 * up, which level is unlocked afterwards and how many frames a run has.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.ItemTable;
import kr.co.dranevel.me.framework.Phone;
import menu.ShopMenu;
import menu.SlotMenu;

import org.junit.Test;

public class ChallengePracticeTest {

	/**
	 * Builds a pin mask. For example, pins(3, 10) sets bits 2 and 9, giving 0x204.
	 */
	private static short pins(int... numbers) {
		short mask = 0;
		for (int n : numbers) mask = ItemTable.setMaskBit(mask, n, true);
		return mask;
	}

	@Test
	public void levelOneShowsItsShotThenSetsUpPinsThreeAndTenAndClearingItUnlocksLevelTwo() {
		// Clears kept challenge progress so the test starts from a known state.
		common.Store.delete("challenge");
		CareerTest.withBowler(0);
		Phone.keys("bbggg");
		Phone.until(() -> App.screen.scene instanceof Match);
		Match match = Match.instance;
		assertEquals(pins(3, 10), match.standing);
		// the recommended shot's caption waits for a key, then the shot plays
		Phone.frames(10);
		assertEquals(0, match.phase);
		Phone.key('g');
		Phone.until(() -> match.phase != 0);
		Phone.until(() -> match.phase == 0);
		assertEquals(pins(3, 10), match.standing);
		// The recommended shot leaves the sheet unmarked and the same two pins standing.
		assertEquals(-1, match.shots[0].getPins(0, 0));
		// the player's ball finds both pins already down
		match.standing = 0;
		CareerTest.finish();
		Phone.key('g');
		assertTrue(App.screen.scene instanceof ShopMenu);
		assertEquals(1, Game.instance.highestLevel);
		assertEquals(1, Phone.restart().levelUnlocked[1]);
	}

	@Test
	public void theExtraRowsOpenAtLevelsFiveAndNine() {
		Game game = CareerTest.withBowler(0);
		// Unlocks levels 0 to 5 directly on the Game, so their rows can be chosen without playing
		// them.
		for (int level = 0; level <= 5; level++) game.levelUnlocked[level] = 1;
		Phone.keys("bbgbbg");
		assertTrue(App.screen.scene instanceof ShopMenu);
		Phone.keys("tg");
		Phone.until(() -> App.screen.scene instanceof Match);
		assertEquals(200, game.target);
		assertEquals(10, game.frames);
	}

	@Test
	public void practiceOnChosenPinsSetsUpJustThoseEachFrame() {
		CareerTest.withBowler(0);
		Phone.keys("bbbgbg");
		assertEquals(1, SlotMenu.mode);
		// confirming no pin is refused
		Phone.key(-6);
		Phone.key('g');
		assertEquals(1, SlotMenu.mode);
		// Together, the touch at 99, 165 and the ' ' key select pins 7 and 10, as the mask checked
		// after the match starts shows.
		Phone.touch(99, 165);
		Phone.key(' ');
		Phone.key(-6);
		assertEquals(2, SlotMenu.mode);
		Phone.keys("jg");
		Phone.until(() -> App.screen.scene instanceof Match);
		Match match = Match.instance;
		assertEquals(pins(7, 10), match.standing);
		assertEquals(2, Game.instance.frames);
		while (match.shots[0].getFrame() == 0) Phone.key('g');
		Phone.until(() -> match.phase == 0);
		assertEquals(pins(7, 10), match.standing);
	}
}
