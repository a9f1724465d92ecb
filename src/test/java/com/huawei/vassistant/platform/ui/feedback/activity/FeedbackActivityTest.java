package com.huawei.vassistant.platform.ui.feedback.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.R;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Feedback: a user who has not signed in is sent to the sign-in page (the account service's stand-in); once
 * signed in, two suggestions and two problems go through the app's own upload (speech SDK, loopback cloud)
 * with the account's uid and access token and a date the pattern holds, and the history page lists what the
 * cloud keeps. The speech SDK is up, as the voice session leaves it, with the test's own keys. The history is
 * also reached from the feedback page itself, by the icon in its title bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class FeedbackActivityTest {
    private static final String MULTIPART = "multipart/form-data; boundary=b1";

    private static final String EVENTS = "/hivoice/v3/events";

    private static String answer(String json) {
        return "--b1\r\nContent-Type: application/json\r\n\r\n" + json + "\r\n--b1--\r\n";
    }

    @Test
    public void feedbackIsSentSignedInAndListedInTheHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        LocalCloud.start();
        LocalCloud.put("/auth/v3/generateToken", answer("{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}"),
            MULTIPART);
        LocalCloud.put(EVENTS + "#operationMessage", answer("{\"errorCode\":0,\"operationResult\":\"{}\"}"), MULTIPART);
        AppManager.SDK.initKitFrame();

        FeedbackActivity first = open(FeedbackActivity.class, new Intent());
        write(first, R.id.btn_suggest, "Answers could be a little shorter");
        click(first.findViewById(R.id.text_feedback_upload));
        ShadowActivity.IntentForResult signInAsked = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ADD_ACCOUNT, signInAsked.intent.getAction());
        Intent signedIn = signIn(app, signInAsked.intent);
        shadowOf(first).receiveResult(signInAsked.intent, Activity.RESULT_OK, signedIn);
        AuthHuaweiId account = HuaweiIdAuthManager.parseAuthResultFromIntent(signedIn).getResult();
        HmsService hms = VoiceRouter.createService(HmsService.class);
        hms.refreshAccount();
        waitFor(() -> account.getAccessToken().equals(hms.getAccount().getAccessToken()));
        assertTrue(hms.isLogin());
        assertEquals(account.getUid(), hms.getAccount().getUid());

        click(first.findViewById(R.id.text_feedback_upload));
        waitFor(first::isFinishing);
        sendSuggestion("Please read the weather more slowly");
        sendProblem("The alarm I set by voice did not ring");
        sendProblem("The timer card stays after it has ended");

        JsonArray kept = new JsonArray();
        for (String body : LocalCloud.received(EVENTS)) {
            JsonObject feedback = find(JsonParser.parseString(body), "feedback");
            if (feedback != null) {
                assertTrue(body.contains(account.getAccessToken()) && body.contains(account.getUid()));
                assertTrue(feedback.get("datetime").getAsString().matches("\\d\\d/\\d\\d \\d\\d:\\d\\d"));
                feedback.addProperty("feedbackId", "f" + kept.size());
                feedback.addProperty("processStatus", "NEEDREPLY");
                kept.add(feedback);
            }
        }
        assertEquals(4, kept.size());
        JsonObject page = new JsonObject();
        page.add("feedbackList", kept);
        page.add("paginationRsp", new JsonObject());
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", 0);
        result.addProperty("operationResult", page.toString());
        LocalCloud.put(EVENTS + "#operationMessage", answer(result.toString()), MULTIPART);

        FeedbackHistoryActivity history = open(FeedbackHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.feedback_history_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 4);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (String sent : new String[] {"Answers could be a little shorter", "Please read the weather more slowly",
            "The alarm I set by voice did not ring", "The timer card stays after it has ended"}) {
            ArrayList<View> shown = new ArrayList<>();
            list.findViewsWithText(shown, sent, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(sent, 1, shown.size());
        }
    }

    /** The history icon at the end of the feedback page's title bar opens the feedback history. */
    @Test
    public void historyIconInTheTitleBarOpensTheFeedbackHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        FeedbackActivity page = open(FeedbackActivity.class, new Intent());
        ArrayList<View> icons = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(icons, page.getString(R.string.translation_history),
            View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, icons.size());
        View history = icons.get(0);
        assertTrue(history.isShown() && history.isEnabled() && history.getWidth() > 0 && history.getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertTrue(history.performClick());
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackHistoryActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(open(FeedbackHistoryActivity.class, started).isFinishing());
    }

    /** The add-account page the app started, as the phone resolves it: the user signs in there. */
    private static Intent signIn(Application app, Intent asked) {
        String page = app.getPackageManager().resolveActivity(asked, 0).activityInfo.name;
        Activity signIn = open(Robolectric.buildActivity(classNamed(page), new Intent(asked)).setup().get());
        ArrayList<View> views = new ArrayList<>();
        signIn.getWindow().getDecorView().findViewsWithText(views, "Account name",
            View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ((EditText) views.get(0)).setText("reader@example.com");
        views.clear();
        signIn.getWindow().getDecorView().findViewsWithText(views, "Sign in", View.FIND_VIEWS_WITH_TEXT);
        click(views.get(0));
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        return shadowOf(signIn).getResultIntent();
    }

    private static void sendSuggestion(String text) {
        FeedbackActivity page = open(FeedbackActivity.class, new Intent());
        write(page, R.id.btn_suggest, text);
        click(page.findViewById(R.id.text_feedback_upload));
        waitFor(page::isFinishing);
    }

    /** A problem: its type chosen from the list, no logs (the log question answered with cancel). */
    private static void sendProblem(String text) {
        FeedbackActivity page = open(FeedbackActivity.class, new Intent());
        write(page, R.id.btn_function_fail, text);
        click(page.findViewById(R.id.layout_problem_type));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(
            R.id.layout_problem_type)).getChildAt(0)).getChildAt(0)).getText().length() > 0);
        click(page.findViewById(R.id.text_feedback_upload));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        waitFor(page::isFinishing);
    }

    private static void write(Activity page, int typeTab, String text) {
        click(page.findViewById(typeTab));
        ((EditText) page.findViewById(R.id.edit_content)).setText(text);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return open(Robolectric.buildActivity(type, intent).setup().get());
    }

    private static <T extends Activity> T open(T activity) {
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classNamed(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap, after the pause the app's rapid-click guard (wall clock, 400 ms) wants between taps. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        try {
            Thread.sleep(450L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static JsonObject find(JsonElement element, String key) {
        if (element.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (entry.getKey().equals(key) && entry.getValue().isJsonObject()) {
                    return entry.getValue().getAsJsonObject();
                }
                JsonObject found = find(entry.getValue(), key);
                if (found != null) {
                    return found;
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement each : element.getAsJsonArray()) {
                JsonObject found = find(each, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
