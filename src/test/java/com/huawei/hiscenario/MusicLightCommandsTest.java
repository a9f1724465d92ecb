package com.huawei.hiscenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.features.musiclight.bean.MusicBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The music of a music-light action is read back from the song stored in its command params.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicLightCommandsTest {
    @Test
    public void aStoredSongWithoutANameIsReadBack() {
        JsonObject input = JsonParser.parseString(
                "{\"commandParams\":{\"song\":{\"musicId\":\"42\",\"musicName\":null,\"artist\":\"Band\"}}}")
                .getAsJsonObject();
        DialogParams dialogParams = DialogParams.builder().input(Collections.singletonList(input)).build();

        MusicBean musicBean = MusicLightCommands.parseMusicBean(dialogParams);

        assertEquals("42", musicBean.getId());
        assertNull(musicBean.getName());
        assertEquals("Band", musicBean.getArtist());
        assertNull(MusicLightCommands.getMusicName(dialogParams));
    }
}
