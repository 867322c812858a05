/*
 * A full-screen canvas runs the frame loop and routes keys and touches to the current Scene. start
 * launches one thread whose run loop repaints, waits for the paint to finish, then waits out the
 * rest of frameDelay. Each paint does three things in order: it turns the latest touch into a
 * button id, calls renderScene, and then passes the pending mapped key and release to the scene
 * before updating and drawing it. keyPressed rewrites QWERTY codes into keypad digit codes, and
 * paint delivers them later. Touch rectangles and pointer state are static, so every instance
 * shares them.
 */
package kr.co.dranevel.me.framework;

import base.KeyQueue;

import common.Globals;
import common.Engine;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import menu.SlotMenu;

/** 게임 캔버스 루프와 전역 입력 라우팅을 담당하는 애플리케이션 쉘 */
public class GameScreen extends GameCanvas implements Runnable {

	public MMIDlet midlet;
	public int width;
	public int height;
	public int halfWidth;
	public int offsetX;
	public int offsetY;
	public Scene scene;

	private Thread thread;
	private int frameDelay;
	private boolean keyPending;
	private boolean releasePending;
	private int mappedKey;
	private boolean destroyed;

	public GameScreen() {
		super(false);
		setFullScreenMode(true);
	}

	/**
	 * A negative w or h means the canvas size. In anchor, bit 1 centres horizontally, 8
	 * right-aligns, 2 centres vertically and 32 bottom-aligns. For example, a 240-wide canvas with
	 * w 176 and anchor 1 gives offsetX = (240-176)>>1 = 32.
	 */
	public GameScreen(int frameMs, int w, int h, int anchor) {
		super(false);
		setFullScreenMode(true);
		frameDelay = frameMs;

		if (w < 0) w = getWidth();
		if (h < 0) h = getHeight();
		width = w;
		height = h;
		halfWidth = width >> 1;
		Globals.screenHeight = height;
		// These flags are only ever set true here, never cleared.
		if (width < 176) common.Config.smallScreen = true;
		if (width > height && width < 240) Globals.landscape = true;

		offsetX = offsetY = 0;
		if ((anchor & 1) == 1) offsetX = (getWidth() - width) >> 1;
		else if ((anchor & 8) == 8) offsetX = getWidth() - width;

		if ((anchor & 2) == 2) offsetY = (getHeight() - height) >> 1;
		else if ((anchor & 32) == 32) offsetY = getHeight() - height;

		keyPending = false;
		scene = null;
		thread = null;
		destroyed = false;
	}

	/**
	 * enter runs before the redraw flag is raised, and the outgoing scene gets no callback.
	 */
	public final void setScene(Scene scene) {
		this.scene = scene;
		this.scene.enter();
		Globals.redraw = true;
	}

	public void onShow() {
	}

	public void onHide() {
		if (scene != null) scene.onPause();
	}

	public final void showOn(MMIDlet midlet) {
		this.midlet = midlet;
		Display.getDisplay(this.midlet).setCurrent(this);
		start();
	}

	/**
	 * Only sets a flag; the next paint clears the scene and thread and calls notifyDestroyed,
	 * which needs midlet from showOn.
	 */
	public final void destroy() {
		onHide();
		destroyed = true;
	}

	/**
	 * The lock lets repeated calls create only one thread, while onShow runs on every call.
	 */
	public final void start() {
		synchronized (this) {
			if (thread == null) {
				thread = new Thread(this);
				thread.start();
			}
		}
		onShow();
	}

