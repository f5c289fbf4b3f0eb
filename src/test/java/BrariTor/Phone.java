package BrariTor;

import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the MIDlet in MicroEmulator's windowless start, with a fresh record store, and works its form as a user does. */
class Phone {

	final MIDlet midlet;

	Phone(String... emulatorArguments) throws InterruptedException {
		String[] arguments = Arrays.copyOf(emulatorArguments, emulatorArguments.length + 1);
		// The MIDlet class name must come after all emulator arguments.
		arguments[emulatorArguments.length] = "BrariTor.BrariTor_2";
		Headless.main(arguments);
		midlet = MIDletBridge.getCurrentMIDlet();
		// Headless.main may return before the form shows. Wait up to 5 s, then go on even if no
		// Form is current.
		for (int i = 0; i < 100 && !(MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof Form); i++) {
			Thread.sleep(50);
		}
	}

	Form form() {
		return (Form) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	TextField field() {
		// Item 0 of the form is the word field, and item 1 is the message.
		return (TextField) form().get(0);
	}

	String message() {
		return ((StringItem) form().get(1)).getText();
	}

	Command command(String getter) throws Exception {
		// The getter must be a public method of the MIDlet with no arguments.
		return (Command) midlet.getClass().getMethod(getter).invoke(midlet);
	}

	/** Presses one of the word field's commands, by the name of the MIDlet's getter for it. */
	void press(String getter) throws Exception {
		((ItemCommandListener) midlet).commandAction(command(getter), field());
	}

	/** Types a word and presses Ok; returns the message shown. */
	String lookUp(String word) throws Exception {
		field().setString(word);
		press("getOkCommand");
		return message();
	}
}
