// Stand-in for the CC (bokecc) SDK's local DRM server: holds a port on 127.0.0.1 for the player; no video passes through it.
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class DRMServer {
    private ServerSocket socket;

    public void start() {
        try {
            socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("DRM server: no port on 127.0.0.1", e);
        }
    }

    public int getPort() {
        return socket == null ? 0 : socket.getLocalPort();
    }

    /** Drops the last video's stream; none is kept here, as no video is decrypted. */
    public void reset() {
    }
}
