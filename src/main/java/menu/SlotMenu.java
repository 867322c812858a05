/*
 * Sets up a match in one of two ways, switched by the static mode field. Mode 0 is a three-row
 * list. Mode 1 shows ten numbered cells that digit keys or taps toggle on and off. Mode 2 picks a
 * count from 1 to 10. Row 0 goes straight to mode 2, while row 1 passes through mode 1 first.
 * lastMode records which path was taken, so 53 in mode 2 knows whether to encode the cells and
 * Back knows where to return. While confirmOpen is set, a dialog takes all input until 53 closes
 * it.
 */
package menu;

import base.App;
import common.Globals;
import common.Painter;
import common.ItemTable;
import common.Texts;

import javax.microedition.lcdui.Canvas;

import kr.co.dranevel.me.framework.GameScreen;

public final class SlotMenu extends MenuScreen
{
	/**
	 * Static, so its value is shared by every SlotMenu and outlives a visit. enter puts it back to
	 * 0.
	 */
	public static byte mode = 0;
	/**
	 * Text id that setMode wraps. Mode 0 sets none, so it rewraps whatever id the last mode left.
	 */
	private int messageId;
	/**
	 * 0 or 1: the list row that led into mode 2.
	 */
	private byte lastMode;
	/**
	 * Chosen in mode 2 and kept within 1..10 by wrap-around. setMode(2) resets it to 1.
	 */
	private int count;
	/**
	 * Each entry is 0 for off or 1 for on. Index n carries the label n+1, except index 9, which is
	 * labelled 0.
	 */
	private int[] slots = new int[10];
	/**
	 * Count of entries in slots equal to 1, kept in step by toggleSlot.
	 */
	private int selectedCount;
	private boolean confirmOpen;
	
	public SlotMenu()
	{
		optionIds = new int[] { 85, 86, 66 };
	}
	
	public final void enter()
	{
		title = Texts.get(72);
		setMode((byte)0);
		confirmOpen = false;
	}
	
	public final void update()
	{
		super.update();
		
		// Buttons 10 and 11 become 52 and 54, the decrement and increment keys of mode 2.
		if (mode == 2)
		{
			switch (GameScreen.pressedButton)
			{
				case 10:
					handleKey(52);
					break;
				case 11:
					handleKey(54);
					break;
			}
	
			return;
		}
		else if (mode == 1)
		{
			// -10 means no button. Button n becomes key code 49 + n, which handleDigit maps back to
			// slot n; 9 becomes 48 for slot 9.
			if (GameScreen.pressedButton != -10)
			{
				if (GameScreen.pressedButton == 9)
				{
					handleKey(48);
				}
				else
				{
					handleKey(49 + GameScreen.pressedButton);
				}

				return;
			}
		}
		else
		{
			// Only mode 0 turns taps into list cursor moves. In mode 1, a frame with no button
			// pressed does nothing.
			selectedIndex = (byte)GameScreen.resolveAction(selectedIndex, this, true);
		}
	}

	private void setMode(byte paramByte)
	{
		mode = paramByte;

		switch (mode)
		{
			case 1:
				// Entering mode 1 always starts with every cell off, even on a return from mode 2
				// by Back.
				selectedCount = 0;

				for (int i = 0; i < slots.length; i++)
				{
					slots[i] = 0;
				}
				messageId = 58;
				break;
			case 2:
				count = 1;
				messageId = 59;
				break;
		}

		gfx.wrap(Texts.get(messageId), gfx.getWidth() - 5, (byte)1);
	}

