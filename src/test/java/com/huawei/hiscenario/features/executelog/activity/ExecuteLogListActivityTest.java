package com.huawei.hiscenario.features.executelog.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import com.huawei.hiscenario.core.R;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The user opens the execution log of the scenes, after the assistant has initialised the scene module
 * (as EmptySceneActivity does); without a cloud answer the page shows its titled, empty list.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecuteLogListActivityTest {
    @Test
    public void theExecutionLogOpensWithItsList() {
        HiSceniroUtil.initHiScenario();
        ShadowLooper.idleMainLooper();
        Activity page = Robolectric.buildActivity(ExecuteLogListActivity.class).setup().get();
        assertFalse(page.isFinishing());
        assertEquals("Execution log", ((TextView) page.findViewById(R.id.hiscenario_tv_title)).getText().toString());
        assertNotNull(page.findViewById(R.id.fragment_device_log_list_elv));
    }
}
