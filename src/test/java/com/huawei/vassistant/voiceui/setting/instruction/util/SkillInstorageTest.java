package com.huawei.vassistant.voiceui.setting.instruction.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.storage.VaAiConstants;
import com.huawei.vassistant.voiceui.setting.instruction.storage.VaAiProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * A cloud skill that loses a phrase conflict has its local phrases removed; another skill's phrases stay.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillInstorageTest {
    @Test
    public void removingASkillsPhrasesKeepsAnotherSkillsEqualPhrase() {
        Robolectric.setupContentProvider(VaAiProvider.class, "com.huawei.provider.customize");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String skillId : new String[] {"a", "b"}) {
            ContentValues row = new ContentValues();
            row.put("skill_id", skillId);
            row.put("corpus", "open mail");
            resolver.insert(VaAiConstants.MY_SKILLS_URI, row);
        }
        MySkillBean skill = new MySkillBean();
        skill.setSkillId("a");
        skill.setSkillInvoke(Collections.singletonList("open mail"));

        new SkillInstorage(RuntimeEnvironment.getApplication()).removeSkillCorpus(skill);

        try (Cursor left = resolver.query(VaAiConstants.MY_SKILLS_URI, new String[] {"skill_id"}, null, null, null)) {
            assertEquals(1, left.getCount());
            left.moveToFirst();
            assertEquals("b", left.getString(0));
        }
    }
}
