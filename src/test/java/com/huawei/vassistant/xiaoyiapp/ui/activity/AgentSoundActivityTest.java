package com.huawei.vassistant.xiaoyiapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.phonebase.agentsound.AgentSoundModel;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.AgentSoundFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The agent sound page shows the cached voices of the agent, a tab per label; a voice the clone service
 * deleted leaves the lists (recording a draft anew keeps the voice in use); a tapped voice becomes the
 * agent's voice.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentSoundActivityTest {
    private static AgentTtsSoundInfo voice(int person, String name, String label) {
        AgentTtsSoundInfo info = new AgentTtsSoundInfo();
        info.setPerson(person);
        info.setDisplayName(name);
        info.setName(name);
        info.setLabel(label);
        return info;
    }

    @Test
    public void cachedVoicesAreListedUnderTheirTabs() {
        new AgentSoundModel().saveSoundList(Arrays.asList(voice(3, "Deep", "男声"), voice(0, "Yoyo", "小艺音色")),
            "1", "xiaoyi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentSoundActivity.class)
            .putExtra("agentId", "1").putExtra("from", "xiaoyi");
        AgentSoundActivity page = Robolectric.buildActivity(AgentSoundActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        TabLayout tabs = page.findViewById(R.id.agent_sound_tab);
        assertEquals(4, tabs.getTabCount());
        assertEquals("男声", tabs.getTabAt(3).getText().toString());
        AgentSoundFragment all = (AgentSoundFragment) page.tabFragments.get(0);
        RecyclerView list = all.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The selected voice (the agent's current tone, 0) comes first.
        assertEquals("Yoyo", ((TextView) list.getChildAt(0).findViewById(R.id.agent_sound_name)).getText().toString());
    }

    @Test
    public void deletedOwnVoiceLeavesTheAllTab() {
        AgentTtsSoundInfo mine = voice(7, "My voice", "我的");
        mine.setModelId("m7");
        AgentSoundModel model = new AgentSoundModel();
        model.saveSoundList(Arrays.asList(voice(3, "Deep", "男声"), voice(0, "Yoyo", "小艺音色")), "1", "xiaoyi");
        model.saveMySoundList(Arrays.asList(mine), "1", "xiaoyi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentSoundActivity.class)
            .putExtra("agentId", "1").putExtra("from", "xiaoyi");
        AgentSoundActivity page = Robolectric.buildActivity(AgentSoundActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView all = ((AgentSoundFragment) page.tabFragments.get(0)).recyclerView;
        assertEquals(3, all.getAdapter().getItemCount());

        // The clone service answers the delete that the page asked for (model id kept under this key).
        MemoryCache.put("Key_Will_Delete_Tone", "m7");
        page.onDeleteResult(new VaMessage(SoundCloneEvent.MODEL_DELETE, new Intent().putExtra("error_code", 0)));
        assertEquals(2, all.getAdapter().getItemCount());
        assertTrue(page.recordButton.isEnabled());

        // A failed delete changes nothing.
        MemoryCache.put("Key_Will_Delete_Tone", "m3");
        page.onDeleteResult(new VaMessage(SoundCloneEvent.MODEL_DELETE, new Intent().putExtra("error_code", 5)));
        assertEquals(2, all.getAdapter().getItemCount());
    }

    @Test
    public void recordingADraftAnewKeepsTheAgentsVoice() {
        AgentTtsSoundInfo current = voice(0, "Yoyo", "小艺音色");
        current.setSpeed(8);
        AgentSoundModel model = new AgentSoundModel();
        model.saveSoundList(Arrays.asList(current), "1", "xiaoyi");
        model.setCurrentSelectItem("1", current);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentSoundActivity.class)
            .putExtra("agentId", "1").putExtra("from", "xiaoyi");
        AgentSoundActivity page = Robolectric.buildActivity(AgentSoundActivity.class, intent).setup().get();
        AgentTtsSoundInfo draft = voice(900123, "Draft", "我的");
        draft.setModelId("900123");

        // "Record new" deletes the unfinished own voice; its delete does not touch the voice in use.
        page.deleteModel(draft);
        page.onDeleteResult(new VaMessage(SoundCloneEvent.MODEL_DELETE, new Intent().putExtra("error_code", 0)));
        assertEquals(8, model.getCurrentSelectItem("1").getSpeed());
    }

    @Test
    public void tappingAVoiceMakesItTheAgentsVoice() {
        new AgentSoundModel().saveSoundList(Arrays.asList(voice(3, "Deep", "男声"), voice(0, "Yoyo", "小艺音色")),
            "1", "xiaoyi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentSoundActivity.class)
            .putExtra("agentId", "1").putExtra("from", "xiaoyi");
        AgentSoundActivity page = Robolectric.buildActivity(AgentSoundActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = ((AgentSoundFragment) page.tabFragments.get(0)).recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        list.getChildAt(1).findViewById(R.id.agent_sound_item_layout).performClick();
        assertEquals(3, new AgentSoundModel().getCurrentSelectItem("1").getPerson());
        assertEquals("zh", new AgentSoundModel().getCurrentSelectItem("1").getLanguage());
    }
}
