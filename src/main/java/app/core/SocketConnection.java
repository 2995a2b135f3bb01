/*
 * Connects a TCP socket in the constructor and then gives out data streams over it. IOExceptions
 * are printed, not thrown. A failed connect leaves socket null, and the stream openers return null
 * when the socket's streams cannot be obtained.
 */
package app.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class SocketConnection {
    Socket socket;

    public SocketConnection(String host, int port) {
        try {
            // Blocks until the connection succeeds or fails.
            socket = new Socket(host, port);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setKeepAlive(boolean b) {
        try {
            socket.setKeepAlive(b);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call wraps the socket's output stream in a new DataOutputStream.
     */
    public DataOutputStream openOutputStream() {
        DataOutputStream os = null;
        try {
            os = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return os;
    }

    public DataInputStream openInputStream() {
        DataInputStream is = null;
        try {
            is = new DataInputStream(socket.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }
}
