package com.renratix.renratix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/** Starts the web API's stand-in, stubs/api_server.py, once on a free port, and points the app at it. */
final class ApiStandIn {

    private static String baseUrl;

    static synchronized void start() throws IOException {
        if (baseUrl != null) {
            return;
        }
        final Process server = new ProcessBuilder("python3", "stubs/api_server.py", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertTrue("stand-in did not start: " + line, line != null && line.startsWith("listening on "));
        baseUrl = line.substring("listening on ".length());
        System.setProperty("renratix.base_url", baseUrl);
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
