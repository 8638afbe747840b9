/*
 * Static helpers shared by the Robolectric tests. server() starts one ApiServer per JVM and
 * publishes its URL in the beautipop.rooturl system property before returning it. await() polls a
 * condition while moving the main looper on in 20 ms steps, and fails after 15 s.
 */
package com.veldador.beautipop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/** Starts the server replacement once, points the app at it, and waits for network answers. */
public final class AppTestSupport {
    private static ApiServer server;

    private AppTestSupport() {
    }

    public static ApiServer server() {
        if (server == null) {
            server = ApiServer.start();
            // Set only when the server first starts. Later calls return the same server with the
            // same URL.
            System.setProperty("beautipop.rooturl", server.url());
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds, as answers arrive on it from other threads.
     * The clock moves on too, so that pending frames lift their barrier from the queue.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // A real sleep gives other threads time to answer, because idling the looper runs
                // only work that is already queued.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // idleFor moves Robolectric's clock 20 ms on and runs whatever has come due, delayed
            // tasks included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
