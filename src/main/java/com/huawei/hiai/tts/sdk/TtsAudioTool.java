/*
 * Plays prerecorded audio clips from the app's assets for text that, together with its voice
 * settings, matches an entry read from wavelist.txt. The constructor loads that list into mMap.
 * resetAudioTool must then create mAudioParams and mPlayer, because checkText needs the first and
 * playAudios needs both. A caller sets the speaker, calls checkText to copy the text and Intent
 * extras into mAudioParams and look up their key, then calls playAudios to load the mapped file
 * from wavs/ and prepare it asynchronously. Listeners then start playback and report start and
 * finish with the current utterance ID.
 */
package com.huawei.hiai.tts.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hiai.pdk.interfaces.tts.ITtsListener;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.UUID;

/**
 * tts音频播放工具类，封装音频播放所需的各种操作，可单独作为音频播放工具使用，也可作为引擎服使用
 *
 */
public class TtsAudioTool {

    public static final String TAG = "TtsAudioTool";

    public static final String FILE_FOLDER_NAME = "wavs/";

    /**
     * Asset that lists the clips: each non-empty line is either the lookup key alone or the key
     * and a file name separated by one space; see init.
     */
    public static final String AUDIO_LIST_FILE_NAME = "wavelist.txt";

    public static final String AUDIO_NAME_PRE_FIX = "audio_";

    public static final String AUDIO_NAME_END_FIX = ".mp3";

    public static final String SPLIT_PATTERN = " ";

    public static final String EMPTY_STRING = "";

    /**
     * TTS音频类型
     */
    public static final int STREAM_TYPE_TTS = 9;

    /**
     * 目前支持的音频类型
     */
    public static final int[] STREAM_TYPE_ARRAY =
            {
                    AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_RING,
                    AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION,
                    AudioManager.STREAM_DTMF, STREAM_TYPE_TTS
            };

    public int mPlayDelay = 0;

    /**
     * Result of init in the constructor, true only when wavelist.txt was read to its end; the
     * object is still built when it is false.
     */
    public boolean mInit = false;

    public ITtsListener mIHwTtsCallback;

    /**
     * Maps lookup keys, built by getKeyOfPreRecord as the text followed by volume, speed, pitch
     * and speaker, to clip file names under wavs/.
     */
    public HashMap<String, String> mMap = new HashMap<String, String>();

    /**
     * Told true when speaking ends or playAudios fails, and false when a prepared clip starts.
     */
    public IRecordCallBack mRecordCallBack = null;

    /**
     * Both this and mAudioParams stay null until resetAudioTool runs; playAudios returns false
     * while either is missing.
     */
    public MediaPlayer mPlayer = null;

    public AudioParams mAudioParams = null;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param callback 播放监听
     */
    public TtsAudioTool(Context context, ITtsListener callback) {
        mIHwTtsCallback = callback;
        mInit = init(context);
    }

    /**
     * 播放参数
     */
    class AudioParams {

        /**
         * 发音人
         */
        public int mSpeaker = 0;

        /**
         * 音调
         */
        public int mPitch = 5;

        /**
         * 语速
         */
        public int mSpeed = 5;

        /**
         * 音量
         */
        public int mVolume = 11;

        /**
         * 音频类型
         */
        public int mStreamType = AudioManager.STREAM_MUSIC;

        /**
         * 待播放文字
         */
        public String mText = null;

        /**
         * ID识别号
         */
        public String mUtteranceId = null;

        /**
         * A fresh instance holds speaker 0, pitch 5, speed 5, volume 11 and the music stream, with
         * no text or utterance ID; resetAudioTool installs one, so all earlier settings are
         * dropped there.
         */
        public AudioParams() {
        }

        public int getPitch() {
            return mPitch;
        }

        public int getSpeaker() {
            return mSpeaker;
        }

        public int getSpeed() {
            return mSpeed;
        }

        public int getStreamType() {
            return mStreamType;
        }

        public String getText() {
            return mText;
        }

        public String getUtteranceId() {
            return mUtteranceId;
        }

        public int getVolume() {
            return mVolume;
        }

        public void setPitch(int pitch) {
            HiAILog.i(TAG, "setPitch " + pitch);
            mPitch = pitch;
        }

        public void setSpeaker(int speaker) {
            HiAILog.i(TAG, "setSpeaker " + speaker);
            mSpeaker = speaker;
        }