	public final void drawItems(int paramInt1, int paramInt2)
	{
		GameScreen.resetButtons();
	
		// While the dialog is up only it is drawn. No buttons are added, because resetButtons has
		// just cleared them.
		if (confirmOpen)
		{
			dialog.paint(gfx);
			setSoftLabels(Texts.get(153), "", "");
			return;
		}
	
		setCommand("");
		paramInt2 += 17;
		int l = gfx.getWidth() - 27;
	
		switch (mode)
		{
			case 0:
				for (int i = 0; i < (optionIds.length); i++)
				{
					drawLabel(Texts.get(optionIds[i]), itemWidth, paramInt2, i == selectedIndex);
					GameScreen.addCenteredButton(i, itemWidth, paramInt2, gfx.getWidth());
					paramInt2 += rowHeight;
				}
				break;
			case 1:
				int j = gfx.getCenterX() - 21;
				int k = gfx.getCenterY() + 5;
		
				gfx.drawPanel(gfx.getCenterX(), paramInt2 - 6, (byte)1, 17);
				
				for (int m = 0; m < (slots.length); m++)
				{
					// Cells set to 1 are drawn with style 2 and their colour, and cells set to 0
					// with style 3 and theirs.
					if (slots[m] == 1)
					{
						paintCell(paramInt1 + j, k, m, (byte)2, 16775542);
					}
					else if (slots[m] == 0)
					{
						paintCell(paramInt1 + j, k, m, (byte)3, 4403494);
					}
				}
				break;
			case 2:
				gfx.drawPanel(gfx.getCenterX(), paramInt2 + 6, (byte)1, 17);
		
				int n = paramInt2 + 60;
		
				gfx.fillGradient(0, n - 8, gfx.getWidth(), 17, 16775542, 16777215);
		
				int i1 = n - gfx.getFontHeight((byte)2);
				gfx.drawText(Texts.get(60), 27, i1, (byte)2);
		
				// The count is drawn centred at l, and the two arrow buttons at the same spot send
				// ids 10 and 11 to update.
				gfx.drawString("" + count, l, i1, (byte)2, 17);
		
				gfx.drawButton(l, i1, 27, 16739179, true);
				Painter.addArrowButton(10, l, i1 - 1, 27, true);
				Painter.addArrowButton(11, l, i1 - 1, 27, false);
				break;
		}
	}
	
	// Cells form a pyramid: 7 to 0 on top, then 4 to 6, 2 and 3, and 1 at the bottom
	private void paintCell(int paramInt1, int paramInt2, int paramInt3, byte fontStyleId, int paramInt5)
	{
		String str;
		
		if (paramInt3 == 9)
		{
			str = "0";
		}
		else
		{
			str = "" + (paramInt3 + 1);
		}
		
		// For example, index 8 lands in the top row at x offset (8 - 6) * 14 = 28. Its 12x12
		// button starts 6 pixels left and up, so it is centred on the label.
		if ((6 <= paramInt3) && (paramInt3 < 10))
		{
			paintLabel(str, paramInt1 + (paramInt3 - 6) * 14, paramInt2, fontStyleId, paramInt5);
			GameScreen.addButton(paramInt3, paramInt1 + (paramInt3 - 6) * 14 - 6, paramInt2 - 6, 12, 12);
		}
		else
		{
			if ((3 <= paramInt3) && (paramInt3 < 6))
			{
				paintLabel(str, paramInt1 + (paramInt3 - 3) * 14 + 6, paramInt2 + 12, fontStyleId, paramInt5);
				GameScreen.addButton(paramInt3, paramInt1 + (paramInt3 - 3) * 14, paramInt2 + 12 - 6, 12, 12);
			}
			else
			{
				if ((1 <= paramInt3) && (paramInt3 < 3))
				{
					paintLabel(str, paramInt1 + (paramInt3 - 1) * 14 + 14, paramInt2 + 24, fontStyleId, paramInt5);
					GameScreen.addButton(paramInt3, paramInt1 + (paramInt3 - 1) * 14 + 14 - 6, paramInt2 + 24 - 6, 12, 12);
				}
				else
				{
					// Index 0 sits alone, 36 pixels below the top row and offset 20 to the right.
					if (paramInt3 <= 0)
					{
						paintLabel(str, paramInt1 + 20, paramInt2 + 36, fontStyleId, paramInt5);
						GameScreen.addButton(paramInt3, paramInt1 + 20 - 6, paramInt2 + 36 - 6, 12, 12);
					}
				}
			}
		}
	}
	
	private void paintLabel(String label, int x, int y, byte fontStyleId, int paramInt5)
	{
		int height = Painter.getFontHeight(fontStyleId);
		gfx.drawCircle(x - 6, y - 6, 12, 12, 360, 360, paramInt5);
		// The label is centred on (x, y) by raising it half the font height, inside the 12x12
		// circle drawn around the same point.
		gfx.drawString(label, x, y - height / 2, fontStyleId, 17);
	}
	
