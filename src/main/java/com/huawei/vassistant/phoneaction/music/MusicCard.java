/*
 * Holds the state of one music display card and turns user actions on it into calls on a
 * MusicServiceManager. Each parse method swaps in a fresh MusicCardData built from one payload
 * type. The update methods keep songState in step with the song the service reports.
 * buildDisplayCard joins both into a DisplayCardBuilder. The control methods store the service
 * they are given, check the index against the current card list, choose an action from songState
 * and report it, so a payload must be parsed before index-based controls can act.
 */
package com.huawei.vassistant.phoneaction.music;

import android.text.TextUtils;

import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.music.AudioVideoDirective;
import com.huawei.vassistant.commonbean.music.AudioVideoItems;
import com.huawei.vassistant.commonbean.music.AudioVideoList;
import com.huawei.vassistant.commonbean.music.LinkAction;
import com.huawei.vassistant.commonbean.music.MusicDeepLink;
import com.huawei.vassistant.commonbean.music.MusicPlayCallParams;
import com.huawei.vassistant.commonbean.music.SongItem;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.music.bean.MusicVipInfo;
import com.huawei.vassistant.phoneaction.music.bean.SongState;
import com.huawei.vassistant.phoneaction.payload.common.CallParams;
import com.huawei.vassistant.phoneaction.payload.musicvoice.AudioVideoPlayIndexList;
import com.huawei.vassistant.phoneaction.payload.musicvoice.MusicCardPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.MusicPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.MusicSearchPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.VoicePayload;
import com.huawei.vassistant.phoneaction.util.DeeplinkBuilder;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.audio.Response;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.util.AppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class MusicCard {
    /**
     * Shared by every instance and filled once by the static block; buildPlayMusicDeeplink
     * overwrites the "extAction" entry on each call, so the last action stays in the map for any
     * later build.
     */
    public static Map<String, Object> deeplinkParams = new HashMap<>();
    private static final String TAG = "MusicCard";
    /**
     * Overwritten by every control method before its null check, so passing null also clears the
     * stored service.
     */
    public MusicServiceManager musicService;
    /**
     * Replaced wholesale by each parse method and by buildDisplayCard. It starts with an empty
     * song list, so isIndexValid rejects every index until a list is set.
     */
    public MusicCardData cardData = new MusicCardData();
    /**
     * Tracks a single current song (content id, play state, collect flag and its validity, VIP
     * tips); only the song whose id matches it can show as playing or collected.
     */
    public SongState songState = new SongState("", 0, false, new MusicVipInfo());

    static {
        deeplinkParams.put("contentType", 1);
        deeplinkParams.put("contentInfo", "[]");
        deeplinkParams.put("showPlayer", 1);
        deeplinkParams.put("justShowPlayer", true);
        deeplinkParams.put("from", "com.huawei.vassistant");
        deeplinkParams.put("needback", 0);
        deeplinkParams.put("needGoPage", 1);
    }

    /**
     * Playback control
     *
     * @param musicService MusicService
     * @param index Song index
     */
    public void playControl(MusicServiceManager musicService, int index, MusicServiceManager.Callback callback) {
        // Acts as a toggle: if the song at index is the current one and is in play state 3 or 6,
        // it pauses; otherwise it plays that song, even when a different song is current.
        VaLog.d(TAG, "playControl: {}", index);
        this.musicService = musicService;
        if (this.musicService == null) {
            return;
        }
        if (!isIndexValid(index)) {
            return;
        }
        String command;
        if (isPlayingAt(index)) {
            this.musicService.pauseMusic(callback);
            // The report names the action taken: "pause" for the pause branch and "continue" for
            // both playing the current song again and switching songs.
            command = "pause";
        } else {
            SongItem song = cardData.getMusicList().get(index);
            this.musicService.playMusic(song, callback);
            command = "continue";
        }
        CommonOperationReport.reportVoiceRecordEvent("2", "other",
            command, "");
    }

    /**
     * Plays the next song
     *
     * @param musicService MusicService
     */
    public void playNext(MusicServiceManager musicService, MusicServiceManager.Callback callback) {
        VaLog.d(TAG, "playNext: ");
        this.musicService = musicService;
        if (this.musicService == null) {
            return;
        }
        // No index check is needed because the service picks the next song itself; only a null
        // service stops the call.
        this.musicService.playNextMusic(callback);
    }

    /**
     * Plays the previous song
     *
     * @param musicService MusicService
     */
    public void playPrevious(MusicServiceManager musicService, MusicServiceManager.Callback callback) {
        VaLog.d(TAG, "playPrevious");
        this.musicService = musicService;
        if (this.musicService == null) {
            return;
        }
        this.musicService.playPreviousMusic(callback);
    }

    /**
     * reset songState from playing (3) to none (0)
     */
    public void resetFinishedPlayState() {
        // Only state 3 is cleared; any other state, 6 included, is left as it is.
        if (songState.getPlayState() == 3) {
            songState.setPlayState(0);
        }
    }

    /**
     * Parses the card payload
     *
     * @param cardPayload card payload
     */
    public MusicCardData parseCardPayload(String command, MusicCardPayload cardPayload) {
        // A new MusicCardData is created first so that fields from an earlier payload never carry
        // over; a null payload returns data holding only the command.
        cardData = new MusicCardData();
        cardData.setCommand(command);
        if (cardPayload == null) {
            return cardData;
        }
        // The directive URL and package name are set only when the list, its directive and its
        // deep link are all present; otherwise they keep their empty defaults.
        Optional.of(cardPayload).map(MusicCardPayload::getAudioVideoList)
            .map(AudioVideoList::getDirective)
            .map(AudioVideoDirective::getDeepLink)
            .ifPresent(this::applyDeepLink);
        // Takes the intent name from the first item's link action. The filter drops an empty array
        // so firstItems never indexes past the end, and any missing link along the chain gives "".
        String intentName = Optional.of(cardPayload).map(MusicCardPayload::getAudioVideoList)
            .map(AudioVideoList::getItems)
            .filter(MusicCard::hasItems)
            .map(MusicCard::firstItems)
            .map(AudioVideoItems::getLinkAction)
            .map(LinkAction::getIntentName)
            .orElse("");
        cardData.setIntentName(intentName);
        cardData.setNeedUploadResult(cardPayload.isNeedUploadResult());
        Optional.of(cardPayload).map(MusicCardPayload::getResponses).ifPresent(this::applyCardResponses);
        cardData.setArtist(cardPayload.getArtist());
        cardData.setSongName(cardPayload.getSongName());
        // The intent is passed to the fault reporter even when it is "".
        FaultEventReportAbility.getInstance().setIntent(intentName);
        return cardData;
    }

    /**
     * Expects a non-null array; the Optional chain in parseCardPayload already stops on null
     * before this filter runs.
     */
    public static boolean hasItems(AudioVideoItems[] items) {
        return items.length > 0;
    }

    public static AudioVideoItems firstItems(AudioVideoItems[] items) {
        return items[0];
    }

    /**
     * Parses the music payload
     *
     * @param musicPayload music payload
     */
    public MusicCardData parseMusicPayload(String command, MusicPayload musicPayload) {
        cardData = new MusicCardData();
        cardData.setCommand(command);
        if (musicPayload == null) {
            return cardData;
        }
        String packageName = Optional.of(musicPayload).map(MusicPayload::getCallParams)
            .map(CallParams::getPackageName)
            .orElse("");
        cardData.setPackageName(packageName);
        // Responses are replaced only when the payload has some; otherwise the new card data keeps
        // its empty list.
        Optional.of(musicPayload).map(MusicPayload::getResponses).ifPresent(this::applyMusicResponses);
        cardData.setNeedUploadResult(musicPayload.isNeedUploadResult());
        return cardData;
    }

    /**
     * Parses the search payload
     *
     * @param searchPayload search payload
     */
    public MusicCardData parseSearchPayload(String command, MusicSearchPayload searchPayload) {
        cardData = new MusicCardData();
        cardData.setCommand(command);
        if (searchPayload == null) {
            return cardData;
        }
        // Each value is read from the call params separately, so a payload without call params
        // gives package "", original text "" and an empty slot array.
        String packageName = Optional.of(searchPayload).map(MusicSearchPayload::getCallParams)
            .map(MusicPlayCallParams::getPackageName)
            .orElse("");
        cardData.setPackageName(packageName);
        String originalText = Optional.of(searchPayload).map(MusicSearchPayload::getCallParams)
            .map(MusicPlayCallParams::getOriginalText)
            .orElse("");
        cardData.setOriginalText(originalText);
        cardData.setNeedUploadResult(searchPayload.isNeedUploadResult());
        String[] slotList = Optional.of(searchPayload).map(MusicSearchPayload::getCallParams)
            .map(MusicPlayCallParams::getSlotList)
            .orElse(new String[0]);
        cardData.setSlotList(slotList);
        // Stores the call params object itself, which can be null, unlike the values read out of
        // it above.
        cardData.setMusicCallParams(searchPayload.getCallParams());
        Optional.of(searchPayload).map(MusicSearchPayload::getResponses).ifPresent(this::applySearchResponses);
        cardData.setArtist(searchPayload.getArtist());
        cardData.setSongName(searchPayload.getSongName());
        // Search payloads pass the command to the fault reporter, while card payloads pass the
        // intent name instead.
        FaultEventReportAbility.getInstance().setCommand(command);
        return cardData;
    }

    /**
     * Parses the voice payload
     *
     * @param voicePayload voice payload
     */
    public MusicCardData parseVoicePayload(String command, VoicePayload voicePayload) {
        cardData = new MusicCardData();
        cardData.setCommand(command);
        if (voicePayload == null) {
            return cardData;
        }
        CallParams callParams = voicePayload.getCallParams();
        // ofNullable is used because getCallParams can return null here, and Optional.of would
        // throw on null.
        String packageName = Optional.ofNullable(callParams)
            .map(CallParams::getPackageName)
            .orElse("");
        cardData.setPackageName(packageName);
        // A missing list becomes null, which setAlbumIdList ignores, so the field stays null and
        // getAlbumIdList returns an empty array.
        String[] albumIdList = Optional.ofNullable(callParams)
            .map(CallParams::getAlbumIdList)
            .orElse(null);
        cardData.setAlbumIdList(albumIdList);
        Optional.of(voicePayload).map(VoicePayload::getResponses).ifPresent(this::applyVoiceResponses);
        cardData.setNeedUploadResult(voicePayload.isNeedUploadResult());
        return cardData;
    }

    public DisplayCardBuilder buildDisplayCard(MusicCardData result, String sessionId, int bufferProgress) {
        // Adopts the given data as the card's current data, so later index-based controls act on
        // this list.
        this.cardData = result;
        DisplayCardBuilder displayCardBuilder = DisplayCardBuilder.builder();
        // Finds the current song by songState's content id. findSongIndex falls back to 0, so when
        // the current song is not in the list the first song is shown. For example, if the id
        // matches the second song, currentIndex is 1 and "index" is sent as "1".
        int currentIndex = findSongIndex(songState.getContentId());
        SongItem songItem = this.cardData.getMusicList().get(currentIndex);
        VaLog.info(TAG, "currentIndex:{}", currentIndex);
        // The song image goes into the picture list only when there is no poster URL. The poster
        // URL is mapped to "poster" in either case.
        if (TextUtils.isEmpty(songItem.getPosterUrl())) {
            displayCardBuilder.addPicList(songItem.getSongImage());
        }
        // The VIP strings stay empty when songState has no VIP info, so the tip views get ""
        // instead of null.
        String isVip = "";
        String vipGuideTip1 = "";
        String vipGuideTip2 = "";
        MusicVipInfo vipInfo = songState.getVipGuideTip();
        if (vipInfo != null) {
            isVip = vipInfo.getVipTip();
            vipGuideTip1 = vipInfo.getVipGuideTip1();
            vipGuideTip2 = vipInfo.getVipGuideTip2();
        }
        // Each attribute mapper binds a view id to a data key, and the data mappers below fill
        // those keys; "index" and "hashCode" are sent as data without a view binding.
        displayCardBuilder.setTemplateName("MusicCard")
            .setCardTitle(AppUtil.getAppName(result.getPackageName()))
            .setCardTitleId("musicdisplay")
            .setCardTitleImg("package:" + this.cardData.getPackageName())
            .addAttrMapper("item", "item")
            .addAttrMapper("textView1", "name")
            .addAttrMapper("textView2", "singer")
            .addAttrMapper("textView3", "isVip")
            .addAttrMapper("textView4", "vipGuideTip1")
            .addAttrMapper("textView5", "vipGuideTip2")
            .addAttrMapper("imageView1", "poster")
            .addAttrMapper("imageView2", "like")
            .addAttrMapper("imageView3", "play")
            .addAttrMapper("imageView4", "previous")
            .addAttrMapper("imageView5", "next")
            .addAttrMapper("imageView6", "download")
            .addAttrMapper("imageView7", "ringtoneCrop")
            .addAttrMapper("imageView8", "buffer_progress")
            .addDataMapper("name", songItem.getSongName())
            .addDataMapper("singer", songItem.getSinger())
            .addDataMapper("poster", songItem.getPosterUrl())
            .addDataMapper("like", isCollectedAt(currentIndex) ? "icon_like" : "icon_unlike")
            .addDataMapper("play", getPlayIcon(currentIndex))
            .addDataMapper("buffer_progress", String.valueOf(bufferProgress))
            .addDataMapper("isVip", isVip)
            .addDataMapper("vipGuideTip1", vipGuideTip1)
            .addDataMapper("vipGuideTip2", vipGuideTip2)
            .addDataMapper("index", String.valueOf(currentIndex))
            .addDataMapper("hashCode", sessionId)
            .addDataMapper("packageName", this.cardData.getPackageName());
        return displayCardBuilder;
    }

    /**
     * Parses the play index payload
     *
     * @param cardPayload card payload
     */
    public MusicCardData parsePlayIndexPayload(String command, MusicCardPayload cardPayload) {
        cardData = new MusicCardData();
        cardData.setCommand(command);
        if (cardPayload == null) {
            return cardData;
        }
        // The template type is set before the list check, so it survives even when the play index
        // list is missing.
        cardData.setTemplateType(cardPayload.getTemplateType());
        AudioVideoPlayIndexList audioVideoPlayIndexList = cardPayload.getAudioVideoPlayIndexList();
        if (audioVideoPlayIndexList == null) {
            // In this early return the music list stays empty, and needUploadResult and the
            // responses are not copied.
            return cardData;
        }
        cardData.setMusicList(audioVideoPlayIndexList.getMusicList());
        cardData.setPlayIndex(audioVideoPlayIndexList.getPlayIndex());
        cardData.setPackageName(audioVideoPlayIndexList.getPackageName());
        cardData.setNeedUploadResult(cardPayload.isNeedUploadResult());
        Optional.of(cardPayload).map(MusicCardPayload::getResponses).ifPresent(this::applyPlayIndexResponses);
        return cardData;
    }

    public void updateCollectState(String contentId, boolean isCollect) {
        // Reports for any song other than the current one are ignored.
        if (!TextUtils.equals(songState.getContentId(), contentId)) {
            return;
        }
        // Writes only when the stored flag is not yet valid or differs, so a repeated report for
        // the same song and state does nothing.
        if (!songState.isCollectStateValid() || songState.isCollected() != isCollect) {
            songState.setIsCollectStateValid(true);
            songState.setIsCollected(isCollect);
            VaLog.d(TAG, "update collect state:{}, index:{}, contentId:{}", isCollect, findSongIndex(contentId),
                    contentId);
        }
    }

    public void updateSongItem(SongItem songItem) {
        // Only a single-song card is updated in place; lists of any other size are left as they
        // are.
        if (cardData.getMusicList().size() != 1) {
            return;
        }
        VaLog.info(TAG, "updateSongItem: {}", songItem.getSongId());
        if (cardData.getMusicList().get(0).isSongItemDifferent(songItem)) {
            cardData.getMusicList().set(0, songItem);
            // When the song id changes, songState moves to the new id and the collect flag is
            // marked invalid, because that flag belonged to the previous song.
            if (!TextUtils.equals(songState.getContentId(), songItem.getSongId())) {
                songState.setContentId(songItem.getSongId());
                songState.setIsCollectStateValid(false);
            }
        }
    }

    public void updatePlayState(String contentId, int playState) {
        // The index is used only in the log line below.
        int index = findSongIndex(contentId);
        if (!TextUtils.equals(songState.getContentId(), contentId) || songState.getPlayState() != playState) {
            // A change of song invalidates the collect flag; a change of state alone keeps it.
            if (!TextUtils.equals(songState.getContentId(), contentId)) {
                songState.setContentId(contentId);
                songState.setIsCollectStateValid(false);
            }
            songState.setPlayState(playState);
            VaLog.d(TAG, "update play state:{}, index:{}, contentId:{}", playState, index, contentId);
        }
    }

    public void updateVipInfo(String contentId, MusicVipInfo vipInfo) {
        // VIP info from any song other than the current one is dropped.
        if (TextUtils.equals(songState.getContentId(), contentId)) {
            songState.setVipGuideTip(vipInfo);
        }
    }

    public final boolean isIndexValid(int index) {
        VaLog.info(TAG, "checkIndexValidInDataList, index: {}, song list size: {}", index,
            cardData.getMusicList().size());
        // Accepts 0 to size - 1; with three songs, index 3 and index -1 both return false.
        if (index < 0 || index >= cardData.getMusicList().size()) {
            VaLog.warn(TAG, "data invalid.");
            return false;
        }
        return true;
    }

    /**
     * Toggles the favorite state
     *
     * @param musicService MusicService
     * @param index Song index
     */
    public void collectControl(MusicServiceManager musicService, int index,
            MusicServiceManager.Callback callback) {
        VaLog.d(TAG, "collectControl: {}", index);
        this.musicService = musicService;
        if (this.musicService == null) {
            return;
        }
        if (!isIndexValid(index)) {
            return;
        }
        // Toggles the favourite for the current song: if the song at index shows as collected it
        // is removed, otherwise it is added. The report records "cancelM" or "collectM" to match.
        String commondMonitor;
        if (isCollectedAt(index)) {
            this.musicService.removeFromFavourite(callback);
            commondMonitor = "cancelM";
        } else {
            this.musicService.addToFavourite(callback);
            commondMonitor = "collectM";
        }
        CommonOperationReport.reportVoiceRecordEvent("2", "other", commondMonitor, "");
    }

    /**
     * Any index that is out of range, or a null song or list, gives "icon_pause". For the current
     * song, state 3 gives "icon_play" and state 6 gives "icon_buffer"; every other case gives
     * "icon_pause".
     */
    public final String getPlayIcon(int index) {
        if (index < 0) {
            return "icon_pause";
        }
        List<SongItem> songItemList = cardData.getMusicList();
        if (songItemList == null || songItemList.size() == 0 || index >= songItemList.size()) {
            return "icon_pause";
        }
        SongItem songItem = songItemList.get(index);
        if (songItem == null) {
            return "icon_pause";
        }
        String songId = songItem.getSongId();
        if (songState != null && TextUtils.equals(songId, songState.getContentId())) {
            if (songState.getPlayState() == 3) {
                return "icon_play";
            } else if (songState.getPlayState() == 6) {
                return "icon_buffer";
            }
        }
        return "icon_pause";
    }

    /**
     * Returns the first match. It returns 0 both for no match and for an empty list, so callers
     * cannot tell those cases from a real match at 0. TextUtils.equals also matches a null id
     * against a null song id.
     */
    public int findSongIndex(String contentId) {
        int musicListSize = cardData.getMusicList().size();
        for (int i = 0; i < musicListSize; i++) {
            String currentContentId = cardData.getMusicList().get(i).getSongId();
            if (TextUtils.equals(contentId, currentContentId)) {
                return i;
            }
        }
        return 0;
    }

    public final String buildPlayMusicDeeplink(String extAction) {
        // Writes into the static map shared by all instances before building the URL, so the URL
        // carries the fixed parameters plus this action.
        deeplinkParams.put("extAction", extAction);
        return new DeeplinkBuilder.Builder()
                .setScheme("hwmediacenter")
                .setHost("com.android.mediacenter")
                .setPath("playMusicEx")
                .setParams(deeplinkParams)
                .build().buildUrl();
    }

    public void handleDeeplinkAction(MusicServiceManager musicService, String extAction, String packageName) {
        // The deeplink is built and logged before the null check, so the shared map is updated
        // even when nothing is started.
        String deeplink = buildPlayMusicDeeplink(extAction);
        VaLog.info(TAG, "deeplink:{}", deeplink);
        if (musicService == null) {
            return;
        }
        startDeeplinkPlayback(musicService, deeplink, packageName);
        String functionId;
        // "download" and "ringtoneCrop" have their own report ids; every other action, including
        // unknown ones, is reported as "buy_vipM".
        switch (extAction) {
            case "download":
                functionId = "downloadM";
                break;
            case "ringtoneCrop":
                functionId = "ringtoneM";
                break;
            default:
                functionId = "buy_vipM";
                break;
        }
        CommonOperationReport.reportVoiceRecordEvent("2", "other", functionId, "");
    }

    public void handleItemClick(MusicServiceManager musicService, int index,
            MusicServiceManager.Callback callback) {
        VaLog.d(TAG, "handleItemClick: {}", index);
        this.musicService = musicService;
        if (this.musicService == null) {
            return;
        }
        if (!isIndexValid(index)) {
            return;
        }

        SongItem songItem = cardData.getMusicList().get(index);
        // Clicking the song that is already playing opens the player in the music app with the
        // song's play parameters; clicking any other song switches playback to it.
        if (isPlayingAt(index)) {
            CommonOperationReport.setExitType("9");
            String param = "click";
            // The click is reported as "click_vip" when the song's attribute flag equals the
            // music_vip string resource, and as "click" otherwise.
            if (TextUtils.equals(songItem.getAttrFlag(), AppConfig.getAppContext().getString(R.string.music_vip))) {
                param = "click_vip";
            }
            CommonOperationReport.reportVoiceRecordEvent("2", "select", param, "");
            this.musicService.jumpToMusicApp("musicPlayer", songItem.getPlayParam(), callback);
        } else {
            // switch to the selected song
            CommonOperationReport.reportVoiceRecordEvent("2", "select", "switchM", "");
            this.musicService.playMusic(songItem, callback);
        }
    }

    /**
     * True only for the current song with its collected flag set. The flag counts only while
     * isCollectStateValid is true.
     */
    public final boolean isCollectedAt(int index) {
        if (!isIndexValid(index)) {
            return false;
        }
        SongItem songItem = cardData.getMusicList().get(index);
        return TextUtils.equals(songItem.getSongId(), songState.getContentId()) && songState.isCollectStateValid()
                && songState.isCollected();
    }

    /**
     * Play states 3 and 6 both count as playing, and only for the current song.
     */
    public final boolean isPlayingAt(int index) {
        if (!isIndexValid(index)) {
            return false;
        }
        SongItem songItem = cardData.getMusicList().get(index);
        return TextUtils.equals(songItem.getSongId(), songState.getContentId()) && (
                songState.getPlayState() == 3 || songState.getPlayState() == 6);
    }

    /**
     * start play deeplink
     *
     * @param musicService   MusicService
     * @param deepLink   deepLink to start
     * @param packageName  deepLink packageName
     */
    public final void startDeeplinkPlayback(MusicServiceManager musicService, String deepLink, String packageName) {
        // The service is stored and used without a null check, so callers must pass a non-null
        // one; handleDeeplinkAction checks this before calling.
        this.musicService = musicService;
        // Asks the voice UI to leave half-screen mode before the deeplink starts.
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        this.musicService.startDeeplink(deepLink, packageName, true);
    }

    /**
     * This and the other apply*Responses methods each replace the responses list. They are
     * separate methods so each parse method can pass its own as a method reference.
     */
    public final void applyMusicResponses(List<Response> responses) {
        cardData.setResponses(responses);
    }

    public final void applySearchResponses(List<Response> responses) {
        cardData.setResponses(responses);
    }

    public final void applyVoiceResponses(List<Response> responses) {
        cardData.setResponses(responses);
    }

    public final void applyDeepLink(MusicDeepLink deepLink) {
        cardData.setDirectiveUrl(deepLink.getUrl());
        // The package name from the deep link goes through MusicUtil.normalizePackageName before
        // it is stored, and it overrides any package name set earlier for this card.
        cardData.setPackageName(MusicUtil.normalizePackageName(deepLink.getAppPackage()));
    }

    public final void applyCardResponses(List<Response> responses) {
        cardData.setResponses(responses);
    }

    public final void applyPlayIndexResponses(List<Response> responses) {
        cardData.setResponses(responses);
    }
}
