package base;

import common.Career;
import common.CharacterData;
import common.CharacterFactory;
import common.Dice;
import common.ItemTable;
import common.Manager;
import common.Session;
import common.Store;
import common.Texts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import kr.co.dranevel.me.framework.Scene;
import menu.ChoiceMenu;
import menu.ItemMenu;
import menu.MainMenu;
import menu.OptionMenu;
import menu.OptionsMenu;
import menu.SettingsMenu;
import menu.ShopMenu;
import menu.SlotMenu;
import menu.StageMenu;
import menu.StatPointMenu;

/** The game's state machine, the match set-up and the data kept on the phone. */
public final class Game {

	public static Game instance;
	/** Dims main-menu options 1 to 3; nothing sets it. */
	public static boolean locked;

	public final Manager dialog = new Manager();
	public final CharacterFactory characterFactory = new CharacterFactory();
	public final String[] traitNames = new String[7];
	/** The party's bowler while a mode's menu is open. */
	public CharacterData currentCharacter;
	public String currentLabel;
	public final CharacterData defaultCharacter = new CharacterData();
	/** The career and its save. */
	public final Career progress;
	public final Session session = new Session();
	/** Sound and vibration, 0 off and 1 on. */
	public int sound, vibration;
	/** Challenge levels: 1 where unlocked. */
	public final byte[] levelUnlocked = new byte[12];
	public int currentLevel;
	public int highestLevel;

	/** The match set up by setUpMatch. */
	CharacterData player, rival;
	int mode, frames, target;
	short pinMask;
	byte type, titleId;

	private final Vector party = new Vector();
	private final CharacterData[] slots = new CharacterData[2];
	private final MainMenu mainMenu;
	private final ChoiceMenu choiceMenu;
	private final ItemMenu itemMenu;
	private final OptionsMenu optionsMenu;
	private final StageMenu stageMenu;
	private final OptionMenu optionMenu;
	/** The menus of the modes that state 110 opens, by mode. */
	private final Scene[] modeMenus;
	private final Scene loading = new Loading();
	private final StatPointMenu statPointMenu;
	private int state = -1;
	private final Vector history = new Vector();
	private int parameter;
	private boolean parameterWaiting;
	private int modeOfMenu;
	/** Set while a frame's keys and touches are handled; changes wait for its end. */
	boolean inFrame;
	private int pendingState = -1;
	private boolean backPending;

	public Game() {
		instance = this;
		progress = new Career();
		Texts.career = progress;
		for (int i = 0; i < 7; i++) traitNames[i] = Texts.get(180 + i);
		defaultCharacter.name = Texts.get(137);
		mainMenu = new MainMenu();
		choiceMenu = new ChoiceMenu();
		itemMenu = new ItemMenu();
		statPointMenu = new StatPointMenu();
		optionsMenu = new OptionsMenu();
		stageMenu = new StageMenu();
		optionMenu = new OptionMenu();
		modeMenus = new Scene[] { optionMenu, new SettingsMenu(), new ShopMenu(), null, null, new SlotMenu() };
		DataInputStream in = open("options");
		try {
			if (in != null) {
				sound = in.readByte();
				vibration = in.readByte();
			}
			in = open("party");
			if (in != null) {
				for (int n = in.readByte(); n > 0; n--) party.addElement(CharacterData.read(in));
			}
			in = open("challenge");
			if (in != null) {
				in.readFully(levelUnlocked);
				currentLevel = in.readByte();
			}
		} catch (Exception e) {
			// what could not be read starts afresh
		}
		levelUnlocked[0] = 1;
		refreshProgress();
	}

	private static DataInputStream open(String store) {
		byte[] data = Store.read(store);
		return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
	}

	private static void keep(String store, ByteArrayOutputStream bytes) {
		Store.write(store, bytes.toByteArray());
	}

	public int getState() {
		return state;
	}

	public void changeState(int newState) {
		if (inFrame) {
			pendingState = newState;
		} else {
			apply(newState);
		}
	}

	public void changeState(int newState, int param) {
		setParameter(param);
		changeState(newState);
	}

	/** Returns to the remembered state; from the first screen ends the MIDlet. */
	public void goBack() {
		if (!inFrame) {
			back();
		} else if (pendingState < 0) {
			backPending = true;
		}
	}

	/** Called when a frame's handling is over: the change asked for during it takes effect. */
	void endFrame() {
		inFrame = false;
		int next = pendingState;
		boolean back = backPending;
		pendingState = -1;
		backPending = false;
		if (next >= 0) {
			apply(next);
		} else if (back) {
			back();
		}
	}

