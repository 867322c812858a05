/*
 * Lists the sound and vibration settings, each row showing its current value on a button to the
 * right. The restricted build shows only the first row. Activating a row flips that setting and
 * saves the options at once, and touching the already selected row counts as activating it.
 */
package menu;

import base.BaseScreen;
import common.Settings;
import common.Texts;
import kr.co.dranevel.me.framework.GameScreen;

public final class OptionsMenu extends MenuScreen {

    public OptionsMenu() {
        optionIds = new int[]{89, 90};
    }

    public void enter() {
        title = Texts.get(65);

        setCommand("");

        if (BaseScreen.restricted) {
            optionIds = new int[]{89};
        }
    }

    public void update() {
        super.update();
        // A pressedButton of -10 is treated as no press.
        if (GameScreen.pressedButton != -10) {
            // touching the already selected row activates it
            if (GameScreen.pressedButton == selectedIndex) {
                handleKey(54);
            }
            selectedIndex = GameScreen.pressedButton;
        }
    }

    public void drawItems(int x, int y) {
        GameScreen.resetButtons();
        y += 17;

        int drawX = itemWidth;
        int drawY = y;
        // Used as the x centre of the value buttons: centre + 60, pulled left when a button of
        // width h would pass the right edge. Example: a 128-wide screen gives 124, which is over
        // 128 - 19 = 109, so it becomes 106.
        int labelY = gfx.getCenterX() + 60;
        int h = 38;

        if (Settings.smallFont) {
            h = 28;
        }

        if (labelY > gfx.getWidth() - h / 2) {
            labelY = gfx.getWidth() - h / 2 - 3;
        }

        for (int i = 0; i < optionIds.length; i++) {
            drawLabel(Texts.get(optionIds[i]), drawX, drawY, i == selectedIndex);

            int selH = gfx.getFontHeight((byte) 1);
            if (selectedIndex == i) {
                selH = gfx.getFontHeight((byte) 2);
            }

            int buttonColor = 12698049;

            if (i == selectedIndex) {
                buttonColor = 16739179;
            }
            gfx.drawButton(labelY, drawY - selH, h, buttonColor, i == selectedIndex);
            // Each row's touch area spans from its label to the screen's right edge, starting 5
            // above the row's y and rowStep - 5 tall.
            GameScreen.addButton(i, drawX, drawY - 5, gfx.getWidth(), rowStep - 5);

            int txtH;

            switch (i) {
                case 0:
                    txtH = gfx.getFontHeight(selectedIndex == 0 ? (byte) 2 : (byte) 1);
                    int choice = 0;
                    // The setting's current value offsets text 87 to pick the shown label.
                    String soundOption = Texts.get(87 + game.sound);
                    gfx.drawButtonText(soundOption, (byte) 2, (byte) 1, labelY, drawY - txtH, 17, choice == selectedIndex);
                    break;

                case 1:
                    txtH = gfx.getFontHeight(selectedIndex == 1 ? (byte) 2 : (byte) 1);
                    choice = 1;
                    String vibraOption = Texts.get(87 + game.vibration);
                    gfx.drawButtonText(vibraOption, (byte) 2, (byte) 1, labelY, drawY - txtH, 17, choice == selectedIndex);
                    break;
            }

            drawY += rowStep;
        }
    }

    public boolean handleAction(int action) {
        super.moveSelection(action);

        switch (action) {
            // 52, 53 and 54 all activate the selected row, so touch presses that update sends as
            // 54 reach here too.
            case 52:
            case 53:
            case 54:

                // Row 0 goes through toggleSound, row 1 flips vibration between 0 and 1.
                // Every activation saves the options.
                switch (selectedIndex) {
                    case 0:
                        game.toggleSound();
                        break;
                    case 1:
                        game.vibration ^= 1;
                        break;
                    case 2:
                        break;
                }

                game.saveOptions();
                break;
        }

        switch (action) {
            case -8:
                game.goBack();
                break;
        }

        return true;
    }
}
