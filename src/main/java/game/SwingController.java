/*
 * A step-by-step swing controller: each call to tick advances a small state machine, and render
 * draws the gauge for the current step. Step 0 moves the player sideways, step 1 sweeps the aim
 * back and forth, step 2 sweeps a charge bar, step 3 sweeps the tilt, and step 4 stops the
 * controller. Key presses, and touch buttons turned into key presses, never change the step
 * directly. handleKey only records the next step in pendingAction, and the following tick applies
 * it through setState. setShotType and chooseStrike preset the values and set the replaying flag,
 * so tick presses the confirm key on its own; restoreState later brings back the values those two
 * saved.
 */
package game;

import base.App;
import base.Match;
import common.Config;
import common.Engine;
import common.Painter;
import common.Sprites;
import common.Texts;
import kr.co.dranevel.me.framework.GameScreen;

/**
 * Drives the swing sequence: player offset, aim, power and tilt selection,
 * key handling and drawing of the matching gauges.
 */
public final class SwingController {
	/** Animation frame counter, wraps after 120. */
	private byte frameTick;

	/** Number of ticks skipped between updates in the current state. */
	private int pauseFrames;

	/** Ticks skipped so far. */
	private int pauseCounter;

	/** Set when a looped swing has finished; cleared by the next key. */
	public boolean ended;

	/**
	 * Set when step 0 is entered and cleared when step 1 is entered.
	 */
	public boolean aimed;

	/** Set by a key press in state 0, cleared when state 1 is entered. */
	public boolean pressed;

	private Engine engine;

	private Sprites sprites;

	private Painter painter;

	/** Current step of the swing sequence (0 offset, 1 aim, 2 power, 3 tilt, 4 done). */
	private byte state;

	/**
	 * Next step requested by handleKey; -1 means none. start sets 0 so that the first tick enters
	 * step 0.
	 */
	private byte pendingAction;

	/**
	 * Returned by tick; cleared by deactivate and by entering step 4, and set again only by start.
	 */
	private boolean active;

	/**
	 * When true, tick stops sweeping the values and sends the confirm key itself, and setState
	 * drops every pause. This keeps preset values moving through the steps unchanged.
	 */
	private boolean replaying;

	/**
	 * Key repeat counter. {@link #pressKey} sets it to 0, -1 means no key is
	 * held; {@link #releaseKey} requests the reset to -1.
	 */
	private int holdCounter;

	/**
	 * Key handled on the first tick of a press and again on each tick after the hold passes five
	 * ticks.
	 */
	private int lastKey;

	/**
	 * Lets a release that arrives in the same tick as the press still run that press once before
	 * the hold ends.
	 */
	private boolean releaseRequested;

	/** Saved by {@link #setShotType} and {@link #chooseStrike} for {@link #restoreState}. */
	private int savedOffsetX, savedPower, savedTilt, savedAim;

	/**
	 * Power scaled to 0..100 (power times 10). It is what the step-2 gauge sweeps, and clampPower
	 * turns it back into power.
	 */
	private int charge;

	/**
	 * Charge change per tick in step 2: 15 by default, scaled by a percentage in start.
	 */
	private int moveSpeed;

	/**
	 * When set, entering step 0 marks the swing as ended so that the next key calls
	 * Match.instance.proceed.
	 */
	private boolean loopMode;

	/** Horizontal offset of the player. */
	private int offsetX;

	/**
	 * 0..9 while being chosen. After step 3 it is rebuilt from charge with a floor of 4.
	 */
	private int power;

	/**
	 * Indexes shotOffsets as 7 + tilt - 1, so it must stay within -6..6.
	 */
	private int tilt;

	/**
	 * Indexes the dot tables as Config.aimRange + aim. The sweep keeps it strictly inside plus or
	 * minus Config.aimRange.
	 */
	private int aim;

	/**
	 * Sweep direction for the current step; true counts up.
	 */
	private boolean reversing;

	/**
	 * Offset of the aim dot for each aim value, indexed from Config.aimRange + aim. On small
	 * screens it is replaced by a 15-entry table.
	 */
	private int[][] ballOffsets = { { -10, 7 }, { -9, 6 }, { -8, 5 },
			{ -7, 4 }, { -6, 3 }, { -4, 2 }, { -2, 1 }, { -1, 0 }, { 0, 0 },
			{ 1, 0 }, { 2, 1 }, { 4, 2 }, { 6, 3 }, { 7, 4 }, { 8, 5 },
			{ 9, 6 }, { 10, 7 } };

	/**
	 * Offsets of the left arm dot for each aim value; the small-screen setup overwrites entries 0,
	 * 1, 15 and 16.
	 */
	private int[][] leftArmOffsets = { { 15, -5 }, { 13, -5 }, { 11, -4 },
			{ 9, -4 }, { 7, -3 }, { 5, -2 }, { 3, -1 }, { 2, -1 }, { 0, 0 },
			{ 0, -1 }, { -1, -2 }, { -2, -5 }, { -3, -7 }, { -4, -9 },
			{ -4, -11 }, { -5, -13 }, { -5, -15 } };

	/**
	 * Right-arm counterpart of leftArmOffsets, with its end entries patched the same way on small
	 * screens.
	 */
	private int[][] rightArmOffsets = { { 5, -15 }, { 5, -13 }, { 4, -11 },
			{ 4, -9 }, { 3, -7 }, { 2, -5 }, { 1, -2 }, { 0, -1 }, { 0, 0 },
			{ -2, -1 }, { -3, -1 }, { -5, -2 }, { -7, -3 }, { -9, -4 },
			{ -11, -4 }, { -13, -5 }, { -15, -5 } };

	/**
	 * Centre of the hand sweep: the horizontal screen centre, 86 pixels above the bottom.
	 */
	private int originX;

	private int originY;

	/**
	 * Hand position for each tilt from -6 to 6, indexed as 7 + tilt - 1.
	 */
	private int[][] shotOffsets = { { -34, 8 }, { -28, 7 }, { -22, 5 },
			{ -16, 3 }, { -11, 2 }, { -5, 1 }, { 0, 0 }, { 5, 1 }, { 11, 2 },
			{ 16, 3 }, { 22, 5 }, { 28, 7 }, { 34, 8 } };

