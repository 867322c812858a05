/*
 * Shows a scrolling text page of nine numbered headings, each followed by its text, and can open
 * already scrolled to one heading. buildItems joins the texts and wraps them to textWidth into
 * items. updateSelection then finds the wrapped line equal to the chosen heading and sets
 * scrollOffset from it. drawItems paints from scrollOffset down, records in visibleCount how many
 * lines fit, and draws a scroll bar whose two halves are touch buttons that update feeds back in
 * as scroll keys.
 */
package menu;

import java.util.Enumeration;
import java.util.Vector;

import base.App;
import base.BaseScreen;
import kr.co.dranevel.me.framework.Scene;
import common.Painter;
import common.Texts;
import kr.co.dranevel.me.framework.GameScreen;

public final class ItemMenu extends MenuScreen {

    public static int pageStep = 3;

    /**
     * Wrapped lines of the whole page in display order, rebuilt by each buildItems call.
     */
    public Vector items;

    public String selectedLabel = "";
    public byte heading = 0;

    private int maxItems = 18;

    /**
     * Holds the nine headings, one for each even entry of the 18 built labels, which is why its
     * length is 18 / 2.
     */
    public String[] itemLabels = new String[maxItems / 2];

    public int lineHeight;

    public int cursorY;

    private byte fontId = 1;

    /**
     * Width the page is wrapped to: the screen less an eighth, e.g. 240 - 30 = 210 pixels.
     */
    private int textWidth = gfx.getWidth() - gfx.getWidth() / 8;

    private int labelCount;

    private int scrollOffset;

    private int itemTotal;

    /**
     * Set by drawItems from the space left under the title. Scroll clamping in handleAction
     * therefore uses the count from the last drawn frame, and the count is 0 before the first
     * frame.
     */
    private int visibleCount;

    /**
     * When set, back switches the app's scene to this screen once and clears it, instead of
     * calling goBack.
     */
    public Scene returnScreen;

    public void enter() {
        if (game.hasParameter()) {
            // The parameter picks which heading to open at. It indexes itemLabels, so it must be
            // 0 to 8.
            heading = (byte) game.takeParameter();
        }
        buildItems();
    }

    public void update() {
        super.update();

        // Buttons 1 and 2 are the areas above and below the scroll thumb that drawScrollBar
        // registers. They are fed in as key codes through handleKey, the same path a physical key
        // takes.
        switch (GameScreen.pressedButton) {
            case 1:
                handleKey(50);
                return;
            case 2:
                handleKey(56);
                return;
        }
    }

    public void buildItems() {
        String[] labels = new String[maxItems];
        String text = "";

        setSoftLabels("", "", base.Labels.BACK);
        title = Texts.get(66);

        // even entries are headings (prefixed with their number), odd entries the text below them
        labels[0] = 1 + Texts.get(160);
        labels[1] = Texts.get(161);

        labels[2] = 2 + Texts.get(162);
        labels[3] = Texts.get(163);

        labels[4] = 3 + Texts.get(164);
        labels[5] = Texts.get(165);

        labels[6] = 4 + Texts.get(166);
        labels[7] = Texts.get(167);

        labels[8] = 5 + Texts.get(168);
        labels[9] = Texts.get(169);

        labels[10] = 6 + Texts.get(170);
        labels[11] = Texts.get(171);

        labels[12] = 7 + Texts.get(172);
        labels[13] = Texts.get(173);

        labels[14] = 8 + Texts.get(174);
        labels[15] = Texts.get(175);

        labels[16] = 9 + Texts.get(176);
        // Only the last text gets the extra line, and only while the career has records. The
        // restricted build appends text 327 as is. Otherwise text 332 is appended with "XXX"
        // replaced by the best record score.
        String lastText = Texts.get(177);

        if (BaseScreen.restricted) {
            if (Texts.career.isActive(true)) {
                String recordText = Texts.get(327);
                lastText = lastText + recordText;
            }
        } else if (Texts.career.isActive(true)) {
            String recordText = Texts.get(332);
            lastText = lastText + BaseScreen.replace(recordText, "XXX", MenuScreen.bestRecord);
        }
        labels[17] = lastText;

        // Joins all 18 entries with no separator and keeps each heading so that wrapped lines can
        // later be matched against it.
        for (int i = 0; i < maxItems; i++) {
            text = text + labels[i];
            
            if (i % 2 == 0) {
                itemLabels[i / 2] = labels[i];
            }
        }

        text = text + "\n\n";
        text = text + Texts.get(342);

        lineHeight = Painter.getLineHeight(fontId);
        cursorY = 0;

        labelCount = 9;

        items = gfx.wrapText(text, textWidth, fontId);
        updateSelection();
        System.gc();
    }

