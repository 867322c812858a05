package common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import menu.MenuScreen;

/** The career: the stages unlocked and the records won, kept in the record store "career". */
public final class Career {

	/** The last of the four stages that may be played. */
	public int unlockedStage;
	public Session[] records = new Session[0];
	/** The stage played last in the saved career. */
	public int savedStage;

	public Career() {
		byte[] data = Store.read("career");
		if (data == null) return;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			unlockedStage = in.readInt();
			savedStage = in.readInt();
			records = new Session[in.readInt()];
			for (int i = 0; i < records.length; i++) {
				records[i] = new Session();
				records[i].stage = in.readByte();
				records[i].score = in.readInt();
			}
		} catch (Exception e) {
			records = new Session[0];
		}
		showBest();
	}

	/** Whether a career save exists. */
	public boolean hasSave() {
		return Store.read("career") != null;
	}

	/** Deletes the save and starts the career over. */
	public void reset() {
		Store.delete("career");
		unlockedStage = 0;
		savedStage = 0;
		records = new Session[0];
	}

	/** Whether the career has records kept (or, with false, a save at all). */
	public boolean isActive(boolean recordsKept) {
		return recordsKept ? records.length > 0 : hasSave();
	}

	/** Keeps a won stage and unlocks the next one. */
	public void addRecord(Session won) {
		Session[] more = new Session[records.length + 1];
		System.arraycopy(records, 0, more, 0, records.length);
		more[records.length] = new Session();
		more[records.length].stage = won.stage;
		more[records.length].score = won.score;
		records = more;
		if (unlockedStage == won.stage && unlockedStage < 3) unlockedStage++;
		showBest();
	}

	private void showBest() {
		int best = 0;
		for (int i = 0; i < records.length; i++) best = Math.max(best, records[i].score);
		MenuScreen.bestRecord = String.valueOf(best);
	}

	public void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(unlockedStage);
			out.writeInt(savedStage);
			out.writeInt(records.length);
			for (int i = 0; i < records.length; i++) {
				out.writeByte(records[i].stage);
				out.writeInt(records[i].score);
			}
			Store.write("career", bytes.toByteArray());
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
}
