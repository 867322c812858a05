/*
 * Shows three option rows and turns the chosen row into a game state change, while action -8
 * leaves the screen. update turns touch input into selectedIndex, and handleAction moves the
 * selection before it acts on it. A confirming flag, cleared on each enter, switches handleAction
 * into a two-action mode in which the selection does not move.
 */
package menu;

import common.Texts;
import kr.co.dranevel.me.framework.GameScreen;

public final class ChoiceMenu extends MenuScreen {

    /**
     * While true, handleAction answers only 53, which sets parameter 1 and changes to state 112,
     * and -8, which clears the flag.
     */
    boolean confirming = false;

    public ChoiceMenu() {
        optionIds = new int[]{91, 65, 66};
    }

    public void enter() {
        title = Texts.get(63);
        setCommand("");
        confirming = false;
    }

    public void update() {
        super.update();
        selectedIndex = (byte) GameScreen.resolveAction(selectedIndex, this, true);
    }

    public void drawItems(int x, int y) {
        GameScreen.resetButtons();

        y += 17;

        for (int i = 0; i < optionIds.length; i++) {
            drawLabel(Texts.get(optionIds[i]), itemWidth, y, i == selectedIndex);
            GameScreen.addCenteredButton(i, itemWidth, y, gfx.getWidth());

            y += rowHeight;
        }
    }

    public boolean handleAction(int action) {
        if (confirming) {
            switch (action) {
                case 53:
                    game.setParameter(1);
                    game.changeState(112);
                    break;

                case -8:
                    confirming = false;
                    break;
            }

            return true;
        }

        // Only 50 and 56 move the selection, so 53 below acts on the row that is already selected.
        super.moveSelection(action);

        switch (action) {
            case 53:
                // Row 0 resets progress before changing to state 110. Rows 1 and 2 go straight to
                // states 13 and 14, and row 2 sets parameter 6 first.
                switch (selectedIndex) {
                    case 0:
                        game.resetProgress(0, 1);
                        game.changeState(110);
                        break;

                    case 1:
                        game.changeState(13);
                        break;

                    case 2:
                        game.setParameter(6);
                        game.changeState(14);
                        break;
                }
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
