package com.huawei.vassistant.platform.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.voiceui.mainui.floatmic.VoiceChatHistoryListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * With the privacy statement agreed and no conversation recorded, the history page ends its
 * loading with the empty state: the no-data view shows, the list column and spinner are hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    @Test
    public void emptyHistoryShowsTheNoDataState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        View noData = activity.findViewById(R.id.no_data);
        long end = System.currentTimeMillis() + 5_000L;
        while (noData.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20L);
        }

        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.root).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals(activity.getString(R.string.history_conversations), activity.getActionBar().getTitle());
    }

    /**
     * A chat's records keep their text: what the user said, a card the voice window showed and its history listener
     * recorded (encrypted in the chat record store), shows in the history page opened afterwards.
     */
    @Test
    public void whatWasSaidShowsInTheHistoryOpenedAfterwards() throws Exception {
        AgreedUser.agree(RuntimeEnvironment.getApplication());
        UiConversationCard said = new UiConversationCard();
        said.setTemplateName("HumanMsgCard");
        said.setId(String.valueOf(System.currentTimeMillis()));
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setText("Call Bob");
        said.setTemplateData(data);
        DisplayCardPayload shown = new DisplayCardPayload();
        shown.setCard(said);
        new VoiceChatHistoryListener().onReceive(new VaMessage(VaEvent.CARD_DISPLAY, shown));

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        long end = System.currentTimeMillis() + 5_000L;
        while (shownText(activity.getWindow().getDecorView(), "Call Bob") == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20L);
        }
        TextView line = shownText(activity.getWindow().getDecorView(), "Call Bob");
        assertTrue(line != null && line.getWidth() > 0 && line.getHeight() > 0);
    }

    private static TextView shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
