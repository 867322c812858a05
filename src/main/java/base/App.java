/*
 * On first start this records the MIDlet, loads texts and builds the canvas. The canvas's render
 * hook hands the graphics to the painter and marks a frame in progress, and its update hook lets
 * Game apply the change asked for meanwhile. It then sizes the layout from the screen height and
 * starts Game in state 0.
 */
package base;

import common.Config;
import common.Device;
import common.Engine;
import common.Globals;
import common.Texts;

import javax.microedition.lcdui.Graphics;

import kr.co.dranevel.me.framework.GameScreen;
import kr.co.dranevel.me.framework.MMIDlet;

/** The MIDlet: starts the game on its canvas. */
public final class App extends MMIDlet {

	/** The canvas. */
	public static GameScreen screen;
	private static App midlet;

	private Game game;

	public static App getMidlet() {
		return midlet;
	}

	protected void startApp() {
		// Only the first start builds anything; a later start shows the same canvas again.
		if (game == null) {
			midlet = this;
			Texts.load();
			screen = new GameScreen(50, -1, -1, 0) {
				protected void renderScene(Graphics g) {
					Engine.getInstance().getPainter().setGraphics(g);
					Game.instance.inFrame = true;
				}

				protected void updateScene() {
					Game.instance.endFrame();
				}
			};
			Config.aimRange = Config.smallScreen ? 7 : 8;
			Config.hudHeight = screen.height - 32;
			Device.compactLayout = screen.height < 200;
			Device.shortScreen = screen.height < 160;
			new Engine(screen.width, screen.height);
			Globals.leftSoftKey = -6;
			Globals.rightSoftKey = -7;
			game = new Game();
			game.changeState(0);
		}
		screen.showOn(this);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		screen.destroy();
	}
}
