/*
 * Reads a pack archive from a classpath resource or a byte array into memory. The archive is a
 * header of named entry sizes followed by one XOR-encrypted data block, which is decrypted whole
 * and then served by name as bytes, a stream or a decoded image. The static current holds the
 * archive opened by open() or openBytes(); loadImage() and AnimSprite.fromFile() read it, and
 * release() drops it. The input stream is closed once parsing ends, so lookups use only the
 * in-memory arrays.
 */
package app.geometry;

import app.core.GameImage;
import app.core.GameUtil;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PackFile {
	public static PackFile current;
	public static final String WPS_DIR = "/wps/";
	public static final String WEAPON_DIR = "/weapon/";
	public static final String[] PART_NAMES = new String[] { "leg", "body", "head", "hat", "eye", "hair",
			"wing" };
	private DataInputStream stream;
	// XOR key applied to entry names and data
	private byte[] key = "PACK_KEY_PLACEHOLDER".getBytes();
	/**
	 * Length of the key, used to cycle through it.
	 */
	private int keyLength;
	private String path;
	private int count;
	public String[] names;
	private int[] offsets;
	private int[] sizes;
	private byte[] data;

	public PackFile() {
		this.keyLength = this.key.length;
	}

	/**
	 * A null bytes argument reads path as a classpath resource. Parse errors are logged and the
	 * stream is still closed.
	 */
	public PackFile(String path, byte[] bytes) {
		this.keyLength = this.key.length;
		this.path = path;
		if (bytes == null) {
			this.openResource();
		} else {
			this.openFromBytes(bytes);
		}

		if (this.stream == null) {
			current = null;
		} else {
			try {
				// header: entry count, then per entry a name length, the name and the data size
				this.count = this.identity(this.stream.readUnsignedByte());
				this.names = new String[this.count];
				this.offsets = new int[this.count];
				this.sizes = new int[this.count];
				int offset = 0;
				int totalSize = 0;

				for (int i = 0; i < this.count; ++i) {
					// The name length is read as a signed byte, so a name can be at most 127
					// bytes.
					byte[] nameBytes = new byte[this.identity(this.stream.readByte())];
					this.stream.read(nameBytes);
					this.xorDecrypt(nameBytes);
					this.names[i] = new String(nameBytes);
					// Offsets accumulate: sizes 10, 20 and 5 give offsets 0, 10 and 30 and a
					// 35-byte data block.
					this.offsets[i] = offset;
					// The size is an unsigned short, so each entry holds at most 65535 bytes.
					this.sizes[i] = this.identity(this.stream.readUnsignedShort());
					offset += this.sizes[i];
					totalSize += this.sizes[i];
				}

				this.data = new byte[totalSize];
				this.stream.readFully(this.data);
				// The key index starts again at 0 for the data block, independent of the names.
				this.xorDecrypt(this.data);
			} catch (Exception e) {
				GameUtil.logWarning("loi FilePack 1");
				e.printStackTrace();
			}

			this.close();
		}
	}

	/**
	 * Closes and forgets the current pack and asks the JVM for a garbage collection so its data
	 * array can be reclaimed.
	 */
	public static void release() {
		if (current != null) {
			current.close();
		}

		current = null;
		System.gc();
	}

	/**
	 * Needs current to be set and appends ".png" to the name.
	 */
	public static GameImage loadImage(String name) {
		return current.getImage(name + ".png");
	}

	public static void open(String path) {
		current = new PackFile(path, (byte[]) null);
	}

	public static void openBytes(byte[] bytes) {
		current = new PackFile("", bytes);
	}

	/**
	 * Returns its argument unchanged, so header fields are used exactly as read.
	 */
	private int identity(int value) {
		return value;
	}

	/**
	 * XOR is its own inverse: byte i is combined with key byte i % keyLength, and applying the
	 * same pass twice restores the input.
	 */
	private void xorDecrypt(byte[] bytes) {
		int length = bytes.length;

		for (int i = 0; i < length; ++i) {
			bytes[i] ^= this.key[i % this.keyLength];
		}

	}

	private void openResource() {
		this.stream = new DataInputStream(this.getClass().getResourceAsStream(this.path));
	}

	private void openFromBytes(byte[] bytes) {
		this.stream = new DataInputStream(new ByteArrayInputStream(bytes));
	}

	public void close() {
		try {
			if (this.stream != null) {
				this.stream.close();
			}
		} catch (IOException e) {
			GameUtil.logWarning("loi FilePack 1");
			e.printStackTrace();
		}

	}

	/**
	 * Linear search by exact name, returning a copy of the entry's bytes; a missing name throws
	 * instead of returning null.
	 */
	public byte[] readBytes(String name) throws Exception {
		for (int i = 0; i < this.count; ++i) {
			if (this.names[i].compareTo(name) == 0) {
				byte[] bytes = new byte[this.sizes[i]];
				System.arraycopy(this.data, this.offsets[i], bytes, 0, this.sizes[i]);
				return bytes;
			}
		}

		throw new Exception("File '" + name + "' not found!");
	}

	/**
	 * Returns null when no entry has that name.
	 */
	public GameImage getImage(String name) {
		for (int i = 0; i < this.count; ++i) {
			if (this.names[i].compareTo(name) == 0) {
				// GameImage.fromBytes decodes a whole array, so the entry is copied out first.
				return GameImage.fromBytes(java.util.Arrays.copyOfRange(this.data, this.offsets[i], this.offsets[i] + this.sizes[i]), 0, this.sizes[i], name);
			}
		}

		return null;
	}

	/**
	 * Wraps a copy of the entry in a stream, or returns null if the name is missing.
	 */
	public InputStream getStream(String name) {
		for (int i = 0; i < this.count; ++i) {
			if (this.names[i].compareTo(name) == 0) {
				byte[] bytes = new byte[this.sizes[i]];
				System.arraycopy(this.data, this.offsets[i], bytes, 0, this.sizes[i]);
				return new ByteArrayInputStream(bytes);
			}
		}

		return null;
	}

	/**
	 * Like readBytes, but logs a warning and returns null for a missing name.
	 */
	public byte[] readBytesOrNull(String name) {
		for (int i = 0; i < this.count; ++i) {
			if (this.names[i].compareTo(name) == 0) {
				byte[] bytes = new byte[this.sizes[i]];
				System.arraycopy(this.data, this.offsets[i], bytes, 0, this.sizes[i]);
				return bytes;
			}
		}

		GameUtil.logWarning("File '" + name + "' not found!");
		return null;
	}
}