	/**
	 * Bottom-centre anchor to which the aimOffsets entries are added.
	 */
	private int baseX;

	private int baseY;

	/**
	 * Horizontal step of 12 or 13 pixels for each player offset from -6 to 6, indexed as 7 +
	 * offsetX - 1. Every y is 0.
	 */
	private int[][] aimOffsets = { { -73, 0 }, { -60, 0 }, { -48, 0 },
			{ -36, 0 }, { -24, 0 }, { -12, 0 }, { 0, 0 }, { 12, 0 },
			{ 24, 0 }, { 36, 0 }, { 48, 0 }, { 60, 0 }, { 73, 0 } };

	public SwingController() {
		this.engine = Engine.getInstance();
		this.sprites = this.engine.getSprites();
		this.painter = this.engine.getPainter();
		// The sweep origin and base anchor are taken once here, so a later change of the painter
		// size does not move them.
		this.originX = this.engine.getPainter().getCenterX();
		this.originY = this.engine.getPainter().getHeight() - 86;
		this.baseX = this.engine.getPainter().getCenterX();
		this.baseY = this.engine.getPainter().getHeight();
		this.offsetX = 0;
		this.power = 0;
		this.tilt = 0;
		this.aim = 0;
		this.loopMode = false;
		this.ended = false;
		this.frameTick = 0;
		// The small-screen tables must be in place before any draw, because the aim dots index
		// into them.
		if (Config.smallScreen) {
			applyAltTables();
		}
		// Keeps charge consistent with the zeroed power, giving 0.
		updateCharge();
	}

	private void updateCharge() {
		// Power 7 gives (7 * 100) / 10 = 70.
		this.charge = (this.power * 100) / 10;
	}

	private void applyAltTables() {
		// Replaces the aim-dot table with a shorter one and patches only the outer two entries at
		// each end of the arm tables.
		this.ballOffsets = new int[][] { { -8, 6 }, { -8, 5 }, { -7, 4 },
				{ -6, 3 }, { -4, 2 }, { -2, 1 }, { -1, 0 }, { 0, 0 }, { 1, 0 },
				{ 2, 1 }, { 4, 2 }, { 6, 3 }, { 7, 4 }, { 8, 5 }, { 8, 6 } };
		this.leftArmOffsets[0][0] = 10;
		this.leftArmOffsets[0][1] = -5;
		this.leftArmOffsets[1][0] = 10;
		this.leftArmOffsets[1][1] = -4;
		this.leftArmOffsets[15][0] = -4;
		this.leftArmOffsets[15][1] = -10;
		this.leftArmOffsets[16][0] = -5;
		this.leftArmOffsets[16][1] = -10;
		this.rightArmOffsets[0][0] = 5;
		this.rightArmOffsets[0][1] = -10;
		this.rightArmOffsets[1][0] = 4;
		this.rightArmOffsets[1][1] = -10;
		this.rightArmOffsets[15][0] = -10;
		this.rightArmOffsets[15][1] = -4;
		this.rightArmOffsets[16][0] = -10;
		this.rightArmOffsets[16][1] = -5;
	}

	/**
	 * Resets the values and flags for a new swing and leaves pendingAction at 0, so the next tick
	 * enters step 0.
	 */
	public final void start(boolean loop) {
		this.offsetX = 0;
		this.power = 0;
		this.tilt = 0;
		this.aim = 0;
		this.moveSpeed = 15;
		// The POWER_MOV_SPEED property is a percentage of 15. For example, 80 gives (15 * 80) /
		// 100 = 12 per tick. With no property the speed stays 15, and a non-numeric value makes
		// Integer.parseInt throw.
		if (Engine.usesAppProperties()) {
			String speedStr = App.getMidlet()
					.getAppProperty("POWER_MOV_SPEED");
			int percent;
			if (speedStr == null) {
				percent = 100;
			} else {
				percent = Integer.parseInt(speedStr);
			}
			this.moveSpeed = (this.moveSpeed * percent) / 100;
		}
		updateCharge();
		this.loopMode = loop;
		this.ended = false;
		this.replaying = false;
		this.active = true;
		this.pendingAction = 0;
	}

	private void deactivate() {
		this.active = false;
	}

	/**
	 * Saves the current values for restoreState and loads a fixed preset for shotType 0 to 11. Any
	 * other type keeps the current values. The preset aim and power are then replaced by the first
	 * inputs whose Match.aimValue and Match.powerValue give them.
	 */
	public final void setShotType(Shot shot, int shotType) {
		this.savedOffsetX = this.offsetX;
		this.savedPower = this.power;
		this.savedTilt = this.tilt;
		this.savedAim = this.aim;
		if (shotType == 0) {
			this.offsetX = 0;
			this.aim = 2;
			this.power = 5;
			this.tilt = 0;
			if (Config.smallScreen) {
				this.power = 7;
			}
		} else if (shotType == 1) {
			this.offsetX = 0;
			this.aim = 0;
			this.power = 6;
			this.tilt = -1;
		} else if (shotType == 2) {
			this.offsetX = 0;
			this.aim = 0;
			this.power = 3;
			this.tilt = -1;
		} else if (shotType == 3) {
			this.offsetX = 0;
			this.aim = 4;
			this.power = 6;
			this.tilt = -3;
			if (Config.smallScreen) {
				this.aim = 3;
				this.power = 7;
			}
		} else if (shotType == 4) {
			this.offsetX = 0;
			this.aim = -5;
			this.power = 6;
			this.tilt = 3;
			if (Config.smallScreen) {
				this.power = 8;
			}
		} else if (shotType == 5) {
			this.offsetX = 0;
			this.aim = -5;
			this.power = 6;
			this.tilt = 3;
			if (Config.smallScreen) {
				this.power = 8;
			}
		} else if (shotType == 6) {
			this.offsetX = 0;
			this.aim = -5;
			this.power = 5;
			this.tilt = 3;
			if (Config.smallScreen) {
				this.power = 7;
			}
		} else if (shotType == 7) {
			this.offsetX = 2;
			this.aim = -3;
			this.power = 6;
			this.tilt = 3;
			if (Config.smallScreen) {
				this.offsetX = -3;
				this.aim = 3;
				this.power = 7;
				this.tilt = -3;
			}
		} else if (shotType == 8) {
			this.offsetX = 0;
			this.aim = -5;
			this.power = 6;
			this.tilt = 3;
			if (Config.smallScreen) {
				this.power = 8;
			}
		} else if (shotType == 9) {
			this.offsetX = -5;
			this.aim = -4;
			this.power = 2;
			this.tilt = 1;
			if (Config.smallScreen) {
				this.offsetX = -3;
				this.power = 5;
				this.tilt = 4;
			}
		} else if (shotType == 10) {
			this.offsetX = 5;
			this.aim = -2;
			this.power = 5;
			this.tilt = 6;
			if (Config.smallScreen) {
				this.offsetX = 4;
				this.aim = 5;
				this.power = 7;
				this.tilt = -2;
			}
		} else if (shotType == 11) {
			this.offsetX = -6;
			this.aim = -3;
			this.power = 5;
			this.tilt = -2;
			if (Config.smallScreen) {
				this.offsetX = -1;
				this.aim = 2;
				this.power = 8;
				this.tilt = 0;
			}
		}
		// Scans aim inputs upward from -Config.aimRange. If no input matches, the loop ends at
		// Config.aimRange + 1, and that value is stored.
		int adjusted = -Config.aimRange;
		while (adjusted <= Config.aimRange) {
			if (Match.aimValue(adjusted, shot) == this.aim) {
				break;
			}
			adjusted++;
		}
		this.aim = adjusted;
		// Scans power inputs 0..9 the same way. With no match, power ends at 10 and charge at 100.
		int adjusted2 = 0;
		while (adjusted2 < 10) {
			int sweet = Match.powerValue(adjusted2, shot);
			if (sweet == this.power) {
				break;
			}
			adjusted2++;
		}
		this.power = adjusted2;
		// Marks the preset for automatic playback by tick.
		this.replaying = true;
		updateCharge();
	}

