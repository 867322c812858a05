/*
 * Builds a bowler through the creation screens with simulated keys, checking each step of
 * StatPointMenu.mode. It then restarts to see the bowler read back from the kept party.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.CharacterData;
import common.Store;
import kr.co.dranevel.me.framework.Phone;
import menu.SettingsMenu;
import menu.StatPointMenu;

import org.junit.Test;

public class BowlerTest {

	@Test
	public void aHandBuiltBowlerJoinsThePartyAndIsKept() {
		// With no kept party, the mode row opens bowler creation; the end of the test shows it
		// opens SettingsMenu once a bowler exists.
		Store.delete("party");
		Phone.restart();
		Phone.key('b');
		Phone.key('g');
		StatPointMenu menu = (StatPointMenu) App.screen.scene;
		Phone.key('b');
		Phone.key('g');
		assertEquals(4, StatPointMenu.mode);
		// an empty name is refused with the prompt
		Phone.key(-6);
		assertEquals(4, StatPointMenu.mode);
		assertTrue(menu.inputPending);
		Phone.keys("ann x");
		// The two -8 presses take off " x", and the check shows the first letter was capitalised.
		Phone.key(-8);
		Phone.key(-8);
		assertEquals("Ann", menu.inputText);
		Phone.key(-6);
		assertEquals(5, StatPointMenu.mode);
		Phone.keys("jg");
		assertEquals(6, StatPointMenu.mode);
		// five points to spend over the minimums 8/7/7, none above 10 or below the minimum
		Phone.keys("jjjjbjjjj");
		assertEquals(10, menu.entry.stat0);
		assertEquals(10, menu.entry.stat1);
		assertEquals(0, menu.entry.freePoints);
		// d lowers stat1 from 10 to 9 and frees one point. The two d presses on stat2 leave it at
		// its minimum of 7.
		Phone.keys("dbdd");
		assertEquals(9, menu.entry.stat1);
		assertEquals(7, menu.entry.stat2);
		assertEquals(1, menu.entry.freePoints);
		Phone.key('g');
		assertEquals(7, StatPointMenu.mode);
		Phone.keys("jbjggg");
		assertTrue(App.screen.scene instanceof SettingsMenu);

		Game kept = Phone.restart();
		assertEquals(1, kept.getParty().size());
		CharacterData bowler = (CharacterData) kept.getParty().elementAt(0);
		assertEquals("Ann", bowler.name);
		assertEquals(1, bowler.portrait);
		assertEquals(10, bowler.stat0);
		assertEquals(9, bowler.stat1);
		assertEquals(7, bowler.stat2);
		assertEquals(1, bowler.gender);
		assertEquals(1, bowler.trait);
		Phone.key('b');
		Phone.key('g');
		assertTrue(App.screen.scene instanceof SettingsMenu);
	}
}
