/*
 * Stand-in for the game's content server, which is not rebuilt: a small static HTTP server on this
 * machine (localhost) that serves the placeholder pictures in stubs/content. Settings: the system
 * properties content.port (default 8765) and content.dir (default stubs/content).
 */
package com.jalnetor.game.platform;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ContentServer {
    private static HttpServer server;

    private ContentServer() {
    }

    /** Starts the server once per process. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Path root = Paths.get(System.getProperty("content.dir", "stubs/content")).toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    private static int port() {
        return Integer.getInteger("content.port", 8765);
    }

    /** The server's base address, read from the setting; a bare name is fetched from here. */
    public static String address() {
        return "http://localhost:" + port() + "/";
    }

    /** An address as it is, or a bare name as an address on this server. */
    public static String url(String addressOrName) {
        return addressOrName.startsWith("http") ? addressOrName : address() + addressOrName;
    }
}
