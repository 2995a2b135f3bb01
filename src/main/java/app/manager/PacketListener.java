/*
 * Declares one callback that receives a PacketBuffer.
 */
package app.manager;

import transport.PacketBuffer;

public abstract interface PacketListener {
	public abstract void onPacket(PacketBuffer paramPacketBuffer);
}
