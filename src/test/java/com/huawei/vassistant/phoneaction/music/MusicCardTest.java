package com.huawei.vassistant.phoneaction.music;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.commonbean.music.SongItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The music card's like button: a liked song's favourite flag must not carry over to the song that
 * plays next, or the new song shows as liked and a tap removes it from the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicCardTest {
    private static SongItem song(String id) {
        SongItem item = new SongItem();
        item.setSongId(id);
        return item;
    }

    @Test
    public void nextSongInTheListIsNotShownLikedBecauseThePreviousOneWas() {
        MusicCard card = new MusicCard();
        card.cardData.setMusicList(new ArrayList<>(Arrays.asList(song("a"), song("b"))));
        card.updatePlayState("a", 3);
        card.updateCollectState("a", true);
        assertTrue(card.isCollectedAt(0));

        card.updatePlayState("b", 3);

        assertFalse(card.isCollectedAt(1));
    }

    @Test
    public void singleSongCardSwitchedToANewSongIsNotShownLiked() {
        MusicCard card = new MusicCard();
        card.cardData.setMusicList(new ArrayList<>(Arrays.asList(song("a"))));
        card.updatePlayState("a", 3);
        card.updateCollectState("a", true);
        assertTrue(card.isCollectedAt(0));

        // The order the music action group applies a song change in: the song item, then the state.
        card.updateSongItem(song("b"));
        card.updatePlayState("b", 3);

        assertFalse(card.isCollectedAt(0));
    }
}
