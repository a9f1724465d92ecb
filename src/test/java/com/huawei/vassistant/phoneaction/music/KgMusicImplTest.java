package com.huawei.vassistant.phoneaction.music;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.RemoteException;

import com.zaltatro.android.third.api.IKGMusicApi;
import com.zaltatro.android.third.api.IKGMusicApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A favourite command answered by the player with the song it acted on: the caller gets that
 * song's id, name and singer.
 */
@RunWith(RobolectricTestRunner.class)
public class KgMusicImplTest {
    @Test
    public void favouriteReplyCarriesTheSongId() throws Exception {
        KgMusicImpl kgMusic = new KgMusicImpl(RuntimeEnvironment.getApplication());
        Bundle reply = new Bundle();
        reply.putInt("code", 0);
        reply.putString("data", "{\"code\":0,\"data\":{\"songList\":[{\"songId\":\"kg-song-156\","
            + "\"songName\":\"Song 156\",\"singer\":{\"singerId\":4156,\"singerName\":\"Singer 156\"}}]}}");
        // The player's service as bound: it answers each command at once with the reply above.
        Field api = KgMusicImpl.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(kgMusic, new IKGMusicApi.Default() {
            @Override
            public void executeAsync(String action, Bundle parameter, IKGMusicApiCallback callback)
                throws RemoteException {
                callback.onResult(reply);
            }
        });
        List<Bundle> results = new ArrayList<>();

        kgMusic.addToFavourite(new MusicServiceManager.Callback() {
            @Override
            public void callback(MusicResultCode resultCode, Bundle bundle) {
                results.add(bundle);
            }

            @Override
            public void onChange(Bundle bundle, int type) {
            }
        });

        assertEquals(1, results.size());
        assertEquals("kg-song-156", results.get(0).getString("song_id"));
        assertEquals("Song 156", results.get(0).getString("song_name"));
        assertEquals("Singer 156", results.get(0).getString("singer_name"));
    }
}
