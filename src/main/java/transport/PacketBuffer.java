/*
 * Holds one packet's type byte and an in-memory stream for either writing or reading its body. The
 * constructors that take only a type build a write buffer, whose bytes toByteArray returns; the
 * one that takes a byte array builds a read buffer. Each buffer has one side only, and the other
 * side's stream stays null.
 */
package transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class PacketBuffer {
	private ByteArrayOutputStream outBuffer = null;
	private DataOutputStream outStream = null;
	private ByteArrayInputStream inBuffer = null;
	private DataInputStream inStream = null;
	public byte type;

	public PacketBuffer(byte _type) {
		this.type = _type;
		this.outBuffer = new ByteArrayOutputStream();
		this.outStream = new DataOutputStream(this.outBuffer);
	}

	public PacketBuffer(byte _type, byte[] buf) {
		this.type = _type;
		this.inBuffer = new ByteArrayInputStream(buf);
		this.inStream = new DataInputStream(this.inBuffer);
	}
	/**
	 * The int is cast to a byte, so 155 becomes -101.
	 */
	public PacketBuffer(int _type) {
		this.type = ((byte) _type);
		this.outBuffer = new ByteArrayOutputStream();
		this.outStream = new DataOutputStream(this.outBuffer);
	}

	public PacketBuffer() {
	}

	public byte[] toByteArray() {
		return this.outBuffer.toByteArray();
	}

	public void close() {
	}

	public DataInputStream getInputStream() {
		return this.inStream;
	}

	/**
	 * Returns the same stream as getInputStream, so reads made through either one move the same
	 * position.
	 */
	public DataInputStream reader() {
		return this.inStream;
	}

	public DataOutputStream getOutputStream() {
		return this.outStream;
	}
}
