import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;

import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Needs an IRC server on localhost:6667.
 */
public class ChatTest extends Phone {
	static final String connect = "\u0421\u043E\u0435\u0434\u0438\u043D\u0438\u0442\u044C\u0441\u044F";
	static final String privet = "\u041F\u0440\u0438\u0432\u0435\u0442";

	Virca virca;
	Peer peer;

	/**
	 * A plain IRC client on the same server. Its lines are one char per byte.
	 */
	static class Peer {
		Socket socket;
		InputStream in;

		Peer(String nick, String chan) throws IOException {
			socket = new Socket("localhost", 6667);
			socket.setSoTimeout(10000);
			in = socket.getInputStream();
			send("NICK " + nick + "\r\nUSER " + nick + " 0 * :" + nick);
			await(" 001 ");
			send("JOIN " + chan);
			await(" 366 ");
		}

		void send(String line) throws IOException {
			socket.getOutputStream().write((line + "\r\n").getBytes("ISO-8859-1"));
		}

		/**
		 * Reads lines up to the first that holds text, and gives it.
		 */
		String await(String text) throws IOException {
			StringBuffer line = new StringBuffer();
			for (int b = in.read(); b >= 0; b = in.read()) {
				if (b != '\n')
					line.append((char) b);
				else if (line.toString().indexOf(text) >= 0)
					return line.toString().trim();
				else
					line.setLength(0);
			}
			throw new EOFException(text);
		}
	}

	@After
	public void close() throws IOException {
		if (virca.connection != null)
			virca.connection.close();
		if (peer != null)
			peer.socket.close();
	}

	/**
	 * Edits the default profile and connects it.
	 */
	void connect(String host, String nick, String chan, int codepage, int phonepage)
			throws Exception {
		virca = start("memory");
		Profile profile = virca.options.profs[0];
		press(virca.options, "\u0418\u0437\u043C\u0435\u043D\u0438\u0442\u044C");
		profile.hostField.setString(host);
		profile.nickField.setString(nick);
		profile.chanField.setString(chan);
		profile.codepageField.setSelectedIndex(codepage, true);
		profile.phonepageField.setSelectedIndex(phonepage, true);
		press(profile, InputBox.ok);
		press(virca.options, connect);
	}

	/**
	 * Waits for the chat screen to show text, which may be broken over lines.
	 */
	boolean chatShows(String text) throws InterruptedException {
		for (int i = 0; i < 100; i++, Thread.sleep(50)) {
			if (virca.chat == null)
				continue;
			StringBuffer shown = new StringBuffer();
			synchronized (virca.chat) {
				for (int j = 0; j < virca.chat.lines.size(); j++)
					shown.append(virca.chat.lines.elementAt(j));
			}
			if (shown.toString().indexOf(text) >= 0)
				return true;
		}
		return false;
	}

	/**
	 * Types text into the input screen that Say opens, and answers it with the named command.
	 */
	void type(String text, String command) throws Exception {
		press(virca.chat, virca.chat.say);
		virca.input.setString(text);
		Field field = InputScreen.class.getDeclaredField(command);
		field.setAccessible(true);
		press(virca.input, (Command) field.get(virca.input));
		assertTrue(shows(virca.chat));
	}

	@Test
	public void connectJoinsTheChannelAndShowsTheServer() throws Exception {
		connect("localhost", "tjoin", "#tjoin", 0, 0);
		assertTrue(chatShows(" 001 tjoin :"));
		assertTrue(shows(virca.chat));
		assertTrue(chatShows("JOIN :#tjoin"));
		assertEquals("#tjoin", virca.input.getTitle());
		// The server's PING comes after minutes of silence: this one is handed in directly.
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		virca.out = sent;
		virca.receive("PING :\u00FF\u00E9");
		assertEquals("PONG :\u00FF\u00E9\r\n", sent.toString("ISO-8859-1"));
		virca.connection.close();
		connect("localhost:1", "tjoin", "#tjoin", 0, 0);
		assertTrue(chatShows("Connection refused"));
	}

	@Test
	public void sayAndEmoteReachTheChannelAndCancelSendsNothing() throws Exception {
		peer = new Peer("tpeer", "#tsay");
		connect("localhost", "tsay", "#tsay", 0, 0);
		peer.await("tsay!");
		type("hello", "ok");
		peer.await(" PRIVMSG #tsay :hello");
		assertTrue(chatShows("<tsay> hello"));
		type("waves", "emote");
		peer.await(" PRIVMSG #tsay :\u0001ACTION waves\u0001");
		assertTrue(chatShows("* tsay waves"));
		type("unsent", "cancel");
		assertEquals("", virca.input.getString());
		type("after", "ok");
		assertTrue(peer.await(" PRIVMSG ").endsWith(":after"));
		peer.send("PRIVMSG #tsay :hi there");
		assertTrue(chatShows("<tpeer> hi there"));
	}

	@Test
	public void cyrillicRoundTripsThroughEachCodepage() throws Exception {
		// Its bytes in windows-1251 and in UTF-8.
		String[] sent = { "\u00CF\u00F0\u00E8\u00E2\u00E5\u00F2",
				"\u00D0\u009F\u00D1\u0080\u00D0\u00B8\u00D0\u00B2\u00D0\u00B5\u00D1\u0082" };
		peer = new Peer("tpeer", "#tcp");
		for (int codepage = 0; codepage < sent.length; codepage++) {
			connect("localhost", "tcp" + codepage, "#tcp", codepage, 0);
			peer.await("tcp" + codepage + "!");
			type(privet, "ok");
			assertTrue(peer.await(" PRIVMSG ").endsWith(" PRIVMSG #tcp :" + sent[codepage]));
			peer.send("PRIVMSG #tcp :" + sent[codepage] + codepage);
			assertTrue(chatShows("<tpeer> " + privet + codepage));
			virca.connection.close();
		}
	}

	@Test
	public void phonepageTurnsC100CodesIntoCyrillic() throws Exception {
		String typed = "\u0010\u0050\u0085\u0042\u0045\u0054 100";
		String cyrillic = "\u041F\u0420\u0418\u0412\u0415\u0422 100";
		assertEquals("." + typed, new C100_1251().unicodeToScreen(cyrillic));
		peer = new Peer("tpeer", "#tphone");
		connect("localhost", "tphone", "#tphone", 0, 1);
		peer.await("tphone!");
		type(typed, "ok");
		assertTrue(peer.await(" PRIVMSG ").endsWith(
				new String(("PRIVMSG #tphone :" + cyrillic).getBytes("windows-1251"), "ISO-8859-1")));
		assertTrue(chatShows("<tphone> " + cyrillic));
	}

	@Test
	public void exitSendsQuitAndEndsTheMidlet() throws Exception {
		peer = new Peer("tpeer", "#tquit");
		connect("localhost", "tquit", "#tquit", 0, 0);
		peer.await("tquit!");
		press(virca.chat, "\u0412\u044B\u0445\u043E\u0434");
		peer.await(" QUIT");
		assertNotSame(virca, MIDletBridge.getCurrentMIDlet());
	}
}
