package com.huawei.vassistant.voiceui.mainui.view.template.chat;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.VaListitemStreamTextCardBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: a streaming answer card shows its current step (StepManager).
 */
@RunWith(RobolectricTestRunner.class)
public class StepManagerTest {
    @Test
    public void stepInfoOfOnlyALineBreakHidesTheStepCard() {
        VaListitemStreamTextCardBinding binding = VaListitemStreamTextCardBinding.inflate(LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.VaTheme)));
        UiConversationCard card = new UiConversationCard();
        card.setTemplateData(new UiConversationCard.TemplateData());
        StreamTextViewEntry entry = new StreamTextViewEntry();
        entry.setCard(card);
        entry.updateTemplateData("stepInfo", "\n");

        new StepManager(binding).bindEntry(entry);

        assertEquals(View.GONE, binding.multiStepsCardLayout.getVisibility());
    }
}