	private void back() {
		if (history.isEmpty()) {
			App.screen.destroy();
			return;
		}
		int last = ((Integer) history.lastElement()).intValue();
		history.removeElementAt(history.size() - 1);
		show(last);
	}

	private void apply(int newState) {
		// a state is remembered while its own screen is shown; loading and matches never are
		if (state >= 0 && newState != state && state != 4 && state != 5 && state != 104
				&& App.screen.scene == screenOf(state)) {
			history.addElement(new Integer(state));
		}
		if (newState == 14 && App.screen.scene == choiceMenu) itemMenu.returnScreen = choiceMenu;
		show(newState);
	}

	private Scene screenOf(int s) {
		switch (s) {
			case 0:
				return mainMenu;
			case 13:
				return optionsMenu;
			case 14:
				return itemMenu;
			case 103:
				return stageMenu;
			case 112:
				return optionMenu;
			case 110:
				return party.isEmpty() ? statPointMenu : modeMenus[modeOfMenu];
		}
		return null;
	}

	private void show(int s) {
		state = s;
		if (s == 110 && !party.isEmpty()) {
			currentCharacter = (CharacterData) party.elementAt(0);
			slots[0] = currentCharacter;
			if (modeOfMenu == 0) slots[1] = characterFactory.create((byte) Dice.roll(3), true);
			saveParty();
		}
		Scene next = s == 5 ? loading : s == 4 || s == 104 ? new Match() : screenOf(s);
		if (s == 0) {
			mainMenu.reopen();
		} else {
			App.screen.setScene(next);
		}
		parameterWaiting = false;
	}

	/** Shows the menu after a quick game. */
	void showChoice() {
		choiceMenu.setActive(true);
	}

	public void setParameter(int param) {
		parameter = param;
		parameterWaiting = true;
	}

	public boolean hasParameter() {
		return parameterWaiting;
	}

	public int takeParameter() {
		parameterWaiting = false;
		return parameter;
	}

	/** Sets the mode whose menu state 110 opens, and the parameter handed to it. */
	public void configure(int mode, int param) {
		modeOfMenu = mode;
		setParameter(param);
	}

	/** Starts the career over, then configures. */
	public void resetProgress(int mode, int param) {
		progress.reset();
		configure(mode, param);
	}

	public Vector getParty() {
		return party;
	}

	void saveParty() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(party.size());
			for (int i = 0; i < party.size(); i++) ((CharacterData) party.elementAt(i)).write(out);
			keep("party", bytes);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	/** Puts the party's bowler of that index (none for -1) in the first slot, and clears the rival. */
	public void select(byte index) {
		slots[0] = index < 0 ? null : (CharacterData) party.elementAt(index);
		slots[1] = null;
	}

	public void setCharacter(byte slot, CharacterData bowler) {
		slots[slot] = bowler;
	}

	public CharacterData getCharacter(int slot) {
		return slots[slot];
	}

	public void setUpMatch(CharacterData player, CharacterData rival, int mode, boolean flag, int frames) {
		setUpMatch(player, rival, mode, flag, frames, ItemTable.createMask(true), (byte) 0);
	}

	public void setUpMatch(CharacterData player, CharacterData rival, int mode, boolean flag, int frames,
			short pinMask, byte type) {
		setUpMatch(player, rival, mode, flag, frames, pinMask, type, 0);
	}

	/** Sets up the next match; type 2 has a score to beat, type 3 pins to clear in each frame. */
	public void setUpMatch(CharacterData player, CharacterData rival, int mode, boolean flag, int frames,
			short pinMask, byte type, int target) {
		this.player = player;
		this.rival = rival;
		this.mode = mode;
		this.frames = frames;
		this.pinMask = pinMask;
		this.type = type;
		this.target = target;
		titleId = 0;
	}

	/** The text id of the match's title. */
	public void setTitle(byte textId) {
		titleId = textId;
	}

	/** The ten practice slots (slot n is pin n + 1) as a pin mask. */
	public short encode(int[] slots) {
		short mask = 0;
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == 1) mask |= 1 << i;
		}
		return mask;
	}

	public void toggleSound() {
		sound ^= 1;
	}

	public void saveOptions() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(sound);
		bytes.write(vibration);
		keep("options", bytes);
	}

	/** Works out the highest unlocked challenge level; the current one stays within it. */
	public void refreshProgress() {
		highestLevel = 0;
		for (int i = 0; i < levelUnlocked.length; i++) {
			if (levelUnlocked[i] == 1) highestLevel = i;
		}
		if (currentLevel > highestLevel) currentLevel = highestLevel;
	}

	void saveChallenge() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(levelUnlocked, 0, levelUnlocked.length);
		bytes.write(currentLevel);
		keep("challenge", bytes);
	}
}
