/*
 * Runs one TCP game session through a shared singleton instance. connect starts a connect thread,
 * which opens the socket, starts a write thread and a read thread, and sends a type -40 key
 * request. The reply of that type carries a key table; from then on packet fields are XORed with
 * the table at a rolling position, and only then does the write thread drain the packets queued by
 * sendPacket. The read thread frames incoming packets and hands them to the SessionListener. The
 * connected flag, raised before the socket opens, keeps both loops running, and disconnect clears
 * it.
 */
package app.core;

import transport.PacketBuffer;
import transport.SessionListener;
import transport.Transport;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public class NetworkConnection implements Transport {
    /**
     * Set by the 20-second watchdog in ConnectTask when connecting is still true; it stops the
     * failure path from reconnecting and notifying the listener a second time.
     */
    public static boolean connectTimedOut;
    protected static NetworkConnection instance = new NetworkConnection();
    /**
     * Counts readPacket calls across all connections and is never reset in this class.
     */
    public static int readCount = 0;
    public DataInputStream input;
    public SessionListener listener;
    /**
     * True from the moment ConnectTask starts, before the socket exists, so the read and write
     * loops can run; disconnect and the watchdog clear it.
     */
    public boolean connected;
    public boolean connecting;
    public Thread connectThread;
    public Thread readThread;
    public Thread writeThread;
    public int bytesSent;
    public int bytesReceived;
    boolean encrypted;
    /**
     * Set when doConnect has started its threads; ReadLoop compares the current time against it
     * with a threshold of 500 to choose which listener callback to make.
     */
    long lastActivityTime;
    private DataOutputStream output;
    private SocketConnection socket;
    /**
     * These are the rolling positions in cipherKey. encodeByte, used for outgoing data, advances
     * readKeyIndex, and decodeByte, used for incoming data, advances writeKeyIndex, so each
     * direction keeps its own position.
     */
    private byte writeKeyIndex;
    private byte readKeyIndex;
    private final WriteQueue writeQueue = new WriteQueue();
    /**
     * Null until a type -40 packet arrives; readKeyTable fills it and disconnect clears it.
     */
    public byte[] cipherKey = null;
    public String statusMessage = "";

    public static NetworkConnection getInstance() {
        return instance;
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public void connect(String host, int port) {
        // A call made while a session is up or starting is ignored. Pending packets are dropped
        // and encryption is turned off, so anything sent afterwards waits in the queue for the new
        // key table.
        if (!connected && !connecting) {
            writeQueue.discardAll();
            encrypted = false;
            socket = null;
            this.writeQueue.clear();
            connectThread = new Thread(new ConnectTask(host, port));
            connectThread.start();
            System.out.println("CONNECT TO HOST: "+host+". PORT: "+port);
        }
    }

    /**
     * Queues a packet to be sent over the network connection.
     */
    @Override
    public void sendPacket(PacketBuffer packet) {
        // Only queues the packet; it is written later on the write thread, and only once
        // encryption is active.
        this.writeQueue.enqueue(packet);
    }

    /**
     * Writes a packet to the socket's output stream.
     */
    private synchronized void writePacket(PacketBuffer packet) throws IOException {
        // Frame layout is one type byte, a two-byte big-endian body length, then the body. Under
        // encryption these go through encodeByte in that order, so the key position advances by 3
        // plus the body length.
        byte[] data = packet.toByteArray();

        try {
            //Write the packet id with encoding
            if (this.encrypted) {
                byte j = encodeByte(packet.type);
                this.output.writeByte(j);
            } else {
                this.output.writeByte(packet.type);
            }

            if (data != null) {
                int length = data.length;

                if (this.encrypted) {
                    byte j = encodeByte((byte) (length >> 8));
                    this.output.writeByte(j);

                    j = encodeByte((byte) (length & 0xff));
                    this.output.writeByte(j);
                } else {
                    this.output.writeShort(length);
                }

                if (this.encrypted) {
                    for (int i = 0; i < data.length; ++i) {
                        data[i] = encodeByte(data[i]);
                    }
                }

                this.output.write(data);
                this.bytesSent += data.length + 5;
            } else {

                this.output.writeShort(0);
                this.bytesSent += 5;
            }

            this.output.flush();
        } catch (IOException ex) {
            // Write errors are printed and swallowed here, so the write loop keeps running.
            ex.printStackTrace();
        }
    }

    private byte decodeByte(byte oldKeyNumber)
    {
        // XORs the byte with the key byte at writeKeyIndex and then advances the index, wrapping
        // to 0 at the table length. With a 4-byte key the index runs 0, 1, 2, 3, 0, and applying
        // the same key byte twice restores the input.
        byte newkeNumber = (byte)((cipherKey[this.writeKeyIndex++] & 0xFF ^ oldKeyNumber & 0xFF));

        if (this.writeKeyIndex >= this.cipherKey.length)
            this.writeKeyIndex %= this.cipherKey.length;
        return newkeNumber;
    }

    private byte encodeByte(byte oldKeyNumber)
    {
        // Same rolling XOR as decodeByte, but it uses and advances readKeyIndex.
        byte newkeNumber = (byte)((this.cipherKey[(this.readKeyIndex++)] & 0xFF ^ oldKeyNumber & 0xFF));
        if (this.readKeyIndex >= this.cipherKey.length)
        {
            this.readKeyIndex %= this.cipherKey.length;
        }
        return newkeNumber;
    }

    @Override
    public void connect() {
        // Satisfies the interface's no-argument connect by tearing the session down; ConnectTask's
        // failure path calls it to close a half-open socket.
        disconnect();
    }

    @Override
    public void requestPurchase(String itemIdentifier, String extraData) {
    }

    /**
     * Disconnects the socket and cleans up resources.
     */
    public void disconnect() {
        // The key and both positions are reset so the next session starts unencrypted at key
        // position 0.
        this.cipherKey = null;
        this.writeKeyIndex = 0;
        this.readKeyIndex = 0;
        try {
            // Clearing these flags ends the read and write loops at their next check; closing the
            // input stream also interrupts a read that is blocked in the read thread.
            this.connected = false;
            this.connecting = false;


            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }

            if (this.output != null) {
                this.output.close();
                this.output = null;
            }

            if (this.input != null) {
                this.input.close();
                this.input = null;
            }

            this.writeThread = null;
            this.readThread = null;
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    int retryCount =0;

    /**
     * Reads framed packets until a read fails or connected goes false; key-table packets are
     * consumed here, and all other packets go to the listener.
     */
    class ReadLoop implements Runnable {

        @Override
        public void run() {
            try {
                while (NetworkConnection.this.isReady()) {
                    PacketBuffer packet = this.readPacket();

                    if (packet != null) {
                            // An exception from one packet's handling is printed and the loop
                            // moves on; exceptions from readPacket end the loop silently.
                            try {
                                // key exchange packet
                                if (packet.type == -40) {
                                    this.readKeyTable(packet);
                                } else listener.handlePacket(packet);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                    } else break;

                }
            } catch (Exception ex) {
            }

            // If connected is still true here, the loop ended without disconnect or the watchdog.
            // The listener gets onSessionReady if more than 500 has passed on GameUtil.now() since
            // lastActivityTime, otherwise onSessionStart, and then the socket is closed.
            if (NetworkConnection.this.connected) {
                if (NetworkConnection.this.listener!=null){
                    if(GameUtil.now() - NetworkConnection.this.lastActivityTime>500){
                        NetworkConnection.this.listener.onSessionReady();
                    }else
                    {
                        NetworkConnection.this.listener.onSessionStart();


                    }
               }
                if (NetworkConnection.this.socket != null) {
                    NetworkConnection.this.disconnect();
                }
            }
        }

        private void readKeyTable(PacketBuffer packet) throws IOException {
            // The size is a signed byte, so the table holds at most 127 entries; a negative size
            // throws NegativeArraySizeException, which run's per-packet catch prints.
            byte keyTableSize = packet.getInputStream().readByte();
            NetworkConnection.this.cipherKey = new byte[keyTableSize];
            for (int i = 0; i < keyTableSize; i++)
            {
                NetworkConnection.this.cipherKey[i] = packet.getInputStream().readByte();
            }
            // Each entry is XORed with the already updated entry before it, which turns the table
            // into running XORs: received bytes 3, 5, 6 become 3, 6, 0.
            for (int i = 0; i < NetworkConnection.this.cipherKey.length - 1; i++)
            {
                NetworkConnection.this.cipherKey[(i + 1)] = ((byte)(NetworkConnection.this.cipherKey[(i + 1)] ^ NetworkConnection.this.cipherKey[i]));
            }
            // A new key starts at its first byte both ways (the read loop of a dropped connection
            // may have moved the indices after disconnect reset them).
            NetworkConnection.this.writeKeyIndex = 0;
            NetworkConnection.this.readKeyIndex = 0;
            // Only after this flag is set does the write loop drain queued packets and readPacket
            // start decoding.
            NetworkConnection.this.encrypted = true;
        }

        /**
         * Reads a packet sent via the socket.
         */
        private PacketBuffer readPacket() throws Exception {
            readCount++;
            byte packetType = NetworkConnection.this.input.readByte();
            // The type byte is decoded first, so it uses the first key position of every incoming
            // packet.
            if (NetworkConnection.this.encrypted) {
                packetType = decodeByte(packetType);
            }
            int length;
            if (NetworkConnection.this.encrypted) {
                // Under encryption, types -51, -52, -54 and 126 carry a four-byte length and all
                // other types carry two bytes. Without encryption, every packet has an unsigned
                // two-byte length.
                if ((packetType != -51) && (packetType != -52) && (packetType != -54) && (packetType != 126)) {
                    byte b1 = NetworkConnection.this.input.readByte();
                    byte b2 = NetworkConnection.this.input.readByte();
                    length = ((decodeByte(b1) & 0xFF) << 8 | decodeByte(b2) & 0xFF);
                } else {
                    // these packets carry a four-byte length; 126 is followed by the real packet type
                    if (packetType == 126) {
                        byte b1 = NetworkConnection.this.input.readByte();
                        packetType = decodeByte(b1);
                    }
                    byte[] lengthBytes = {NetworkConnection.this.input.readByte(), NetworkConnection.this.input.readByte(),
                            NetworkConnection.this.input.readByte(), NetworkConnection.this.input.readByte()};
                    // Java evaluates these calls left to right, so the length bytes are decoded in
                    // reverse of arrival order: byte 3, then 2, then 1, then 0 on the next line.
                    // Each takes the next key position, so reordering the calls would change which
                    // key byte each length byte gets.
                    int lowBits = decodeByte(lengthBytes[3]) & 0xFF | (decodeByte(lengthBytes[2]) & 0xFF) << 8
                            | (decodeByte(lengthBytes[1]) & 0xFF) << 16;
                    length = (decodeByte(lengthBytes[0]) & 0xFF) << 24 | lowBits;
                }
            }
            else
                length = NetworkConnection.this.input.readUnsignedShort();

            // Only the four-byte path can produce a negative length, when the decoded top byte has
            // its high bit set (for example 0x80 00 00 00); the IOException ends the read loop.
            if (length < 0) {
                throw new IOException("Invalid packet length: " + length);
            }

            byte[] data = this.readBody(length);

            if (NetworkConnection.this.encrypted) {
                for (int i = 0; i < data.length; i++) {
                    data[i] = decodeByte(data[i]);
                }
            }
            return new PacketBuffer(packetType, data);
        }

        /**
         * Reads a packet body in chunks, so the buffer only grows as data arrives.
         */
        private byte[] readBody(int length) throws IOException {
            // A length of 0 gives an empty chunk, skips the loop and returns an empty array; a
            // length of 20000 is read in pieces of at most 8192, 8192 and 3616 bytes.
            byte[] chunk = new byte[Math.min(length, 8192)];
            ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
            int off = 0;
            while (off < length) {
                int last = NetworkConnection.this.input.read(chunk, 0, Math.min(chunk.length, length - off));
                // End of stream in the middle of a body throws EOFException, which ends the read
                // loop.
                if (last == -1) {
                    throw new EOFException();
                }
                if (last > 0) {
                    out.write(chunk, 0, last);
                    NetworkConnection.this.bytesReceived += off + last + 5;
                    off += last;
                }
            }
            return out.toByteArray();
        }
    }

    /**
     * Runs on its own thread, so the blocking socket open does not hold up the caller of connect.
     */
    class ConnectTask implements Runnable {
        private final String host;
        private final int port;

        ConnectTask(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public void run() {
            // Starts a watchdog thread. If connecting has not been cleared after 20 seconds, it
            // closes the socket, drops both flags and calls onSessionStart.
            NetworkConnection.connectTimedOut = false;
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(20000L);
                    } catch (InterruptedException localInterruptedException) {
                    }
                    if (NetworkConnection.this.connecting) {
                        try {
                            NetworkConnection.this.socket.close();
                        } catch (Exception localException) {
                        }
                        NetworkConnection.connectTimedOut = true;
                        NetworkConnection.this.connecting = false;
                        NetworkConnection.this.connected = false;
                        NetworkConnection.this.listener.onSessionStart();
                    }
                }
            })).start();

            NetworkConnection.this.connecting = true;
            // Priority 1 is Thread.MIN_PRIORITY.
            Thread.currentThread().setPriority(1);
            // connected is raised before doConnect so that the read and write loops it starts see
            // isReady as true.
            NetworkConnection.this.connected = true;
            try {
                this.doConnect(this.host, this.port);
                // Success is reported through onSessionEnd once doConnect has started the threads
                // and sent the key request.
                NetworkConnection.this.listener.onSessionEnd();
            } catch (Exception ex) {
                // On failure it waits 500 ms, then, unless the watchdog has already timed out,
                // tears down through connect() and calls onSessionStart.
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException localInterruptedException2) {
                }
                if (!NetworkConnection.connectTimedOut && NetworkConnection.this.listener != null) {
                    NetworkConnection.this.connect();
                    NetworkConnection.this.listener.onSessionStart();
                }
            }
        }

        public void doConnect(String host, int port) throws Exception {
            socket = new SocketConnection(host, port);
            socket.setKeepAlive(true);
            NetworkConnection.this.output = NetworkConnection.this.socket.openOutputStream();
            NetworkConnection.this.input = NetworkConnection.this.socket.openInputStream();

            // The write loop starts before the key request is sent, but it sends nothing until the
            // reply sets encrypted.
            new Thread(NetworkConnection.this.writeQueue).start();

            readThread = new Thread(new ReadLoop());
            readThread.start();
            lastActivityTime = GameUtil.now();
            // request the key table
            NetworkConnection.this.writePacket(new PacketBuffer((byte) -40));
            // Clearing connecting only after the key request is written keeps the watchdog from
            // closing a working socket.
            NetworkConnection.this.connecting = false;
        }
    }


    // NETWORK WRITE QUEUE
    private class WriteQueue implements Runnable {
        /**
         * Each Vector method is synchronized on its own, so enqueue calls from other threads can
         * run alongside the drain loop.
         */
        public final Vector items = new Vector();

        public WriteQueue() {
        }

        public void clear() {
            items.removeAllElements();
        }

        public void enqueue(PacketBuffer packet) {
            this.items.addElement(packet);
        }

        public void discardAll(){
            if (this.items != null) this.items.removeAllElements();
        }

        @Override
        public void run() {
            try {
                // Polls every 10 ms while connected and sends queued packets oldest first, but
                // only once encryption is active.
                while (NetworkConnection.this.connected) {
                    if (encrypted) {
                        while (this.items.size() > 0) {
                                PacketBuffer packet = (PacketBuffer) this.items.elementAt(0);
                                this.items.removeElementAt(0);
                                writePacket(packet);
                        }
                    }

                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException localInterruptedException) {
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

}
