package menu;

import kr.co.dranevel.me.framework.GameScreen;

final public class OptionMenu extends MenuScreen {
    
    public int saveSlot;
    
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
        // Without a save slot, saveSlot keeps its earlier value, which is 0 on a new instance.
        if (game.hasSaveSlot()) {
            saveSlot = game.getSaveSlot();
        }
        
        title = common.Strings.get(91);
        
        painter.wrap(common.Strings.get(55 + selectedIndex)
                , painter.getWidth() - 20, (byte) 5);
        
        setCenterLabel("");
        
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
            drawLabel(common.Strings.get(optionIds[i]), this.itemWidth, itemY
                    , i == selectedIndex);
            GameScreen.addButton (i, this.itemWidth, itemY - 5
                    , painter.getWidth(), rowHeight - 5);
            itemY += rowHeight;
        }
        
        painter.drawHelp(common.Strings.get(optionIds[selectedIndex])
                , width, bottomY - painter.helpHeight());
    }
    
    /**
     * moveSelection runs first, so the help text is wrapped for the newly selected row.
     */
    public final boolean handleAction(final int action)
    {
        super.moveSelection (action);
        switch (action) {
            case 53:
                // Options start a game only when saveSlot is 1.
                if (saveSlot == 1) {
                    activate(selectedIndex);
                }
                break;
            case 50:
                painter.wrap(common.Strings.get(55 + selectedIndex)
                        , painter.getWidth() - 20, (byte) 5);
                break;
            case 56:
                painter.wrap(common.Strings.get(55 + selectedIndex)
                        , painter.getWidth() - 20, (byte) 5);
                break;
                
            case -8:
                game.closeMenu();
                break;
        }
        
        return true;
    }
    
    private void activate(final int optionIndex)
    {
        if (optionIndex == 0) {
            startWith(10, (byte) 2);
        } else if (optionIndex == 1){
            startWith(10, (byte) 7);
        } else if (optionIndex == 2){
            startWith(9, (byte) 8);
        }
        
        // The scene and the transition are set after newGame.
        game.setScene((byte) 20);
        game.transition (5, 4);
    }
    
    private void startWith(final int difficulity, final byte _char)
    {
        game.newGame (game.getEntry((byte) 0), game.getEntry((byte) 1), _char, false, difficulity);
    }
}
