/*
 * Rectangle in a source image, tagged with an id and stored as shorts; the constructor narrows its
 * int arguments, so values outside -32768 to 32767 wrap.
 */
package app.geometry;

public class SpriteRect {
	public short id;
	public short srcX;
	public short srcY;
	public short width;
	public short height;

	public SpriteRect(int id, int srcX, int srcY, int width, int height) {
		this.id = (short) id;
		this.srcX = (short) srcX;
		this.srcY = (short) srcY;
		this.width = (short) width;
		this.height = (short) height;
	}
}
