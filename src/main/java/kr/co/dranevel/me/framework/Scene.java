/*
 * Defines the hooks GameScreen drives: enter on setScene, then onKey, onKeyRelease, update and
 * draw each frame, and onPause when hidden. GameScreen reads step, which shrinks the height at
 * step 4.
 */
package kr.co.dranevel.me.framework;

/** 화면 단위의 진입·갱신·그리기·키 입력 처리 계약 */
public abstract class Scene {

	private int step;
	private int subStep;

	public void enter() {
	}

	public abstract void update();

	public abstract void draw();

	public abstract boolean onKey(int key);

	public boolean onKeyRelease(int key) {
		return false;
	}

	public void onPause() {
	}

	public final void setStep(int value) {
		step = value;
	}

	public final int getStep() {
		return step;
	}

	public final void setSubStep(int value) {
		subStep = value;
	}

	public final int getSubStep() {
		return subStep;
	}
}
