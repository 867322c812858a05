package base;

/** Takes key codes to be handled on the next update. */
public interface KeyQueue {

	void push(int key);
}
