package com.huawei.vassistant.fusion;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;

import localserver.LocalCloud;

import org.robolectric.Shadows;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the loopback cloud holds for the speech SDK in a test behind its key check: a token, and the
 * multipart answer that a message gets by its name at the events path (README, speech SDK's messages).
 */
public final class HeldAnswer {
    private static final String MULTIPART = "multipart/form-data; boundary=b1";

    private static final List<String> HELD = new ArrayList<>();

    private HeldAnswer() {
    }

    /**
     * Holds the answer part for the message name (or "name/first event name"), a token for the SDK and the answer to
     * the app's start event (README, voice session): with a request error there, a slow start fails the recognizer's
     * init still running, and the SDK never gets ready for the held message.
     */
    public static void hold(String name, String json) throws IOException {
        LocalCloud.start();
        LocalCloud.put("/auth/v3/generateToken", part("{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}"),
            MULTIPART);
        LocalCloud.put("/hivoice/v3/events#updateEvent/ClientStartUp",
            part("{\"errorCode\":0,\"session\":{\"messageName\":\"updateVoiceEvent\"}}"), MULTIPART);
        LocalCloud.put("/hivoice/v3/events#" + name, part(json), MULTIPART);
        HELD.add(name);
    }

    /** The held answers go: their messages get what the path answers with nothing held ({}), as in other tests. */
    public static void forget() {
        HELD.forEach(name -> LocalCloud.put("/hivoice/v3/events#" + name, "{}", "application/json; charset=utf-8"));
        HELD.clear();
    }

    /** A page answer of the operation messages: its pages go as the JSON text of operationResult. */
    public static String pages(int errorCode, String... pages) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", errorCode);
        answer.addProperty("operationResult", "{\"pages\":[" + String.join(",", pages) + "]}");
        return answer.toString();
    }

    private static String part(String json) {
        return "--b1\r\nContent-Type: application/json\r\n\r\n" + json + "\r\n--b1--\r\n";
    }

    /** Lets the main looper and the SDK's threads run until done holds (ten seconds at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int tries = 0; tries < 200 && !done.getAsBoolean(); tries++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50L);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The shown view of the activity with that text, or null. */
    public static View shown(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().filter(View::isShown).findFirst().orElse(null);
    }

    /** A tap, after the pause that the app's fast-click guards (wall clock) want between taps. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(900L);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(view.performClick());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
