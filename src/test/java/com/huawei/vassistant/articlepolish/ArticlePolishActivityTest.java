package com.huawei.vassistant.articlepolish;

import static com.huawei.vassistant.transcription.TranscriptionJobsTest.shownWithSize;
import static com.huawei.vassistant.transcription.TranscriptionJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.article.R;
import com.huawei.vassistant.platform.privacy.FunctionPrivacyUtil;

import localserver.LocalCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Article polishing of a signed-in user's memo: the text goes to the model's socket on the loopback and the held
 * polished text streams onto the page; a text the model finds too short gets the page's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlePolishActivityTest {
    private static final String SOCKET = "/hivoice/v5/voice/ws#llmRecognize/LLMRecognize";

    private static final String JSON = "application/json; charset=utf-8";

    private final List<Throwable> thrown = new CopyOnWriteArrayList<>();

    private Application app;

    @Before
    public void signedInUser() throws Exception {
        Thread.UncaughtExceptionHandler keep = (thread, error) -> {
            thrown.add(error);
            error.printStackTrace();
        };
        Thread.setDefaultUncaughtExceptionHandler(keep);
        Looper.getMainLooper().getThread().setUncaughtExceptionHandler(keep);
        app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        FunctionPrivacyUtil.setFunctionPrivacyPassed("function_privacy_transcription");
        HwIdAccounts.signIn(app, "ann@example.com");
        LocalCloud.put("/auth/v3/generateToken", "--b1\r\nContent-Type: application/json\r\n\r\n"
            + "{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}\r\n--b1--\r\n",
            "multipart/form-data; boundary=b1");
    }

    @After
    public void nothingThrown() {
        assertEquals("thrown: " + thrown, 0, thrown.size());
    }

    @Test
    public void memoIsPolishedAndShown() {
        LocalCloud.put(SOCKET,
            "{\"errorCode\":\"0\",\"errorMsg\":\"\",\"body\":{\"type\":\"partialText\",\"result\":[{\"outputText\":\"Dear team,\"}]}}\n"
                + "{\"errorCode\":\"0\",\"errorMsg\":\"\",\"body\":{\"type\":\"finalText\",\"result\":[{\"outputText\":"
                + "\"Dear team, the meeting moves to Friday.\"}]}}", JSON);
        ArticlePolishActivity page = open("team meeting moved friday");

        waitFor(() -> shownWithSize(page.getBinding().getRoot(), "Dear team, the meeting moves to Friday."));
        String sent = LocalCloud.received("/hivoice/v5/voice/ws").get(0);
        assertTrue(sent, sent.contains("\"textInfo\":[\"team meeting moved friday\"]") && sent.contains("\"revise\""));
    }

    @Test
    public void tooShortATextGetsThePagesMessage() {
        LocalCloud.put(SOCKET, "{\"errorCode\":\"12006\",\"errorMsg\":\"text too short\"}", JSON);
        open("ok");

        waitFor(() -> app.getString(R.string.article_error_tips_too_short).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewRequestToTheOpenPageIsTheOneDone() {
        ArticlePolishActivity page = open("team meeting moved friday");
        page.onNewIntent(new Intent("com.huawei.vassistant.action.article.typeset").putExtra("memoContent", "a b"));

        assertEquals(app.getString(R.string.article_title_typeset), page.getBinding().panelTitle.getText().toString());
    }

    /** The notepad opens the page: the uid Robolectric names as the page's launcher is the notepad's. */
    private ArticlePolishActivity open(String memo) {
        shadowOf(app.getPackageManager()).setPackagesForUid(0, "com.example.android.notepad");
        Intent revise = new Intent("com.huawei.vassistant.action.article.revise").setClass(app, ArticlePolishActivity.class)
            .putExtra("memoContent", memo);
        return Robolectric.buildActivity(ArticlePolishActivity.class, revise).setup().get();
    }
}
