/*
 * Holds either an image or a header and payload pair with a kind, flags and code. serialize()
 * writes the code, then the header length and bytes, then the payload length and bytes, big-endian
 * through DataOutputStream. status is -1 after the default constructor and 0 after the others.
 */
package app.geometry;

import app.core.GameImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SaveRecord {
	public GameImage image;
	public int status = -1;
	public long timestamp = 0L;
	public byte[] payload = null;
	public byte[] header = null;
	public byte kind;
	public short flags;
	public short code;

	public SaveRecord() {
	}

	public SaveRecord(GameImage image, byte[] payload) {
		this.image = image;
		this.status = 0;
		this.payload = payload;
	}

	public SaveRecord(byte[] header, byte[] payload, byte kind, short flags, short code) {
		this.header = header;
		this.status = 0;
		this.payload = payload;
		this.kind = kind;
		this.flags = flags;
		this.code = code;
	}

	public ByteArrayOutputStream serialize() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);

		try {
			out.writeShort(this.code);
			// The header length takes four bytes but the payload length only two, so a reader must
			// use those widths. If header or payload is null, writing stops there and the bytes
			// written so far are returned.
			out.writeInt(this.header.length);
			out.write(this.header);
			out.writeShort(this.payload.length);
			out.write(this.payload);
		} catch (Exception e) {
		}

		return bytes;
	}
}
