/*
 * Runs the main menu's six rows and starts the chosen activity. enter clears the current character
 * and label on each visit, update feeds taps through resolveAction, and handleAction acts on key
 * 53 for the selected row or goes back on -8. While Game.locked is set, rows 1 to 3 are drawn with
 * drawOption, and pressing them does nothing.
 */
package menu;

import base.Game;
import common.Texts;
import kr.co.dranevel.me.framework.GameScreen;

public final class MainMenu extends MenuScreen
{
	public MainMenu()
	{
		optionIds = new int[] {	69, 70, 71, 72, 65, 66 };
	}
	
	public final void enter()
	{
		title = Texts.get(62);
		game.currentCharacter = null;
		game.currentLabel = null;
		setCommand("");
	}
	
	public final void update()
	{
		super.update();
		selectedIndex = (byte)GameScreen.resolveAction(selectedIndex, this, true);
	}
	
	public final void drawItems(int x, int y)
	{
		int rowY = y + 17;
		GameScreen.resetButtons();
		
		if (Game.locked)
		{
			for (int i = 0; i < (optionIds.length); i++)
			{
				// Rows 1 to 3 are the ones handleAction skips while locked. Every other row still
				// uses drawLabel.
				if ((i == 1) || (i == 2) || (i == 3))
				{
					drawOption(Texts.get(optionIds[i]), itemWidth, rowY, i == selectedIndex, 20, (byte)6, true);
				}
				else
				{
					drawLabel(Texts.get(optionIds[i]), itemWidth, rowY, i == selectedIndex);
				}
	
				// A button is registered for every row, locked or not, with the row index as its
				// id.
				GameScreen.addCenteredButton(i, itemWidth, rowY, gfx.getWidth());
				
				rowY += rowHeight;
			}
		}
		else
		{
			super.drawItems(x, y);
		}
	}
	
	public final void reopen()
	{
		setActive(true);
	}
	
	public final boolean handleAction(int paramInt)
	{
		// The selection moves before the switch, so the row that 53 confirms is the one current
		// after this key.
		super.moveSelection(paramInt);

		if (paramInt == 53)
		{
			switch (selectedIndex)
			{
				case 0:
					game.select((byte)-1);

					// An empty slot 0 falls back to defaultCharacter, so the match below is set up with
					// a bowler.
					if (game.getCharacter(0) == null)
					{
						game.setCharacter((byte)0, game.defaultCharacter);
					}
					else
					{
						game.setCharacter((byte)0, game.getCharacter(0));
					}

					game.setUpMatch(game.getCharacter((byte)0), null, 1, false, 10);
					
					game.setTitle((byte)23);
					game.changeState(5, 4);
					break;
				case 1:
					if (Game.locked == false)
					{
						game.configure(1, 1);
						game.changeState(110);
					}
					break;
				case 2:
					if (Game.locked == false)
					{
						game.configure(2, 1);
						game.changeState(110);
					}
					break;
				case 3:
					if (Game.locked == false)
					{
						game.configure(5, 1);
						game.changeState(110);
					}
					break;
				case 4:
					game.changeState(13);
					break;
				case 5:
					// Parameter 0 is left for the screen at state 14, which SettingsMenu and
					// SlotMenu enter with 3 and 5.
					game.setParameter(0);
					game.changeState(14);
					break;
			}
		}
		else if (paramInt == -8)
		{
			game.goBack();
		}

		return true;
	}
}