        public void setSpeed(int speed) {
            HiAILog.i(TAG, "setSpeed " + speed);
            mSpeed = speed;
        }

        public void setStreamType(int streamType) {
            HiAILog.i(TAG, "setStreamType " + streamType);
            mStreamType = streamType;
        }

        public void setText(String text) {
            mText = text;
        }

        public void setUtteranceId(String utteranceId) {
            HiAILog.i(TAG, "setUtteranceId " + utteranceId);
            mUtteranceId = utteranceId;
        }

        public void setVolume(int volume) {
            HiAILog.i(TAG, "setVolume " + volume);
            mVolume = volume;
        }
    }

    /**
     * 异步播放语音服开始速或播放结束对应的动作
     */
    public interface IRecordCallBack {
        /**
         * 播放开始速和播放结束均可触发该动作
         *
         * @param enable 使能
         */
        void setSpeakEnd(boolean enable);
    }

    /**
     * 播放声音异常抛出的错误信息进行处理
     */
    public MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            HiAILog.w(TAG, "onError whatError = " + what);
            // Returning false lets MediaPlayer go on to call the completion listener, so the end of
            // speaking and onSpeechFinish are reported.
            return false;
        }
    };

    /**
     * 根据tts底层输入的engine-params信息，解析生成语音服内部的一些参数
     *
     * @param text   待播放文字
     * @param params 配置参数
     */
    private void convertToInnerParmas(String text, Intent params) {
        HiAILog.i(TAG, "convertToInnerParmas");
        if (mAudioParams == null) {
            return;
        }

        // The text is stored before the Intent checks, so a null Intent or one without extras
        // still updates the text, while every other setting, the utterance ID included, keeps its
        // value from earlier calls.
        mAudioParams.setText(text);

        if (params == null) {
            return;
        }

        Bundle bundle = params.getExtras();
        if (bundle == null) {
            return;
        }

        // Each extra is optional; an absent key leaves the value from an earlier call or the
        // resetAudioTool default in place.
        if (bundle.containsKey("speed")) {
            mAudioParams.setSpeed(bundle.getInt("speed"));
        }

        if (bundle.containsKey("volume")) {
            mAudioParams.setVolume(bundle.getInt("volume"));
        }

        if (bundle.containsKey("pitch")) {
            mAudioParams.setPitch(bundle.getInt("pitch"));
        }

        if (bundle.containsKey("streamType")) {
            int streamType = bundle.getInt("streamType");
            // A type outside STREAM_TYPE_ARRAY is logged and ignored, leaving the previous stream
            // type.
            if (isValidStreamType(streamType)) {
                mAudioParams.setStreamType(streamType);
            } else {
                HiAILog.w(TAG, "stream type not valid");
            }
        }

        // A missing or empty utteranceId is replaced by a random UUID, so the start and finish
        // callbacks for this request carry a non-empty ID.
        if (bundle.containsKey("utteranceId")) {
            String utteranceId = bundle.getString("utteranceId");
            if (TextUtils.isEmpty(utteranceId)) {
                HiAILog.i(TAG, "utteranceId empty, random it");
                mAudioParams.setUtteranceId(UUID.randomUUID().toString());
            } else {
                mAudioParams.setUtteranceId(utteranceId);
            }
        } else {
            HiAILog.i(TAG, "no utteranceId, random it");
            mAudioParams.setUtteranceId(UUID.randomUUID().toString());
        }
    }

    /**
     * 获取当前待播放音频的文字信息
     *
     * @return 待播放文字key的信息
     */
    private String getKeyOfPreRecord() {
        if (mAudioParams != null) {
            // The parts are joined without separators; for example, text hello with volume 11,
            // speed 5, pitch 5 and speaker 0 gives hello11550, which must appear exactly as a key
            // in wavelist.txt.
            return mAudioParams.getText() + mAudioParams.getVolume() + mAudioParams.getSpeed()
                    + mAudioParams.getPitch() + mAudioParams.getSpeaker();
        }

        // An empty key makes playAudios refuse to play.
        return EMPTY_STRING;
    }

    /**
     * 初始化语音服
     *
     * @param context 上下文
     * @return 初始化成功，返回true，否则返回false
     */
    private boolean init(Context context) {
        HiAILog.d(TAG, "init");

        if (context == null) {
            HiAILog.d(TAG, "context is null");
            return false;
        }

        if (mRecordCallBack != null) {
            mRecordCallBack.setSpeakEnd(true);
        }

        mMap.clear();

        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;

        try {
            // Opens the list from the app's assets and decodes it with the platform default
            // charset.
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(AUDIO_LIST_FILE_NAME));
            reader = new BufferedReader(inputStreamReader);

            String line;
            String[] lineWords;
            int wavFileCount = 0;

            while ((line = reader.readLine()) != null) {
                // Blank or whitespace-only lines are skipped and are not counted.
                if (TextUtils.isEmpty(line.trim())) {
                    continue;
                }
                lineWords = line.split(SPLIT_PATTERN);
                // With a space, the first token is the key and the second is the file name; any
                // further tokens are ignored.
                if (lineWords.length > 1) {
                    mMap.put(lineWords[0], lineWords[1]);
                } else {
                    // Without a space, the whole line is the key and the name is numbered by its
                    // position among non-empty lines; for example, the third such line maps to
                    // audio_3.mp3.
                    mMap.put(line, AUDIO_NAME_PRE_FIX + String.valueOf(wavFileCount + 1) + AUDIO_NAME_END_FIX);
                }
                wavFileCount++;
            }

            // Reaching the end of the list counts as success even when no entries were read.
            return true;
        } catch (FileNotFoundException e) {
            HiAILog.w(TAG, "wavelist file not found error, " + e.getMessage());

            return false;
        } catch (IOException e) {
            HiAILog.w(TAG, "reading wavelist error, " + e.getMessage());

            return false;
        } finally {
            // A failure to close is only logged and does not change the value already being
            // returned.
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }

                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                HiAILog.w(TAG, e.getMessage() + "");
            }
        }
    }

    /**
     * 验证是否属于一个正确的音频类型参数
     *
     * @param streanType 音频类型
     * @return 是，返回true，否则返回false
     */
    private boolean isValidStreamType(int streanType) {
        HiAILog.i(TAG, "isValidStreamType");
        for (int i = 0; i < STREAM_TYPE_ARRAY.length; i++) {
            if (streanType == STREAM_TYPE_ARRAY[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * 为播放准备相关的监听初始化操作
     */
    private void setListeners() {
        HiAILog.i(TAG, "setListeners");

        // Because playAudios uses prepareAsync, playback starts here once preparation finishes,
        // after IRecordCallBack is told that speaking has begun.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                HiAILog.i(TAG, "has prepared");
                if (mRecordCallBack != null) {
                    mRecordCallBack.setSpeakEnd(false);
                }

                mPlayer.start();

                try {
                    if (mIHwTtsCallback != null) {
                        // The utterance ID is read when the callback runs, so it is the one set by
                        // the latest checkText.
                        mIHwTtsCallback.onSpeechStart(mAudioParams.getUtteranceId());
                    }
                } catch (RemoteException e) {
                    HiAILog.w(TAG, "open wavfile onSpeechStart RemoteException");
                }
            }
        });

        // Speaking is marked as ended before the finish is reported, so IRecordCallBack is updated
        // even if the remote call fails.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                HiAILog.i(TAG, "has completed");

                if (mRecordCallBack != null) {
                    mRecordCallBack.setSpeakEnd(true);
                }

                try {
                    if (mIHwTtsCallback != null) {
                        mIHwTtsCallback.onSpeechFinish(mAudioParams.getUtteranceId());
                    }
                } catch (IllegalStateException e) {
                    HiAILog.w(TAG, "catch IllegalStateException");
                } catch (RemoteException e) {
                    HiAILog.w(TAG, "open wavfile onSpeechFinish RemoteException");
                }
            }
        });

        mPlayer.setOnErrorListener(mOnErrorListener);
    }

    /**
     * 检查给定的待播放文字，是否是语音服提供的文字
     *
     * @param text   待播放文字
     * @param params 播放参数
     * @return 是，返回true，否则返回false
     */
    public boolean checkText(String text, Intent params) {
        HiAILog.i(TAG, "checkText");
        // An empty text is rejected before any parameters are copied, so earlier settings stay
        // untouched.
        if (mAudioParams == null || TextUtils.isEmpty(text)) {
            HiAILog.w(TAG, "params null");
            return false;
        }

        // Converting first changes the shared mAudioParams, so playAudios later plays with exactly
        // the settings checked here.
        convertToInnerParmas(text, params);
        String textKey = getKeyOfPreRecord();
        HiAILog.d(TAG, "textKey = " + textKey);

        // Only the key's presence is tested; the mapped file is not opened until playAudios.
        return mMap.containsKey(textKey);
    }

    /**
     * TTS引擎播放执行-销毁动作
     */
    public void doRelease() {
        HiAILog.i(TAG, "doRelease");
        // The player is released but not set to null, so it must not be used again until
        // resetAudioTool creates a new one.
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * 播放引擎执行-停止动作
     */
    public void doStop() {
        HiAILog.i(TAG, "doStop");
        if (mPlayer == null) {
            return;
        }
        // stop throws IllegalStateException in states such as idle or after release; here it is
        // logged and ignored.
        try {
            mPlayer.stop();
        } catch (IllegalStateException e) {
            HiAILog.e(TAG, "doStop IllegalStateException");
        }
    }

    /**
     * 是否已初始化成功
     *
     * @return 是，返回true，否则返回false
     */
    public boolean isInit() {
        return mInit;
    }

    /**
     * 播放文字，文字必须存在于语音服文字资源中
     *
     * @param context 上下文
     * @return 成功，返回true，否则返回false
     */
    public boolean playAudios(Context context) {
        HiAILog.i(TAG, "playAudios");
        String key = getKeyOfPreRecord();
        // Needs a player from resetAudioTool, a context and a non-empty key; the key is empty only
        // while mAudioParams is null.
        if (mPlayer != null && context != null && !TextUtils.isEmpty(key)) {
            AssetFileDescriptor assetFileDescripto = null;
            try {
                // A missing asset makes openFd throw an IOException, which is handled below.
                assetFileDescripto = context.getAssets().openFd(FILE_FOLDER_NAME + mMap.get(key));
                // reset returns the player to the idle state, the only state in which
                // setDataSource is allowed, so a reused player can load a new clip.
                mPlayer.reset();
                mPlayer.setDataSource(assetFileDescripto.getFileDescriptor(), assetFileDescripto.getStartOffset(),
                        assetFileDescripto.getLength());
                // The stream type must be set before preparing to take effect.
                mPlayer.setAudioStreamType(mAudioParams.getStreamType());
                mPlayer.prepareAsync();
                // True means preparation has begun; playback and onSpeechStart follow in the
                // prepared listener.
                return true;
            } catch (IOException e) {
                HiAILog.e(TAG, "open wavfile stream error, message = " + e.getMessage());
                // On failure, speaking is marked as ended, because no prepared or completion
                // callback will follow for this clip.
                if (mRecordCallBack != null) {
                    mRecordCallBack.setSpeakEnd(true);
                }
                return false;
            } catch (IllegalStateException ex) {
                HiAILog.e(TAG, "playAudiosCommon IllegalStateException");
                if (mRecordCallBack != null) {
                    mRecordCallBack.setSpeakEnd(true);
                }
                return false;
            } finally {
                // Closing the descriptor right after setDataSource is allowed, because MediaPlayer
                // does not need it once that call returns.
                try {
                    if (assetFileDescripto != null) {
                        assetFileDescripto.close();
                    }
                } catch (IOException e) {
                    HiAILog.w(TAG, e.getMessage() + "");
                }
            }
        } else {
            HiAILog.i(TAG, "playAudios parameter null");
            return false;
        }
    }

    /**
     * 重置语音服
     */
    public void resetAudioTool() {
        HiAILog.i(TAG, "resetAudioTool");
        // Replaces all settings with defaults and the old player with a new one, releasing the old
        // player's resources first.
        mAudioParams = new AudioParams();
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        // Listeners are attached to each new player, since a new MediaPlayer has none.
        setListeners();
    }

    /**
     * 设置播放状态监听
     *
     * @param recordCallBack 播放状态监听
     */
    public void setRecordCallBack(IRecordCallBack recordCallBack) {
        mRecordCallBack = recordCallBack;
    }

    /**
     * 播放前，设置播放的发音人
     *
     * @param params 播放参数
     */
    public void setSpeaker(Intent params) {
        // The speaker is part of the lookup key, so it must be set before checkText for the check
        // to include it; a missing speaker extra or a null mAudioParams leaves the current
        // speaker.
        if (params != null) {
            Bundle bundles = params.getExtras();

            if (bundles == null) {
                return;
            }

            if (bundles.containsKey("speaker") && mAudioParams != null) {
                mAudioParams.setSpeaker(bundles.getInt("speaker"));
            }
        }
    }
}
