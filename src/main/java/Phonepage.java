/**
 * Contract for converting phone-side text to Unicode, with a name, an init hook and a
 * compatibility check.
 */
public interface Phonepage {

	void init();

	String getName();

	String phoneToUnicode(String s);

	boolean isCompatible();
}
