package common;

/** A career stage being played, and once won, its record. */
public final class Session {

	public byte stage;
	public int score;

	/** Notes the stage in the career's save. */
	public void apply(Career progress) {
		progress.savedStage = stage;
		score = 0;
	}
}
