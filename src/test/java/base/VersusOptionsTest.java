/*
 * Covers the versus flow after a quick game, the rival's automatic aiming through SwingController,
 * and the options menu with its kept values. The first test goes from the finished quick game
 * through ChoiceMenu and OptionMenu into a match against the character in slot 1, then lets the
 * rival throw on its own; the third sets the static BaseScreen.restricted, which the @After method
 * puts back.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.CharacterData;
import common.Dice;
import common.ItemTable;
import common.Store;
import common.Texts;
import game.Shot;
import game.SwingController;
import kr.co.dranevel.me.framework.Phone;
import menu.ChoiceMenu;
import menu.OptionMenu;
import menu.OptionsMenu;

import org.junit.After;
import org.junit.Test;

public class VersusOptionsTest {

	/**
	 * restricted is static, so without this reset the setting from the options test would carry
	 * into every later test.
	 */
	@After
	public void fullBuild() {
		BaseScreen.restricted = false;
	}

	@Test
	public void afterAQuickGameTheRivalThrowsByItselfAndTheWinnerIsShown() {
		CareerTest.withBowler(0);
		Phone.key('g');
		Phone.until(() -> App.screen.scene instanceof Match);
		CareerTest.bowled(Match.instance.shots[0], 3);
		CareerTest.finish();
		Phone.key('g');
		assertTrue(App.screen.scene instanceof ChoiceMenu);
		Phone.key('g');
		assertTrue(App.screen.scene instanceof OptionMenu);
		CharacterData rival = Game.instance.getCharacter(1);
		assertTrue(rival != null);
		Phone.key('g');
		Phone.until(() -> App.screen.scene instanceof Match);
		Match match = Match.instance;
		assertTrue(match.shots[1].bowler == rival);
		CareerTest.bowled(match.shots[0], 10);
		CareerTest.bowled(match.shots[1], 0);
		while (match.turn == 0) Phone.key('g');
		Phone.until(() -> match.phase == 3);
		assertTrue(match.shots[1].isOver());
		int mine = match.shots[0].getTotal(9);
		int theirs = match.shots[1].getTotal(9);
		// For example, 150 against 120 picks text 216, 120 against 150 picks 217, and a tie picks
		// 218.
		assertEquals(Texts.get(mine > theirs ? 216 : mine < theirs ? 217 : 218), match.result[2]);
		Phone.key('g');
		assertTrue(App.screen.scene instanceof OptionMenu);
	}

	@Test
	public void theRivalAimsAtTheRackAndAtTheLeave() {
		Phone.restart();
		Dice.reset(false);
		CharacterData rival = Game.instance.characterFactory.create((byte) 3, true);
		Shot shot = new Shot(rival, 10, 1);
		SwingController controller = new SwingController();
		controller.start(false);
		controller.chooseStrike(shot, ItemTable.createMask(true), 3, true);
		assertEquals(0, controller.getOffsetX());
		assertEquals(0, controller.getAim());
		assertTrue(Math.abs(controller.getTilt()) <= 2);

		shot.roll(9, false);
		controller.start(false);
		controller.chooseStrike(shot, ItemTable.setMaskBit((short) 0, 10, true), 15, true);
		assertEquals(5, controller.getAim());
		assertTrue(controller.getTilt() < 0);
		// the steps confirm themselves and keep the chosen aim
		int ticks = 0;
		while (controller.tick() && ticks < 200) ticks++;
		assertTrue(ticks < 200);
		assertEquals(5, controller.getAim());
	}

	@Test
	public void optionsToggleByKeyAndTouchAndAreKept() {
		// Deleting the record leaves nothing kept from earlier runs, so the values the restarted
		// Game reads come from this test's own changes.
		Store.delete("options");
		Game game = Phone.restart();
		Phone.keys("ttg");
		assertTrue(App.screen.scene instanceof OptionsMenu);
		Phone.key('j');
		assertEquals(1, game.sound);
		Phone.touch(120, 70);
		Phone.touch(120, 70);
		assertEquals(1, game.vibration);
		Phone.key('g');
		assertEquals(0, game.vibration);
		Phone.key('g');
		Game kept = Phone.restart();
		assertEquals(1, kept.sound);
		assertEquals(1, kept.vibration);

		BaseScreen.restricted = true;
		Phone.keys("ttg");
		Phone.keys("bg");
		assertEquals(0, kept.sound);
		assertEquals(1, kept.vibration);
	}
}
