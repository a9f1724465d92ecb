package com.huawei.operationapi.data.radio;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import com.huawei.operationapi.data.radio.type.ListenVoiceInfo;
import com.huawei.operationapi.data.radio.type.TimesRuleInfo;
import com.huawei.vassistant.fusion.repository.data.OperationDatabase;
import com.huawei.vassistant.fusion.repository.data.radio.RadioData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The home radio column's cache: the operation database keeps the radio lists the cloud sends.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioRepositoryTest {
    private OperationDatabase database;
    private RadioRepository repository;

    @Before
    public void setUp() {
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), OperationDatabase.class)
            .allowMainThreadQueries().build();
        repository = new RadioRepository(database.radioDao());
    }

    @After
    public void tearDown() {
        database.close();
    }

    private static ListenVoiceInfo voice(String title) {
        return new ListenVoiceInfo(title, "http://u/" + title, "", "album", "artist", 60L, "id-" + title, 0L,
            "column", "", "content");
    }

    @Test
    public void updateReplacesStoredListAndReadsItBackAsRadioData() {
        repository.updateListenVoiceInfo(Arrays.asList(voice("a"), voice("b")));
        repository.updateListenVoiceInfo(Collections.singletonList(voice("c")));

        List<List<RadioData>> all = repository.getAllRadioInfo();
        assertEquals(4, all.size());
        assertEquals(0, all.get(0).size());
        List<RadioData> voices = all.get(2);
        assertEquals(1, voices.size());
        assertEquals("c", voices.get(0).getTitle());
        assertEquals("voiceFm", voices.get(0).getGroupType());
        assertEquals("content", voices.get(0).getContentId());
        assertEquals(60L, voices.get(0).getDuration());
    }

    @Test
    public void timesRulesAreReplacedWhole() {
        repository.updateTimesRuleInfo(Arrays.asList(new TimesRuleInfo(6, 9, "newsFm", 0L),
            new TimesRuleInfo(21, 24, "sleepMusicFm", 0L)));
        repository.updateTimesRuleInfo(Collections.singletonList(new TimesRuleInfo(9, 12, "musicFm", 0L)));

        List<TimesRuleInfo> rules = repository.getTimesRuleInfo();
        assertEquals(1, rules.size());
        assertEquals("musicFm", rules.get(0).getGroupType());
        assertEquals(9, rules.get(0).getStartTime());
    }
}