	/** QWERTY 키를 키패드 코드로 바꾸고, 문자 입력 모드에서는 입력 문자를 기록한다 */
	protected final void keyPressed(int keyCode) {
		// paint consumes these flags once per frame, so only the last key pressed between two
		// frames survives in mappedKey.
		Globals.redraw = true;
		keyPending = true;
		releasePending = false;

		// When SlotMenu.mode is 1, the letter table below wins even in StatPointMenu mode 4.
		// Character entry applies only for mode 4 otherwise.
		if (menu.StatPointMenu.mode == 4 || SlotMenu.mode == 1) {
			if (SlotMenu.mode == 1) {
				// t/y→50, e/r→49, u/i→51, d/f→52, g/h→53, j/k→54, x/c→55, v/b→56, n/m→57 and
				// space→48, which are the codes of '0'..'9'. -6/-3 become the left soft key,
				// -7/-4/-8 become -7, and anything else becomes 0.
				if (keyCode != 't' && keyCode != 'y') {
					if (keyCode != 'v' && keyCode != 'b') {
						if (keyCode != 'd' && keyCode != 'f') {
							if (keyCode != 'j' && keyCode != 'k') {
								if (keyCode != 'g' && keyCode != 'h') {
									if (keyCode != -6 && keyCode != -3) {
										if (keyCode != -7 && keyCode != -4 && keyCode != -8) {
											if (keyCode != 'e' && keyCode != 'r') {
												if (keyCode != 'u' && keyCode != 'i') {
													if (keyCode != 'x' && keyCode != 'c') {
														if (keyCode != 'n' && keyCode != 'm') {
															if (keyCode != ' ') {
																mappedKey = 0;
															} else {
																mappedKey = 48;
															}
														} else {
															mappedKey = 57;
														}
													} else {
														mappedKey = 55;
													}
												} else {
													mappedKey = 51;
												}
											} else {
												mappedKey = 49;
											}
										} else {
											mappedKey = -7;
										}
									} else {
										mappedKey = Globals.leftSoftKey;
									}
								} else {
									mappedKey = 53;
								}
							} else {
								mappedKey = 54;
							}
						} else {
							mappedKey = 52;
						}
					} else {
						mappedKey = 56;
					}
				} else {
					mappedKey = 50;
				}
			} else if (keyCode >= '0' && keyCode <= '9') {
				Globals.inputChar = 0;
				mappedKey = keyCode;
			} else if (keyCode >= 'a' && keyCode <= 'z') {
				Globals.inputChar = keyCode;
				if (Globals.lastInputKey == '1') mappedKey = '2';
				else if (Globals.lastInputKey == '2') mappedKey = '3';
				else mappedKey = '1';
			} else if (keyCode == -8) {
				// Here -8 becomes 2, unlike the -7 it gets from the letter table.
				mappedKey = 2;
			} else if (keyCode == -6 || keyCode == -3) {
				mappedKey = Globals.leftSoftKey;
			} else if (keyCode == -7 || keyCode == -4) {
				mappedKey = -7;
			} else if (keyCode == ' ') {
				// Space is recorded as '{' and advances the same '1','2','3' cycle as letters.
				Globals.inputChar = '{';
				if (Globals.lastInputKey == '1') mappedKey = '2';
				else if (Globals.lastInputKey == '2') mappedKey = '3';
				else mappedKey = '1';
			} else {
				mappedKey = keyCode;
			}
		} else if (keyCode != 't' && keyCode != 'y') {
			if (keyCode != 'v' && keyCode != 'b') {
				if (keyCode != 'd' && keyCode != 'f') {
					if (keyCode != 'j' && keyCode != 'k') {
						if (keyCode != 'g' && keyCode != 'h') {
							if (keyCode != -6 && keyCode != -3) {
								if (keyCode != -7 && keyCode != -4 && keyCode != -8) {
									if (keyCode != 'e' && keyCode != 'r') {
										if (keyCode != 'u' && keyCode != 'i') {
											if (keyCode != 'x' && keyCode != 'c') {
												if (keyCode != 'n' && keyCode != 'm') {
													if (keyCode != ' ') {
														mappedKey = 0;
													} else {
														mappedKey = 48;
													}
												} else {
													mappedKey = 57;
												}
											} else {
												mappedKey = 55;
											}
										} else {
											mappedKey = 51;
										}
									} else {
										mappedKey = 49;
									}
								} else {
									mappedKey = -7;
								}
							} else {
								mappedKey = Globals.leftSoftKey;
							}
						} else {
							mappedKey = 53;
						}
					} else {
						mappedKey = 54;
					}
				} else {
					mappedKey = 52;
				}
			} else {
				mappedKey = 56;
			}
		} else {
			mappedKey = 50;
		}
	}

	/**
	 * paint delivers onKeyRelease with the last mappedKey, not with this keyCode.
	 */
	protected final void keyReleased(int keyCode) {
		releasePending = true;
	}

	private static boolean isDigit(int code) {
		return code >= '0' && code <= '9';
	}

	/**
	 * Digits, '#', '*' and both soft keys report -1 so keypad codes aren't read as directions. A
	 * code the superclass rejects with an exception also yields -1.
	 */
	public final int getGameAction(int code) {
		try {
			if (isDigit(code) || code == '#' || code == '*' || code == Globals.leftSoftKey
					|| code == Globals.rightSoftKey) {
				return -1;
			}
			return super.getGameAction(code);
		} catch (Exception ignored) {
			return -1;
		}
	}

	protected final void hideNotify() {
		onHide();
	}

	protected final void showNotify() {
		onShow();
	}

	/**
	 * Only paint's destroyed branch sets thread to null, which ends this loop.
	 */
	public final void run() {
		while (thread != null) {
			sleepFrame(frameDelay);
		}
	}

	public final void paint(Graphics g) {
		if (!destroyed) {
			layoutButtons();
			resolvePress();

			// 화면 하단 좌우 터치 영역은 소프트키로 처리
			if (pressedButton == -1) {
				// The reset stops a second delivery. The synthesized press and release both reach
				// the scene later in this same paint.
				pressedButton = -10;
				keyPressed(Globals.leftSoftKey);
				keyReleased(Globals.leftSoftKey);
			}
			if (pressedButton == -2) {
				pressedButton = -10;
				keyPressed(Globals.rightSoftKey);
				keyReleased(Globals.rightSoftKey);
			}

			// Scenes draw in logical coordinates inside the anchored area.
			g.translate(offsetX, offsetY);
			g.setClip(0, 0, width, height);

			renderScene(g);

			if (scene != null) {
				// On screens 240 or wider, step 4 shrinks height by 32 for this frame. For
				// example, 320 becomes 288, and the check after updateScene restores 320.
				if (width >= 240 && scene.getStep() == 4) {
					height = Globals.screenHeight - 32;
					halfWidth = width >> 1;
					Engine.getInstance().getPainter().setSize(width, height);
				}
				// The press goes to the scene before the release, and both reach it before update
				// and draw.
				if (keyPending) {
					scene.onKey(mappedKey);
					keyPending = false;
				}
				if (releasePending) {
					scene.onKeyRelease(mappedKey);
					releasePending = false;
				}
				scene.update();
				scene.draw();
			}

			updateScene();

			if (width >= 240 && height != Globals.screenHeight) {
				height = Globals.screenHeight;
				halfWidth = width >> 1;
				Engine.getInstance().getPainter().setSize(width, height);
			}
		} else {
			scene = null;
			thread = null;
			midlet.notifyDestroyed();
		}
	}

