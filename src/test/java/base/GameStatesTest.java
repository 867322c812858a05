/*
 * Walks the main menu's rows with simulated keys and checks the screen and Game state each one
 * leads to. It also checks that help scrolls and that back either returns or ends the MIDlet.
 * picture hashes the display to tell whether a key changed what is drawn.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import common.Engine;
import common.Store;
import common.Texts;
import kr.co.dranevel.me.framework.Phone;
import menu.ItemMenu;
import menu.MainMenu;
import menu.OptionsMenu;
import menu.ShopMenu;
import menu.StatPointMenu;

import org.junit.After;
import org.junit.Test;

public class GameStatesTest {

	@After
	public void unlock() {
		// Game.locked is static, so it is cleared after each test; otherwise it would carry into
		// the tests that follow.
		Game.locked = false;
	}

	@Test
	public void optionsAndHelpOpenFromTheMainMenuAndBackReturns() {
		Phone.restart();
		Phone.keys("tt");
		Phone.key('g');
		assertTrue(App.screen.scene instanceof OptionsMenu);
		assertEquals(13, Game.instance.getState());
		Phone.key(-7);
		assertTrue(App.screen.scene instanceof MainMenu);
		Phone.key('b');
		Phone.key('g');
		assertTrue(App.screen.scene instanceof ItemMenu);
		Phone.key(-7);
		assertTrue(App.screen.scene instanceof MainMenu);
	}

	@Test
	public void helpStartsAtItsHeadingAndScrollsToItsEndAndBack() {
		Phone.restart();
		Phone.keys("t");
		Phone.key('g');
		ItemMenu help = (ItemMenu) App.screen.scene;
		assertEquals("1" + Texts.get(160), help.selectedLabel);
		int first = picture();
		int last = first;
		// Scrolls down at most 40 times and stops once a key no longer changes the picture, which
		// is taken as the end of the help. The i > 0 test keeps an unchanged first press from
		// counting as the end.
		for (int i = 0; i < 40; i++) {
			Phone.key('v');
			int now = picture();
			if (now == last && i > 0) break;
			last = now;
		}
		assertTrue(last != first);
		for (int i = 0; i < 40 && picture() != first; i++) Phone.key('y');
		assertEquals(first, picture());
	}

	@Test
	public void helpWhoseLinesAllFitOnATallPhoneIsDrawnAndGoesBack() {
		// on a 360 x 765 phone the help's wrapped lines fit the screen exactly
		Phone.start();
		// A new Engine replaces the static instance, so the Painter and Sprites take the tall
		// size. The finally block restores 240 x 320 and restarts, so later tests draw at that
		// size.
		new Engine(360, 765);
		try {
			Phone.restart();
			Phone.keys("t");
			Phone.key('g');
			assertTrue(App.screen.scene instanceof ItemMenu);
			Phone.key('v');
			Phone.key(-7);
			assertTrue(App.screen.scene instanceof MainMenu);
		} finally {
			new Engine(240, 320);
			Phone.restart();
		}
	}

	@Test
	public void aModeAsksForABowlerFirstAndTheNewBowlerLeadsToTheModesMenu() {
		Store.delete("party");
		Phone.restart();
		Phone.keys("bb");
		Phone.key('g');
		assertTrue(App.screen.scene instanceof StatPointMenu);
		assertEquals(110, Game.instance.getState());
		// roll a bowler and confirm it twice: the menu asks for the state again and for back
		Phone.keys("ggg");
		assertTrue(App.screen.scene instanceof ShopMenu);
		assertEquals(1, Game.instance.getParty().size());
		Phone.key(-7);
		assertTrue(App.screen.scene instanceof MainMenu);
	}

	@Test
	public void lockedRowsDoNothing() {
		Phone.restart();
		Game.locked = true;
		Phone.key('b');
		Phone.key('g');
		assertTrue(App.screen.scene instanceof MainMenu);
	}

	@Test
	public void backOnTheMainMenuEndsTheMidlet() {
		Phone.restart();
		Phone.key(-7);
		Phone.frames(3);
		// Back on the main menu leaves no scene once the following frames have run.
		assertNull(App.screen.scene);
	}

	/** A hash of what the display shows. */
	private static int picture() {
		java.awt.image.BufferedImage shown = Phone.display();
		int hash = 0;
		for (int y = 0; y < shown.getHeight(); y++) {
			// Goes row by row with hash = hash * 31 + pixel over every pixel; equal hashes are
			// taken to mean an unchanged picture.
			for (int x = 0; x < shown.getWidth(); x++) hash = hash * 31 + shown.getRGB(x, y);
		}
		return hash;
	}
}