	public final boolean handleKey(int digit)
	{
		if (confirmOpen)
		{
			// While the dialog is open, only a key that maps to 53 does anything. It closes the
			// dialog and rewraps the mode's message.
			int paramInt2 = App.screen.getGameAction(digit);
	
			if ((paramInt2 = mapKey(paramInt2, digit)) == 53)
			{
				confirmOpen = false;
				gfx.wrap(Texts.get(messageId), gfx.getWidth() - 5, (byte)1);
			}
			return true;
		}
	
		int gameAction = App.screen.getGameAction(digit);
	
		if (mode == 1)
		{
			// Keys without a game action are handled by their key code
			if (gameAction <= 0)
			{
				gameAction = digit;
			}
	
			handleDigit(gameAction);
		}
		else
		{
			// Modes 0 and 2 pass the mapped code to handleAction. Mode 1 never reaches it.
			handleAction(mapKey(gameAction, digit));
		}
	
		return true;
	}
	
	public final boolean handleAction(int paramInt)
	{
		switch (mode)
		{
			case 0:
				super.moveSelection(paramInt);
		
				switch (paramInt)
				{
					case 53:
						switch (selectedIndex)
						{
							case 0:
								setMode((byte)2);
								lastMode = 0;
								break;
							case 1:
								setMode((byte)1);
								lastMode = 1;
								break;
							case 2:
								game.setParameter(5);
								game.changeState(14);
								break;
						}
						break;
					case -8:
						game.goBack();
				}
		
				break;
			case 2:
				switch (paramInt)
				{
					case 52:
						// For example, count 1 minus 1 gives 0, which wraps to 10, and 10 plus 1
						// wraps back to 1.
						count -= 1;
		
						if (count < 1)
						{
							count = 10;
						}
						break;
					case 54:
						count += 1;
		
						if (count > 10)
						{
							count = 1;
						}
						break;
					case 53:
						if (lastMode == 0)
						{
							game.setUpMatch(game.getCharacter((byte)0), null, 4, false, count, ItemTable.createMask(true), (byte)3);
							game.changeState(4);
						}
						else
						{
							// On the row-1 path, 53 does nothing when no cell is set.
							if (selectedCount == 0)
							{
								break;
							}
		
							// game.encode packs the ten on/off entries into a short. It is passed
							// where row 0 passes ItemTable.createMask(true).
							short slotMask = game.encode(slots);
							game.setUpMatch(game.getCharacter((byte)0), null, 5, false, count, slotMask, (byte)3);
							game.changeState(4);
						}
						break;
					case -8:
						if (lastMode == 0)
						{
							setMode((byte)0);
						}
						else
						{
							setMode((byte)1);
						}
						break;
				}
		}
		
		return true;
	}
	
	private void handleDigit(int paramInt)
	{
		// Keys 49 to 57 toggle slots 0 to 8 and 48 toggles slot 9, matching the labels 1 to 9 and
		// 0 that paintCell draws.
		switch (paramInt)
		{
			case 49:
				toggleSlot(0);
				break;
			case 50:
				toggleSlot(1);
				break;
			case 51:
				toggleSlot(2);
				break;
			case 52:
				toggleSlot(3);
				break;
			case 53:
				toggleSlot(4);
				break;
			case 54:
				toggleSlot(5);
				break;
			case 55:
				toggleSlot(6);
				break;
			case 56:
				toggleSlot(7);
				break;
			case 57:
				toggleSlot(8);
				break;
			case 48:
				toggleSlot(9);
		}
	
		// Confirming with nothing set opens the notice dialog instead of moving on, so this path
		// reaches mode 2 only with at least one cell on.
		if ((paramInt == Canvas.FIRE) || (paramInt == Globals.leftSoftKey) || (paramInt == common.Keys.okAlt))
		{
			if (selectedCount == 0)
			{
				confirmOpen = true;
				dialog.showDialog(this, "", Texts.get(328), (byte)0, (byte)0);
			}
			else
			{
				setMode((byte)2);
			}
		}
		else if ((paramInt == -8) || (paramInt == Globals.rightSoftKey) || (paramInt == common.Keys.backAlt))
		{
			setMode((byte)0);
		}
	}
	
	private void toggleSlot(int index)
	{
		// Only the values 0 and 1 flip, so selectedCount always equals the number of 1s in slots.
		if (slots[index] == 0)
		{
			slots[index] = 1;
			selectedCount += 1;
		}
		else if (slots[index] == 1)
		{
			slots[index] = 0;
			selectedCount -= 1;
		}
	}
}