	/**
	 * Picks offset, power, tilt and aim for a computer-controlled strike.
	 */
	public final void chooseStrike(Shot shot, short standing, int strength,
			boolean loop) {
		this.savedOffsetX = this.offsetX;
		this.savedPower = this.power;
		this.savedTilt = this.tilt;
		this.savedAim = this.aim;
		// A looped strike stays active and plays itself through replaying. A single strike stops
		// the controller at once.
		if (loop) {
			this.replaying = loop;
		} else {
			deactivate();
		}
		boolean goForSpare = false;
		// Mask with every flag set, used to recognise a full standing rack.
		short fullRack = common.ItemTable.createMask(true);
		// Goes for a spare only when the standing pins are not a full rack; in frame 10, its first
		// ball and the mode decide it.
		if (standing == fullRack) {
			goForSpare = false;
		} else if (shot.getFrame() == 9) {
			if (shot.getMode() == 1) {
				if (shot.getPins(9, 0) != 10) {
					goForSpare = true;
				} else {
					goForSpare = false;
				}
			} else if (shot.getMode() == 2) {
				if (shot.getPins(9, 0) != 10) {
					goForSpare = false;
				} else {
					goForSpare = true;
				}
			}
		} else if (shot.getMode() == 1) {
			goForSpare = true;
		} else {
			goForSpare = false;
		}
		if (!goForSpare) {
			if (strength < 5) {
				this.power = 7;
				this.offsetX = 0;
				this.tilt = 0;
				this.aim = 0;
			} else if (strength < 9) {
				this.power = 7;
				this.offsetX = 3;
				this.tilt = 4;
				this.aim = -4;
				if (Config.smallScreen) {
					this.power = 6;
					this.tilt = 3;
				}
			} else {
				this.power = 7;
				this.offsetX = 0;
				this.tilt = 3;
				this.aim = -6;
				if (Config.smallScreen) {
					this.power = 8;
					this.offsetX = 0;
					this.tilt = 3;
					this.aim = -5;
				}
			}
		} else {
			// Spare picks start from power 7 and aim 0, and each branch below changes only what
			// differs.
			this.power = 7;
			this.aim = 0;
			// keyCount[0] counts standing flags 1, 3, 6 and 7, and keyCount[1] counts flags 2,
			// 5, 8 and 9; comparing them picks the branch below.
			int[][] reaction = { { 1, 3, 6, 7 }, { 2, 5, 8, 9 } };
			int[] keyCount = { 0, 0 };
			for (int side = 0; side < 2; side++) {
				for (int dirIdx = 0; dirIdx < 4; dirIdx++) {
					if (Config.hasFlag(standing, reaction[side][dirIdx])) {
						keyCount[side]++;
					}
				}
			}
			// Flag 0 standing: the side with more standing flags decides the adjustment, and a tie
			// raises power to 14 before the clamps below.
			if (Config.hasFlag(standing, 0)) {
				if (keyCount[0] > keyCount[1]) {
					if (Config.hasFlag(standing, 6) || Config.hasFlag(standing, 3)) {
						if (Config.hasFlag(standing, 6)) {
							this.power = 9;
							this.offsetX = 0;
							this.tilt = -1;
							this.aim = 3;
						} else {
							this.offsetX = 3;
							this.tilt = 3;
							this.aim = -2;
						}
					} else {
						this.offsetX = 0;
						this.tilt = 0;
						this.aim = -1;
					}
				} else if (keyCount[0] < keyCount[1]) {
					if (Config.hasFlag(standing, 9) || Config.hasFlag(standing, 5)) {
						if (Config.hasFlag(standing, 9)) {
							this.offsetX = -3;
							this.tilt = -4;
							this.aim = -4;
						} else {
							this.offsetX = -3;
							this.tilt = -3;
							this.aim = 2;
						}
					} else {
						this.offsetX = 0;
						this.tilt = 0;
						this.aim = 1;
					}
				} else if (keyCount[0] == keyCount[1]) {
					this.power = 14;
					this.offsetX = 0;
					this.tilt = 1;
					this.aim = -4;
				}
			} else if (Config.hasFlag(standing, 4)) {
				if (Config.hasFlag(standing, 9)) {
					this.power = 8;
					this.offsetX = 1;
					this.tilt = -1;
					this.aim = 3;
				} else if (Config.hasFlag(standing, 6)) {
					this.power = 8;
					this.offsetX = -1;
					this.tilt = 2;
					this.aim = -6;
				} else if (keyCount[0] > keyCount[1]) {
					this.offsetX = 2;
					this.tilt = 1;
					this.aim = 0;
				} else if (keyCount[0] < keyCount[1]) {
					this.offsetX = -2;
					this.tilt = -1;
					this.aim = 0;
				} else {
					this.offsetX = 0;
					this.tilt = 0;
					this.aim = 0;
				}
			} else if (keyCount[0] > keyCount[1]) {
				if (Config.hasFlag(standing, 6)) {
					if (Config.hasFlag(standing, 3)) {
						if (Config.hasFlag(standing, 1) || Config.hasFlag(standing, 7)) {
							this.offsetX = 1;
							this.tilt = 0;
							this.aim = -1;
						} else {
							this.offsetX = 0;
							this.tilt = 1;
							this.aim = -3;
						}
					} else if (Config.hasFlag(standing, 1) || Config.hasFlag(standing, 7)) {
						this.offsetX = 0;
						this.tilt = 1;
						this.aim = -3;
					} else {
						this.offsetX = 0;
						this.tilt = 1;
						this.aim = -4;
					}
				} else if (Config.hasFlag(standing, 3)) {
					if (Config.hasFlag(standing, 1) || Config.hasFlag(standing, 7)) {
						this.offsetX = 1;
						this.tilt = 2;
						this.aim = -4;
					} else {
						this.offsetX = 0;
						this.tilt = 1;
						this.aim = -4;
					}
				} else {
					this.offsetX = 1;
					this.tilt = 2;
					this.aim = -4;
				}
			} else if (Config.hasFlag(standing, 9)) {
				if (Config.hasFlag(standing, 5)) {
					if (Config.hasFlag(standing, 2) || Config.hasFlag(standing, 8)) {
						if (Config.hasFlag(standing, 8)) {
							this.offsetX = 0;
							this.tilt = -1;
							this.aim = 2;
						} else {
							this.offsetX = 1;
							this.tilt = 0;
							this.aim = 3;
						}
					} else {
						this.offsetX = 0;
						this.tilt = -1;
						this.aim = 3;
					}
				} else if (Config.hasFlag(standing, 2) || Config.hasFlag(standing, 8)) {
					if (Config.hasFlag(standing, 8)) {
						this.offsetX = 1;
						this.tilt = 1;
						this.aim = 2;
					} else {
						this.offsetX = -2;
						this.tilt = -2;
						this.aim = 3;
					}
				} else {
					this.offsetX = 0;
					this.tilt = -1;
					this.aim = 5;
				}
			} else if (Config.hasFlag(standing, 5)) {
				if (Config.hasFlag(standing, 2) || Config.hasFlag(standing, 8)) {
					this.offsetX = -1;
					this.tilt = -2;
					this.aim = 3;
				} else {
					this.offsetX = 0;
					this.tilt = -1;
					this.aim = 4;
				}
			} else {
				this.offsetX = -1;
				this.tilt = -1;
				this.aim = 2;
			}
		}
		// This local power starts at strength and only sets the size of the random spread below;
		// it never writes the field of the same name.
		int power = strength;
		// The frame number sets how many totals are read and also multiplies the score limits.
		int countdown = shot.getFrame();
		int shotNode = 0;
		int bottom;
		int top;
		// Limits per frame for the running total; strength up to 4 uses 6 and 11 per frame.
		if (strength <= 4) {
			bottom = 6;
			top = 11;
		} else if (strength <= 8) {
			bottom = 11;
			top = 17;
		} else if (strength <= 12) {
			bottom = 18;
			top = 21;
		} else if (strength <= 12) {
			bottom = 19;
			top = 27;
		} else {
			bottom = 19;
			top = 30;
		}
		// Reads totals until the frame count or a -1 entry is reached. It keeps the last valid
		// total and the number read.
		int nodeIdx = 0;
		while (nodeIdx < countdown) {
			int nodeType = shot.getTotal(nodeIdx);
			if (nodeType == -1) {
				break;
			}
			shotNode = shot.getTotal(nodeIdx);
			nodeIdx++;
		}
		// Fewer nodes than the count adds 60 or 30 before the comparison, e.g. with strength 3 and
		// count 5 a total below 30 adds 4 and one of 55 or more subtracts 4.
		if (countdown > 1) {
			if (countdown >= nodeIdx + 2) {
				shotNode += 60;
			} else if (countdown >= nodeIdx + 1) {
				shotNode += 30;
			}
			if (shotNode < bottom * countdown) {
				power += 4;
			} else if (shotNode >= top * countdown) {
				// A high total with strength 9 or more moves the aim by one and sets the spread to
				// 100. For random results below 19, neither jitter test below then passes, so no
				// jitter is added.
				if (goForSpare || power <= 8) {
					power -= 4;
				} else {
					this.aim += 1;
					power = 100;
				}
			}
		}
		// Power jitter shrinks as the spread value grows. For a non-negative random result, spread
		// 3 gives 2 - (r % 5), between -2 and 2.
		int jitter = 0;
		if (power <= 4) {
			jitter = 2 - (Engine.random() % 5);
		} else if (power <= 8) {
			jitter = 2 - (Engine.random() % 4);
		} else if (power <= 12) {
			jitter = 1 - (Engine.random() % 2);
		} else if ((Engine.random() % 19) >= power) {
			jitter = 1 - (Engine.random() % 2);
		}
		this.power += jitter;
		jitter = 0;
		if (power <= 4) {
			jitter = 2 - (Engine.random() % 5);
		} else if (power <= 8) {
			jitter = 1 - (Engine.random() % 3);
		} else if ((Engine.random() % 16) >= power) {
			jitter = -(Engine.random() % 2);
		}
		this.tilt += jitter;
		// Aim is kept strictly inside plus or minus Config.aimRange so that it indexes the dot
		// tables.
		if (this.aim >= Config.aimRange) {
			this.aim = Config.aimRange - 1;
		} else if (this.aim <= -Config.aimRange) {
			this.aim = -(Config.aimRange - 1);
		}
		// Power is clamped to 4..9, which matches the floor that clampPower applies later.
		if (this.power >= 10) {
			this.power = 9;
		} else if (this.power < 4) {
			this.power = 4;
		}
		if (this.tilt >= 7) {
			this.tilt = 6;
		} else if (this.offsetX <= -7) {
			this.tilt = -6;
		}
		// Recomputes charge so that getPower and the gauge use the chosen power.
		updateCharge();
	}

