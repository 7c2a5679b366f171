/*
 * Manages connection profiles and app-wide settings, kept in one record store. The constructor
 * loads the records, fills the GlobalScreen from them and lists the profile names. Commands then
 * connect, edit, delete or add profiles, and the global form writes back into the fields name
 * through sync. Connecting stores the chosen profile in sel, saves everything and calls Virca on a
 * new thread. The host, nick, channel, password and page getters read sel, so they need a connect
 * first.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

class OptionsScreen extends Form implements CommandListener {
	static final String store = "\u041F\u0440\u043E\u0444\u0438\u043B\u0438";

	Virca virca;
	ChoiceGroup profile;
	ChoiceGroup action;
	/**
	 * Only the first profsuse entries are live, and their order must match the profile choice
	 * group, because a selected index is used directly into profs.
	 */
	Profile[] profs;
	/**
	 * Used as the swap temporary while sorting in loadOptions, reset to null, then set to the
	 * profile chosen for connecting.
	 */
	Profile sel;
	int profsuse = 0;
	GlobalScreen gs;

	String name;
	String user;
	int font;
	int color;
	int buffer;
	int sync;

	public OptionsScreen(Virca virca) {
		super("Virca 1.1.20 rus 1.3 mod kestrel");
		this.virca = virca;
		loadOptions();
		gs = new GlobalScreen();
		gs.set(name, user, font, color, buffer, sync);
		gs.addCommand(new Command(
				"Ok!",
				Command.OK, 1));
		gs.addCommand(new Command(
				"\u0421\u0431\u0440\u043E\u0441",
				Command.CANCEL, 2));
		gs.setCommandListener(this);

		profile = new ChoiceGroup(
				"\u041F\u0440\u043E\u0444\u0438\u043B\u044C",
				Choice.EXCLUSIVE);
		for (int i = 0; i < profsuse; i++)
			profile.append(profs[i].getName(), null);
		append(profile);

		addCommand(new Command(
				"\u0421\u043E\u0435\u0434\u0438\u043D\u0438\u0442\u044C\u0441\u044F",
				Command.ITEM, 1));
		addCommand(new Command(
				"\u0418\u0437\u043C\u0435\u043D\u0438\u0442\u044C",
				Command.ITEM, 2));
		addCommand(new Command(
				"\u0423\u0434\u0430\u043B\u0438\u0442\u044C",
				Command.ITEM, 3));
		addCommand(new Command(
				"\u0414\u043E\u0431\u0430\u0432\u0438\u0442\u044C \u043D\u043E\u0432\u044B\u0439",
				Command.ITEM, 4));
		addCommand(new Command(
				"\u0413\u043B\u043E\u0431\u0430\u043B\u044C\u043D\u044B\u0435 \u043D\u0430\u0441\u0442\u0440\u043E\u0439\u043A\u0438",
				Command.SCREEN, 5));
		addCommand(new Command(
				"\u0412\u044B\u0445\u043E\u0434",
				Command.EXIT, 8));
		setCommandListener(this);
	}

	/**
	 * Grows profs so at least count free slots exist and copies only the live entries. For
	 * example, length 1, profsuse 1 and count 1 gives a new array of length 3.
	 */
	private void ensureProfs(int count) {
		if ((profs.length - profsuse) < count) {
			Profile[] temp = new Profile[profs.length + count + 1];
			System.arraycopy(profs, 0, temp, 0, profsuse);
			profs = temp;
			System.gc();
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (d == gs) {
			// Commands are matched by label, so these strings must stay equal to the labels given
			// to new Command in the constructor.
			if (c.getLabel().equals("Ok!")) {
				name = gs.name.getString();
				user = gs.user.getString();
				font = gs.font.getSelectedIndex();
				color = gs.colors.getSelectedIndex();
				buffer = gs.buf.getValue();
				sync = gs.syncmode.getSelectedIndex();
			} else {
				// Cancel restores the widgets from the saved fields, discarding any edits.
				gs.set(name, user, font, color, buffer, sync);
			}

			virca.display(this);
		} else if (c
				.getLabel()
				.equals(
						"\u0413\u043B\u043E\u0431\u0430\u043B\u044C\u043D\u044B\u0435 \u043D\u0430\u0441\u0442\u0440\u043E\u0439\u043A\u0438")) {
			virca.display(gs);
		} else if (c.getLabel().equals(
				"\u0412\u044B\u0445\u043E\u0434")) {
			saveOptions();
			virca.shutdown();
		} else if (d == this) {
			// getSelectedIndex returns -1 when the group is empty.
			int index = profile.getSelectedIndex();
			if (index < 0) {
				// No profile is left (index is -1) to connect, edit or delete; only Add new applies.
			} else if (c
					.getLabel()
					.equals(
							"\u0421\u043E\u0435\u0434\u0438\u043D\u0438\u0442\u044C\u0441\u044F")) {
				sel = profs[index];
				saveOptions();
				gs = null;
				System.gc();
				// commandAction returns without waiting for optsCompleted.
				new Thread() {
					public void run() {
						virca.optsCompleted();
					}
				}.start();
			} else if (c
					.getLabel()
					.equals(
							"\u0418\u0437\u043C\u0435\u043D\u0438\u0442\u044C")) {
				profs[index].set();
				virca.display(profs[index]);
			} else if (c.getLabel().equals(
					"\u0423\u0434\u0430\u043B\u0438\u0442\u044C")) {
				// Later entries shift left so profs indices keep matching the choice group. The
				// slot just past profsuse still holds the old last reference.
				profile.delete(index);
				profsuse--;
				for (int i = index; i < profsuse; i++) {
					profs[i] = profs[i + 1];
				}
			}
			// Checked outside the index test, so adding works even with no profiles.
			if (c
					.getLabel()
					.equals(
							"\u0414\u043E\u0431\u0430\u0432\u0438\u0442\u044C \u043D\u043E\u0432\u044B\u0439")) {
				InputBox
						.get(
								virca,
								this,
								"\u041D\u043E\u0432\u044B\u0439 \u043F\u0440\u043E\u0444\u0438\u043B\u044C",
								"\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043D\u0430\u0437\u0432\u0430\u043D\u0438\u0435 \u043D\u043E\u0432\u043E\u0433\u043E \u043F\u0440\u043E\u0444\u0438\u043B\u044F.",
								"\u041D\u0430\u0437\u0432\u0430\u043D\u0438\u0435 : ", "");
			}
		}
	}

	/**
	 * A null or empty name cancels. Otherwise the new profile is appended unsorted and opened for
	 * editing. profsuse is incremented last because the lines above index with it.
	 */
	public void inputCompleted(String text) {
		if (text == null || text.length() == 0)
			virca.display(this);
		else {
			ensureProfs(1);
			profs[profsuse] = Profile.getDefault(text);
			profile.append(profs[profsuse].getName(), null);
			profs[profsuse].setOptionsScreen(this);
			virca.display(profs[profsuse]);
			profsuse++;
		}
	}

	public void loadOptions() {
		RecordStore rs = null;
		byte[] globals = null;
		try {
			name = "";
			rs = RecordStore.openRecordStore(store, false);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			// Sized to every record, the globals record included, so a slot stays spare after
			// loading.
			profs = new Profile[re.numRecords()];
			for (int i = 0; i < profs.length; i++) {
				byte[] save = re.nextRecord();
				// The first byte is the record type: 0 for a profile, 1 for globals. Other values
				// are ignored.
				switch (save[0]) {
				case 0:
					profs[profsuse] = Profile.decode(save);
					profs[profsuse].setOptionsScreen(this);
					profsuse++;
					break;
				case 1:
					user = new String(save, 1, save.length - 1);
					decodeGlobals(save);
					globals = save;
					break;
				}
			}
			// Exchange sort by ascending name. For example, C, A, B becomes A, C, B at i=0 (C
			// swapped with A), then A, B, C at i=1.
			for (int i = 0; i < profsuse; i++)
				for (int j = i; j < profsuse; j++)
					if (profs[i].getName().compareTo(profs[j].getName()) > 0) {
						sel = profs[i];
						profs[i] = profs[j];
						profs[j] = sel;
					}
			sel = null;
			if (profsuse == 0) {
				// makeDef resets the globals too; those just read are kept.
				makeDef();
				if (globals != null)
					decodeGlobals(globals);
			}
		} catch (Exception e) {
			System.err
					.println("\u041E\u0448\u0438\u0431\u043A\u0430 \u043F\u0440\u0438 \u0447\u0442\u0435\u043D\u0438\u0438 \u043A\u043E\u043D\u0444\u0438\u0433\u0443\u0440\u0430\u0446\u0438\u0438 : "
							+ e.getMessage());
			e.printStackTrace();
			makeDef();
		}
		try {
			// rs is still null if opening failed, and the resulting exception is swallowed.
			rs.closeRecordStore();
		} catch (Exception e) {
		}

	}

	/**
	 * The layout must mirror encodeGlobals: skip the type byte, read two UTF strings, then four
	 * single bytes.
	 */
	void decodeGlobals(byte[] data) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		dis.read();
		name = dis.readUTF();
		user = dis.readUTF();
		font = dis.read();
		color = dis.read();
		buffer = dis.read();
		sync = dis.read();
		dis.close();
	}

	/**
	 * Each int is written as one byte, so only its low 8 bits survive, and decodeGlobals reads it
	 * back as 0 to 255.
	 */
	byte[] encodeGlobals() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.write(1);
		dos.writeUTF(name);
		dos.writeUTF(user);
		dos.write(font);
		dos.write(color);
		dos.write(buffer);
		dos.write(sync);
		dos.close();
		return bos.toByteArray();
	}

	/**
	 * Replaces all profiles with a single default and resets every global setting. Buffer 8
	 * matches the gauge's initial value.
	 */
	private void makeDef() {
		profs = new Profile[1];
		profs[0] = Profile
				.getDefault("[\u041F\u043E \u0443\u043C\u043E\u043B\u0447\u0430\u043D\u0438\u044E]");
		profs[0].setOptionsScreen(this);
		profsuse = 1;
		user = Profile.generateUser();
		name = "";
		font = 0;
		color = 0;
		buffer = 8;
		sync = 0;
	}

	public void saveOptions() {
		RecordStore rs = null;

		try {
			// The store is deleted and rebuilt from memory. A failure here, such as no store
			// existing yet, is only printed.
			RecordStore.deleteRecordStore(store);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			rs = RecordStore.openRecordStore(store, true);

			// Globals go first, then profiles in array order.
			byte[] save = encodeGlobals();
			rs.addRecord(save, 0, save.length);
			for (int i = 0; i < profsuse; i++) {
				save = profs[i].encode();
				rs.addRecord(save, 0, save.length);
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// rs is null if opening failed, and that exception is swallowed.
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public void profCompleted() {
		virca.display(this);
	}

	public Virca getVirca() {
		return virca;
	}

	public String getHost() {
		return sel.getHost();
	}

	public String getNick() {
		return sel.getNick();
	}

	public String getChan() {
		return sel.getChan();
	}

	public int getFontSize() {
		return font;
	}

	public String getPass() {
		return sel.getPass();
	}

	public int getSync() {
		return sync;
	}

	public int getCodepage() {
		return sel.getCodepage();
	}

	public int getPhonepage() {
		return sel.getPhonepage();
	}

	public int getColors() {
		return color;
	}

	public int getBuffer() {
		return buffer;
	}

	public String getUser() {
		return user;
	}

	/**
	 * An empty name falls back to a fixed default string.
	 */
	public String getName() {
		return name.equals("") ? "Virca 1.1.20 rus 1.3 mod kestrel (appmaker.example)"
				: name;
	}
}
