package com.huawei.vassistant.callassistant.setting.quickresponse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.greeting.CallAssistantGreetingActivity;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import localserver.LocalCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Job: the quick replies page lists the stored replies; a reply is added, edited (each text passes the cloud's
 * text check, held at the loopback) and deleted, and the list is stored; the greeting page's preview is spoken.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class QuickResponseActivityTest {
    private static final String MULTIPART = "multipart/form-data; boundary=b1";

    private static String answer(String json) {
        return "--b1\r\nContent-Type: application/json\r\n\r\n" + json + "\r\n--b1--\r\n";
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void type(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.txt_name);
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The row at a position, laid out; a tap on it comes after the app's guard against rapid taps (400 ms). */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @After
    public void releaseSdk() {
        // The speech SDK outlives the test's application: released, the next test's app starts its own.
        AppManager.SDK.releaseAll();
    }

    @Test
    public void storedRepliesAreListedAddedEditedDeletedAndTheGreetingIsSpoken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        LocalCloud.start();
        LocalCloud.put("/auth/v3/generateToken", answer("{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}"),
            MULTIPART);
        LocalCloud.put("/hivoice/v3/events#scasVeriyText", answer("{\"errorCode\":0,\"resultCode\":0,\"sensitiveWords\":[]}"), MULTIPART);
        CallAssistantUtil.setCallAssistantSwitch(true);
        CallAssistantUtil.saveQuickResponses(Arrays.asList("In a meeting", "Driving now"));
        QuickResponseActivity activity = Robolectric.buildActivity(QuickResponseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.quick_response_recycler);
        assertEquals("Driving now", ((TextView) row(list, 1).findViewById(R.id.response_tv)).getText().toString());

        activity.findViewById(R.id.add_button).performClick();
        type("Call you back");
        waitFor(() -> CallAssistantUtil.getQuickResponses().size() == 3);
        row(list, 1).findViewById(R.id.click_area).performClick();
        type("In a meeting till noon");
        waitFor(() -> CallAssistantUtil.getQuickResponses().contains("In a meeting till noon"));
        row(list, 2).performLongClick();
        row(list, 2).findViewById(R.id.click_area).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> stored = CallAssistantUtil.getQuickResponses();
        assertEquals(Arrays.asList("Call you back", "In a meeting till noon"), stored);
        assertEquals(2, list.getAdapter().getItemCount());

        CallAssistantGreetingActivity greeting = Robolectric.buildActivity(CallAssistantGreetingActivity.class).setup().get();
        greeting.findViewById(R.id.try_button).performClick();
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
            && shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText() != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(CallAssistantUtil.getDefaultGreetWord(), shadowOf(tts).getLastSpokenText());
    }
}
