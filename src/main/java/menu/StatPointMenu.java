/*
 * Walks the player through creating a party member as a chain of screens chosen by the static
 * mode. Mode 1 picks a random or a custom character, 4 takes a name, 5 a portrait, 6 spreads five
 * free points over three stats, 7 sets gender and trait, and 8 confirms in two steps before adding
 * the entry to the party. drawItems and handleAction both switch on mode to pick the painter and
 * handler, and every transition goes through setMode. The random path jumps from mode 1 straight
 * to mode 8, and creatingEntry tells mode 8 where Back leads.
 */
package menu;

import javax.microedition.lcdui.Canvas;

import kr.co.dranevel.me.framework.GameScreen;

final public class StatPointMenu extends MenuScreen {
    
    /**
     * These are the lower bounds for the three stats in mode 6. applyStatsToEntry resets them to
     * 8, 7 and 7, and handleStatKey never lets a stat fall below them.
     */
    public byte minStat0 = 8;
    public byte minStat1 = 7;
    public byte minStat2 = 7;
    
    /**
     * The mode is static, so the current screen is shared by every instance and outlives this one.
     * enter sets it back to 1.
     */
    public static byte mode = 1;
    
    /**
     * This is the character being built. setMode(1) drops it, the random path fills it from the
     * character factory, and the custom path starts it from a fresh CharacterData.
     */
    public common.CharacterData entry;
    
    /**
     * confirming marks the second step of mode 8, and creatingEntry marks the random path. editing
     * drives the name cursor, inputPending shows a prompt after an empty name is confirmed, and
     * blinkOn flips on each name-entry paint.
     */
    public boolean confirming, creatingEntry, editing, inputPending, blinkOn;
    
    // true: the grid is shown three rows at a time with a scrollbar
    public boolean pagedGrid = true;
    
    /**
     * Holds the trimmed text from the device's text input. It is null until a key is typed and
     * again after each setMode.
     */
    public String inputText = null;
    
    /**
     * Gives a custom character 8+7+7 stat points plus 5 free ones, 27 in all. handleStatKey only
     * moves points between freePoints and the stats, so the sum stays 27.
     */
    private void applyStatsToEntry() {
        minStat0 = 8;
        minStat1 = 7;
        minStat2 = 7;
        entry.stat0 = minStat0;
        entry.stat1 = minStat1;
        entry.stat2 = minStat2;
        entry.freePoints = 5;
    }

    public StatPointMenu() {
        // Indices 0 and 1 label the main menu, 2 to 4 the three stats, and 5 and 6 the gender and
        // trait rows.
        optionIds = new int[] {
            113,
            114,
            107, 108, 109,
            110, 111
        };
        
        // On wide screens the paged grid is used only up to a height of 300.
        if (wideScreen) {
            pagedGrid = base.App.screen.height <= 300;
        }
    }
    
    public final void enter() {
        selectedIndex = 0;
        confirming = creatingEntry = false;
        title = common.Texts.get(106);
        // setMode(1) also clears entry, so a reopened menu starts without a half-built character.
        setMode((byte) 1);
    }
    
