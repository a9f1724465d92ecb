package com.huawei.vassistant.voiceui.setting.instruction.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.voiceui.setting.instruction.entry.LearningSkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.HiSkillService;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.callback.HiSkillCallback;
import com.huawei.vassistant.voiceui.setting.instruction.listener.OnDeleteListener;
import com.huawei.vassistant.voiceui.setting.instruction.listener.SaveListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A learned skill (a spoken command and its recorded steps) is saved through the customize provider
 * and found again by its command; deleting needs a command.
 */
@RunWith(RobolectricTestRunner.class)
public class InstructionStorageTest {
    private final List<String> events = new ArrayList<>();
    private InstructionStorage storage;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(VaAiProvider.class, "com.huawei.provider.customize");
        storage = new InstructionStorage(RuntimeEnvironment.getApplication());
        storage.setSaveListener(new SaveListener() {
            @Override
            public void onSaveError() {
                events.add("saveError");
            }

            @Override
            public void onSaveSuccess(String skillId) {
                events.add("saved " + skillId);
            }
        });
        storage.setDeleteListener(new OnDeleteListener() {
            @Override
            public void onDeleteSaveError() {
                events.add("deleteError");
            }

            @Override
            public void onDeleteSuccess() {
                events.add("deleted");
            }
        });
    }

    @Test
    public void learnedSkillIsSavedAndFoundByCommand() {
        storage.insertInstruction("open mail", "[{\"step\":1}]", "skill-1");

        List<LearningSkillBean> found = storage.queryByCommand("open mail");
        assertEquals(1, found.size());
        assertEquals("open mail", found.get(0).getCommand());
        assertTrue(storage.queryByCommand("other").isEmpty());
        assertEquals("[saved skill-1]", events.toString());
    }

    @Test
    public void emptyCommandIsRefusedAndAKnownOneDeleted() {
        storage.insertInstruction("open mail", "[]", null);
        events.clear();

        storage.removeByCommand("");
        assertEquals(1, storage.queryByCommand("open mail").size());
        storage.removeByCommand("open mail");

        assertEquals("[deleteError, deleted]", events.toString());
        assertTrue(storage.queryByCommand("open mail").isEmpty());
    }

    @Test
    public void learnedSkillIsSavedWhenTheCloudListsNoSkills() throws Exception {
        JSONObject answer = new JSONObject("{\"errorCode\":0,\"payload\":{}}");
        storage.hiSkillService = new HiSkillService() {
            @Override
            public void requestWithParams(HiSkillCallback callback, int requestType, Map<String, String> params) {
                callback.onSuccess(requestType, answer);
            }
        };

        storage.saveSkill("call home", "[{\"step\":1}]");

        assertEquals(1, storage.queryByCommand("call home").size());
        assertEquals("[saved ]", events.toString());
    }
}
