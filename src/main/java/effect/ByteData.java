/*
 * Holds a byte array in a public field; the constructor keeps the given reference rather than a
 * copy.
 */
package effect;

public class ByteData {
	public byte[] data;

	public ByteData(byte[] bs) {
		this.data = bs;
	}
}
