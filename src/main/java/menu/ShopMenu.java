/*
 * Runs a two-mode challenge menu: a list of three entries and a level picker. In the list, entries
 * above unlockTier are drawn dimmed and do nothing when chosen. Entry 0 opens the picker, and
 * entries 1 and 2 set up a match and change state. The picker cycles level between 0 and the
 * highest reached level and, for an unlocked level, builds a pin mask from its levels row before
 * starting the match. setMode reloads level and maxLevel from the game on each switch.
 */
package menu;

import common.ItemTable;
import common.Painter;
import common.Texts;
import kr.co.dranevel.me.framework.GameScreen;

public final class ShopMenu extends MenuScreen {

    /**
     * One row per challenge level. Item 0 is its number of frames, item 1 a pin count, and that
     * many pin numbers follow from item 2. A count of 10 takes no list. level indexes
     * these rows, so it must stay within the 12 of them.
     */
    private final byte[][] levels;

    /**
     * Static and zero-based; shown to the player as level + 1.
     */
    public static int level;
    private byte mode;

    /**
     * How many list entries past the first are usable: 0 by default, 1 once highestLevel reaches
     * 5, and 2 from 9.
     */
    public static int unlockTier;

    private int maxLevel;

    public ShopMenu() {
        levels = new byte[][]{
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
        // Mode 1 is the list, mode 2 the level picker.
        mode = 1;
    }

    public void enter() {
        unlockTier = 0;
        // The tier is reset before progress is refreshed and raised only afterwards, so it follows
        // the refreshed highestLevel.
        game.refreshProgress();

        // A waiting parameter chooses the mode to open in; otherwise the last mode is kept.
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
        level = game.currentLevel;
        maxLevel = game.highestLevel;

        switch (mode) {
            case 1:
                // The description for the selected entry is offset from text 45, and the one for
                // the level from text 29.
                gfx.wrap(Texts.get(45 + selectedIndex), panelWidth, (byte) 5);
                break;
            case 2:
                gfx.wrap(Texts.get(29 + level), panelWidth, (byte) 5);
                break;
        }
    }

    public void update() {
        super.update();

        if (mode == 2) {
            // Arrow buttons 4 and 5 become the codes that handleLevelKey steps down and up with.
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
                    // Locked entries are drawn dimmed in font 6 but stay selectable and keep their
                    // touch button.
                    if (i > unlockTier) {
                        drawOption(Texts.get(optionIds[i]), itemWidth, y, i == selectedIndex, 20, (byte) 6, true);
                    } else {
                        drawLabel(Texts.get(optionIds[i]), itemWidth, y, i == selectedIndex);
                    }

                    GameScreen.addCenteredButton(i, itemWidth, y, gfx.getWidth());
                    y += rowStep;
                }

                // The caption at the bottom repeats the selected entry's name.
                y = contentBottom - gfx.getCaptionHeight();
                gfx.drawCaption(Texts.get(optionIds[selectedIndex]), startX, y);
                return;

            case 2:
                if (level >= 0) {
                    String chooseLabel = Texts.get(82);
                    gfx.drawString(chooseLabel, gfx.getCenterX(), y + 10, (byte) 1, 17);
                }

                y += 36;
                gfx.fillGradient(0, y - 8, gfx.getWidth(), 17, 16775542, 16777215);

                int arrowY = y - Painter.getLineHeight((byte) 2) / 2 + 1;
                String leftArrow = Texts.get(83);
                gfx.drawString(leftArrow, gfx.getCenterX() - 30, arrowY, (byte) 2, 17);

                String levelNumber = "" + (level + 1);
                gfx.drawString(levelNumber, gfx.getCenterX() + 30, arrowY, (byte) 2, 17);

                int arrowColor = 12698049;
                boolean highlight = false;
                if (level >= 0) {
                    arrowColor = 16739179;
                    highlight = true;
                }
                // Arrow buttons 4 and 5 are registered at the same spot and differ only in the
                // last flag passed to addArrowButton.
                gfx.drawButton(gfx.getCenterX() + 30, arrowY, 27, arrowColor, highlight);
                Painter.addArrowButton(4, gfx.getCenterX() + 30, arrowY, 27, true);
                Painter.addArrowButton(5, gfx.getCenterX() + 30, arrowY, 27, false);

                y = contentBottom - gfx.getCaptionHeight();

                String levelLabel = Texts.get(83) + "  " + (level + 1);
                gfx.drawCaption(levelLabel, startX, y);
                return;
        }
    }

    public boolean handleAction(int action) {
        switch (mode) {
            case 1:
                handleMenuKey(action);
                break;

            case 2:
                handleLevelKey(action);
                break;
        }

        return true;
    }

    private void handleMenuKey(int action) {
        super.moveSelection(action);

        switch (action) {
            case 50:
            case 56:
                // Rewraps the description for the newly selected entry.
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
                            // Entries 1 and 2 start only when their tier is unlocked; otherwise
                            // the press is ignored.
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
                // Leaving from the list sets parameter 2 for the screen that is returned to.
                game.setParameter(2);
                game.goBack();
                break;
        }
    }

    private void handleLevelKey(int action) {
        switch (action) {
            case 52:
                // Wraps at both ends: below 0 goes to maxLevel, and past maxLevel goes back to 0.
                // Example: with maxLevel 3, level 0 with action 52 gives 3.
                level--;
                if (level < 0) {
                    level = maxLevel;
                }
                gfx.wrap(Texts.get(29 + level), gfx.getWidth() - 20, (byte) 5);
                break;

            case 54:
                level++;
                if (level > maxLevel) {
                    level = 0;
                }
                gfx.wrap(Texts.get(29 + level), gfx.getWidth() - 20, (byte) 5);
                break;
        }

        switch (action) {
            case 53:
                // Only a level marked 1 in levelUnlocked starts a match; otherwise 53 leaves the
                // picker open.
                if (game.levelUnlocked[level] == 1) {
                    short pinMask = 0;
                    // a count of 10 means every pin is set up
                    if (levels[level][1] == 10) {
                        pinMask = ItemTable.createMask(true);
                    } else if (levels[level][1] != 10) {
                        // Otherwise the mask starts empty and only the listed pins are set.
                        // Example: row {1, 4, 2, 4, 5, 8} gives one frame with pins 2, 4, 5 and 8.
                        pinMask = ItemTable.createMask(false);

                        for (int i = 0; i < levels[level][1]; i++) {
                            pinMask = ItemTable.setMaskBit(pinMask, levels[level][i + 2], true);
                        }
                    }

                    game.setUpMatch(game.getCharacter((byte) 0), null, 6, false, levels[level][0], pinMask, (byte) 3, pinMask);

                    // The picked level and maxLevel are written back to the game before the state
                    // change.
                    game.currentLevel = level;
                    game.highestLevel = maxLevel;
                    game.setTitle((byte) 7);
                    game.changeState(5, 4);
                    return;
                }
                break;

            case -8:
                // Back in the picker returns to the list instead of leaving the screen.
                setMode((byte) 1);
                break;
        }
    }
}
