/*
 * Plays matches through the emulated phone and checks scoring and the pin model. The first test
 * starts a quick game with 'g', counts one throw each time the match leaves phase 0, stops at
 * phase 3, then checks the first scoresheet and the result text; the second sets up matches on
 * Game and compares the pin masks knock returns for different lines.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.Dice;
import common.ItemTable;
import game.Shot;
import kr.co.dranevel.me.framework.Phone;
import menu.ChoiceMenu;

import org.junit.Test;

public class MatchTest {

	@Test
	public void aQuickGamePlaysTenFramesThroughTheGaugesAndEndsOnTheChoiceMenu() {
		Dice.reset(false);
		Phone.restart();
		Phone.key('g');
		Phone.until(() -> App.screen.scene instanceof Match);
		Match match = Match.instance;
		int throwsMade = 0;
		while (true) {
			Phone.until(() -> match.phase == 0 || match.phase == 3);
			if (match.phase == 3) break;
			// confirm each gauge; every other throw by touch, on the bowler and then anywhere
			for (int tries = 0; match.phase == 0 && tries < 30; tries++) {
				if (throwsMade % 2 == 0) Phone.key('g');
				else Phone.touch(120, 270);
			}
			throwsMade++;
		}
		Shot sheet = match.shots[0];
		assertTrue(sheet.isOver());
		// Ten frames take 11 balls at least (nine strikes, then an open tenth) and 21 at most
		// (nine two-ball frames, then a marked tenth with its bonus ball).
		assertTrue(throwsMade >= 11 && throwsMade <= 21);
		int total = sheet.getTotal(9);
		for (int frame = 1; frame < 10; frame++) assertTrue(sheet.getTotal(frame) >= sheet.getTotal(frame - 1));
		assertEquals(common.Texts.get(215) + " " + total, match.result[1]);
		Phone.key('g');
		assertTrue(App.screen.scene instanceof ChoiceMenu);
	}

	@Test
	public void thePinsThatFallDependOnTheBallsLine() {
		Phone.restart();
		Game game = Game.instance;
		game.setUpMatch(game.defaultCharacter, null, 1, false, 10);
		Match match = new Match();
		match.enter();
		assertEquals(ItemTable.createMask(true), match.knock(0, 0, 7));
		assertEquals(0, match.knock(30, 0, 7));
		short pocket = match.knock(9, 0, 7);
		assertTrue(pocket != 0 && pocket != ItemTable.createMask(true));
		// a slow ball is thrown aside by the pins it meets and leaves more standing
		assertTrue(Integer.bitCount(match.knock(9, 0, 4)) <= Integer.bitCount(pocket));

		short split = ItemTable.setMaskBit(ItemTable.setMaskBit((short) 0, 7, true), 10, true);
		game.setUpMatch(game.defaultCharacter, null, 5, false, 1, split, (byte) 3);
		match = new Match();
		match.enter();
		assertEquals(0, match.knock(0, 0, 7));
		assertEquals(ItemTable.setMaskBit((short) 0, 10, true), match.knock(18, 0, 7));
	}
}
