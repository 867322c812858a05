/*
 * Soft-key label texts, read from Texts when this class loads.
 */
package base;

import common.Texts;

/** Soft-key labels. */
public final class Labels {

	public static final String SELECT = Texts.get(155);
	public static final String BACK = Texts.get(156);
}
