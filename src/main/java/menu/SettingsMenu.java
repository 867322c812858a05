package menu;

import common.CharacterData;
import common.Globals;
import common.ItemTable;
import common.Texts;
import kr.co.dranevel.me.framework.GameScreen;

/**
 * The career menu: the level test for the next rank and the career's new/continue choice
 */
public final class SettingsMenu extends MenuScreen
{
	/** Current state */
	private byte state = 0;
	/** The bowler whose rank is tested */
	private CharacterData item;
	/** False while a notice dialog is shown */
	private boolean ready = true;
	/** Option cursor position */
	private int cursor = 0;
	/** Flag indicating whether dialog is opened */
	private boolean showingDialog;
	/** Set while a new career asks before the saved one is dropped */
	private boolean confirming;
	/** The score the level test asks for */
	private int targetScore;

	/** Class constructor */
	public SettingsMenu()
	{
		optionIds = new int[]
		{
			73, 74, 66
		};
	}

	/** Called before switching to this state */
	public final void enter()
	{
		// Keeps the state left on the previous visit unless the game holds a parameter, which
		// takes precedence.
		int stateS = state;
		item = game.currentCharacter;

		// If there's a parameter, enter that state instead
		if (game.hasParameter())
		{
			stateS = (byte)game.takeParameter();
		}
		
		setState((byte)stateS);
		
		title = Texts.get(74);

		showingDialog = false;
		confirming = false;
	}

	/**
	 * States are 0 for the option list, 1 for the item's level test and 2 for the new/continue
	 * choice. State 1 reads item.level, so item must be set first.
	 */
	private void setState(byte paramByte)
	{
		state = paramByte;

		if (state == 1)
		{
			gfx.wrap(Texts.get(41 + item.level), gfx.getWidth() - 20, (byte)5);
		}
		else if (state == 2)
		{
			// Entering state 2 clears any pending notice and puts the cursor on the first choice.
			ready = true;
			cursor = 0;
		}

		Globals.redraw = true;
	}

	public final void drawItems(int paramInt1, int paramInt2)
	{
		setCommand("");
		paramInt2 += 17;
		GameScreen.resetButtons();

		switch (state)
		{
			case 0:
				paintItems(paramInt1, paramInt2);
				return;
			case 1:
				paintInfo(item, paramInt1, paramInt2);
				return;
			case 2:
				paintOptions(paramInt2);
		}
	}

	public final void update()
	{
		super.update();

		if (state == 2)
		{
			cursor = (byte)GameScreen.resolveAction(cursor, this, true);
		}
		else
		{
			selectedIndex = (byte)GameScreen.resolveAction(selectedIndex, this, true);
		}
	}

	private void paintInfo(CharacterData paramb, int paramInt1, int paramInt2)
	{
		int i = gfx.getCenterY() - 30;
		
		gfx.drawString(Texts.get(77), gfx.getCenterX(), i, (byte)1, 17);

		// Title
		int j = gfx.getCenterX();

		// The text id is 131 + level, so level 0 gives 131.
		String str2 = Texts.get(130 + paramb.level + 1);
		
		gfx.drawText(str2, j, i + 19, (byte)1);

		// Triangle marker below the title
		for (int k = 0; k < 6; k++)
		{
			// Stroke k has length 1 + 2k and starts k further left and up, so k = 0 is 1 long at i
			// + 22 and k = 5 is 11 long at i + 17.
			gfx.fillRect(gfx.getCenterX() - 10 - k, i + 22 - k, 1, 1 + 2 * k, 16739179);
		}

		int textY = contentBottom - gfx.getLineHeight((byte) 1);
		gfx.drawCaption(str2, paramInt1, textY);
	}

	private void paintItems(int paramInt1, int paramInt2)
	{
		for (int i = 0; i < (optionIds.length); i++)
		{
			drawLabel(Texts.get(optionIds[i]), itemWidth, paramInt2, i == selectedIndex);
			GameScreen.addCenteredButton(i, itemWidth, paramInt2, gfx.getWidth());
			paramInt2 += rowHeight;
		}

		int j = paramInt2 - 20;

		if (showingDialog)
		{
			gfx.drawCaption(Texts.get(optionIds[0]), paramInt1, j);
		}
	}

