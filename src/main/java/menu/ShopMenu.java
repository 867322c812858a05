package menu;

import common.ItemTable;
import common.Painter;
import common.Texts;
import kr.co.dranevel.me.framework.GameScreen;

public final class ShopMenu extends MenuScreen {

    /**
     * One row per upgrade level. Item 0 goes to openTrade, item 1 is a material count, and that
     * many material ids follow from item 2. A count of 10 takes no list. upgradeLevel indexes
     * these rows, so it must stay within the 12 of them.
     */
    private final byte[][] itemCosts;

    /**
     * Static, and reloaded from game.currentLevel by every setMode.
     */
    public static int upgradeLevel;
    private byte mode;

    public static int unlockTier;

    private int maxLevel;

    public ShopMenu() {
        itemCosts = new byte[][]{
            {1, 2, 3, 10},
            {1, 2, 2, 8},
            {1, 4, 2, 4, 5, 8},
            {1, 2, 5, 10},
            {2, 10, 10},
            {3, 10, 10},
            {1, 5, 1, 2, 4, 7, 9},
            {1, 5, 1, 2, 4, 6, 9},
            {4, 10, 10},
            {1, 3, 5, 7, 9},
            {1, 3, 8, 6, 9},
            {1, 2, 8, 6}
        };

        optionIds = new int[]{79, 80, 81};
        // Mode 1 is the list, mode 2 the upgrade picker.
        mode = 1;
    }

    public void enter() {
        // Worked out again on each entry: highestLevel 5 or more opens the second row, 9 or more
        // the third.
        unlockTier = 0;
        game.refreshProgress();

        if (game.hasParameter()) {
            mode = (byte) game.takeParameter();
        }

        setMode(mode);

        setCommand("");

        title = Texts.get(71);

        if (game.highestLevel >= 5) {
            unlockTier = 1;
        }

        if (game.highestLevel >= 9) {
            unlockTier = 2;
        }
    }

    private void setMode(byte newMode) {
        mode = newMode;
        // Unconfirmed stepping is dropped whenever the mode is set again, including on back.
        upgradeLevel = game.currentLevel;
        maxLevel = game.highestLevel;

        switch (mode) {
            case 1:
                // Mode 1 ticker width is panelWidth here but width - 20 after a move.
                gfx.wrap(Texts.get(45 + selectedIndex), panelWidth, (byte) 5);
                break;
            case 2:
                gfx.wrap(Texts.get(29 + upgradeLevel), panelWidth, (byte) 5);
                break;
        }
    }

    public void update() {
        super.update();

        if (mode == 2) {
            // Arrow buttons 4 and 5 become the codes that handleUpgradeKey steps down and up with.
            switch (GameScreen.pressedButton) {
                case 4:
                    handleKey(52);
                    return;
                case 5:
                    handleKey(54);
                    return;
                default:
                    selectedIndex = (byte) GameScreen.resolveAction(selectedIndex, this, false);
                    return;
            }
        } else {
            selectedIndex = (byte) GameScreen.resolveAction(selectedIndex, this, true);
        }
    }

    public void drawItems(int startX, int startY) {
        int y = startY + 17;
        GameScreen.resetButtons();

        switch (mode) {
            default:
                break;
            case 1:
                for (int i = 0; i < optionIds.length; i++) {
                    // Rows past unlockTier are drawn dimmed, and handleMenuKey checks the tier
                    // again.
                    if (i > unlockTier) {
                        drawOption(Texts.get(optionIds[i]), itemWidth, y, i == selectedIndex, 20, (byte) 6, true);
                    } else {
                        drawLabel(Texts.get(optionIds[i]), itemWidth, y, i == selectedIndex);
                    }

                    GameScreen.addCenteredButton(i, itemWidth, y, gfx.getWidth());
                    y += rowStep;
                }

                y = contentBottom - gfx.getCaptionHeight();
                gfx.drawCaption(Texts.get(optionIds[selectedIndex]), startX, y);
                return;

            case 2:
                if (upgradeLevel >= 0) {
                    String upgradeLabel = Texts.get(82);
                    gfx.drawString(upgradeLabel, gfx.getCenterX(), y + 10, (byte) 1, 17);
                }

                y += 36;
                gfx.fillGradient(0, y - 8, gfx.getWidth(), 17, 16775542, 16777215);

                int arrowY = y - Painter.getLineHeight((byte) 2) / 2 + 1;
                String leftArrow = Texts.get(83);
                gfx.drawString(leftArrow, gfx.getCenterX() - 30, arrowY, (byte) 2, 17);

                // Levels are shown counting from 1.
                String upgradeNumber = "" + (upgradeLevel + 1);
                gfx.drawString(upgradeNumber, gfx.getCenterX() + 30, arrowY, (byte) 2, 17);

                int arrowColor = 12698049;
                boolean highlight = false;
                if (upgradeLevel >= 0) {
                    arrowColor = 16739179;
                    highlight = true;
                }
                gfx.drawButton(gfx.getCenterX() + 30, arrowY, 27, arrowColor, highlight);
                Painter.addArrowButton(4, gfx.getCenterX() + 30, arrowY, 27, true);
                Painter.addArrowButton(5, gfx.getCenterX() + 30, arrowY, 27, false);

                y = contentBottom - gfx.getCaptionHeight();

                String soldLabel = Texts.get(83) + "  " + (upgradeLevel + 1);
                gfx.drawCaption(soldLabel, startX, y);
                return;
        }
    }

