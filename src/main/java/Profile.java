/*
 * Holds one server profile's values and a form for editing them, keeping the two apart. The
 * constructor builds the fields and calls set() to copy the stored values into them. OK copies the
 * fields back, and any other command leaves the stored values as they were. Either way, the screen
 * given to setOptionsScreen is told through profCompleted, so setOptionsScreen must be called
 * before a command arrives. encode and decode turn the profile into bytes and back, with one
 * leading tag byte.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form for one server profile. The fields are edited; the stored values change only on OK.
 */
class Profile extends Form implements CommandListener {
	String name;
	String host;
	String nick;
	String chan;
	String pass;
	int codepage;
	int phonepage;
	OptionsScreen options;

	TextField hostField = new TextField(
			"\u0421\u0435\u0440\u0432\u0435\u0440", "", 64, TextField.ANY);
	TextField nickField = new TextField("\u041D\u0438\u043A", "", 16, TextField.ANY);
	TextField chanField = new TextField(
			"\u041A\u0430\u043D\u0430\u043B", "", 64, TextField.ANY);
	TextField passField = new TextField(
			"\u041F\u0430\u0440\u043E\u043B\u044C", "", 32,
			TextField.PASSWORD);
	ChoiceGroup codepageField = new ChoiceGroup(
			"\u041A\u043E\u0434\u0438\u0440\u043E\u0432\u043A\u0430",
			Choice.EXCLUSIVE);
	ChoiceGroup phonepageField = new ChoiceGroup(
			"\u041A\u043E\u0434\u0438\u0440\u043E\u0432\u043A\u0430 \u0442\u0435\u043B\u0435\u0444\u043E\u043D\u0430",
			Choice.EXCLUSIVE);

	/**
	 * codepage and phonepage are indices into the two choice groups, so set() needs each to be
	 * within its group's entries.
	 */
	Profile(String name, String host, String nick, String chan, String pass,
			int codepage, int phonepage) {
		super(name);
		this.name = name;
		this.host = host;
		this.nick = nick;
		this.chan = chan;
		this.pass = pass;
		this.codepage = codepage;
		this.phonepage = phonepage;
		for (int i = 0; i < Virca.codepages.length; i++)
			codepageField.append(Virca.codepages[i].getName(), null);
		// This entry stands in for phonepages[0], which the loop below skips. That way the
		// selected index in this group is the same as the index into Virca.phonepages.
		phonepageField.append("\u041D\u0435\u0442", null);
		for (int i = 1; i < Virca.phonepages.length; i++)
			phonepageField.append(Virca.phonepages[i].getName(), null);
		append(hostField);
		append(nickField);
		append(chanField);
		append(passField);
		append(codepageField);
		append(phonepageField);
		set();
		addCommand(InputBox.ok);
		addCommand(InputBox.cancel);
		setCommandListener(this);
	}

	static Profile getDefault(String name) {
		return new Profile(name, "localhost", generateUser(), "#chat", "", 0, 0);
	}

	/**
	 * Nine characters at most, which also fits the IRC servers' shortest nick limit.
	 */
	static String generateUser() {
		return "user" + new Random().nextInt(100000);
	}

	static Profile decode(byte[] data) throws IOException {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		// Skips the tag byte that encode writes, without checking its value.
		dis.read();
		// Java evaluates arguments left to right, so the reads follow encode's write order: five
		// UTF strings, then the two one-byte indices.
		Profile profile = new Profile(dis.readUTF(), dis.readUTF(),
				dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.read(),
				dis.read());
		dis.close();
		return profile;
	}

	/**
	 * Tag 0 marks a profile record for OptionsScreen.loadOptions.
	 */
	byte[] encode() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.write(0);
		dos.writeUTF(name);
		dos.writeUTF(host);
		dos.writeUTF(nick);
		dos.writeUTF(chan);
		dos.writeUTF(pass);
		// write keeps only the low eight bits, so an index comes back through decode's read()
		// unchanged only while it is below 256.
		dos.write(codepage);
		dos.write(phonepage);
		dos.close();
		return bos.toByteArray();
	}

	/**
	 * Overwrites whatever is in the fields with the stored values, so running it again throws away
	 * edits that OK has not saved.
	 */
	void set() {
		hostField.setString(host);
		nickField.setString(nick);
		chanField.setString(chan);
		passField.setString(pass);
		codepageField.setSelectedIndex(codepage, true);
		phonepageField.setSelectedIndex(phonepage, true);
	}

	/**
	 * OK is the only command that changes the stored values. Every other command just returns to
	 * the options screen, and the fields keep the dropped text until set() runs.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == InputBox.ok) {
			host = hostField.getString();
			nick = nickField.getString();
			chan = chanField.getString();
			pass = passField.getString();
			codepage = codepageField.getSelectedIndex();
			phonepage = phonepageField.getSelectedIndex();
		}
		options.profCompleted();
	}

	void setOptionsScreen(OptionsScreen options) {
		this.options = options;
	}

	String getName() {
		return name;
	}

	String getHost() {
		return host;
	}

	String getNick() {
		return nick;
	}

	String getChan() {
		return chan;
	}

	String getPass() {
		return pass;
	}

	int getCodepage() {
		return codepage;
	}

	int getPhonepage() {
		return phonepage;
	}
}