	private void paintOptions(int y)
	{
		if (confirming)
		{
			dialog.paint(gfx);
		}
		else if (!ready)
		{
			dialog.paint(gfx);
		}
		else
		{
			int[] selectableItems = new int[] {75, 76};

			for (int i = 0; i < selectableItems.length; i++)
			{
				drawLabel(Texts.get(selectableItems[i]), itemWidth, y, i == cursor);
				GameScreen.addCenteredButton(i, itemWidth, y, gfx.getWidth());
				y += rowHeight;
			}
		}
	}

	/**
	 * An open dialog swallows every key, and only 53 or -8 closes it.
	 */
	public final boolean handleAction(int key)
	{
		if (showingDialog)
		{
			if ((key == 53) || (key == -8))
			{
				showingDialog = false;
			}

			return true;
		}

		switch (state)
		{
			case 0:
				handleMain(key);
				break;
			case 1:
				handleLevelTest(key);
				break;
			case 2:
				handleConfirm(key);
				break;
		}

		return true;
	}

	private void handleMain(int key)
	{
		super.moveSelection(key);

		switch (key)
		{
			case 53:
				switch (selectedIndex)
				{
					case 0:
						// Only levels below 3 have a level test; higher levels get a notice
						// instead.
						if (item.level < 3)
						{
							setState((byte)1);
						}
						else
						{
							gfx.wrap(Texts.get(208), gfx.getWidth(), (byte)2);
							showingDialog = true;
						}
						break;
					case 1:
						setState((byte)2);
						break;
					case 2:
						game.setParameter(3);
						game.changeState(14);
						break;
				}
				break;
			case -8:
				game.setParameter(1);
				game.goBack();
				break;
		}
	}

	private void handleLevelTest(int key)
	{
		switch (key)
		{
			case 53:
				// Starts a level test with a target score based on the item's level
				game.currentLabel = null;

				// Targets rise by 30 per level: 0 gives 120, 1 gives 150 and 2 gives 180. Any other
				// level keeps the last targetScore.
				if (item.level == 0)
				{
					targetScore = 120;
				}
				else if (item.level == 1)
				{
					targetScore = 150;
				}
				else if (item.level == 2)
				{
					targetScore = 180;
				}
				
				game.setUpMatch(game.getCharacter((byte)0), null, 3, false, 10, ItemTable.createMask(true), (byte)2, targetScore);

				game.setTitle((byte)1);
				game.changeState(5, 4);
				break;
			case -8:
				setState((byte)0);
		}
	}

	private void handleConfirm(int key)
	{
		if (confirming)
		{
			byte b1;

			// Dialog result 1 drops the save and moves on, 0 closes the dialog. Any other value keeps
			// it open for the next key.
			if ((b1 = dialog.handleKey(key)) == 1)
			{
				game.progress.reset();
				game.changeState(103);
				confirming = false;
			}
			else if (b1 == 0)
			{
				confirming = false;
			}

			return;
		}

		// While a notice is shown, keys go to it until it returns 0.
		if (!ready)
		{
			if (dialog.handleKey(key) == 0)
			{
				ready = true;
			}
			return;
		}

		switch (key)
		{
			case 50:
			case 56:
				// There are only two choices, so flipping the low bit toggles between 0 and 1.
				cursor ^= 1;
				break;
			case 53:
				switch (cursor)
				{
					case 0:
						if (game.progress.hasSave())
						{
							dialog.showDialog(this, Texts.get(75), Texts.get(319), (byte)1, (byte)0);
							confirming = true;
						}
						else
						{
							game.changeState(103);
						}
						break;
					case 1:
						if (game.progress.hasSave())
						{
							game.setParameter(game.progress.savedStage);
							game.changeState(103, 104);
						}
						else
						{
							ready = false;
							dialog.showDialog(this, Texts.get(76), Texts.get(78), (byte)0, (byte)0);
						}
						break;
				}
				break;
			case -8:
				setState((byte)0);
		}
	}
}
