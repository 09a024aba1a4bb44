/*
 * Checks Loger's mail behaviour against a GreenMail SMTP server started for each test. An
 * exception logged at DEBUG is mailed with its message and full stack trace, and logToMail sends
 * without a throwable. An INFO log with an exception sends nothing, and a failed send is kept from
 * the caller. errorAndExit mails before ending a child JVM with a non-zero status.
 */
package com.s5.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

class LogerTest {

	/** The SMTP server that the shipped settings name. */
	private static GreenMail smtp() {
		// Starts a new server on each call, so callers must stop it in finally to free the port
		// for the next test.
		GreenMail mail = new GreenMail(new ServerSetup(2525, "localhost", "smtp"));
		mail.start();
		return mail;
	}

	@Test
	void mailsExceptions() throws Exception {
		GreenMail mail = smtp();
		try {
			Loger.log(Loger.DEBUG, "fallo en la trama", new IllegalStateException("boom"));
			MimeMessage[] received = mail.getReceivedMessages();
			assertEquals(1, received.length);
			assertEquals("alerts@localhost", received[0].getAllRecipients()[0].toString());
			String body = GreenMailUtil.getBody(received[0]);
			assertTrue(body.contains("fallo en la trama"));
			assertTrue(body.contains("java.lang.IllegalStateException: boom"));
			// The frame of this test method shows that the whole stack trace is mailed, not only
			// the message.
			assertTrue(body.contains("at com.s5.common.LogerTest.mailsExceptions"));

			Loger.logToMail(Loger.INFO, "aviso");
			assertEquals(2, mail.getReceivedMessages().length);
			// logToMail has no throwable, and the body shows the text null object in its place.
			assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[1]).contains("null object"));

			// An INFO log with an exception mails nothing, so the count stays at two.
			Loger.log(Loger.INFO, "sin correo", new IllegalStateException("boom"));
			assertEquals(2, mail.getReceivedMessages().length);
		} finally {
			mail.stop();
		}
	}

	@Test
	void failedMailDoesNotReachTheCaller() {
		// No SMTP server runs here, so the send fails, and the test only requires that failure to
		// stay inside Loger.
		assertDoesNotThrow(() -> Loger.log(Loger.DEBUG, "sin servidor", new IllegalStateException("boom")));
	}

	@Test
	void errorAndExitEndsTheProgramAfterMailing() throws Exception {
		GreenMail mail = smtp();
		try {
			// errorAndExit ends the JVM, so it runs in a child process using the same java binary
			// and class path. The child starts this class's main.
			Process child = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
					+ "java", "-cp", System.getProperty("java.class.path"), LogerTest.class.getName()).inheritIO().start();
			// Only a non-zero exit status is checked, not a particular value.
			assertNotEquals(0, child.waitFor());
			assertEquals(1, mail.getReceivedMessages().length);
			assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("java.lang.RuntimeException: fatal"));
		} finally {
			mail.stop();
		}
	}

	public static void main(String[] args) {
		Loger.errorAndExit("fin del programa", new RuntimeException("fatal"));
	}
}