	/**
	 * Undoes the values set by setShotType or chooseStrike.
	 */
	public final void restoreState() {
		this.offsetX = this.savedOffsetX;
		this.power = this.savedPower;
		this.tilt = this.savedTilt;
		this.aim = this.savedAim;
		updateCharge();
	}

	public final int getOffsetX() {
		return this.offsetX;
	}

	/**
	 * Also writes the rebuilt value back to power.
	 */
	public final int getPower() {
		clampPower();
		return this.power;
	}

	private void clampPower() {
		// Integer scaling drops the fraction. Charge 73 gives 7, and any charge below 40 gives
		// power 4.
		this.power = (this.charge * 10) / 100;
		if (this.power < 4) {
			this.power = 4;
		}
	}

	public final int getTilt() {
		return this.tilt;
	}

	public final int getAim() {
		return this.aim;
	}

	/**
	 * Valid dir values are -6..6.
	 */
	public final int getAimX(int dir) {
		return this.baseX + this.aimOffsets[7 + dir - 1][0];
	}

	public final int getAimY(int dir) {
		return this.baseY + this.aimOffsets[7 + dir - 1][1];
	}

	/**
	 * Returns the X coordinate where the line from the hand position of the
	 * given tilt towards the given aim point crosses the ground line.
	 */
	public final int xAtHeight(int aimSlot, int tiltSlot) {
		// Hand position for the tilt slot, valid from -6 to 6.
		int x = this.originX + this.shotOffsets[7 + tiltSlot - 1][0];
		int y = this.originY + this.shotOffsets[7 + tiltSlot - 1][1];
		int targetX = getAimX(aimSlot);
		int targetY = getAimY(aimSlot);
		// Vertical distance from the hand down to the ground line; it is negative when the hand
		// lies above that line.
		int ay = y - (this.engine.getPainter().getHeight() - Config.groundMargin);
		// Extends the line from the hand through the aim point to the ground line's height. For
		// example, tilt 1 and aim 1 give a hand at centre + 5, height - 85 and a target at centre
		// + 12, height, so the result is centre + 5 - 7 * ay / 85, rounded toward zero.
		return x - ((targetX - x) * ay / (targetY - y));
	}

