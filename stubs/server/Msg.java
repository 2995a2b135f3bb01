/*
 * Part of the stand-in for the game's server (see GameServer). One server -> client packet being
 * written: a type and a big-endian body (DataOutputStream, as the client's handlers read it).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Msg {
    public final byte type;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(buf);

    public Msg(int type) {
        this.type = (byte) type;
    }

    public Msg b(int v) {
        try { out.writeByte(v); } catch (IOException e) { throw new RuntimeException(e); }
        return this;
    }

    public Msg bool(boolean v) {
        try { out.writeBoolean(v); } catch (IOException e) { throw new RuntimeException(e); }
        return this;
    }

    public Msg s(int v) {
        try { out.writeShort(v); } catch (IOException e) { throw new RuntimeException(e); }
        return this;
    }

    public Msg i(int v) {
        try { out.writeInt(v); } catch (IOException e) { throw new RuntimeException(e); }
        return this;
    }

    public Msg l(long v) {
        try { out.writeLong(v); } catch (IOException e) { throw new RuntimeException(e); }
        return this;
    }

    public Msg utf(String v) {
        try { out.writeUTF(v); } catch (IOException e) { throw new RuntimeException(e); }
        return this;
    }

    public Msg raw(byte[] v) {
        try { out.write(v); } catch (IOException e) { throw new RuntimeException(e); }
        return this;
    }

    /** A payload as i16 length and bytes. */
    public Msg blob(byte[] v) {
        s(v.length);
        return raw(v);
    }

    public byte[] body() {
        return buf.toByteArray();
    }
}
