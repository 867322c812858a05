package common;

import base.BaseScreen;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** The string table: each text id indexes one line of /texts.txt ("id", a tab, the text). */
public final class Texts {

	private static String[] table = new String[0];

	/** Keeps the career records that the help's last heading tells of. */
	public static Career career;

	public static void load() {
		try {
			InputStream in = Texts.class.getResourceAsStream("/texts.txt");
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) data.write(b);
			in.close();
			String all = new String(data.toByteArray(), "UTF-8");
			table = new String[400];
			int start = 0;
			while (start < all.length()) {
				int end = all.indexOf('\n', start);
				if (end < 0) end = all.length();
				String line = all.substring(start, end).trim();
				int tab = line.indexOf('\t');
				if (tab > 0) {
					table[Integer.parseInt(line.substring(0, tab))] = BaseScreen.replace(line.substring(tab + 1), "\\n", "\n");
				}
				start = end + 1;
			}
		} catch (Exception e) {
			throw new RuntimeException("texts.txt: " + e);
		}
	}

	public static String get(int id) {
		return id < table.length && table[id] != null ? table[id] : "";
	}
}
