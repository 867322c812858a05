/*
 * Base for the menu screens. It holds the option rows, the selected index and the title, and draws
 * each frame as background, title bar, then rows. Subclasses fill optionIds and title, override
 * drawItems and handleAction, and call moveSelection so that actions 50 and 56 move selectedIndex
 * with wrap-around. Row sizes come from the screen size in the constructor. The static flags and
 * strings are shared by every menu instance.
 */
package menu;

import base.App;
import base.BaseScreen;
import common.CharacterData;
import common.ItemTable;
import common.Manager;
import common.Settings;
import common.Texts;
import kr.co.dranevel.me.framework.GameScreen;

public class MenuScreen extends BaseScreen {

    /**
     * A fifth of the screen width, used as the left x of each row's label.
     */
    public final int itemWidth;
    public final int rowHeight;
    public final int rowStep;

    protected Manager dialog;

    public int[] optionIds;
    public int selectedIndex;

    public String title = "";

    /**
     * Vertical offset added to the selected row. drawOption moves it one step toward 0 on each
     * frame that draws the selected row, and a selection move resets it to 0.
     */
    private int repeatCounter = 0;

    public int panelWidth;
    public int panelMargin;

    /**
     * Static, so once a screen 240 or wider sets wideScreen, it stays true for every menu. The
     * constructor never clears either flag.
     */
    public static boolean wideScreen = false;
    public static boolean compactRows = false;

    public static String bestRecord = "";
    public static String hint = "";

    public static boolean soundEnabled = false;
    public static boolean vibrationEnabled = false;

    public MenuScreen() {
        if (gfx.getWidth() >= 240) {
            wideScreen = true;
        }

        itemWidth = gfx.getWidth() / 5;
        // Always works out to 10 in integer arithmetic, so panelWidth is the screen width less 20,
        // e.g. 176 gives 156.
        panelMargin = gfx.getCenterX() - (gfx.getCenterX() - 10);
        panelWidth = gfx.getWidth() - panelMargin * 2;
        rowHeight = gfx.getHeight() / 12;

        // Example: a screen 144 tall gives rowHeight 12, which counts as compact.
        if (rowHeight <= 12 || Settings.smallFont) {
            compactRows = true;
        }

        rowStep = rowHeight + 5;
        dialog = game.dialog;
    }

    public boolean handleKey(int keyCode) {
        int action = App.screen.getGameAction(keyCode);
        action = mapKey(action, keyCode);
        return handleAction(action);
    }

    public boolean handleAction(int action) {
        return true;
    }

    public final int moveSelection(int action) {
        // Wraps across every row, so optionIds must be set before any action arrives.
        return moveSelectionWithin(action, 0, optionIds.length - 1);
    }

    public final int moveSelectionWithin(int action, int min, int max) {
        return stepSelection(action, min, max, true);
    }

    /**
     * Only actions 50 and 56 change the index, and any action is returned unchanged. Example: with
     * min 0 and max 2, index 0 with action 50 wraps to 2, and index 2 with 56 wraps to 0.
     */
    public final int stepSelection(int action, int min, int max, boolean isScroll) {
        switch (action) {
            case 50:

                selectedIndex--;
                if (selectedIndex < min) {
                    selectedIndex = max;
                }
                
                if (isScroll) {
                    repeatCounter = 0;
                }
                break;
            case 56:

                selectedIndex++;
                if (selectedIndex > max) {
                    selectedIndex = min;
                }
                
                if (isScroll) {
                    repeatCounter = 0;
                }
                break;
        }

        return action;
    }

    public void renderFrame() {
        // The background, and with it contentBottom, is recomputed only on frames flagged for a
        // full redraw. The flag is cleared after the frame, so later frames draw over the last
        // background.
        if (Settings.fullRedraw) {
            drawBackground();
        }

        int y = drawTitle();
        drawItems(0, y);
        finishFrame();
        Settings.fullRedraw = false;
    }

    public final void drawBackground() {
        contentBottom = layoutBottom((byte) 3);
        gfx.clear(0);

        if (images.background != null) {
            gfx.drawImage(images.background, gfx.getCenterX(), contentBottom, 33);
        }
    }

    public final int drawTitle() {
        int y = 19;

        if (Settings.smallFont) {
            y = 13;
        }

        byte textColor;
        if (Settings.smallFont) {
            textColor = 7;
        } else {
            textColor = 0;
        }

        gfx.drawString(title, 4, y, textColor, 36);
        drawSeparator(0, 17, gfx.getWidth(), 15198183, 9474192);
        return 19;
    }

    public void drawItems(int startX, int startY) {
        int y = startY + 17;

        for (int i = 0; i < optionIds.length; i++) {
            drawLabel(Texts.get(optionIds[i]), itemWidth, y, i == selectedIndex);
            GameScreen.addCenteredButton(i, itemWidth, y, gfx.getWidth());
            y += rowHeight;
        }
    }

    public final void drawOption(String text, int x, int y, boolean selected, int anchor, byte fontId, boolean dimmed) {
        // The selected row is drawn at y plus repeatCounter, 1 pixel to the right, with a
        // highlight behind it and a larger font. Other rows use the given font and are raised by
        // that font's height.
        if (selected) {
            if (repeatCounter > 0) {
                repeatCounter--;

                if (repeatCounter <= 0) {
                    repeatCounter = 0;
                }
            }

            if (repeatCounter < 0) {
                repeatCounter++;

                if (repeatCounter >= 0) {
                    repeatCounter = 0;
                }
            }

            if (Settings.arrowStyle) {
                drawArrowPanel(x, y + repeatCounter, dimmed);
            } else {
                int selOffset = y + repeatCounter;
                selOffset--;

                if (dimmed) {
                    gfx.fillGradient(0, selOffset - 5, gfx.getWidth(), 11, 9474192, 16777215);
                } else {
                    gfx.fillGradient(0, selOffset - 5, gfx.getWidth(), 11, 16775542, 16777215);
                }
            }

            int textY = y;
            textY -= gfx.getFontHeight((byte) 2);
            // Only the selected row swaps its font: 6 becomes 4, anything else becomes 2.
            fontId = (fontId == 6) ? (byte) 4 : (byte) 2;
            gfx.drawString(text, x + 1, textY + repeatCounter, fontId, anchor);
            return;
        }

        int textY = y;
        textY -= gfx.getFontHeight(fontId);
        gfx.drawString(text, x, textY, fontId, anchor);
    }