    private void updateSelection() {
        selectedLabel = itemLabels[heading];
        itemTotal = items.size();

        // An empty heading skips the search. scrollOffset also keeps its previous value when no
        // wrapped line equals the heading.
        if (selectedLabel.equals("")) {
            return;
        }

        // Stores the index of the first wrapped line equal to the heading, so the page opens with
        // that heading at the top.
        Enumeration enumeration = items.elements();
        int index = 0;

        while (enumeration.hasMoreElements()) {
            String item = (String) enumeration.nextElement();

            if (item.equals(selectedLabel)) {
                scrollOffset = index;
                return;
            }

            index++;
        }
    }

    public void drawItems(int x, int y) {
        GameScreen.resetButtons();
        cursorY = y + 10;
        int offset = 0;
        int drawY = cursorY;

        // Lines before scrollOffset are skipped. Once drawY passes contentBottom - lineHeight - 10
        // the remaining lines are skipped too, though the loop still runs to itemTotal.
        for (int i = 0; i < itemTotal; i++) {
            if (i < scrollOffset) {
                continue;
            }

            String item = (String) items.elementAt(i);

            if (drawY > contentBottom - lineHeight - 10) {
                continue;
            }

            // Lines that match a heading go at x 5 in font 1. Other lines are centered in the
            // textWidth column.
            if (containsLabel(item)) {
                gfx.drawText(item, 5, drawY, (byte) 1);
            } else {
                gfx.drawText(item, gfx.getCenterX() - textWidth / 2, drawY, fontId);
            }

            drawY += lineHeight;
        }

        // Example: contentBottom 300, cursorY 29 and lineHeight 15 give (300 - 29 - 15 - 10) / 15
        // = 16 lines.
        visibleCount = (contentBottom - cursorY - lineHeight - 10) / lineHeight;
        drawScrollBar(y + 10 + 2, contentBottom - 10 - 2);
    }

    private void drawScrollBar(int topY, int bottomY) {
        int barHeight = bottomY - topY;
        int thumbHeight = 30;
        int trackRemaining = barHeight - thumbHeight - 2;
        int scrollableItems = itemTotal - visibleCount;

        int barX = gfx.getWidth() - 6;
        int barWidth = 2;
        // Integer arithmetic. Example: bar 200 tall leaves 168; offset 10 of 40 scrollable lines
        // puts the thumb at topY + 42. When every line fits, the thumb stays at the top.
        int thumbPos = topY + (scrollableItems > 0 ? trackRemaining * scrollOffset / scrollableItems : 0);

        gfx.fillRect(barX, topY, barWidth + 2, barHeight, 0);

        // the areas above and below the thumb act as scroll buttons
        GameScreen.addButton(1, 0, 0, gfx.getWidth(), 15 + thumbPos);

        // Button 2 covers from the line just below the thumb down to 12 pixels above the screen
        // bottom.
        GameScreen.addButton(2, 0, 15 + thumbPos, gfx.getWidth(), gfx.getHeight() - 12 - (15 + thumbPos));

        int thumbX = gfx.getWidth() - 6 + 1;
        int thumbWidth = 2;
        int color = 13746066;
        gfx.fillRect(thumbX, thumbPos + 1, thumbWidth, thumbHeight, color);
    }

    private boolean containsLabel(String label) {
        for (int i = 0; i < labelCount; i++) {
            if (itemLabels[i].equals(label)) {
                return true;
            }
        }

        return false;
    }

    public boolean handleKey(int keyCode) {
        int action = App.screen.getGameAction(keyCode);
        action = mapKey(action, keyCode);
        return handleAction(action);
    }

    public boolean handleAction(int action) {
        switch (action) {
            case 50:
                // Scrolls only when the page is not already at the top, and a step past 0 is
                // clamped, e.g. offset 2 with step 3 gives 0.
                if (scrollOffset > 0) {
                    scrollOffset -= pageStep;

                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                }
                break;
            case 56:
                // Clamps to itemTotal - visibleCount, then to 0 when the whole page fits. Example:
                // 40 lines with 15 visible, offset 24 moves to 27 and is clamped to 25.
                scrollOffset += pageStep;
                if (scrollOffset > itemTotal - visibleCount) {
                    scrollOffset = itemTotal - visibleCount;
                }
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                break;
        }

        switch (action) {
            case -8:
                if (returnScreen != null) {
                    App.screen.scene = returnScreen;
                    returnScreen = null;
                } else {
                    game.goBack();
                }
                break;
        }

        return true;
    }
}