    public boolean handleAction(int action) {
        switch (mode) {
            case 1:
                handleMenuKey(action);
                break;

            case 2:
                handleUpgradeKey(action);
                break;
        }

        return true;
    }

    private void handleMenuKey(int action) {
        super.moveSelection(action);

        switch (action) {
            case 50:
            case 56:
                gfx.wrap(Texts.get(45 + selectedIndex), gfx.getWidth() - 20, (byte) 5);
                break;
        }

        switch (action) {
            case 53:
                switch (selectedIndex) {
                    case 0:
                        setMode((byte) 2);
                        break;
                    case 1:
                        if (unlockTier >= 1) {
                            game.setUpMatch(game.getCharacter((byte) 0), null, 7, false, 10, ItemTable.createMask(true), (byte) 2, 200);
                            game.setTitle((byte) 11);
                            game.changeState(5, 4);
                        }
                        break;
                    case 2:
                        if (unlockTier >= 2) {
                            game.setUpMatch(game.getCharacter((byte) 0), null, 8, false, 9, ItemTable.createMask(true), (byte) 2, 180);
                            game.setTitle((byte) 14);
                            game.changeState(5, 4);
                        }
                        break;
                }
                break;

            case -8:
                // The parameter is set before going back.
                game.setParameter(2);
                game.goBack();
                break;
        }
    }

    private void handleUpgradeKey(int action) {
        switch (action) {
            case 52:
                upgradeLevel--;
                // Wraps within 0 to maxLevel in both directions.
                if (upgradeLevel < 0) {
                    upgradeLevel = maxLevel;
                }
                gfx.wrap(Texts.get(29 + upgradeLevel), gfx.getWidth() - 20, (byte) 5);
                break;

            case 54:
                upgradeLevel++;
                if (upgradeLevel > maxLevel) {
                    upgradeLevel = 0;
                }
                gfx.wrap(Texts.get(29 + upgradeLevel), gfx.getWidth() - 20, (byte) 5);
                break;
        }

        switch (action) {
            case 53:
                // Locked levels do nothing on confirm.
                if (game.levelUnlocked[upgradeLevel] == 1) {
                    short materialBitmask = 0;
                    // a count of 10 means every material is allowed
                    if (itemCosts[upgradeLevel][1] == 10) {
                        materialBitmask = ItemTable.createMask(true);
                    } else if (itemCosts[upgradeLevel][1] != 10) {
                        materialBitmask = ItemTable.createMask(false);

                        for (int i = 0; i < itemCosts[upgradeLevel][1]; i++) {
                            materialBitmask = ItemTable.setMaskBit(materialBitmask, itemCosts[upgradeLevel][i + 2], true);
                        }
                    }

                    game.setUpMatch(game.getCharacter((byte) 0), null, 6, false, itemCosts[upgradeLevel][0], materialBitmask, (byte) 3, materialBitmask);

                    // The chosen level is written back, so the next setMode starts from it.
                    game.currentLevel = upgradeLevel;
                    game.highestLevel = maxLevel;
                    game.setTitle((byte) 7);
                    game.changeState(5, 4);
                    return;
                }
                break;

            case -8:
                setMode((byte) 1);
                break;
        }
    }
}
