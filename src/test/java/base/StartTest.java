/*
 * Starts the MIDlet and checks that it opens the main menu in state 0 and draws its title: more
 * than 50 white pixels in the strip x 0 to 119, y 2 to 18.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import kr.co.dranevel.me.framework.Phone;
import menu.MainMenu;

import org.junit.Test;

public class StartTest {

	@Test
	public void theMidletOpensTheMainMenuAndDrawsItsTitle() {
		Phone.restart();
		assertTrue(App.screen.scene instanceof MainMenu);
		assertEquals(0, Game.instance.getState());
		BufferedImage shown = Phone.display();
		int white = 0;
		for (int x = 0; x < 120; x++) {
			for (int y = 2; y < 19; y++) {
				if ((shown.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF) white++;
			}
		}
		assertTrue("title text drawn", white > 50);
	}
}
