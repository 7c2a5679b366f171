import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator, in this JVM, as a phone would, and gives its screens commands
 * as the phone's keys do. A record store in memory is new at each start; one in files outlives a
 * restart.
 */
class Phone {
	static Virca start(String recordStore) throws Exception {
		// The system class loader makes the MIDlet's Virca the same class as the test's; otherwise
		// the cast below would fail.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", recordStore, "Virca" });
		Virca virca = (Virca) MIDletBridge.getCurrentMIDlet();
		assertTrue(shows(virca.options));
		return virca;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/**
	 * Screens change on the emulator's event thread: waits for d to be shown.
	 */
	static boolean shows(Displayable d) throws InterruptedException {
		// Up to 100 tries of 50 ms each, about five seconds.
		for (int i = 0; i < 100 && display().getCurrent() != d; i++)
			Thread.sleep(50);
		return display().getCurrent() == d;
	}

	/**
	 * Waits for the screen after d, which is shown.
	 */
	static Displayable next(Displayable d) throws InterruptedException {
		for (int i = 0; i < 100 && display().getCurrent() == d; i++)
			Thread.sleep(50);
		return display().getCurrent();
	}

	static void press(Displayable d, Command c) throws InterruptedException {
		// Waits until d is the current screen before the command is given to it.
		assertTrue(shows(d));
		display().commandAction(c, d);
	}

	/**
	 * OptionsScreen tells its commands by label alone; other screens take any unknown command as
	 * cancel.
	 */
	static void press(Displayable d, String label) throws InterruptedException {
		// A fresh Command with the same label, not the screen's own object, so only matching by
		// label finds it.
		press(d, new Command(label, Command.ITEM, 1));
	}
}
