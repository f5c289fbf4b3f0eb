/*
 * Stand-in for the phone's SMS service (JSR 120), not part of the MIDlet suite.
 * MicroEmulator opens "sms://<number>" through this class; sending prints
 * "SMS to <number>: <text>" to standard output instead of using a network.
 */
package org.microemu.cldc.sms;

import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

	private String address;

	public javax.microedition.io.Connection open(String name) {
		address = name.substring("sms://".length());
		return this;
	}

	/**
	 * The type argument is ignored and a text message always comes back, while JSR 120's
	 * MessageConnection gives a binary message for the binary type and rejects unknown types.
	 */
	public Message newMessage(String type) {
		Text message = new Text();
		message.setAddress(address);
		return message;
	}

	public void send(Message message) {
		System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText());
	}

	public void close() {
	}

	public Message newMessage(String type, String to) {
		throw new UnsupportedOperationException();
	}

	public int numberOfSegments(Message message) {
		throw new UnsupportedOperationException();
	}

	public Message receive() {
		throw new UnsupportedOperationException();
	}

	public void setMessageListener(MessageListener listener) {
		throw new UnsupportedOperationException();
	}

	private static class Text implements TextMessage {
		private String address;
		private String text;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}

		public Date getTimestamp() {
			throw new UnsupportedOperationException();
		}
	}
}
