/*
 * Presents three options that each start a match between the game's characters 0 and 1, each with
 * its own mode and frame count, while a wrapped description follows the selection. enter reads the
 * parameter that decides whether choosing an option does anything. handleAction moves the
 * selection and rewraps the description. activate sets up the match and then changes the title and
 * state.
 */
package menu;

import kr.co.dranevel.me.framework.GameScreen;

final public class OptionMenu extends MenuScreen {
    
    public int parameter;
    
    public OptionMenu()
    {
        optionIds = new int[] {
            136,
            80,
            81
        };
    }
    public final void enter()
    {
        // Without a parameter, the field keeps its earlier value, which is 0 on a new instance.
        if (game.hasParameter()) {
            parameter = game.takeParameter();
        }
        
        title = common.Texts.get(91);
        
        // Description texts sit at ids 55 to 57, one per option, so selectedIndex 2 wraps text 57.
        gfx.wrap(common.Texts.get(55 + selectedIndex)
                , gfx.getWidth() - 20, (byte) 5);
        
        setCommand("");
        
    }
    
    public final void update()
    {
        super.update();
        selectedIndex = (byte) GameScreen.resolveAction(this.selectedIndex, this, true);
    }
    
    public final void drawItems(final int width, int itemY)
    {
        GameScreen.resetButtons();
        itemY += 17;
        
        for (int i = 0; i < optionIds.length; ++i) {
            drawLabel(common.Texts.get(optionIds[i]), this.itemWidth, itemY
                    , i == selectedIndex);
            // Each row's touch area starts 5 pixels above the label and is 5 pixels shorter than a
            // row. Its id is the row index, so resolveAction maps a touch back to a selection.
            GameScreen.addButton (i, this.itemWidth, itemY - 5
                    , gfx.getWidth(), rowHeight - 5);
            itemY += rowHeight;
        }
        
        gfx.drawCaption(common.Texts.get(optionIds[selectedIndex])
                , width, contentBottom - gfx.getCaptionHeight());
    }
    
    public final boolean handleAction(final int action)
    {
        super.moveSelection (action);
        // Codes 50, 56 and 53 equal Canvas.KEY_NUM2, KEY_NUM8 and KEY_NUM5. The rewrap runs after
        // super.moveSelection, so it reads selectedIndex as that call left it.
        switch (action) {
            case 53:
                // Options start a game only when parameter is 1.
                if (parameter == 1) {
                    activate(selectedIndex);
                }
                break;
            case 50:
                gfx.wrap(common.Texts.get(55 + selectedIndex)
                        , gfx.getWidth() - 20, (byte) 5);
                break;
            case 56:
                gfx.wrap(common.Texts.get(55 + selectedIndex)
                        , gfx.getWidth() - 20, (byte) 5);
                break;
                
            case -8:
                game.goBack();
                break;
        }
        
        return true;
    }
    
    private void activate(final int optionIndex)
    {
        // Indices outside 0 to 2 start no match, yet they still reach the title and state change
        // below.
        if (optionIndex == 0) {
            startWith(10, (byte) 2);
        } else if (optionIndex == 1){
            startWith(10, (byte) 7);
        } else if (optionIndex == 2){
            startWith(9, (byte) 8);
        }
        
        // The title and the state are set after setUpMatch.
        game.setTitle((byte) 20);
        game.changeState(5, 4);
    }
    
    private void startWith(final int frames, final byte mode)
    {
        game.setUpMatch(game.getCharacter((byte) 0), game.getCharacter((byte) 1), mode, false, frames);
    }
}
