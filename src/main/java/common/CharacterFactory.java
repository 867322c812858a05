package common;

/** Rolls bowlers. */
public final class CharacterFactory {

	/**
	 * A bowler of the given rank with five points over the minimums 8/7/7 (stats at most 10);
	 * a rival gets one more point per rank.
	 */
	public CharacterData create(byte level, boolean rival) {
		CharacterData c = new CharacterData();
		c.name = Texts.get(138 + Dice.roll(10));
		c.portrait = (byte) Dice.roll(Device.portraitCount);
		c.gender = Dice.roll(2);
		c.trait = Dice.roll(7);
		c.ballIndex = Dice.roll(ItemTable.getInstance().ballWeights.length);
		c.level = level;
		int points = rival ? 5 + level : 5;
		while (points > 0 && c.stat0 + c.stat1 + c.stat2 < 30) {
			int stat = Dice.roll(3);
			if (stat == 0 && c.stat0 < 10) c.stat0++;
			else if (stat == 1 && c.stat1 < 10) c.stat1++;
			else if (stat == 2 && c.stat2 < 10) c.stat2++;
			else continue;
			points--;
		}
		return c;
	}
}
