package com.huawei.vassistant.callassistant.setting.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.CallRecordBean;
import com.huawei.vassistant.callassistant.bean.RecordDetailBean;
import com.huawei.vassistant.callassistant.constants.CallAssistantConstants;
import com.huawei.vassistant.callassistant.db.CallRecordDataBase;
import com.huawei.vassistant.callassistant.db.CallRecordRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Job: on the call records page the user long-presses a record, selects all and deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordActivityTest {
    @After
    public void tearDown() {
        CallRecordDataBase.closeDataBase();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void saveCall(long callId, String name) {
        CallRecordBean bean = new CallRecordBean();
        bean.setCallId(callId);
        bean.setName(name);
        bean.setAudioPath(CallAssistantConstants.Setting.callAssistantDir + File.separator + callId + ".aac");
        RecordDetailBean detail = new RecordDetailBean();
        detail.setCallId(callId);
        detail.setList(new ArrayList<>());
        CallRecordRepository.insertRecordAndDetail(bean, detail);
    }

    @Test
    public void selectingAllRecordsAndDeletingThemEmptiesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        long now = System.currentTimeMillis();
        saveCall(now - 3_600_000L, "Alice");
        saveCall(now - 7_200_000L, "Bob");
        saveCall(now - 10_800_000L, "Carol");
        CallRecordActivity page = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        waitFor(() -> page.adapter.getItemCount() == 3);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(page).clickMenuItem(R.id.choose_button);
        shadowOf(page).clickMenuItem(R.id.delete_button);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> CallRecordRepository.getInstance().getTotalCount() == 0);
        assertEquals(0, page.adapter.getItemCount());
    }

    @Test
    public void draggingALongRecordingPastOneHourShowsThatTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        saveCall(System.currentTimeMillis() - 3_600_000L, "Alice");
        CallRecordActivity page = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        waitFor(() -> page.adapter.getItemCount() == 1);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        CallRecordHolder row = (CallRecordHolder) list.findViewHolderForAdapterPosition(0);
        // The row is expanded, as for playing, so its seek bar and time show; the page's window is on screen (the
        // test phone does not tell its views so, and a chronometer off screen does not redraw its time).
        row.setExpanded(true);
        page.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        page.adapter.seekBarListener.setSeekBarView(row);
        // A two-hour call; the user drags its seek bar to 1:05:00 and lets go.
        row.getSeekBar().setMax(7_200_000);
        row.getSeekBar().setProgress(3_900_000);
        page.adapter.seekBarListener.onStopTrackingTouch(row.getSeekBar());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("01:05:00", row.getPlayTime().getText().toString());
    }
}
