/*
 * Handles the Media.Video voice actions: PlayVideo turns the payload's video items into a play
 * list and starts the player, and Control forwards playback commands to that same player. The
 * player is created in init and reports back through MyVideoListener, so init must run before
 * either action. Control stores the payload's responses and raises isNeedTts. The next listener
 * callback that checks the flag picks a response by result code, fills in the video name if
 * needed, sends it to screen and speech, and clears the flag. Unknown commands are answered at
 * once without involving the player.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;
import com.huawei.vassistant.phoneaction.payload.video.VideoControlPayload;
import com.huawei.vassistant.phoneaction.payload.video.VideoInfo;
import com.huawei.vassistant.phoneaction.payload.video.VideoPlayCallParams;
import com.huawei.vassistant.phoneaction.payload.video.VideoPlayPayload;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.IpModeUiInfo;
import com.huawei.vassistant.video.bean.ActionVideoData;
import com.huawei.vassistant.video.bean.PlayEntity;
import com.huawei.vassistant.video.control.VideoManagerImpl;
import com.huawei.vassistant.video.listener.VaVideoManger;
import com.huawei.vassistant.video.listener.VideoListener;
import com.huawei.vassistant.video.report.VideoReportUtil;
import com.huawei.vassistant.video.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class VideoActionGroup extends PhoneBaseActionGroup {

    private static final String TAG = "VideoActionGroup";

    /**
     * Matches the literal placeholder #{videoName} in response texts; it is passed only when
     * answering a name query.
     */
    private static final String REGEX_VIDEONAME = "#\\{videoName\\}";

    /**
     * Responses of the latest Control payload, replaced on each non-empty command and read later
     * by the listener callbacks, so a callback answers with the texts of whichever command arrived
     * last.
     */
    private List<CommonResponse> responses;
    /**
     * Raised after a command is handed to the player and cleared by the first checking callback
     * that answers it; callbacks that check it stay silent while it is false.
     */
    private boolean isNeedTts = false;

    private VaVideoManger videoManger;

    private static final String COMMAND_QUITPLAY = "quitplay";

    private static final String COMMAND_QUERYVIDEONAME = "queryvideoname";

    private static final String COMMAND_NEXT = "nextvolume";

    private static final String COMMAND_PREVIOUS = "previousvolume";

    private static final String COMMAND_PLAYRESUME = "play";

    private static final String COMMAND_PAUSE = "pause";

    private static final String RESPONSE_RESULT_CODE_OK = "0";

    private static final String RESPONSE_RESULT_CODE_UNSUPPORTED = "3";

    private static final String RESPONSE_RESULT_CODE_REACHED_RANGE = "100";

    /**
     * Shares the code 100 with REACHED_RANGE; which text is found depends on the responses sent
     * with the pause, play or switch command.
     */
    private static final String RESPONSE_RESULT_CODE_ALREADY_INSTATE = "100";

    private static final String RESPONSE_RESULT_CODE_ONLY_ONE = "101";

    @Override
    public void init(IntentionExecutorInterface.CallBack callBack) {
        super.init(callBack);

        // Creates the player before any action runs; playVideo and processVideoControl use
        // videoManger without a null check.
        initVideoManager();
    }

    private void initVideoManager() {
        videoManger = new VideoManagerImpl();
        // Binds the inner listener so player results reach this instance's isNeedTts and
        // responses.
        videoManger.setVideoListener(new MyVideoListener());
    }

    /**
     * 播放视频-应答
     * @param videoPlayPayload 所需播放PayLoad
     * @return 是否成功播放
     */
    @Action(name = "PlayVideo", nameSpace = "Media.Video", operateType = OperateType.OPER_APP)
    public int playVideo(VideoPlayPayload videoPlayPayload) {
        VaLog.debug(TAG, "playVideo");

        VideoPlayCallParams videoPlayCallParams = videoPlayPayload.getCallParams();

        if (videoPlayCallParams == null) {
            VaLog.i(TAG, "playVideo, videoPlayCallParams is empty");
            // Return 4 marks a failed play request here and in the other early exits; 0 is
            // returned only after the player has been started.
            return 4;
        }

        List<PlayEntity> playEntities = new ArrayList<>();
        List<VideoInfo> videoInfos = videoPlayCallParams.getItems();
        int index = 0;

        if (videoInfos != null && !videoInfos.isEmpty()) {
            // The payload index is one-based: 1 selects the first entry (0), while 0 gives -1 and
            // is rejected below.
            index = videoPlayCallParams.getIndex() - 1;
            videoInfos.forEach(videoInfo -> playEntities.add(buildPlayEntity(videoInfo)));
        } else {
            // Without a list, the single item is played and the index stays 0.
            VideoInfo videoInfo = videoPlayCallParams.getItem();
            if (videoInfo != null) {
                playEntities.add(buildPlayEntity(videoInfo));
            }
        }

        if (playEntities.isEmpty()) {
            VaLog.i(TAG, "playVideo, playEntities is empty");

            return 4;
        }

        // Rejects indexes outside the list, e.g. payload index 3 with two items gives 2 and fails,
        // before playEntities.get(index) is reached further down.
        if (index < 0 || !(index < playEntities.size())) {
            VaLog.i(TAG, "playVideo, index is invalid: {}", index);

            return 4;
        }

        ActionVideoData actionVideoData = new ActionVideoData();
        // A fresh id per play request; the same value goes into the enter-player report.
        actionVideoData.setVideoName(VideoUtils.createUniqueId());
        // Theme info cached under IP_MODE_INFO, or an empty IpModeUiInfo when nothing is cached;
        // its message color and image become the data's url and cover.
        IpModeUiInfo ipModeUiInfo = MemoryCache.get("IP_MODE_INFO", new IpModeUiInfo());
        actionVideoData.setUrl(ipModeUiInfo.getMessageColor());
        actionVideoData.setCover(ipModeUiInfo.getMessageImage());
        actionVideoData.setPlayEntityList(playEntities);
        actionVideoData.setIndex(index);
        videoManger.startPlayer(actionVideoData);
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);

        VideoReportUtil.reportEnterVideoPlayer(actionVideoData.getVideoName(), "1",
            ipModeUiInfo.getSource(), ipModeUiInfo.getModeName(), playEntities.get(index));

        VaLog.debug(TAG, "IP mode theme info，iPColor:{}  iPImgUrl:{}", ipModeUiInfo.getMessageColor(),
            ipModeUiInfo.getMessageImage());

        return 0;
    }

    private PlayEntity buildPlayEntity(VideoInfo videoInfo) {
        PlayEntity playEntity = new PlayEntity();
        // Set crossed: the player (PlayControl.getCurrentName) and VideoReportUtil read videoId as
        // the name and name as the id.
        playEntity.setName(videoInfo.getVideoId());
        playEntity.setUrl(videoInfo.getUrl());
        playEntity.setVideoId(videoInfo.getVideoName());

        return playEntity;
    }

    /**
     * 视频控制-应答：支持上一个、下一个、播放、暂停、退出、查询文件名、不支持的指令
     *
     * @param videoControlPayload 视频控制所需PayLoad
     * @return 是否控制成功
     */
    @Action(name = "Control", nameSpace = "Media.Video", operateType = OperateType.OPER_APP)
    public int processVideoControl(VideoControlPayload videoControlPayload) {
        // 4 is returned only for an empty command; every handled or unsupported command returns 1.
        int policy = 4;
        String command = videoControlPayload.getCommand();
        if (TextUtils.isEmpty(command)) {
            VaLog.i(TAG, "processVideoControl, command is empty");
            return policy;
        }

        VaLog.d(TAG, "processVideoControl, command: {}", command);
        // Stored before dispatch because the player answers asynchronously through
        // MyVideoListener, which reads this field.
        responses = videoControlPayload.getResponses();

        switch (command) {
            case COMMAND_QUITPLAY:
                videoManger.exit();
                break;
            case COMMAND_QUERYVIDEONAME:
                videoManger.getVideoName();
                break;
            case COMMAND_NEXT:
                videoManger.next();
                break;
            case COMMAND_PREVIOUS:
                videoManger.previous();
                break;
            case COMMAND_PLAYRESUME:
                videoManger.playResume();
                break;
            case COMMAND_PAUSE:
                videoManger.pause();
                break;
            default:
                // 播放器无法处理的指令使用默认应答
                speakAndDisplayText(RESPONSE_RESULT_CODE_UNSUPPORTED);
                // Unsupported commands leave isNeedTts as it was, since their answer has already
                // been given.
                policy = 1;
                return policy;
        }
        // Lets the next checking callback produce the answer for this command.
        isNeedTts = true;

        // 除播放器无法识别的指令外其余的指令后处理都在监听开关回调中实现
        policy = 1;
        return policy;
    }

    private void speakAndDisplayText(String resultCode) {
        speakAndDisplayText(resultCode, "", "");
    }

    /**
     * Takes the first response whose result code equals resultCode, substitutes the placeholder,
     * then sends non-empty display text to the UI and non-empty speak text to speech. With no
     * match both texts stay empty and nothing is sent, e.g. code 101 when the payload lists only 0
     * and 3.
     */
    private void speakAndDisplayText(String resultCode, String regex, String replace) {
        if (responses == null || responses.isEmpty()) {
            VaLog.error(TAG, "empty responses");
            return;
        }

        if (TextUtils.isEmpty(resultCode)) {
            VaLog.error(TAG, "empty resultCode");
            return;
        }

        String displayText = "";
        String speakText = "";
        for (CommonResponse response : responses) {
            if (TextUtils.equals(resultCode, response.getResultCode())) {
                displayText = response.getDisplayText();
                speakText = response.getSpeakText();
                break;
            }
        }

        displayText = replaceTextWithPattern(displayText, regex, replace);
        speakText = replaceTextWithPattern(speakText, regex, replace);

        if (!TextUtils.isEmpty(displayText)) {
            sendRobotContentToUi(displayText);
        }

        if (!TextUtils.isEmpty(speakText)) {
            sendTextToSpeak(speakText);
        }
    }

    /**
     * Empty text yields an empty string and an empty regex leaves the text unchanged, so the
     * one-argument speakAndDisplayText sends response texts as they are.
     */
    private String replaceTextWithPattern(String text, String regex, String replacement) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        if (TextUtils.isEmpty(regex)) {
            return text;
        }

        // The regex matches the literal "#{videoName}". The replacement is quoted, so it is
        // inserted literally.
        return text.replaceAll(regex, Matcher.quoteReplacement(replacement));
    }

    /**
     * Non-static inner class, so every callback reads and clears the outer isNeedTts and uses the
     * outer responses.
     */
    public class MyVideoListener implements VideoListener {

        @Override
        public void onExitFullScreen() {
            VaLog.debug(TAG, "onExitFullScreen");

            // Only an exit requested by voice is answered, with an empty speech request and no
            // display text.
            if (isNeedTts) {
                // 退出成功不播报结果
                sendTextToSpeak("");
                isNeedTts = false;
            }
        }

        @Override
        public void onPreviousVideo(int resultCode) {
            VaLog.debug(TAG, "onPreviousVideo: {}", resultCode);

            speakSwitchResult(resultCode);
        }

        @Override
        public void onVideoName(String videoName) {
            VaLog.debug(TAG, "onVideoName: {}", videoName);

            if (isNeedTts) {
                // Fills #{videoName} in the OK response with the name the player reported.
                speakAndDisplayText(RESPONSE_RESULT_CODE_OK, REGEX_VIDEONAME, videoName);
                isNeedTts = false;
            }
        }

        @Override
        public void onPausePlay(int resultCode) {
            VaLog.debug(TAG, "onPausePlay: {}", resultCode);

            playStatusResponse(resultCode);
        }

        @Override
        public void onResumePlay(int resultCode) {
            VaLog.debug(TAG, "onResumePlay: {}", resultCode);

            playStatusResponse(resultCode);
        }

        @Override
        public void onStartPlayer(String videoName, int resultCode) {
            // Only logged; playVideo has already returned 0 without waiting for this result.
            VaLog.debug(TAG, "onStartPlayer: {}", resultCode);
        }

        @Override
        public void onVideoFinished(String videoName, int playStatus, String cover, String url,
                                    String videoId) {
            // Finishing is only logged and leaves isNeedTts untouched.
            VaLog.debug(TAG, "onVideoFinished: {}", playStatus);
        }

        @Override
        public void onNextVideo(int resultCode) {
            VaLog.debug(TAG, "onNextVideo: {}", resultCode);

            speakSwitchResult(resultCode);
        }

        /**
         * Maps the player's switch result to a response code: 2 gives 100, 4 gives 101, 1 gives 3,
         * and any other value an empty speech request.
         */
        public final void speakSwitchResult(int resultCode) {
            if (isNeedTts) {
                if (resultCode == 2) {
                    // 上一个/下一个到头：到底了
                    speakAndDisplayText(RESPONSE_RESULT_CODE_REACHED_RANGE);
                } else if (resultCode == 4) {
                    // 只有一个
                    speakAndDisplayText(RESPONSE_RESULT_CODE_ONLY_ONE);
                } else if (resultCode == 1) {
                    // 播放器无法处理的指令使用默认应答
                    speakAndDisplayText(RESPONSE_RESULT_CODE_UNSUPPORTED);
                } else {
                    // 成功的指令不应答
                    sendTextToSpeak("");
                }

                // Cleared in every branch so one command gets at most one answer.
                isNeedTts = false;
            }
        }

        /**
         * Maps pause or resume results: 3 gives response 100, 1 gives 3, and any other value an
         * empty speech request; the flag is then cleared.
         */
        public final void playStatusResponse(int resultCode) {
            if (isNeedTts) {
                if (resultCode == 3) {
                    // 处于暂停中或播放中
                    speakAndDisplayText(RESPONSE_RESULT_CODE_ALREADY_INSTATE);
                } else if (resultCode == 1) {
                    // 播放器无法处理的指令使用默认应答
                    speakAndDisplayText(RESPONSE_RESULT_CODE_UNSUPPORTED);
                } else {
                    // 成功的指令不应答
                    sendTextToSpeak("");
                }

                isNeedTts = false;
            }
        }
    }
}
