/*
 * Drives the dictionary MIDlet through the Phone helper in MicroEmulator and checks what it shows:
 * word lookups, the end of the trial after ten lookups, and the commands offered once it is
 * deactivated. The start method builds a new Phone before each test, so no test sees another's
 * lookups. The SMS and open-URL tests call endTrial first, since they press those commands only
 * after the deactivation prompt appears.
 */
package BrariTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.CommandListener;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class BrariTor_2Test {

	static final String NOT_FOUND = "word does not found - Check spelling (Get updated version at mobiledict.example)";

	Phone phone;

	@Before
	public void start() throws Exception {
		phone = new Phone();
	}

	@Test
	public void looksWordsUp() throws Exception {
		assertEquals("English-Tamil Mobile Dictionary", phone.form().getTitle());
		assertEquals("\u0b86\u0baa\u0bcd\u0baa\u0bbf\u0bb3\u0bcd", phone.lookUp("apple"));
		// A capitalised word still finds its entry.
		assertEquals("\u0baa\u0bc1\u0ba4\u0bcd\u0ba4\u0b95\u0bae\u0bcd", phone.lookUp("Book"));
		// The trailing space is kept, so "a " is not matched as "a".
		assertEquals(NOT_FOUND, phone.lookUp("a "));
		assertEquals(NOT_FOUND, phone.lookUp("apricot"));
		assertEquals(NOT_FOUND, phone.lookUp("zebra"));
		assertEquals(NOT_FOUND, phone.lookUp("x"));
		// A failed lookup leaves the typed word in the field.
		assertEquals("x", phone.field().getString());
		assertEquals("Word :", phone.field().getLabel());
	}

	/** Ten lookups, then a word not starting with 'a'; returns the phone id shown. */
	String endTrial() throws Exception {
		// the record store keeps the second last letter of each word; the id is made of those of lookups 1, 3, 6 and 9
		for (String word : new String[] {"cat", "dog", "tree", "sun", "fish", "moon", "boat", "house", "water", "air"}) {
			assertFalse(phone.lookUp(word).startsWith("Get code"));
		}
		assertTrue(phone.lookUp("book").contains("Application is deactivated"));
		assertEquals("enter code", phone.field().getString());
		return phone.field().getLabel();
	}

	@Test
	public void trialEndsAfterTenLookups() throws Exception {
		// a: 97, e: 101, o: 111, e: 101 -> each letter and its code's last digit
		assertEquals("PhoneId: A7E1O1E1", endTrial());
		assertEquals("\u0b8e\u0bb1\u0bc1\u0bae\u0bcd\u0baa\u0bc1", phone.lookUp("ant"));
		// Once deactivated, input not starting with 'a' still gets the deactivation message.
		assertTrue(phone.lookUp("12345").contains("Application is deactivated"));
	}

	@Test
	public void smsSendsThePhoneId() throws Exception {
		endTrial();
		PrintStream out = System.out;
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer at once, and the finally restores the
		// console for later tests.
		System.setOut(new PrintStream(sent, true));
		try {
			phone.press("getSmsCommand");
		} finally {
			System.setOut(out);
		}
		assertTrue(sent.toString().contains("SMS to 910000000000: ACT A7E1O1E1\n"));
		assertEquals("SMS Sent! You will receive Code within next 24-48 hours.", phone.message());
	}

	@Test
	public void openUrlAsksTheEmulator() throws Exception {
		BlockingQueue<String> shown = new ArrayBlockingQueue<String>(10);
		// Collects the text of each message the emulator reports, and add throws if more than ten
		// arrive unread.
		Message.addListener((level, title, text, throwable) -> shown.add(text));
		endTrial();
		phone.press("getOpenUrlCommand");
		// poll waits up to ten seconds and gives null if nothing came, which then fails the test
		// with a NullPointerException.
		assertTrue(shown.poll(10, TimeUnit.SECONDS).contains("http://www.mobiledict.example/act"));
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		((CommandListener) phone.midlet).commandAction(phone.command("getExitCommand"), phone.form());
		// Waits at most 100 times 50 ms, five seconds in all, for the emulator to leave the
		// MIDlet.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == phone.midlet; i++) {
			Thread.sleep(50);
		}
		assertEquals("org.microemu.app.launcher.Launcher", MIDletBridge.getCurrentMIDlet().getClass().getName());
	}
}
