import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The chat: the server's lines, newest at the bottom, in the global settings' text size and
 * colours. Up and down scroll back through the buffer.
 */
class ChatScreen extends Canvas implements CommandListener {
	/**
	 * Background and text colour for each of GlobalScreen's colour choices.
	 */
	static final int[][] palette = { { 0xFFFFFF, 0x000000 },
			{ 0x000000, 0xFFFFFF }, { 0xC0C0C0, 0x404040 } };
	static final int[] sizes = { Font.SIZE_SMALL, Font.SIZE_MEDIUM,
			Font.SIZE_LARGE };

	Virca virca;
	Vector lines = new Vector();
	Font font;
	int[] colors;
	int max;
	int scroll = 0;
	Command say = new Command(
			"\u0421\u043A\u0430\u0437\u0430\u0442\u044C",
			Command.SCREEN, 1);

	ChatScreen(Virca virca, OptionsScreen options) {
		this.virca = virca;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				sizes[options.getFontSize()]);
		colors = palette[options.getColors()];
		// The buffer is counted in screens; it keeps at least the one shown.
		max = Math.max(1, options.getBuffer()) * (getHeight() / font.getHeight());
		addCommand(say);
		addCommand(new Command("\u0412\u044B\u0445\u043E\u0434", Command.EXIT, 2));
		setCommandListener(this);
	}

	/**
	 * Breaks a line to the screen's width, dropping the oldest lines beyond the buffer.
	 */
	synchronized void add(String line) {
		do {
			int n = line.length();
			// Shortens the piece one char at a time until it fits the width. n stops at 1, so a
			// char wider than the screen still goes out alone and the loop always ends.
			while (n > 1 && font.substringWidth(line, 0, n) > getWidth())
				n--;
			lines.addElement(line.substring(0, n));
			line = line.substring(n);
		} while (line.length() > 0);
		// Keeps at most max lines, dropping from the oldest end, index 0.
		while (lines.size() > max)
			lines.removeElementAt(0);
		repaint();
	}

	protected synchronized void paint(Graphics g) {
		g.setColor(colors[0]);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(colors[1]);
		g.setFont(font);
		int y = getHeight();
		// scroll counts lines back from the newest. Drawing runs upward from the bottom edge and
		// stops once y passes the top.
		for (int i = lines.size() - 1 - scroll; i >= 0 && y > 0; i--) {
			y -= font.getHeight();
			g.drawString((String) lines.elementAt(i), 0, y, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	protected void keyPressed(int key) {
		int action = getGameAction(key);
		// scroll stays below lines.size(), so scrolling up stops when the oldest line reaches the
		// bottom.
		if (action == UP && scroll < lines.size() - 1)
			scroll++;
		else if (action == DOWN && scroll > 0)
			scroll--;
		repaint();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == say)
			virca.display(virca.input);
		else
			virca.quit();
	}
}
