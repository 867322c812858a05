package kr.co.dranevel.me.framework;

import javax.microedition.midlet.MIDlet;

/** The framework's MIDlet base: the application shell that a GameScreen is shown on. */
public abstract class MMIDlet extends MIDlet {
}
