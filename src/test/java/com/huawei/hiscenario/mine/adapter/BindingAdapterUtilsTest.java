package com.huawei.hiscenario.mine.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The status line of a card on the mine page: a result shows for five seconds, then the card goes back to its
 * initial state.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingAdapterUtilsTest {
    @Test
    public void aSceneRunAgainWithinFiveSecondsOfItsResultStaysRunning() {
        TextView status = new TextView(RuntimeEnvironment.getApplication());
        MineUICard card = new MineUICard();
        card.setExecuteStatus(ExecuteStatus.SUCCESS);
        BindingAdapterUtils.loadDynamicText(status, card, ExecuteStatus.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        card.setExecuteStatus(ExecuteStatus.RUNNING);
        BindingAdapterUtils.loadDynamicText(status, card, ExecuteStatus.RUNNING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(ExecuteStatus.RUNNING, card.getExecuteStatus());
    }
}