	public final int getGroundY() {
		return this.engine.getPainter().getHeight() - Config.groundMargin;
	}

	/**
	 * Starts a hold. Only a press during step 0 sets pressed, and the key runs on the next tick
	 * rather than at once.
	 */
	public final boolean pressKey(int key) {
		if (this.state == 0) {
			this.pressed = true;
		}
		this.holdCounter = 0;
		this.lastKey = key;
		return true;
	}

	/**
	 * Ends the hold only after the current tick, and only if a key is held.
	 */
	public final boolean releaseKey() {
		if (this.holdCounter != -1) {
			this.releaseRequested = true;
		}
		return false;
	}

	/**
	 * Order per call: stop if inactive, skip the pause ticks, apply the requested step, turn touch
	 * buttons into keys, handle the held key, then advance the sweep. The return value is whether
	 * the controller is still active.
	 */
	public final boolean tick() {
		if (!this.active) {
			return this.active;
		}
		if (pauseElapsed()) {
			return this.active;
		}
		// Applying the step before reading keys means a confirm sent in this tick only takes
		// effect on the next tick.
		if (this.pendingAction != -1) {
			setState(this.pendingAction);
		}
		// Touch buttons are turned into key presses
		switch (GameScreen.pressedButton) {
		case 1:
			pressKey(53);
			releaseKey();
			break;
		case 4:
			pressKey(52);
			releaseKey();
			break;
		case 5:
			pressKey(54);
			releaseKey();
			break;
		}
		if (this.holdCounter != -1) {
			// A hold runs the key on its first tick, skips ticks 1 to 5, and then repeats on every
			// tick.
			if (this.holdCounter == 0 || this.holdCounter > 5) {
				handleKey(this.lastKey);
			}
			this.holdCounter++;
			if (this.releaseRequested) {
				this.holdCounter = -1;
				this.releaseRequested = false;
			}
		}
		this.frameTick++;
		if (this.frameTick > 120) {
			this.frameTick = 0;
		}
		if (!this.ended) {
			// Playback confirms once the counter passes 10. Because setState sets the counter to
			// 0, each step waits about 11 ticks.
			if (this.replaying) {
				if (this.frameTick > 10) {
					handleKey(53);
				}
			} else {
				switch (this.state) {
				case 1:
					if (this.reversing) {
						this.aim++;
						// On reaching the bound the sweep steps back by two and turns round, so
						// aim never equals plus or minus Config.aimRange.
						if (this.aim >= Config.aimRange) {
							this.aim -= 2;
							this.reversing = false;
						}
					} else {
						this.aim--;
						if (this.aim <= -Config.aimRange) {
							this.aim += 2;
							this.reversing = true;
						}
					}
					break;
				case 2:
					// Step 2 starts rising from 0. At speed 15 it runs 0, 15 … 90 and is then
					// capped at 100, after which it falls back down.
					if (this.reversing) {
						if (this.charge < 100) {
							this.charge += this.moveSpeed;
						}
						if (this.charge >= 100) {
							this.charge = 100;
							this.reversing = false;
						}
					} else {
						if (this.charge > 0) {
							this.charge -= this.moveSpeed;
						}
						if (this.charge <= 0) {
							this.charge = 0;
							this.reversing = true;
						}
					}
					break;
				case 3:
					// Tilt turns round the same way at plus or minus 7, so it stays within -6..6.
					if (this.reversing) {
						this.tilt++;
						if (this.tilt >= 7) {
							this.tilt -= 2;
							this.reversing = false;
						}
					} else {
						this.tilt--;
						if (this.tilt <= -7) {
							this.tilt += 2;
							this.reversing = true;
						}
					}
					break;
				}
			}
		}
		return this.active;
	}

	/**
	 * Each later step also draws the gauges of the earlier steps, and steps 3 and 4 share the tilt
	 * view. Buttons are cleared first so that only the current step's areas are live.
	 */
	public final void render() {
		GameScreen.resetButtons();
		switch (this.state) {
		case 0:
			drawBall(true);
			break;
		case 1:
			drawAimGuide();
			break;
		case 2:
			drawPowerBar();
			break;
		case 3:
		case 4:
			drawSwing();
			break;
		}
	}

