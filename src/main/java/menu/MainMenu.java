package menu;

import base.Game;
import common.Texts;
import kr.co.dranevel.me.framework.GameScreen;

/**
 * Main menu of six options. While Game.locked, options 1 to 3 are drawn differently and do nothing
 * on confirm.
 */
public final class MainMenu extends MenuScreen
{
	public MainMenu()
	{
		optionIds = new int[] {	69, 70, 71, 72, 65, 66 };
	}
	
	public final void enter()
	{
		title = Texts.get(62);
		controller.currentItem = null;
		controller.currentLabel = null;
		setSubtitle("");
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
		
		// Locked rows still get a touch button with their own index, so a touch keeps mapping to
		// the same option.
		if (Game.locked)
		{
			for (int i = 0; i < (optionIds.length); i++)
			{
				if ((i == 1) || (i == 2) || (i == 3))
				{
					drawOption(Texts.get(optionIds[i]), itemWidth, rowY, i == selectedIndex, 20, (byte)6, true);
				}
				else
				{
					drawLabel(Texts.get(optionIds[i]), itemWidth, rowY, i == selectedIndex);
				}
	
				GameScreen.addCenteredButton(i, itemWidth, rowY, painter.right());
				
				rowY += rowSpacing;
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
		super.moveSelection(paramInt);

		if (paramInt == 53)
		{
			switch (selectedIndex)
			{
				case 0:
					controller.select((byte)-1);

					// An empty slot 0 falls back to defaultItem, so the list below opens with an
					// item set.
					if (controller.itemAt(0) == null)
					{
						controller.setItem((byte)0, controller.defaultItem);
					}
					else
					{
						controller.setItem((byte)0, controller.itemAt(0));
					}

					controller.openList(controller.getItems((byte)0), null, 1, false, 10);
					
					controller.setPhase((byte)23);
					controller.selectRange(5, 4);
					break;
				case 1:
					// This matches the locked drawing: options 1 to 3 act only while unlocked.
					if (Game.locked == false)
					{
						controller.configure(1, 1);
						controller.goTo(110);
					}
					break;
				case 2:
					if (Game.locked == false)
					{
						controller.configure(2, 1);
						controller.goTo(110);
					}
					break;
				case 3:
					if (Game.locked == false)
					{
						controller.configure(5, 1);
						controller.goTo(110);
					}
					break;
				case 4:
					controller.goTo(13);
					break;
				case 5:
					controller.setNext(0);
					controller.goTo(14);
					break;
			}
		}
		else if (paramInt == -8)
		{
			controller.back();
		}

		return true;
	}
}
