package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.CharacterData;
import common.Store;
import game.Shot;
import kr.co.dranevel.me.framework.Phone;
import menu.SettingsMenu;
import menu.StageMenu;

import org.junit.Test;

public class CareerTest {

	/** A party of one bowler of the given rank and no career kept. */
	static Game withBowler(int level) {
		Store.delete("party");
		Store.delete("career");
		Game game = Phone.restart();
		CharacterData bowler = new CharacterData();
		bowler.name = "Ann";
		bowler.level = level;
		game.getParty().addElement(bowler);
		return game;
	}

	/** Marks nine frames of the same balls on a sheet, as if they had been bowled. */
	static void bowled(Shot shot, int pins) {
		for (int frame = 0; frame < 9; frame++) {
			if (!shot.roll(pins, pins == 10)) shot.roll(0, false);
		}
	}

	/** Bowls the rest of the match with the confirm key until its result shows. */
	static Match finish() {
		Phone.until(() -> App.screen.scene instanceof Match);
		Match match = Match.instance;
		while (match.phase != 3) Phone.key('g');
		return match;
	}

	@Test
	public void aLevelRunReachingItsTargetRaisesTheRankAndKeepsIt() {
		withBowler(0);
		Phone.keys("bg");
		assertTrue(App.screen.scene instanceof SettingsMenu);
		Phone.key('g');
		Phone.until(() -> App.screen.scene instanceof Match);
		assertEquals(120, Game.instance.target);
		bowled(Match.instance.shots[0], 0);
		finish();
		assertEquals(0, Game.instance.currentCharacter.level);

		Phone.key('g');
		assertTrue(App.screen.scene instanceof SettingsMenu);
		Phone.key('g');
		Phone.until(() -> App.screen.scene instanceof Match);
		bowled(Match.instance.shots[0], 10);
		finish();
		assertEquals(1, Game.instance.currentCharacter.level);
		assertEquals(1, ((CharacterData) Phone.restart().getParty().elementAt(0)).level);
	}

	@Test
	public void aStageWonKeepsItsRecordAndUnlocksTheNextAndNewAsksFirst() {
		withBowler(1);
		Phone.keys("bg");
		// the level screen, back to the list, then the career row
		Phone.keys("", -7, 'b', 'g');
		// continue without a save shows the notice
		Phone.keys("", 'b', 'g');
		assertTrue(App.screen.scene instanceof SettingsMenu);
		Phone.keys("", 'g', 't', 'g');
		assertTrue(App.screen.scene instanceof StageMenu);
		// a locked stage is refused
		Phone.keys("", 'b', 'g');
		Phone.frames(5);
		assertTrue(App.screen.scene instanceof StageMenu);
		Phone.keys("", 't', 'g');
		Phone.until(() -> App.screen.scene instanceof Match);
		assertEquals(104, Game.instance.getState());
		bowled(Match.instance.shots[0], 10);
		bowled(Match.instance.shots[1], 0);
		finish();
		Phone.key('g');
		assertTrue(App.screen.scene instanceof StageMenu);
		assertEquals(1, Game.instance.progress.unlockedStage);
		assertEquals(0, Game.instance.progress.records[0].stage);

		Game kept = Phone.restart();
		assertEquals(1, kept.progress.unlockedStage);
		assertTrue(kept.progress.hasSave());
		// new on a kept career asks first; yes starts over
		Phone.keys("", 'b', 'g', -7, 'b', 'g', 'g', 'g');
		assertTrue(App.screen.scene instanceof StageMenu);
		assertEquals(0, kept.progress.unlockedStage);
		assertTrue(!kept.progress.hasSave());
	}
}
