package common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** One bowler. */
public final class CharacterData {

	public String name = "";
	public byte portrait;
	/** Rank 0-3 (texts 130-133). */
	public int level;
	/** Power, aim and tilt, each up to 10. */
	public byte stat0 = 8, stat1 = 7, stat2 = 7;
	public int freePoints;
	/** 0 male, 1 female. */
	public int gender;
	/** Index into Game.traitNames. */
	public int trait;
	/** 1 for a rolled bowler, 0 for one built by hand. */
	public int kind;
	/** Index into ItemTable.ballWeights: the weight of the bowler's ball. */
	public int ballIndex = 3;
	/** Best score and games played. */
	public int bestScore, gamesPlayed;

	public String getSubtitle() {
		return base.Game.instance.traitNames[trait];
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeUTF(name);
		out.writeByte(portrait);
		out.writeByte(stat0);
		out.writeByte(stat1);
		out.writeByte(stat2);
		out.writeInt(level);
		out.writeInt(gender);
		out.writeInt(trait);
		out.writeInt(kind);
		out.writeInt(ballIndex);
		out.writeInt(bestScore);
		out.writeInt(gamesPlayed);
	}

	public static CharacterData read(DataInputStream in) throws IOException {
		CharacterData c = new CharacterData();
		c.name = in.readUTF();
		c.portrait = in.readByte();
		c.stat0 = in.readByte();
		c.stat1 = in.readByte();
		c.stat2 = in.readByte();
		c.level = in.readInt();
		c.gender = in.readInt();
		c.trait = in.readInt();
		c.kind = in.readInt();
		c.ballIndex = in.readInt();
		c.bestScore = in.readInt();
		c.gamesPlayed = in.readInt();
		return c;
	}
}
