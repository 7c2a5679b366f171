/**
 * Contract for converting between server-side encoded text and Unicode strings, with a name and an
 * init hook.
 */
public interface Codepage {
	String getName();

	void init();

	String serverToUnicode(String s);

	byte[] unicodeToServer(String s);

	byte[] serverToServer(String s);
}