	/**
	 * True while the current step should skip this tick.
	 */
	private boolean pauseElapsed() {
		return countDown(this.pauseFrames);
	}

	private boolean countDown(int frames) {
		// With frames = 1 the calls return true, false, true, false, so one update runs every
		// second tick.
		if (this.pauseCounter < frames) {
			this.pauseCounter++;
			return true;
		}
		this.pauseCounter = 0;
		return false;
	}

	/**
	 * Enters a step, sets its pause and sweep direction, and clears the pending step, the
	 * animation counter and any held key, so a key held across the change does not repeat.
	 */
	private void setState(byte newState) {
		int delay = 0;
		switch (newState) {
		case 0:
			if (this.loopMode) {
				this.ended = true;
			}
			this.aimed = true;
			delay = 0;
			break;
		case 1:
			// During playback the preset aim and power are kept instead of being reset.
			if (!this.replaying) {
				this.aim = 0;
			}
			this.aimed = false;
			this.pressed = false;
			delay = 0;
			this.reversing = false;
			break;
		case 2:
			if (!this.replaying) {
				this.power = 0;
			}
			updateCharge();
			delay = 0;
			this.reversing = true;
			break;
		case 3:
			clampPower();
			// Low power slows the tilt sweep: power 4 gives (10 - 4) / 6 = 1 skipped tick, while
			// 5..9 give 0.
			delay = (10 - this.power) / 6;
			this.reversing = false;
			break;
		case 4:
			this.active = false;
			break;
		}
		if (this.replaying) {
			this.pauseFrames = 0;
		} else {
			this.pauseFrames = delay;
		}
		this.state = newState;
		this.pendingAction = -1;
		this.frameTick = 0;
		this.holdCounter = -1;
		this.releaseRequested = false;
	}

	/**
	 * Records the step that follows the current one. Any key while a swing is ended instead clears
	 * the flag and hands control to Match.instance.proceed.
	 */
	private boolean handleKey(int key) {
		if (this.ended) {
			this.ended = false;
			Match.instance.proceed();
			this.frameTick = 0;
			return true;
		}
		switch (this.state) {
		case 0:
			switch (key) {
			case 52:
				// Offset stays within -6..6, or -4..4 on small screens.
				if (this.offsetX > -6) {
					if (Config.smallScreen) {
						if (this.offsetX > -4) {
							this.offsetX--;
						}
					} else {
						this.offsetX--;
					}
				}
				break;
			case 54:
				if (this.offsetX < 6) {
					if (Config.smallScreen) {
						if (this.offsetX < 4) {
							this.offsetX++;
						}
					} else {
						this.offsetX++;
					}
				}
				break;
			case 53:
				// Only key 53 confirms a step.
				this.pendingAction = 1;
				break;
			}
			break;
		case 1:
			switch (key) {
			case 53:
				this.pendingAction = 2;
				break;
			}
			break;
		case 2:
			switch (key) {
			case 53:
				this.pendingAction = 3;
				break;
			}
			break;
		case 3:
			switch (key) {
			case 53:
				this.pendingAction = 4;
				break;
			}
			break;
		case 4:
			break;
		}
		return true;
	}

	private void drawOverlayFull() {
		// Overlay pieces are drawn against the panel's edges and the bottom of the screen, clipped
		// to the HUD area. The clip is then restored to the full painter.
		int topY = App.screen.height
				- (this.sprites.panel.getHeight() + this.sprites.panelTop.getHeight());
		int bottomY = App.screen.height;
		int leftX = App.screen.halfWidth
				- (this.sprites.panel.getWidth() >> 1);
		int rightX = App.screen.halfWidth
				+ (this.sprites.panel.getWidth() >> 1);
		this.painter.setClip(0, 0, App.screen.width, Config.hudHeight);
		this.painter.drawImage(this.sprites.overlayLeft, leftX, bottomY, 40);
		this.painter.drawImage(this.sprites.overlayRight, rightX, bottomY, 36);
		this.painter.drawImage(this.sprites.overlayTop, App.screen.halfWidth, topY, 33);
		this.painter.drawImage(this.sprites.overlayBottom, App.screen.halfWidth, bottomY, 17);
		this.painter.setClip(0, 0, this.painter.getWidth(), this.painter.getHeight());
	}

	private void drawOverlayCompact() {
		int leftX = App.screen.halfWidth
				- (this.sprites.panel.getWidth() >> 1);
		int rightX = App.screen.halfWidth
				+ (this.sprites.panel.getWidth() >> 1);
		this.painter.setClip(0, 0, App.screen.width, Config.hudHeight);
		this.painter.drawImage(this.sprites.overlayLeft, leftX, Config.hudHeight, 40);
		this.painter.drawImage(this.sprites.overlayRight, rightX, Config.hudHeight, 36);
		this.painter.setClip(0, 0, this.painter.getWidth(), this.painter.getHeight());
	}

	/**
	 * Draws the top part of the panel above the main panel, then the compact or full overlay. The
	 * full overlay wins when both settings are on.
	 */
	public final void drawHud() {
		this.painter.setColor(0);
		this.painter.drawImage(this.sprites.panelTop,
				App.screen.halfWidth,
				App.screen.height - this.sprites.panel.getHeight(), 33);
		this.painter.drawImage(this.sprites.panel,
				App.screen.halfWidth, App.screen.height, 33);
		if (Config.compactHud && !Config.fullHud) {
			drawOverlayCompact();
		} else if (Config.fullHud) {
			drawOverlayFull();
		}
	}

	/**
	 * Redraws only the given region of both panel images and then the overlays. This redraws the
	 * area behind a gauge before the gauge is drawn over it.
	 */
	private void drawButtonsAt(int srcX, int srcY, int srcW, int srcH) {
		this.painter.drawClipped(this.sprites.panelTop,
				App.screen.halfWidth,
				App.screen.height - this.sprites.panel.getHeight(), 33, srcX,
				srcY, srcW, srcH);
		this.painter.drawClipped(this.sprites.panel,
				App.screen.halfWidth, App.screen.height, 33, srcX,
				srcY, srcW, srcH);
		if (Config.compactHud && !Config.fullHud) {
			drawOverlayCompact();
		} else if (Config.fullHud) {
			drawOverlayFull();
		}
	}

