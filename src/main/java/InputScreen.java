/*
 * Text box for composing a message of up to 256 characters. Each command is reported to Virca as a
 * code: 1 for the first OK command, 2 for the second, and 0 otherwise. The reply string set
 * through setReply is also shown as the title.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

class InputScreen extends TextBox implements CommandListener
{
	private TextField text;
	private Virca virca;
	private String reply;
	private Command ok = new Command(
			"\u0421\u043A\u0430\u0437\u0430\u0442\u044C",
			Command.OK, 1);
	private Command emote = new Command(
			"\u0421\u0434\u0435\u043B\u0430\u0442\u044C",
			Command.OK, 2);
	private Command cancel = new Command(
			"\u0421\u0431\u0440\u043E\u0441",
			Command.CANCEL, 3);

	public InputScreen(Virca virca) {
		super("\u0421\u043A\u0430\u0437\u0430\u0442\u044C", "",
				256, TextField.ANY);
		addCommand(ok);
		addCommand(emote);
		addCommand(cancel);
		setCommandListener(this);
		this.virca = virca;
	}

	public void commandAction(Command c, Displayable d) {
		// Any command other than the two OK ones, cancel included, leaves result at 0.
		int result = 0;
		if (c == ok)
			result = 1;
		else if (c == emote)
			result = 2;
		virca.inputCompleted(result);
	}

	public String getText() {
		return getString();
	}

	public void setReply(String text) {
		reply = text;
		setTitle(text);
	}

	public String getReply() {
		return reply;
	}

	/**
	 * Clears the text so an earlier message is not left in the box.
	 */
	public void init() {
		setString("");
	}
}
