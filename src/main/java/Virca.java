import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the profile list, then connects the chosen profile to its IRC server and
 * runs the chat.
 */
public class Virca extends MIDlet {
	/**
	 * The profile's codepage and phonepage choices are indices into these; phonepage 0 converts
	 * nothing.
	 */
	static Codepage[] codepages = { new StringCodepage("windows-1251"),
			new StringCodepage("UTF-8") };
	static Phonepage[] phonepages = { null, new C100_1251() };

	OptionsScreen options;
	ChatScreen chat;
	InputScreen input;
	Codepage codepage;
	Phonepage phonepage;
	StreamConnection connection;
	OutputStream out;

	protected void startApp() {
		if (options == null) {
			options = new OptionsScreen(this);
			display(options);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void display(Displayable d) {
		Display.getDisplay(this).setCurrent(d);
	}

	public void shutdown() {
		notifyDestroyed();
	}

	/**
	 * Runs on the thread that OptionsScreen starts for Connect, which goes on to read the
	 * server's lines until the connection ends.
	 */
	public void optsCompleted() {
		codepage = codepages[options.getCodepage()];
		codepage.init();
		phonepage = phonepages[options.getPhonepage()];
		if (phonepage != null) {
			phonepage.init();
			if (!phonepage.isCompatible())
				phonepage = null;
		}
		chat = new ChatScreen(this, options);
		input = new InputScreen(this);
		input.setReply(options.getChan());
		display(chat);
		String host = options.getHost();
		if (host.indexOf(':') < 0)
			host += ":6667";
		try {
			connection = (StreamConnection) Connector.open("socket://" + host);
			InputStream in = connection.openInputStream();
			out = connection.openOutputStream();
			if (options.getPass().length() > 0)
				send("PASS " + options.getPass());
			send("NICK " + options.getNick());
			send("USER " + options.getUser() + " 0 * :" + options.getName());
			StringBuffer line = new StringBuffer();
			for (int b = in.read(); b >= 0; b = in.read()) {
				if (b == '\n') {
					receive(line.toString());
					line.setLength(0);
				} else if (b != '\r')
					line.append((char) b);
			}
		} catch (IOException e) {
			chat.add(e.toString());
		}
	}

	/**
	 * Takes one line as it came from the server, one char per byte.
	 */
	void receive(String raw) {
		if (raw.startsWith("PING"))
			write(codepage.serverToServer("PONG" + raw.substring(4) + "\r\n"));
		String line = codepage.serverToUnicode(raw);
		int space = line.indexOf(' ');
		String command = line.substring(space + 1);
		int text = command.indexOf(" :");
		if (command.startsWith("001 "))
			send("JOIN " + options.getChan());
		else if (line.startsWith(":") && command.startsWith("PRIVMSG ") && text > 0) {
			String nick = line.substring(1, space);
			if (nick.indexOf('!') > 0)
				nick = nick.substring(0, nick.indexOf('!'));
			line = message(nick, command.substring(text + 2));
		}
		chat.add(line);
	}

	/**
	 * A message's text as the chat screen shows it: a CTCP ACTION as "* nick text", any other
	 * as "<nick> text".
	 */
	static String message(String nick, String text) {
		if (text.startsWith("\u0001ACTION ") && text.endsWith("\u0001"))
			return "* " + nick + " " + text.substring(8, text.length() - 1);
		return "<" + nick + "> " + text;
	}

	void send(String line) {
		write(codepage.unicodeToServer(line + "\r\n"));
	}

	synchronized void write(byte[] data) {
		try {
			out.write(data);
			out.flush();
		} catch (Exception e) {
			chat.add(e.toString());
		}
	}

	/**
	 * 0 is cancel, 1 say and 2 emote, as InputScreen reports them.
	 */
	public void inputCompleted(int result) {
		String text = input.getText();
		if (phonepage != null)
			text = phonepage.phoneToUnicode(text);
		if (result == 2)
			text = "\u0001ACTION " + text + "\u0001";
		if (result > 0) {
			send("PRIVMSG " + input.getReply() + " :" + text);
			chat.add(message(options.getNick(), text));
		}
		input.init();
		display(chat);
	}

	/**
	 * The chat screen's Exit.
	 */
	void quit() {
		send("QUIT");
		try {
			connection.close();
		} catch (Exception e) {
		}
		shutdown();
	}
}