	private void drawHand(int centerX, int centerY, boolean useFrame) {
		int x;
		int y;
		int frame;
		if (useFrame) {
			// Animates through the hand frames with the tick counter. When not animating it shows
			// frame 1.
			frame = this.frameTick % this.sprites.handFrames.length;
		} else {
			frame = 1;
		}
		int xOfs;
		int yOfs;
		// Small screens draw the whole hand image at a fixed offset instead of a frame region.
		if (Config.smallScreen) {
			x = centerX - 5;
			y = centerY + 10;
			xOfs = 0;
			yOfs = 0;
			this.painter.drawImage(this.sprites.handImage, x, y, 20);
		} else {
			x = centerX - (this.sprites.handFrames[frame].width >> 1);
			y = centerY - this.sprites.handFrames[frame].height;
			xOfs = this.sprites.handFrames[frame].x;
			yOfs = this.sprites.handFrames[frame].y;
			this.painter.drawRegion(
					this.sprites.handImage,
					x,
					y,
					20,
					xOfs,
					yOfs,
					this.sprites.handFrames[frame].width,
					this.sprites.handFrames[frame].height);
		}
	}

	private void drawBall(boolean showButtons) {
		// Player position comes from the offset table. Wide screens place it at the HUD height
		// instead of the screen bottom.
		int baseX = this.baseX + this.aimOffsets[7 + this.offsetX - 1][0];
		int baseY;
		if (App.screen.width >= 240) {
			baseY = Config.hudHeight + this.aimOffsets[7 + this.offsetX - 1][1];
		} else {
			baseY = this.baseY + this.aimOffsets[7 + this.offsetX - 1][1];
		}
		if (this.state == 0) {
			drawButtonsAt(0, baseY - this.sprites.playerImage.getHeight(),
					this.engine.getPainter().getWidth(), this.sprites.playerImage.getHeight());
		}
		if (showButtons) {
			if (App.screen.width >= 240) {
				this.painter.setClip(0, 0, App.screen.width, Config.hudHeight);
			}
			int ballW = this.sprites.playerImage.getWidth() >> 1;
			int ballH = this.sprites.playerImage.getHeight();
			int xOfs = baseX - ballW;
			int yOfs = baseY - ballH;
			this.painter.drawImage(this.sprites.playerImage, xOfs, yOfs, 20);
			// Touch button 1, 30 by 40 pixels over the player, is the confirm area that tick turns
			// into key 53.
			GameScreen.addButton(1,
					baseX - 15,
					yOfs,
					30,
					40);
			int armX = xOfs - (this.sprites.arrowImage.getWidth() >> 1) - 5;
			int armY = baseY - (this.sprites.playerImage.getHeight() >> 1)
					- this.sprites.arrowImage.getHeight();
			armX += 20;
			this.painter.drawRegion(
					this.sprites.arrowImage, armX, armY, 20, 0, 0,
					this.sprites.arrowImage.getWidth() >> 1,
					this.sprites.arrowImage.getHeight());
			// Button 4 covers everything from the left edge across to the middle of the left
			// arrow, at full height.
			GameScreen.addButton(4, 0, 0, armX + (this.sprites.arrowImage.getWidth() >> 1),
					this.engine.getPainter().getHeight());
			int armXR = baseX + (this.sprites.playerImage.getWidth() >> 1) + 5;
			int armYR = baseY - (this.sprites.playerImage.getHeight() >> 1)
					- this.sprites.arrowImage.getHeight();
			armXR -= 20;
			this.painter.drawRegion(
					this.sprites.arrowImage, armXR, armYR, 20,
					this.sprites.arrowImage.getWidth() >> 1, 0,
					this.sprites.arrowImage.getWidth() >> 1,
					this.sprites.arrowImage.getHeight());
			// Button 5 covers everything from the right arrow to the right edge.
			GameScreen.addButton(5, armXR, 0, this.engine.getPainter().getWidth() - armXR,
					this.engine.getPainter().getHeight());
		}
		if (this.ended) {
			int armWidth = this.sprites.arrowImage.getWidth() >> 1;
			int armHeight = this.sprites.arrowImage.getHeight();
			int armX = baseX - (this.sprites.playerImage.getWidth() >> 1) - armWidth - 5;
			int armY = baseY - (this.sprites.playerImage.getHeight() >> 1) - armHeight;
			armX += 20;
			// Left and right arrows blink alternately
			if ((this.frameTick % 24) < 12) {
				this.painter.drawRegion(
						this.sprites.arrowImage, armX, armY, 20, 0, 0, armWidth,
						armHeight);
			} else {
				armX = baseX + (this.sprites.playerImage.getWidth() >> 1) + 5;
				armY = baseY - (this.sprites.playerImage.getHeight() >> 1)
						- this.sprites.arrowImage.getHeight();
				armX -= 20;
				this.painter.drawRegion(
						this.sprites.arrowImage, armX, armY, 20,
						armWidth, 0,
						this.sprites.arrowImage.getWidth() >> 1,
						this.sprites.arrowImage.getHeight());
			}
			drawCaption(Texts.get(210));
		}
	}

