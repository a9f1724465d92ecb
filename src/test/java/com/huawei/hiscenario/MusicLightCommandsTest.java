package com.huawei.hiscenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.features.musiclight.bean.MusicBean;
import com.huawei.wisescenario.musiclight.adapter.NormalLightAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The music of a music-light action is read back from the song stored in its command params, and its lights are
 * laid out in cells that fit the screen.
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

    @Test
    public void aRowOfLightsGetsCellsThatFitTheScreen() {
        NormalLightAdapter adapter = new NormalLightAdapter();
        adapter.onItemViewHolderCreated(new BaseViewHolder(new LinearLayout(RuntimeEnvironment.getApplication())), 0);
        assertTrue(adapter.cellSize > 0);
    }
}
