/*
 * Callbacks a transport makes on its listener for session events and for each received packet.
 */
package transport;

public abstract interface SessionListener
{
  public abstract void handlePacket(PacketBuffer paramPacketBuffer);

  public abstract void onSessionEnd();

  public abstract void onSessionReady();

  public abstract void onSessionStart();
}
