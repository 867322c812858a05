/*
 * Lists four stages. Stages past progress.unlockedStage are dimmed and cannot be started, and
 * unlocked ones with a saved record get a mark. Picking a stage switches to a loading phase that
 * ignores input and shows a loading message over the list. After that the stage is stored in the
 * session and the state changes.
 */
package menu;

import common.Settings;
import common.Texts;
import kr.co.dranevel.me.framework.GameScreen;

public final class StageMenu extends MenuScreen {

    /**
     * 0 while choosing and 1 while loading; enter resets both this and delayTicks.
     */
    private byte phase = 0;
    private short delayTicks = 0;

    public StageMenu() {
        optionIds = new int[]{130, 131, 132, 133};
    }

    public void enter() {
        phase = 0;
        delayTicks = 0;

        title = Texts.get(74);

        setCommand("");
    }

    public void update() {
        super.update();
        selectedIndex = (byte) GameScreen.resolveAction(selectedIndex, this, true);
    }

    public void drawItems(int x, int y) {
        GameScreen.resetButtons();
        y += 17;

        for (int i = 0; i < optionIds.length; i++) {
            if (i > game.progress.unlockedStage) {
                drawOption(Texts.get(optionIds[i]), itemWidth, y, i == selectedIndex, 20, (byte) 6, true);
            } else {
                drawLabel(Texts.get(optionIds[i]), itemWidth, y, i == selectedIndex);

                // Draws the mark once per record for this stage, so several records draw it on the
                // same spot.
                for (int j = 0; j < game.progress.records.length; j++) {
                    if (game.progress.records[j].stage == i) {
                        gfx.drawImage(images.markIcon, gfx.getWidth() - itemWidth, y - 5, 20);
                    }
                }
            }

            GameScreen.addCenteredButton(i, itemWidth, y, gfx.getWidth());

            y += rowHeight;
        }

        if (phase == 1) {
            int textY = gfx.getCenterY() - gfx.getFontHeight((byte) 1);
            drawOverlay();
            String loading = Texts.get(195) + "... ";
            gfx.drawString(loading, gfx.getCenterX(), textY, (byte) 1, 17);

            // the stage is entered on the frame after the loading text has been shown
            if (delayTicks == 1) {
                confirmSelection();
            }

            delayTicks++;
        }
    }

    public boolean handleAction(int action) {
        // Input is ignored while loading, so the selection cannot change before confirmSelection
        // reads it.
        if (phase == 1) {
            return true;
        }

        super.moveSelection(action);

        switch (action) {
            case 53:
                // Locked stages ignore 53 and stay in phase 0.
                if (selectedIndex > game.progress.unlockedStage) {
                    return true;
                }

                game.session.stage = (byte) selectedIndex;
                phase = 1;
                delayTicks = 0;
                break;
            case -8:
                game.goBack();
                break;
        }

        return true;
    }

    private void confirmSelection() {
        game.session.stage = (byte) selectedIndex;
        game.session.apply(game.progress);
        game.setParameter(selectedIndex);
        game.changeState(104);
        // Forces the next frame to redraw the background.
        Settings.fullRedraw = true;
    }
}
