package BrariTor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WordLookupTest {

	@Test
	public void readsCommentsBlankLinesSeparatorsAndContinuedValues() throws Exception {
		// the MIDlet reads its files from its own classpath: add the one that holds BrariTor/zz.properties
		Phone phone = new Phone("--appclasspath", "target/test-classes");
		// The zz keys each cover a property file syntax, and their values must match exactly.
		assertEquals("1", phone.lookUp("zzone"));
		assertEquals("2", phone.lookUp("zztwo"));
		assertEquals("three", phone.lookUp("zzthree"));
	}
}