    public final void drawLabel(String text, int x, int y, boolean selected) {
        drawOption(text, x, y, selected, 20, (byte) 1, false);
    }

    public final void drawArrowPanel(int x, int y, boolean dimmed) {
        int screenWidth = gfx.getWidth();

        int panelHeight = 15;
        if (compactRows) {
            panelHeight = 12;
        }

        int arrowW = images.arrowIcon.getWidth();
        int arrowH = images.arrowIcon.getHeight();
        int iconHalf = arrowH / 2;

        gfx.fillGradient(0, y - panelHeight / 2, screenWidth, panelHeight, 16775542, 16777215);

        gfx.drawImage(images.arrowIcon, x - arrowW - 3, y - iconHalf, 20);

        int markerX = x - arrowW / 2 - 3 - 1;
        // scrollTicks rises by 2 per frame and wraps after passing arrowH + 6, so the markers
        // slide up through the icon. Example: with arrowH 10 it resets at 18. The first marker
        // shows only for ticks 4 to 8 and the pair 5 pixels lower for ticks 8 to 14, since each
        // must lie strictly between the icon top and arrowH - 2 below it.
        int markerY = y - iconHalf + images.arrowIcon.getHeight() - scrollTicks;

        // the markers only move while the option is not dimmed
        if (!dimmed) {
            scrollTicks += 2;
            if (scrollTicks > arrowH + 6) {
                scrollTicks = 0;
            }
        }

        if (markerY > y - iconHalf && markerY < y - iconHalf + arrowH - 2) {
            gfx.fillRect(markerX, markerY, 2, 2, 0);
        }

        markerY += 5;

        if (markerY > y - iconHalf && markerY < y - iconHalf + arrowH - 2) {
            gfx.fillRect(markerX - 2, markerY, 2, 2, 0);
            gfx.fillRect(markerX + 2, markerY, 2, 2, 0);
        }

        // A dimmed row also gets cursorIcon drawn over the arrow.
        if (dimmed) {
            gfx.drawImage(images.cursorIcon, x - arrowW + 8, y, 20);
        }
    }

    public final void drawDetails(CharacterData bowler, int startY, boolean showRecord) {
        // Example: a 176-wide screen takes the 156 box, so boxX is 88 - 78 = 10 and values align
        // right at 166. On a screen narrower than the box, values align to the screen edge and
        // boxX stays at least 2.
        int boxWidth = 130;
        if (gfx.getWidth() >= 176) {
            boxWidth = 156;
        }

        int boxX = gfx.getCenterX() - boxWidth / 2;
        if (boxX < 2) {
            boxX = 2;
        }

        int rightX = boxX + boxWidth;
        if (gfx.getWidth() < boxWidth) {
            rightX = gfx.getWidth();
        }

        int textY = drawCharacterHeader(boxX, startY, (short) bowler.portrait, bowler.name, bowler.getSubtitle(), true);
        // Rows start 35 below the header and each following row is 10 further down. Labels sit
        // left at boxX, values are right-aligned at rightX.
        textY += 35;

        gfx.drawTextBox(Texts.get(showRecord ? 99 : 200), 0, textY, gfx.getWidth(), contentBottom);

        if (showRecord) {
            gfx.drawText(Texts.get(150), boxX, textY += 10, (byte) 1);
            gfx.drawString(bowler.bestScore + "", rightX, textY, (byte) 1, 24);
            gfx.drawText(Texts.get(335), boxX, textY += 10, (byte) 1);
            gfx.drawString(bowler.gamesPlayed + "", rightX, textY, (byte) 1, 24);
        }

        String rankText = Texts.get(130 + bowler.level);
        gfx.drawText(Texts.get(125), boxX, textY += 10, (byte) 1);
        gfx.drawString(rankText, rightX, textY, (byte) 1, 24);

        if (!showRecord) {
            gfx.drawText(Texts.get(107), boxX, textY += 10, (byte) 1);
            gfx.drawString(bowler.stat0 + "/" + 10, rightX, textY, (byte) 1, 24);
            gfx.drawText(Texts.get(108), boxX, textY += 10, (byte) 1);
            gfx.drawString(bowler.stat1 + "/" + 10, rightX, textY, (byte) 1, 24);
            gfx.drawText(Texts.get(109), boxX, textY += 10, (byte) 1);
            gfx.drawString(bowler.stat2 + "/" + 10, rightX, textY, (byte) 1, 24);
            // The gender's initial, then the weight of the bowler's ball.
            String ballText = Texts.get(134 + bowler.gender).substring(0, 1) + "/" + ItemTable.getInstance().ballWeights[bowler.ballIndex];
            gfx.drawText(Texts.get(151), boxX, textY += 10, (byte) 1);
            gfx.drawString(ballText, rightX, textY, (byte) 1, 24);
        }
    }

    /**
     * Animation step for drawArrowPanel's markers, kept per instance and advanced only while the
     * highlighted row is not dimmed.
     */
    int scrollTicks = 0;
}
