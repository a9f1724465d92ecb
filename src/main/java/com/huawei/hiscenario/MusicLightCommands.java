/*
 * Stores the selected song in the first dialog input, under commandParams.song with musicId,
 * musicName, artist, albums and albumId, and reads it back from there, using LightCommands to
 * reach that input. fillSongParams writes these fields and then sends a select-music-list inquiry
 * carrying the music and album ids. parseMusicBean, getMusicId and getMusicName read the fields
 * back, and parseMusicBean needs a musicId to build a bean.
 */
package com.huawei.hiscenario;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.features.musiclight.bean.MusicBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 音乐灯光命令类
 *
 */
public class MusicLightCommands {
    public static final Logger logger = LoggerFactory.getLogger(MusicLightCommands.class);

    public static void fillSongParams(DialogParams dialogParams, MusicBean selectedMusic) {
        // The input list is created first so the song is written into the real dialog input, not
        // into a detached object.
        LightCommands.ensureInputList(dialogParams);
        JsonObject inputJson = LightCommands.getInputJson(dialogParams);

        JsonObject commandParams = inputJson.getAsJsonObject("commandParams");
        if (commandParams == null) {
            commandParams = new JsonObject();
            inputJson.add("commandParams", commandParams);
        }

        // The song object is looked up at the top level of the input, not under commandParams. A
        // new one is created when it is absent, and either way it replaces commandParams.song.
        JsonObject song = inputJson.getAsJsonObject("song");
        if (song == null) {
            song = new JsonObject();
        }
        commandParams.add("song", song);
        ValueChain<MusicBean> musicChain = ValueChain.of(selectedMusic);
        final JsonObject target = song;
        // Each field is set through its own chain from selectedMusic, and addProperty replaces any
        // member of the same name already in the song object.
        musicChain
                .map(MusicBean::getId)
                .ifPresent(id -> {
                    target.addProperty("musicId", id);
                });
        musicChain
                .map(MusicBean::getName)
                .ifPresent(name -> {
                    target.addProperty("musicName", name);
                });
        musicChain
                .map(MusicBean::getArtist)
                .ifPresent(artist -> {
                    target.addProperty("artist", artist);
                });
        musicChain
                .map(MusicBean::getAlbums)
                .ifPresent(albums -> {
                    target.addProperty("albums", albums);
                });
        musicChain
                .map(MusicBean::getAlbumId)
                .ifPresent(albumId -> {
                    target.addProperty("albumId", albumId);
                });

        // Builds {intent: "select-music-list", slots: [{name: musicId, value}, {name: albumId,
        // value}]} and sends it through NetworkService.inquiry, with the reply going to
        // PostMusicCallback. selectedMusic is dereferenced directly here, so it must not be null.
        NetworkService networkService = NetworkService.proxy();
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("intent", "select-music-list");

        JsonObject items = new JsonObject();
        items.addProperty("name", "musicId");
        items.addProperty("value", selectedMusic.getId());
        JsonObject items2 = new JsonObject();
        items2.addProperty("name", "albumId");
        items2.addProperty("value", selectedMusic.getAlbumId());
        JsonArray jsonElements = new JsonArray();
        jsonElements.add(items);
        jsonElements.add(items2);
        jsonElement.add("slots", jsonElements);

        networkService.inquiry(jsonElement).enqueue(new PostMusicCallback());
    }

    public static MusicBean parseMusicBean(DialogParams dialogParams) {
        JsonObject input = LightCommands.getInputJson(dialogParams);
        MusicBean musicBean = new MusicBean();

        String musicId =
                ValueChain.of(input.getAsJsonObject("commandParams"))
                        .map(it -> it.getAsJsonObject("song"))
                        .map(it -> it.get("musicId"))
                        .map(JsonElement::getAsString)
                        .orElse(null);
        // Without a musicId there is no bean: null is returned and the other fields are not read.
        if (TextUtils.isEmpty(musicId)) {
            return null;
        }
        musicBean.setId(musicId);

        ValueChain.of(input.getAsJsonObject("commandParams"))
                .map(it -> it.getAsJsonObject("song"))
                .map(it -> it.get("musicName"))
                .map(it -> {
                    // JSON null members become null before getAsString is called, since Gson's
                    // JsonNull would throw on getAsString.
                    return it instanceof JsonNull ? null : it;
                })
                .map(JsonElement::getAsString)
                .ifPresent(musicBean::setName);

        ValueChain.of(input.getAsJsonObject("commandParams"))
                .map(it -> it.getAsJsonObject("song"))
                .map(it -> it.get("artist"))
                .map(it -> {
                    return it instanceof JsonNull ? null : it;
                })
                .map(JsonElement::getAsString)
                .ifPresent(musicBean::setArtist);

        ValueChain.of(input.getAsJsonObject("commandParams"))
                .map(it -> it.getAsJsonObject("song"))
                .map(it -> it.get("albums"))
                .map(it -> {
                    return it instanceof JsonNull ? null : it;
                })
                .map(JsonElement::getAsString)
                .ifPresent(musicBean::setAlbums);
        musicBean.setSelected(true);

        ValueChain.of(input.getAsJsonObject("commandParams"))
                .map(it -> it.getAsJsonObject("song"))
                .map(it -> it.get("albumId"))
                .map(it -> {
                    return it instanceof JsonNull ? null : it;
                })
                .map(JsonElement::getAsString)
                .ifPresent(musicBean::setAlbumId);
        musicBean.setSelected(true);
        return musicBean;
    }

    /**
     * Reads commandParams.song.musicId, with the orElse default of null covering any missing
     * level.
     */
    public static String getMusicId(DialogParams dialogParams) {
        JsonObject input = LightCommands.getInputJson(dialogParams);
        return ValueChain.of(input.getAsJsonObject("commandParams"))
                .map(it -> it.getAsJsonObject("song"))
                .map(it -> it.get("musicId"))
                .map(JsonElement::getAsString)
                .orElse(null);
    }

    /**
     * A JSON null name yields null rather than an exception, as for the optional fields in
     * parseMusicBean.
     */
    public static String getMusicName(DialogParams dialogParams) {
        JsonObject input = LightCommands.getInputJson(dialogParams);
        return ValueChain.of(input.getAsJsonObject("commandParams"))
                .map(it -> it.getAsJsonObject("song"))
                .map(it -> it.get("musicName"))
                .map(it -> it instanceof JsonNull ? null : it)
                .map(JsonElement::getAsString)
                .orElse(null);
    }
}