	private void drawAimGuide() {
		this.painter.setMode(1);
		// The gauge follows the player's current offset horizontally.
		int cx = this.baseX + this.aimOffsets[7 + this.offsetX - 1][0];
		int cy = this.engine.getPainter().getHeight() - 43;
		if (Config.smallScreen) {
			cy = this.engine.getPainter().getHeight() - 27;
		}
		if (this.state == 1) {
			drawButtonsAt(cx - 17, cy, 34, 34);
		}
		drawBall(false);
		int textW = this.sprites.aimFrames[0].width;
		int textH = this.sprites.aimFrames[0].height;
		String promptAim = Texts.get(108);
		this.painter.drawString(promptAim, cx - (textW >> 1), cy
				- textH - 1, (byte) 1, 20);
		int srcX = this.sprites.aimFrames[1].x;
		int srcY = this.sprites.aimFrames[1].y;
		int srcW = this.sprites.aimFrames[1].width;
		int srcH = this.sprites.aimFrames[1].height;
		this.painter.drawRegion(
				this.sprites.aimImage, cx - (srcW >> 1), cy, 20, srcX, srcY, srcW,
				srcH);
		int yOffset = 8;
		int armOffset = 25;
		int armSpread = 5;
		if (Config.smallScreen) {
			cx -= 3;
			cy += 1;
			yOffset = 5;
			armSpread = 4;
			armOffset = 18;
		}
		// The aim dot and the two arm dots all take their offsets from the same index,
		// Config.aimRange + aim.
		int ballX = cx + this.ballOffsets[Config.aimRange + this.aim][0];
		int ballY = cy + yOffset + this.ballOffsets[Config.aimRange + this.aim][1];
		this.painter.fillRect(ballX - 2, ballY - 2, 4, 4, 0);
		int lArmX = cx - armSpread + this.leftArmOffsets[Config.aimRange + this.aim][0];
		int lArmY = cy + armOffset + this.leftArmOffsets[Config.aimRange + this.aim][1];
		this.painter.fillRect(lArmX - 1, lArmY - 1, 2, 2, 0);
		int rArmX = cx + armSpread + this.rightArmOffsets[Config.aimRange + this.aim][0];
		int rArmY = cy + armOffset + this.rightArmOffsets[Config.aimRange + this.aim][1];
		this.painter.fillRect(rArmX - 1, rArmY - 1, 2, 2, 0);
	}

	private void drawPowerBar() {
		this.painter.setMode(1);
		// Margins that centre the fill frame inside the bar frame.
		int halfWFull = this.sprites.powerFrames[1].width - this.sprites.powerFrames[2].width >> 1;
		int halfHFull = this.sprites.powerFrames[1].height - this.sprites.powerFrames[2].height >> 1;
		if (this.state == 2) {
			drawButtonsAt(2 + this.sprites.powerFrames[0].width,
					20 + halfHFull, this.sprites.powerFrames[2].width,
					this.sprites.powerFrames[2].height);
		}
		drawBall(false);
		drawAimGuide();
		int labelX = 2 + this.sprites.powerFrames[0].width;
		String promptPower = Texts.get(107);
		int charH = Painter.getFontHeight((byte) 7);
		// The label is drawn vertically, one character per line
		for (int index = 0; index < promptPower.length(); index++) {
			this.painter.drawString(
					promptPower.substring(index, index + 1), 3, 20 + index * charH,
					(byte) 7, 20);
		}
		int barX = labelX;
		int sx1 = this.sprites.powerFrames[1].x;
		int sy1 = this.sprites.powerFrames[1].y;
		int sw1 = this.sprites.powerFrames[1].width;
		int sh1 = this.sprites.powerFrames[1].height;
		this.painter.drawRegion(
				this.sprites.powerImage, barX, 20, 20, sx1, sy1, sw1, sh1);
		int fillX = barX + halfWFull;
		int fillY = 20 + (sh1 - halfHFull);
		int fillW = this.sprites.powerFrames[2].width;
		// Fill height scales with charge, so a 60-pixel fill frame at charge 50 draws 30 pixels.
		// The fill grows upward from the bottom of the bar.
		int fillH = (this.sprites.powerFrames[2].height * this.charge) / 100;
		this.painter.drawRegion(
				this.sprites.powerImage, fillX, fillY - fillH, 20,
				this.sprites.powerFrames[2].x, this.sprites.powerFrames[2].y, fillW, fillH);
	}

	public final void drawSwing() {
		this.painter.setMode(1);
		// Width of the whole hand sweep: twice the outermost offset, 68 pixels with the default
		// table.
		int swingWidthRaw = this.shotOffsets[12][0] << 1;
		int swingHeightRaw = this.shotOffsets[0][1];
		int heightOffset = 0;
		if (Config.smallScreen) {
			heightOffset = 32;
		}
		// In step 3 the area redrawn behind the hand spans the full sweep plus a hand width on
		// each side.
		if (this.state == 3) {
			int xPos = this.originX + this.shotOffsets[0][0]
					- this.sprites.handFrames[0].width;
			int yPos = (this.originY - this.sprites.handFrames[0].height - 10) + heightOffset;
			int width = swingWidthRaw + (this.sprites.handFrames[0].width * 2);
			int height = swingHeightRaw + this.sprites.handFrames[0].height + 10;
			drawButtonsAt(xPos, yPos, width, height);
		}
		drawBall(false);
		drawAimGuide();
		drawPowerBar();
		// The hand is placed from the current tilt and animates only while the tilt is still being
		// chosen.
		int handX = this.originX
				+ this.shotOffsets[7 + this.tilt - 1][0];
		int handY = this.originY
				+ this.shotOffsets[7 + this.tilt - 1][1];
		drawHand(handX, handY, this.state == 3);
	}

	private void drawCaption(String caption) {
		if (App.screen.width >= 240) {
			this.painter.clearArea(App.screen.width, Config.hudHeight);
		}
		// Font slot 3 is switched to style 4 only for this caption and restored at the end.
		int oldFontStyle = Painter.getFontStyle((byte) 3);
		Painter.setFontStyle((byte) 3, 4);
		int fontH = Painter.getFontHeight((byte) 3);
		int boxMargin = 15;
		int availW = this.painter.getWidth() - (boxMargin << 1);
		int blockH = this.painter.getWrappedHeight(caption, availW, (byte) 3);
		// The box adds one font height above the wrapped text and one below; its top is set so the
		// box is centred vertically.
		blockH += (fontH << 1);
		int topY = this.painter.getCenterY() - (blockH >> 1);
		this.painter.fillRect(0, topY - 2, this.painter.getWidth(), 1, 16777215);
		this.painter.fillRect(0, topY - 1, this.painter.getWidth(), 1, 9868950);
		this.painter.fillRect(0, topY, this.painter.getWidth(), blockH, 0);
		this.painter.fillRect(0, topY + blockH - 1, this.painter.getWidth(), 1, 9868950);
		this.painter.fillRect(0, topY + blockH, this.painter.getWidth(), 1, 16777215);
		this.painter.drawWrapped(
				caption, boxMargin, topY + fontH, availW, (byte) 3,
				20);
		Painter.setFontStyle((byte) 3, oldFontStyle);
	}
}
