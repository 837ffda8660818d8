package com.renratix.renratix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/**
 * Starts the web API's stand-in, stubs/api_server.py, on a free port, and points the app at it.
 * After stop(), the next start() runs it again on the same port.
 */
final class ApiStandIn {

    private static Process server;
    private static String port = "0";

    static synchronized void start() throws IOException {
        if (server != null && server.isAlive()) {
            return;
        }
        server = new ProcessBuilder("python3", "stubs/api_server.py", port)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertTrue("stand-in did not start: " + line, line != null && line.startsWith("listening on "));
        String baseUrl = line.substring("listening on ".length());
        port = baseUrl.replaceAll(".*:(\\d+)/.*", "$1");
        System.setProperty("renratix.base_url", baseUrl);
    }

    /** Stops the stand-in, so that the API is unreachable until the next start(). */
    static synchronized void stop() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    /** Holds the stand-in's answers, by stopping its process, until release(). */
    static void hold() throws Exception {
        signal("-STOP");
    }

    static void release() throws Exception {
        signal("-CONT");
    }

    private static void signal(String name) throws Exception {
        new ProcessBuilder("sh", "-c", "kill " + name + " " + server.pid()).inheritIO().start().waitFor();
    }

    /** Runs the main looper, where Volley and Glide answer, until the condition holds or 10 seconds pass. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
