/*
 * Builds a one-shot prompt form and routes the answer back to OptionsScreen. get() creates the
 * form and a listener bound to its text field, then shows the form. OK hands the text to
 * inputCompleted. Any other command redisplays the options screen without a callback.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class InputBox implements CommandListener {
	/**
	 * The commands are shared static instances, so commandAction can compare them by identity.
	 */
	static Command ok = new Command(
			"\u041E\u043A!",
			Command.OK, 1);
	static Command cancel = new Command(
			"\u0421\u0431\u0440\u043E\u0441",
			Command.CANCEL, 2);

	String sel = null;
	TextField textField;
	OptionsScreen options;
	Virca virca;

	protected InputBox(TextField textField, OptionsScreen options, Virca virca) {
		this.textField = textField;
		this.options = options;
		this.virca = virca;
	}

	public static void get(Virca virca, OptionsScreen options, String title,
			String info, String prompt, String defValue) {
		Form form = new Form(title);
		TextField text = new TextField(prompt, defValue, 64, TextField.ANY);
		InputBox answer = new InputBox(text, options, virca);
		form.append(info);
		form.append(text);
		form.addCommand(ok);
		form.addCommand(cancel);
		form.setCommandListener(answer);
		virca.display(form);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == ok) {
			sel = textField.getString();
			options.inputCompleted(sel);
		} else {
			virca.display(options);
		}
	}

}
