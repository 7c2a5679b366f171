/*
 * Form holding the app-wide settings: two text fields, three exclusive choice groups and a gauge,
 * appended in a fixed order. set() pushes stored values into the widgets. OptionsScreen reads them
 * back from these package-visible fields when the form's OK command fires.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextField;

public class GlobalScreen extends Form {
	/**
	 * Accepts up to 64 characters of any input.
	 */
	TextField name = new TextField(
			"\u041D\u0430\u0441\u0442\u043E\u044F\u0449\u0435\u0435 \u0438\u043C\u044F",
			"", 64, TextField.ANY);
	/**
	 * Limited to 16 characters.
	 */
	TextField user = new TextField("\u041D\u0438\u043A", "", 16, TextField.ANY);
	ChoiceGroup font = new ChoiceGroup(
			"\u0420\u0430\u0437\u043C\u0435\u0440 \u0442\u0435\u043A\u0441\u0442\u0430",
			Choice.EXCLUSIVE);
	ChoiceGroup colors;
	ChoiceGroup syncmode;
	Gauge buf;

	public GlobalScreen() {
		super(
				"\u0413\u043B\u043E\u0431\u0430\u043B\u044C\u043D\u044B\u0435 \u043D\u0430\u0441\u0442\u0440\u043E\u0439\u043A\u0438");
		// The append order fixes the indices saved as the font, color and sync settings, so
		// inserting an entry shifts the meaning of every stored index.
		font
				.append(
						"\u041C\u0435\u043B\u043A\u0438\u0439",
						null);
		font
				.append(
						"\u0421\u0440\u0435\u0434\u043D\u0438\u0439",
						null);
		font
				.append(
						"\u0411\u043E\u043B\u044C\u0448\u043E\u0439",
						null);

		colors = new ChoiceGroup(
				"\u0426\u0432\u0435\u0442\u043E\u0432\u0430\u044F \u0433\u0430\u043C\u043C\u0430",
				Choice.EXCLUSIVE);
		colors
				.append(
						"\u0427\u0435\u0440\u043D\u044B\u0439 \u0432 \u0431\u0435\u043B\u043E\u043C",
						null);
		colors
				.append(
						"\u0411\u0435\u043B\u044B\u0439 \u0432 \u0447\u0435\u0440\u043D\u043E\u043C",
						null);
		colors
				.append(
						"\u0421\u0435\u0440\u0430\u044F \u0448\u043A\u0430\u043B\u0430",
						null);

		// Interactive gauge with a maximum of 32 and an initial value of 8. Its value is stored as
		// the buffer setting.
		buf = new Gauge(
				"\u0421\u0442\u0440\u0430\u043D\u0438\u0446 \u0432 \u0431\u0443\u0444\u0444\u0435\u0440\u0435",
				true, 32, 8);

		syncmode = new ChoiceGroup(
				"\u0420\u0435\u0436\u0438\u043C \u0441\u043E\u0435\u0434\u0438\u043D\u0435\u043D\u0438\u044F",
				Choice.EXCLUSIVE);
		syncmode
				.append(
						"\u041E\u0434\u0438\u043D\u043E\u0447\u043D\u043E\u0435",
						null);
		syncmode
				.append(
						"\u0421 \u0437\u0430\u043F\u0440\u043E\u0441\u043E\u043C",
						null);
		syncmode
				.append(
						"\u041F\u0440\u043E\u0441\u0442\u043E\u0435",
						null);
		syncmode
				.append(
						"\u0421\u043C\u0435\u0448\u0430\u043D\u043D\u043E\u0435",
						null);

		append(name);
		append(user);
		append(font);
		append(colors);
		append(buf);
		append(syncmode);
	}

	/**
	 * The indices must fit each group: 0 to 2 for font and color, 0 to 3 for sync.
	 * setSelectedIndex throws for an out-of-range index, and the gauge clamps buffer to 0 to 32.
	 */
	void set(String name, String user, int font, int color, int buffer,
			int sync) {
		this.name.setString(name);
		this.user.setString(user);
		this.font.setSelectedIndex(font, true);
		colors.setSelectedIndex(color, true);
		buf.setValue(buffer);
		syncmode.setSelectedIndex(sync, true);
	}
}
