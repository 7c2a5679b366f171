/*
 * Drives the profile list and the global settings through Phone's helpers. It checks the first
 * start, adding, editing, deleting, OK against cancel on the global screen, and what a file record
 * store keeps across a restart. Each test starts its own MIDlet, and screens are reached by
 * pressing commands by their labels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class OptionsTest extends Phone {
	static final String add = "\u0414\u043E\u0431\u0430\u0432\u0438\u0442\u044C \u043D\u043E\u0432\u044B\u0439";
	static final String edit = "\u0418\u0437\u043C\u0435\u043D\u0438\u0442\u044C";
	static final String global = "\u0413\u043B\u043E\u0431\u0430\u043B\u044C\u043D\u044B\u0435 \u043D\u0430\u0441\u0442\u0440\u043E\u0439\u043A\u0438";
	static final String cancel = "\u0421\u0431\u0440\u043E\u0441";
	/**
	 * The default profile as names() renders it, with its trailing separator.
	 */
	static final String byDefault = "[\u041F\u043E \u0443\u043C\u043E\u043B\u0447\u0430\u043D\u0438\u044E];";

	/**
	 * Add new, with name typed into the prompt and OK: gives the screen that follows.
	 */
	static Displayable add(Virca virca, String name) throws Exception {
		press(virca.options, add);
		// The prompt's name field is item 1, so the form must keep that layout.
		Form prompt = (Form) next(virca.options);
		((TextField) prompt.get(1)).setString(name);
		press(prompt, InputBox.ok);
		// For a named profile this is the new Profile form. For an empty name it is the options
		// screen again, as addNewAddsANamedProfileOnly checks.
		return next(prompt);
	}

	/**
	 * Each entry is followed by ';', so an empty list gives "" and the default profile alone gives
	 * byDefault.
	 */
	static String names(OptionsScreen options) {
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < options.profile.size(); i++)
			names.append(options.profile.getString(i)).append(';');
		return names.toString();
	}

	@Test
	public void firstStartShowsTheDefaultProfile() throws Exception {
		Virca virca = start("memory");
		assertEquals(byDefault, names(virca.options));
		assertEquals("localhost", virca.options.profs[0].getHost());
		assertTrue(virca.options.gs.user.getString().length() > 0);
	}

	@Test
	public void addNewAddsANamedProfileOnly() throws Exception {
		Virca virca = start("memory");
		press(virca.options, add);
		// Cancel on the prompt adds nothing, and neither does an empty name; the list compared
		// below holds only the default and beta.
		press(next(virca.options), cancel);
		assertEquals(virca.options, add(virca, ""));
		Profile profile = (Profile) add(virca, "beta");
		profile.hostField.setString("localhost:6668");
		press(profile, InputBox.ok);
		assertTrue(shows(virca.options));
		assertEquals(byDefault + "beta;", names(virca.options));
		assertEquals("localhost:6668", virca.options.profs[1].getHost());
	}

	@Test
	public void editKeepsOkAndDropsCancel() throws Exception {
		Virca virca = start("memory");
		Profile profile = virca.options.profs[0];
		press(virca.options, edit);
		profile.nickField.setString("kept");
		profile.codepageField.setSelectedIndex(1, true);
		press(profile, InputBox.ok);
		// The form is reopened after cancel. The field shows "kept" again, which shows it was
		// reloaded from the stored value.
		press(virca.options, edit);
		profile.nickField.setString("dropped");
		press(profile, cancel);
		press(virca.options, edit);
		assertEquals("kept", profile.nickField.getString());
		assertEquals("kept", profile.getNick());
		assertEquals(1, profile.getCodepage());
	}

	@Test
	public void deleteRemovesTheSelectedProfile() throws Exception {
		Virca virca = start("memory");
		press(add(virca, "beta"), InputBox.ok);
		// The default profile is the one selected here, so it is the one removed.
		press(virca.options, "\u0423\u0434\u0430\u043B\u0438\u0442\u044C");
		assertEquals("beta;", names(virca.options));
		assertEquals("beta", virca.options.profs[0].getName());
		// The second delete empties the list. The third delete, Edit and Connect then run on an
		// empty list, and the options screen must stay shown.
		press(virca.options, "\u0423\u0434\u0430\u043B\u0438\u0442\u044C");
		press(virca.options, "\u0423\u0434\u0430\u043B\u0438\u0442\u044C");
		press(virca.options, edit);
		press(virca.options, "\u0421\u043E\u0435\u0434\u0438\u043D\u0438\u0442\u044C\u0441\u044F");
		assertEquals("", names(virca.options));
		assertTrue(shows(virca.options));
	}

	@Test
	public void globalSettingsKeepOkAndRestoreOnCancel() throws Exception {
		Virca virca = start("memory");
		GlobalScreen gs = virca.options.gs;
		press(virca.options, global);
		gs.name.setString("Kept Name");
		gs.colors.setSelectedIndex(2, true);
		// The global screen's OK is labelled "Ok!", not InputBox.ok's label.
		press(gs, "Ok!");
		press(virca.options, global);
		gs.name.setString("Dropped");
		gs.buf.setValue(3);
		press(gs, cancel);
		assertTrue(shows(virca.options));
		assertEquals("Kept Name", gs.name.getString());
		// The buffer value set before cancel is dropped, and the value from before the edit (8
		// here) comes back.
		assertEquals(8, gs.buf.getValue());
		assertEquals("Kept Name", virca.options.getName());
		assertEquals(2, virca.options.getColors());
		assertEquals(8, virca.options.getBuffer());
	}

	@Test
	public void exitSavesWhatTheNextStartShows() throws Exception {
		start("file");
		try {
			// Deleting the store gives the next start empty records. A store that was never
			// created throws NotFound, which is ignored.
			RecordStore.deleteRecordStore(OptionsScreen.store);
		} catch (RecordStoreNotFoundException e) {
		}
		Virca virca = start("file");
		Profile profile = (Profile) add(virca, "zeta");
		profile.chanField.setString("#zeta");
		profile.phonepageField.setSelectedIndex(1, true);
		press(profile, InputBox.ok);
		// alpha is added after zeta, yet after the restart it is listed before zeta.
		press(add(virca, "alpha"), InputBox.ok);
		press(virca.options, global);
		virca.options.gs.font.setSelectedIndex(2, true);
		press(virca.options.gs, "Ok!");
		String user = virca.options.getUser();
		press(virca.options, "\u0412\u044B\u0445\u043E\u0434");
		assertNotSame(virca, MIDletBridge.getCurrentMIDlet());

		virca = start("file");
		assertEquals(byDefault + "alpha;zeta;", names(virca.options));
		profile = virca.options.profs[2];
		assertEquals("#zeta", profile.getChan());
		assertEquals(1, profile.getPhonepage());
		// The host was never edited, so it keeps the default profile's localhost.
		assertEquals("localhost", profile.getHost());
		assertEquals(2, virca.options.getFontSize());
		// The user chosen before Exit is read back unchanged after the restart.
		assertEquals(user, virca.options.getUser());
		assertEquals(user, virca.options.gs.user.getString());
	}
}
