/*
 * Connection operations: connecting, checking readiness, sending packets, requesting purchases and
 * registering the SessionListener that gets callbacks.
 */
package transport;

public abstract interface Transport
{
  public abstract void connect();

  public abstract boolean isReady();

  public abstract void requestPurchase(String paramString1, String paramString2);

  public abstract void sendPacket(PacketBuffer paramPacketBuffer);

  public abstract void setListener(SessionListener paramSessionListener);
}