	/**
	 * Hook drawn before the scene's update and draw; updateScene below runs after them.
	 */
	protected void renderScene(Graphics g) {
	}

	protected void updateScene() {
	}

	/**
	 * serviceRepaints blocks until paint returns, so the frame timing includes painting.
	 */
	private void flushRepaint() {
		repaint();
		serviceRepaints();
	}

	/**
	 * With frameMs 50, a 20 ms paint leads to a 30 ms wait. A 60 ms paint only yields, and the
	 * lost time is never caught up. Exceptions from wait are swallowed.
	 */
	private void sleepFrame(long frameMs) {
		long start = System.currentTimeMillis();
		flushRepaint();
		long elapsed = System.currentTimeMillis() - start;
		try {
			if (elapsed < frameMs) {
				synchronized (this) {
					wait(frameMs - elapsed);
				}
			} else {
				Thread.yield();
			}
		} catch (Exception ignored) {
		}
	}

	static int pointerX = 0;
	static int pointerY = 0;
	/** 터치 영역: {id, left, top, right, bottom} */
	public static short buttonRects[][] = new short[26][5];
	public static int buttonCount = 0;
	/**
	 * -10 means no button; -1 and -2 are the bottom soft-key strips.
	 */
	public static int pressedButton;
	static boolean pointerDown = false;

	/**
	 * Rows are not zeroed; lowering buttonCount makes later addButton calls reuse them.
	 */
	public static void resetButtons() {
		buttonCount = 0;
		pressedButton = -10;
		pointerDown = false;
	}

	/**
	 * These run every paint in canvas coordinates, without the offsets. A 240x320 canvas gives a
	 * left strip (0,308)-(120,320) with id -1 and a right strip (120,308)-(240,320) with id -2.
	 * Re-adding replaces the rows by id.
	 */
	public final void layoutButtons() {
		addButton(-1, 0, getHeight() - 12, getWidth() >> 1, 12);
		addButton(-2, getWidth() >> 1, getHeight() - 12, getWidth() >> 1, 12);
	}

	/**
	 * Adds a new id or overwrites an existing one in place, storing right and bottom edges rather
	 * than the size.
	 */
	public static void addButton(int id, int x, int y, int w, int h) {
		int idx = buttonCount;
		for (int i = 0; i < buttonCount; i++) {
			if (buttonRects[i][0] == id) {
				idx = i;
				break;
			}
		}
		buttonRects[idx][0] = (short) id;
		buttonRects[idx][1] = (short) x;
		buttonRects[idx][2] = (short) y;
		buttonRects[idx][3] = (short) (x + w);
		buttonRects[idx][4] = (short) (y + h);
		if (idx == buttonCount) buttonCount++;
	}

	/**
	 * A touch counts only if the pointer is still down when paint runs, because pointerReleased
	 * clears the flag. Edges are inclusive, rows with id -10 are skipped, and the earliest
	 * matching row wins. Any other call resets pressedButton to -10.
	 */
	public static void resolvePress() {
		if (pointerDown) {
			pointerDown = false;
			Globals.redraw = true;
			for (int i = 0; i < buttonCount; i++) {
				if (buttonRects[i][0] == -10) continue;
				if (pointerX >= buttonRects[i][1] && pointerX <= buttonRects[i][3]
						&& pointerY >= buttonRects[i][2] && pointerY <= buttonRects[i][4]) {
					pressedButton = buttonRects[i][0];
					return;
				}
			}
		}
		pressedButton = -10;
	}

	/**
	 * y is the vertical centre: y 100 gives a box from 85 to 115.
	 */
	public static void addCenteredButton(int id, int x, int y, int w) {
		addButton(id, x, y - 15, w, 30);
	}

	public static int resolveAction(int selected, KeyQueue keys, boolean confirm) {
		if (pressedButton != -10) {
			// A touch on the selected row's own button also queues 53, the keypad '5' code, and any
			// touched id becomes the selection.
			if (confirm && pressedButton == selected) keys.push(53);
			selected = pressedButton;
		}
		return selected;
	}

	public final void pointerPressed(int x, int y) {
		pointerDown = true;
		pointerX = x;
		pointerY = y;
	}

	public final void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
	}

	public final void pointerReleased(int x, int y) {
		pointerDown = false;
		pointerX = x;
		pointerY = y;
	}
}