    public final void update() {
        super.update();
        // Touch buttons 4 and 5 are the arrows that the stat and gender/trait painters register on
        // the selected row. They are fed to handleKey as codes 52 and 54, so a tap acts like the
        // left or right key.
        if (mode == 6 || mode == 7) {
            switch (GameScreen.pressedButton) {
                case 4:
                    handleKey(52);
                    break;
                    
                case 5:
                    handleKey(54);
                    break;
                    
                default:
                    // Other touches may only move the selection within rows 0 to 2.
                    this.selectedIndex = (byte) GameScreen.resolveAction(this.selectedIndex, this, false);
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                    }
                    if (this.selectedIndex > 2) {
                        this.selectedIndex = 2;
                    }
            }
        } else{
            this.selectedIndex = (byte) GameScreen.resolveAction(this.selectedIndex, this, true);
        }

    }
    private void setMode (byte next) {
        // Every transition clears the selection and the editing flag first, so a new screen opens
        // on its top row.
        this.selectedIndex = 0;
        mode = next;
        editing = false;
        
        setSoftLabels(common.Texts.get(154), "", base.Labels.BACK);
        
        // Going to mode 1 forgets the entry. Entering mode 4 clears any earlier empty-name prompt
        // and turns on the cursor.
        if (mode == 1) {
            entry = null;
        } else if (mode == 4) {
            inputPending = false;
            editing = true;
        }
        // Every mode change, not only entering mode 4, discards typed text and restarts text
        // input. A name is therefore never carried into a later visit to the name screen, while an
        // accepted name already sits in entry.name.
        inputText = null;
        common.Device.setInputMode (1);
        common.Device.beginTextInput (0, 8);
        GameScreen.resetButtons();
    }
    
    public final void drawItems(int width, int itemY) {
        if (common.Device.compactLayout) {
            itemY += common.Painter.getLineHeight((byte) 1);
        } else {
            itemY += 17;
        }
        // Buttons are cleared each frame before the mode's painter registers the ones it draws, so
        // touches only hit controls now on screen.
        GameScreen.resetButtons();
        
        switch (mode) {
            case 7:
                paintStatGrid(width, itemY);
                break;
            case 4:
                paintNameEntry(itemY);
                break;
            case 1:
                paintMainMenu(itemY);
                break;
            case 6:
                paintStatDetail(itemY);
                break;
            case 5:
                paintSummary(width, itemY);
                break;
            case 8:
                paintConfirm(itemY);
        }
    }
    
    public final boolean handleKey(int key) {
        if (mode == 4) {
            int gameAction;
            // In name entry a key keeps its raw code when it is the clear key or has no game
            // action. Otherwise its game action code is passed on instead.
            if (key == common.Device.KEY_CLEAR
                    || (gameAction = base.App.screen.getGameAction(key)) <= 0) {
                gameAction = key;
            }
            handleNameKey(gameAction);
            return true;
        }
        
        
        // Other modes go through mapKey. handleAction has no case for mode 4, so name entry is
        // handled only above.
        return handleAction(mapKey(base.App.screen.getGameAction(key), key));
    }
    
    public final boolean handleAction(final int action) {
        switch (mode) {
            case 1:
                handleMainKey(action);
                break;
            case 5:
                handleListKey(action);
                break;
            case 6:
                handleStatKey(action);
                break;
            case 7:
                handleTweakKey(action);
                break;
            case 8:
                handleConfirmKey(action);
        }
        
        return true;
    }
    
    private void handleMainKey(final int key) {
        switch(key) {
            case -8:
                game.goBack();
                return;
            case 50:
            case 56:
                // XOR with 1 flips between rows 0 and 1, so up and down both toggle the two
                // options.
                selectedIndex ^= 1;
                return;
            case 53:
                if (selectedIndex == 0) {
                    // On the random path the entry comes ready from the factory. It skips naming,
                    // portrait and stats and goes straight to confirmation.
                    entry = createEntry();
                    entry.kind = 1;
                    creatingEntry = true;
                    openConfirm();
                } else if (selectedIndex == 1) {
                    // The custom path starts from an empty CharacterData that the next screens
                    // fill in.
                    entry = new common.CharacterData();
                    creatingEntry = false;
                    setSoftLabels(common.Texts.get(154), "", base.Labels.BACK);
                    setMode((byte) 4);
                }
        }
    }
    
    private common.CharacterData createEntry() {
        common.Dice.reset(true);
        return game.characterFactory.create((byte) 0, false);
    }
    
    private void handleNameKey(final int keyCode) {
        // On a confirm key, a non-empty name is stored, the stats are reset by applyStatsToEntry
        // and the portrait grid opens. An empty name only raises inputPending, which
        // paintNameEntry shows as a prompt.
        if (keyCode == common.Globals.leftSoftKey
                || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE) {
            if (inputText != null && inputText.length() > 0) {
                entry.name = inputText;
                applyStatsToEntry();
                setMode((byte) 5);
                return;
            }
            inputPending = true;
            return;
            
        } else if (keyCode != common.Globals.rightSoftKey
                && keyCode != Canvas.KEY_NUM0) {
            inputText = common.Device.typeKey(keyCode, 0);
            
            if (inputText != null) {
                inputText = inputText.trim();
                if (inputText.length() > 0) {
                    inputPending = false;
                }
            }
            return;
        }
        
        // For the right soft key or 0, a first press only dismisses the empty-name prompt. A press
        // without the prompt abandons the name and returns to the main menu.
        if (inputPending) {
            inputPending = false;
            return;
        }
        inputText = null;
        setMode((byte) 1);
    }
    
    private void handleListKey(final int key) {
        switch(key) {
            case 53:
                // Fire stores the highlighted portrait and moves on to the stats. Key 48, further
                // down, stores it without leaving.
                entry.portrait = (byte) selectedIndex;
                setMode((byte) 6);
                break;
            case -8:
                setMode((byte) 4);
                break;
                
            case 52:
                // Left and right step by one and wrap around the whole portrait list.
                if (--selectedIndex < 0) {
                    selectedIndex = common.Device.portraitCount - 1;
                }
                break;
            case 54:
                if (++selectedIndex > common.Device.portraitCount - 1) {
                    selectedIndex = 0;
                }
                break;
            case 50:
                // Up and down jump a row of three but wrap to the last or first portrait, not to
                // the same column. With 10 portraits, up from 1 gives -2 and lands on 9, and down
                // from 8 gives 11 and lands on 0.
                selectedIndex -= 3;
                if (selectedIndex < 0) {
                    selectedIndex = common.Device.portraitCount - 1;
                }
                break;
            case 56:
                selectedIndex += 3;
                if (selectedIndex > common.Device.portraitCount - 1) {
                    selectedIndex = 0;
                }
                break;
        }
        if (key == 48) {
            entry.portrait = (byte) selectedIndex;
        }
    }
    
    private void handleStatKey(final int key) {
        boolean cancel = false;
        if (key == 53) {
            // Fire advances to gender and trait. setMode resets selectedIndex, and the later key
            // checks do not match 53.
            setMode((byte) 7);
            
        } else {
            switch (key) {
                case 50:
                    if(--selectedIndex < 0)
                        selectedIndex = 2;
                    break;
                case 56:
                    if(++selectedIndex > 2)
                        selectedIndex = 0;
                    break;
            }
        }
        // Left returns a point only if one has been spent, that is while freePoints is 0 to 4.
        // Right spends one only while freePoints is 1 to 5.
        if(key == 52) {
            if(entry.freePoints < 0 || entry.freePoints >= 5)
                return;
            // Here cancel means the change stands. It is cleared when the stat passes its bound
            // and is restored, so no point moves. Example: with stat0 at 8 and freePoints 4, left
            // takes stat0 to 7, below minStat0, so it goes back to 8 and freePoints stays 4.
            cancel = true;
            if (selectedIndex == 0) {
                if(--entry.stat0 < minStat0){
                    entry.stat0 = minStat0;
                    cancel = false;
                }
            } else if (selectedIndex == 1) {
                if (--entry.stat1 < minStat1) {
                    entry.stat1 = minStat1;
                    cancel = false;
                }
            } else if (selectedIndex == 2) {
                if (--entry.stat2 < minStat2) {
                    entry.stat2 = minStat2;
                    cancel = false;
                }
            }
            if(cancel) {
                entry.freePoints++;
            }
        } else if(key == 54) {
            if(entry.freePoints <= 0 || entry.freePoints > 5)
                return;
            // The same pattern applies with a cap of 10. stat1 at 7 with 5 points goes to 8 and
            // freePoints to 4. At 10 the increment is undone and no point is spent.
            cancel = true;
            if(selectedIndex == 0){
                if(++entry.stat0 > 10){
                    entry.stat0 = 10;
                    cancel = false;
                }
            } else if(selectedIndex == 1){
                if(++entry.stat1 > 10){
                    entry.stat1 = 10;
                    cancel = false;
                }
            } else if(selectedIndex == 2){
                if(++entry.stat2 > 10){
                    entry.stat2 = 10;
                    cancel = false;
                }
            }
            if(cancel) {
                entry.freePoints--;
            }
        } else if(key == -8) {
            // Back returns to the portrait grid and keeps the points as they are.
            setMode((byte) 5);
        }
        
    }
    
    private void openConfirm() {
        // Each arrival on the confirm screen starts at the detail view, not at the final question.
        confirming = false;
        setMode((byte) 8);
    }
    
    private void handleTweakKey(final int key) {
        switch(key) {
            case -8:
                setMode((byte) 6);
                return;
            case 50:
            case 56:
                selectedIndex ^= 1;
                return;
            case 53:
                openConfirm();
                return;
                
            case 54:
                if (selectedIndex == 0) {
                    // Gender only takes 0 and 1, so both directions flip it. Trait cycles through
                    // 0 to 6 and wraps at both ends.
                    entry.gender ^= 1;
                } else if (selectedIndex == 1) {
                    if (++entry.trait > 6)
                        entry.trait = 0;
                }
                break;
            case 52:
                if (selectedIndex == 0) {
                    entry.gender ^= 1;
                } else if (selectedIndex == 1) {
                    if (--entry.trait < 0)
                        entry.trait = 6;
                }
        }
    }
    
    private void handleConfirmKey(final int key) {
        // At the question, a second fire adds the entry to the party, calls changeState with the
        // current state and 1, and leaves the menu. Back at the question returns to the details.
        if (confirming) {
            switch(key) {
                case -8:
                    confirming = false;
                    break;
                case 53:
                    game.getParty().add(entry);
                    game.changeState(game.getState(), 1);
                    game.goBack();
            }
        } else if (key == 53) {
            confirming = true;
        } else if (key == -8) {
            // Back from the details returns to where the entry came from: the main menu for a
            // random entry, or the gender and trait screen for a custom one.
            if (creatingEntry) {
                setMode((byte) 1);
            } else {
                setMode((byte) 7);
            }
        }
    }
    
    
    
    private void paintMainMenu(int itemY) {
        setSoftLabels(base.Labels.SELECT, "", base.Labels.BACK);
        
        gfx.drawString(common.Texts.get(112), gfx.getCenterX(), itemY, (byte) 1, 17);
        
        itemY += 30;
        // Only the first two optionIds belong to this screen.
        for (int i = 0; i < 2; ++i) {
            drawLabel(common.Texts.get(optionIds[i]), itemWidth, itemY
                    , i == selectedIndex);
            GameScreen.addButton (i, itemWidth, itemY, gfx.getWidth(), rowHeight);
            itemY += rowHeight;
        }
    }
    
    private void paintNameEntry(int itemY) {
        if (editing) {
            common.Device.updateCursor(0);
        }
        
        gfx.drawString(common.Texts.get(115), gfx.getCenterX(), itemY + 10, (byte) 1, 17);
        gfx.drawString(common.Texts.get(116), gfx.getCenterX(), itemY + 55, (byte) 3, 17);
        
        itemY += 73;
        // baseY lifts font 2 so its text sits inside the 12-pixel field drawn from itemY.
        int baseY = (itemY + 6) - gfx.getFontHeight((byte) 2) + 1;
        gfx.fillGradient(gfx.getCenterX() - 75, itemY, 150, 12, 0xd1bf92, 0xffffff);
        int offsetX = 0;
        if (inputPending) {
            setSoftLabels("", "", base.Labels.BACK);
            gfx.drawString(common.Texts.get(115), gfx.getCenterX(), baseY, (byte) 2, 17);
        } else {
            setSoftLabels(common.Texts.get(154), "", base.Labels.BACK);
            // blinkOn flips once per paint, so the cursor alternates between color 0 and 0x84e1e7
            // on successive frames.
            if (blinkOn) {
                blinkOn = false;
            } else {
                blinkOn = true;
            }
            
            if (inputText != null && inputText.length() > 0) {
                // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the text is centred 6 pixels
                // right of the screen centre.
                gfx.drawString(inputText, gfx.getCenterX() + 6, baseY, (byte) 2, 17);
                // offsetX / 2 puts the cursor at the text's right edge. A 40-pixel name spans
                // centre-14 to centre+26, and offsetX 52 puts the cursor at centre+26. Without
                // text the cursor sits at the centre.
                offsetX = common.Painter.stringWidth((byte) 2, inputText);
                if (offsetX > 0) {
                    offsetX += 12;
                } else {
                    offsetX = -6;
                }
            }
            
            int cursorY = baseY + common.Painter.getLineHeight((byte) 2);
            int color = ((blinkOn) ? 0 : 0x84e1e7);
            gfx.fillRect(gfx.getCenterX() + offsetX / 2, cursorY - 4, 6, 2, color);
            
            gfx.drawString(common.Texts.get(193) + " 8 "
                        + common.Texts.get(194), gfx.getCenterX(), itemY + 12 + 20, (byte) 1, 17);
        }
    }
    
    
    private void paintSummary(int itemX, int itemY) {
        int infoColumns = 3;
        int extraHeight = 0;
        int cursorMax = 0;
        int infoRows = 0;
        
        if (common.Device.shortScreen) {
            itemY -= 4;
        }
        int gridPad = 15;
        if (common.Device.compactLayout) {
            gridPad = 10;
            extraHeight = 4;
        }
        // The local rowHeight hides the field and sets the grid cell size in both directions: 42,
        // or 37 in compact layout.
        int rowHeight = 27 + gridPad;
        int gridY = itemY - 7;
        int endBorder = 27;
        // Centres three columns made of two cell steps plus one 27-pixel portrait. With 42-pixel
        // cells, itemX is the centre minus 55.
        itemX = gfx.getCenterX() - ((rowHeight + (rowHeight) + endBorder) / 2);
        gfx.drawString(common.Texts.get(117), gfx.getCenterX(), gridY, (byte) 1, 17);
        final int gridStartY = itemY;
        
        if (wideScreen && pagedGrid) {
            // On wide screens the three paged rows are centered in the height left below the
            // title.
            gridY = gridStartY + ((gfx.getHeight() - gridStartY - 3 *(rowHeight+extraHeight)) / 2);
        } else {
            gridY = gridStartY + 20;
        }
        
        // cursorMax: first index of the page being shown
        if (common.Device.compactLayout) {
            // Compact pages hold six portraits from 0, 6 or 12. When paged, the other layout holds
            // nine from 0 or 9; unpaged, it starts at 0. infoRows is the index within the page, so
            // selectedIndex 10 gives page 9 and infoRows 1.
            if (selectedIndex > 11) {
                infoRows = selectedIndex - 12;
                cursorMax = 12;
            } else if(selectedIndex > 5 && selectedIndex <= 11) {
                infoRows = selectedIndex - 6;
                cursorMax = 6;
            } else{
                infoRows = selectedIndex;
            }
        } else {
            if(selectedIndex > 8 && pagedGrid) {
                infoRows = selectedIndex - 9;
                cursorMax = 9;
            } else {
                infoRows = selectedIndex;
            }
        }
        
        
        // Page starts are multiples of three, so selectedIndex % 3 gives the column and infoRows /
        // 3 the row of the highlight. Index 10 is column 1 of row 0.
        final int cursorX = (itemX - 5) + (selectedIndex % 3) * rowHeight;
        final int cursorY = (gridY - 5 - 7) + (infoRows / 3) * (rowHeight + extraHeight);
        gfx.fillGradient(cursorX, cursorY, 36, 40, 0xfffa76, 0xffffff);
        
        int loop1 = 0;
        
        int loop2 = 3;
        // Rows drawn: 2 in compact layout, 3 when paged, and 6 otherwise.
        if (common.Device.compactLayout) {
            loop2 = 2;
        } else{
            if (!pagedGrid) {
                loop2 = 6;
            }
        }
        for (int i = 0; i < loop2; i++) { 
            for (int j = 0; j < infoColumns; j++) { 
                loop1 = i * infoColumns + j + cursorMax;
                // Cells past the last portrait stay empty on a partly filled page.
                if (loop1 >= common.Device.portraitCount) {
                    continue;
                }
                drawPortrait(itemX + j * rowHeight, gridY + i * (rowHeight + extraHeight) - 7, loop1);
                
                // Each cell's button carries the portrait index, so a touch resolves straight to
                // it.
                GameScreen.addButton(loop1, itemX + j * rowHeight,
                        gridY + i * (rowHeight + extraHeight) - 7, rowHeight, rowHeight + extraHeight);
            }
        }
        if (pagedGrid) {
            paintScrollbar(gridY + 10 - 19, contentBottom - 10 - 2);
        }
        common.Device.gridShown = true;
    }

    private void paintScrollbar(final int top, final int bottom) {
        // The track loses 22 pixels, or 2 in compact layout. The thumb is half the track for two
        // pages of nine, or a third for three pages of six.
        int h = bottom - top - 22;
        if (common.Device.compactLayout) {
            h = bottom - top - 2;
        }

        int h1 = h >> 1;
        int unitStep = selectedIndex / (common.Device.compactLayout ? 6 : 9);
        if (common.Device.compactLayout) {
            h1 = h / 3;
        }
        
        final int marginBar = 6;
        final int scrollbarX = gfx.getWidth() - marginBar;
        int w = 4;
        int color = 0;

        // 바탕
        gfx.fillRect(scrollbarX, top, w, h, color);
        
        // The thumb moves one thumb height per page. A 100-pixel track with selectedIndex 10 gives
        // page 1 and a 48-pixel thumb at top+50.
        gfx.fillRect(scrollbarX + 1, top + unitStep * h1, w - 2, h1 - 2, 0xd1bf92);
    }
    private void paintStatDetail(int baseY) {
        gfx.drawString(gfx.wrap(common.Texts.get(118)
                , this.panelWidth, (byte) 1), gfx.getCenterX(), baseY, (byte) 1, 17);
        
        baseY += 42;
        final int arrowX = gfx.getWidth() - 48;
        int baseX = itemWidth;
        // Stat labels come from optionIds 2 to 4.
        for (int i = 0; i < 3; ++i) {
            drawOption(common.Texts.get(optionIds[2 + i])
                , baseX, baseY + rowHeight * i, i == selectedIndex, 20, (byte) 1, false);
            
            // Arrow buttons 4 and 5 are only added on the selected row, so the taps that update
            // turns into left and right change that row's stat.
            if (i == selectedIndex) {
                int deltaY = gfx.getFontHeight((byte) ((i == selectedIndex ? 2 : 1)));
                common.Painter.addArrowButton(4, arrowX
                        , baseY + i * rowHeight - deltaY, 46, true);
                common.Painter.addArrowButton(5, arrowX
                        , baseY + i * rowHeight - deltaY, 46, false);
            }
            GameScreen.addButton(i, baseX, baseY + i * rowHeight - 5, gfx.getWidth(), rowHeight - 5);
        }
        paintStatRow(arrowX, baseY, entry.stat0, 0);
        paintStatRow(arrowX, baseY, entry.stat1, 1);
        paintStatRow(arrowX, baseY, entry.stat2, 2);
        int msgY = baseY + rowHeight * 3 + 10;

        // freePoints is quoted in the message. Text 119 replaces 120 once no points are left.
        String msg = common.Texts.get(120) + " '"
                + entry.freePoints + "' " + common.Texts.get(121);
        byte offset = 1;
        // Compact layout moves the message above the rows, three line heights up, and wraps it
        // with style 7 instead of 1.
        if (common.Device.compactLayout) {
            msgY = baseY - common.Painter.getLineHeight((byte) 3) * 3;
            offset = 7;
        }
        if (entry.freePoints <= 0) {
            msg = common.Texts.get(119) + " '"
                    + entry.freePoints + "' " + common.Texts.get(121);
        }
        gfx.wrap(msg, panelWidth, offset);
        gfx.drawPanel(gfx.getCenterX(), msgY, offset, 17);
    }
    
    /**
     * Highlights the selected row. The last two drawButton flags say whether the value is above
     * its minimum and below 10, the same bounds handleStatKey enforces.
     */
    private void paintStatRow(final int arrowX, final int baseY
            , final byte val, final int i) {
        int deltaY = gfx.getFontHeight((byte) ((i == selectedIndex ? 2 : 1)));
        byte defaultVal = 0;
        byte maxVal = 0;
        if (i == 0) {
            defaultVal = minStat0;
            maxVal = 10;
        }
        if (i == 1) {
            defaultVal = minStat1;
            maxVal = 10;
        }
        if (i == 2){
            defaultVal = minStat2;
            maxVal = 10;
        }
        final int dy = baseY + i * rowHeight;
        gfx.drawButtonText("" + val, (byte) 2, (byte) 1, arrowX
                , dy - deltaY, 17, i == selectedIndex);
        gfx.drawButton(arrowX, dy - 3, 36, (i == selectedIndex ? 0xff6b6b : 0xc1c1c1)
               , i == selectedIndex, val != defaultVal, val != maxVal);
    }
    
    
    private void paintStatGrid(int startX, final int baseY) {
        int rightItemX = 0; // 선택 항목 좌표(x)
        int labelRightOf = 0;
        int arrowWidth = 0;
        int y2 = 0; // 스테이터스 내용 좌표(y)
        int tweakDeltaY = 0;
        int baseX = itemWidth;

        // The layout steps by screen width: above 208, above 176, above 132, or a narrow layout.
        // The narrow layout has smaller buttons, rows placed a row plus a line below baseY, and a
        // 1-pixel lift. A 176-pixel screen takes the third step and places the values 138 pixels
        // past startX.
        if (base.App.screen.width > 208) {
            y2 = baseY + 42;
            rightItemX = startX + 176;
            labelRightOf = 46;
            arrowWidth = 70;
        } else {
            if (base.App.screen.width > 176) {
                y2 = baseY + 42;
                rightItemX = startX + 166;
                labelRightOf = 46;
                arrowWidth = 70;
            } else {
                if (base.App.screen.width > 132) {
                    y2 = baseY + 42;
                    rightItemX = startX + 128 + 10;
                    labelRightOf = 46;
                    arrowWidth = 70;
                } else {
                    y2 = baseY + rowHeight + common.Painter.getLineHeight((byte) 1);
                    rightItemX = startX + 98;
                    baseX -= 2;
                    labelRightOf = 32;
                    arrowWidth = 54;
                    
                    tweakDeltaY = 1;
                }
            }
        }

        gfx.drawString(common.Texts.get(122)
                , gfx.getCenterX(), baseY, (byte) 1, 17);
        
        int lineSpacing = gfx.getFontHeight((byte) 2);
        for (int i = 0; i < 2; ++i) {
            drawOption(common.Texts.get(optionIds[5 + i])
                    , baseX, y2 + i * rowHeight, i == selectedIndex, 20, (byte) 1, false);
            // Row 0 (gender) uses arrowWidth as its button width, and row 1 (trait) uses
            // labelRightOf.
            gfx.drawButton(rightItemX, y2 + i * rowHeight - lineSpacing - tweakDeltaY,
                    i == 0 ? arrowWidth : labelRightOf, (i == selectedIndex ? 0xff6b6b : 0xc1c1c1), i == selectedIndex);
            
            if (i == selectedIndex) {

                common.Painter.addArrowButton(4, rightItemX,
                        y2 + i * rowHeight - lineSpacing - tweakDeltaY, arrowWidth, true);
                common.Painter.addArrowButton(5, rightItemX,
                        y2 + i * rowHeight - lineSpacing - tweakDeltaY, arrowWidth, false);
            }
            GameScreen.addButton(i, baseX, y2 + i * rowHeight - 10, gfx.getWidth(), rowHeight);
        }
        
        
        int bigDeltaY = gfx.getFontHeight(0 == selectedIndex ? ((byte) 2) : ((byte) 1));
        
        // Gender 0 or 1 picks text 134 or 135. Trait indexes traitNames and is kept in 0 to 6 by
        // handleTweakKey.
        gfx.drawButtonText(common.Texts.get(134 + entry.gender)
                                     , (byte) 2, (byte) 1, rightItemX
                                     , y2 - bigDeltaY,
                    17, 0 == selectedIndex);
        bigDeltaY = gfx.getFontHeight(1 == selectedIndex ? ((byte) 2) : ((byte) 1));
        gfx.drawButtonText(game.traitNames[entry.trait]
                , (byte) 2, (byte) 1, rightItemX
                , y2 + rowHeight - bigDeltaY,
                17, 1 == selectedIndex);
        
        
        
        // Only the gender row shows a description, text 203 or 204, with the gender's name as
        // caption.
        if (selectedIndex == 0) {
            gfx.wrap(common.Texts.get(203 + entry.gender)
                    , panelWidth, (byte) 5);
            gfx.drawCaption(common.Texts.get(134 + entry.gender)
                    , panelMargin, contentBottom - gfx.getCaptionHeight());
        }
    }
    private void paintConfirm(int itemY) {
        // After the first fire, question 123 appears with soft labels 95 and 94. Before it, the
        // entry's details fill the screen.
        if (confirming) {
            setSoftLabels(common.Texts.get(95), "", common.Texts.get(94));
            gfx.drawString(common.Texts.get(123),
                    gfx.getCenterX(), gfx.getCenterY() - 10, (byte) 1, 17);
        } else {
            setSoftLabels(common.Texts.get(157)
                    , "", base.Labels.BACK);
            drawDetails(entry, common.Device.compactLayout ? itemY: itemY + 13, false);
        }
    }
}
