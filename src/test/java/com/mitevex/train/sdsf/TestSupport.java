package com.mitevex.train.sdsf;

import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the player tests share: a server on 127.0.0.1, the events sent to JS, waiting for other threads. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts a server on 127.0.0.1 with the handler at the path; it answers one exchange at a time. */
    public static HttpServer serve(String path, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, handler);
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The data of the events of that name sent to JS, oldest first. */
    public static List<Object> events(String name) {
        List<Object> found = new ArrayList<>();
        for (Map.Entry<String, Object> event : MainApplication.getInstance().getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getSentEvents()) {
            if (event.getKey().equals(name)) {
                found.add(event.getValue());
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds, for 10 s at most: answers come on other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
