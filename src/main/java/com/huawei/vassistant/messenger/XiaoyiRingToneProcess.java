/*
 * Drives a spoken announcement while an alarm rings. process resets the per-alarm state and picks
 * cached or freshly fetched weather text. It then marks the ringtone as playing, registers for TTS
 * events and speaks the first announcement. Replays run in a loop: onTtsComplete schedules
 * SPEAK_AGAIN on the main-looper handler, and that message calls speakRingTone again until the
 * alarm stops ringing. stopRingTone reports metrics, drops pending replays, clears the ringtone
 * state, unregisters the listener and releases the voice kit. The public fields are shared by
 * process, the handler callbacks and stopRingTone, and resetState must run before each new alarm.
 */
package com.huawei.vassistant.messenger;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.clock.ClockService;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.FriendlyDate;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class XiaoyiRingToneProcess implements AlarmProcessor {

    private static final String TAG = "XiaoyiRingToneProcess";

    /**
     * One message code serves both the delayed first speech and the later replays, so removing it
     * cancels either kind.
     */
    private static final int SPEAK_AGAIN = 3;

    // 两轮播报之间的间隔
    private static final long SPEAK_AGAIN_DELAY = 20000L;

    // 首次播报距开始的最短间隔
    private static final long FIRST_SPEAK_DELAY = 3000L;

    /**
     * Passed with WEATHER_FETCH_MAX_TIMEOUT to WeatherRequestUtil.fetchWeather, and only when no
     * cached weather exists.
     */
    private static final long WEATHER_FETCH_TIMEOUT = 4000L;

    private static final long WEATHER_FETCH_MAX_TIMEOUT = 5500L;

    /**
     * process and buildRingText replace these placeholders with the results of timeGreeting() and
     * nowTime().
     */
    private static final String PLACE_HOLDER_GREET = "${Local.TimeGreeting}";

    private static final String PLACE_HOLDER_TIME = "${Local.NowTime}";

    /**
     * Template holding both placeholders; buildRingText puts it in front of plain weather text, or
     * uses it alone when there is no weather.
     */
    private static final String CHINESE_LOCAL = "${Local.TimeGreeting}\uff0c\u73b0\u5728\u662f${Local.NowTime}\u3002";

    /**
     * Hours 5 to 9 inclusive (HOUR_OF_DAY in [GREET_HOUR_MIN, MORNING_HOUR_MAX)) select the first
     * greeting; every other hour selects the second.
     */
    private static final int GREET_HOUR_MIN = 5;

    private static final int MORNING_HOUR_MAX = 10;

    /**
     * Preference key read in stopRingTone for the reported text id; the default "0" is also
     * reported whenever weatherText is empty.
     */
    private static final String SPEAK_ID = "speakTextId";

    // 会话开始时间
    public long ringStartTime;
    // 天气信息
    public String weatherText = "";
    // 祝福语
    public String wishText = "";

    /**
     * resetState sets this false and the first real speech sets it true; speakRingTone uses it to
     * enforce the first-speech delay and to report the start time once.
     */
    public boolean ttsReady = true;

    /**
     * Counts speeches started since resetState; stopRingTone reports the total.
     */
    public int speakCount = 0;

    /**
     * Runs on the main looper whatever thread called process, so every delayed speakRingTone call
     * happens on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            VaLog.verbose(TAG, "handleMessage what {}", msg.what);
            if (msg.what == SPEAK_AGAIN) {
                speakRingTone();
            }
        }
    };

    /**
     * 事件监听
     */
    public final VaEventListener actionListener = (message) -> onTtsComplete(message);

    public XiaoyiRingToneProcess() {}

    /**
     * Sets ringStartTime to now, and process may overwrite it with the payload's alarm time.
     * Leaving ttsReady false makes the next speakRingTone apply the first-speech delay.
     */
    public final void resetState() {
        ringStartTime = System.currentTimeMillis();
        speakCount = 0;
        weatherText = "";
        wishText = "";
        ttsReady = false;
    }

    @Override
    public void onReceiveAlarmOff() {
        VaLog.debug(TAG, "onReceiveAlarmOff");
        stopRingTone();
    }

    @Override
    public void process(JSONObject jsonObject) {
        VaLog.debug(TAG, "processAlarmRingTone");
        // Speech and pending SPEAK_AGAIN messages from an earlier alarm are cancelled before the
        // state is reset, so an old replay cannot speak the new data.
        AppManager.SDK.cancelSpeak();
        // 重置全部缓存的数据
        handler.removeMessages(SPEAK_AGAIN);
        resetState();
        if (jsonObject != null) {
            // optLong keeps the reset current time when alarmTime is missing or not numeric.
            ringStartTime = jsonObject.optLong("alarmTime", ringStartTime);
        }
        // An empty result sends control into the fetch branch below and selects report mode 1.
        weatherText = WeatherRequestUtil.getCachedWeather(ringStartTime);
        if (TextUtils.isEmpty(BusinessSession.getSessionId())) {
            BusinessSession.setSessionId(UUID.randomUUID().toString());
        }
        // Must be set before speakRingTone, which returns at once when no ringtone is playing.
        NoWakeupUtil.setRingToneState(true);

        ReportUtils.reportCustom(66193, "sleepState", "0");
        // 标志 1 本地报时 4 缓存天气
        String mode = TextUtils.isEmpty(weatherText) ? "1" : "4";
        VoiceRingToneReport.reportAlarmStart();

        // 注册消息监听器
        VaMessageBus.registerListener(VaUnitName.ACTION, actionListener);
        // With cached weather, the scene entry and the fetch are skipped; only the SDK frame and
        // the TTS engine are prepared.
        if (!TextUtils.isEmpty(weatherText)) {
            if (!AppManager.SDK.isSdkFrameReady()) {
                // 初始化sdkframe
                AppManager.SDK.initKitFrame();
            }
            ReportUtils.updateOfflineSwitch(true);
            AppAdapter.getInstance().initTtsEngine(NoWakeupUtil.buildRingToneIntent());
        } else {
            // 进入场景
            WeatherRequestUtil.enterXiaoyiRingScene(false);
            ReportUtils.updateOfflineSwitch(true);
            AppAdapter.getInstance().initTtsEngine(NoWakeupUtil.buildRingToneIntent());
            ReportUtils.reportCustom(66193, "regListenWakeupEvent", "0");
            // 获取天气
            String tempText = WeatherRequestUtil.fetchWeather(ringStartTime, WEATHER_FETCH_TIMEOUT,
                    WEATHER_FETCH_MAX_TIMEOUT);
            // fetchWeather returns the text directly, so process waits for it before speaking; the
            // result, possibly empty, replaces weatherText and is saved.
            weatherText = tempText;
            // 存储天气
            WeatherRequestUtil.saveWeather(tempText);
        }
        // 上报埋点数据
        VoiceRingToneReport.reportRingToneEvent(mode);
        // 开始播报
        speakRingTone();
        // 上报分流的结果
        int type = 0;
        // Reports whether any weather text, cached or fetched, ended up available.
        VoiceRingToneReport.reportRingToneResult(type, !TextUtils.isEmpty(weatherText));
    }

    /**
     * Returns early when NoWakeupUtil reports no ringtone playing; because this method sets that
     * state false below, a repeated call after a full stop skips teardown and reporting.
     */
    public final void stopRingTone() {
        VaLog.debug(TAG, "destroy");
        if (!NoWakeupUtil.isRingTonePlaying()) {
            VaLog.error(TAG, "destroyed, return");
            return;
        }
        // Read before cancelSpeak so that wholeSpeak reports "0" when speech was still running at
        // stop time.
        boolean isSpeaking = AppManager.SDK.isSpeaking();
        // Speech is left running while the float ball is active.
        if (!VoiceSession.isFloatBallActive()) {
            AppManager.SDK.cancelSpeak();
        }
        // Clears requestType through updateSwitch; speakRingTone puts voiceClockRingtone in that
        // extra on its speech intents.
        Intent intent = new Intent();
        intent.putExtra("requestType", "");
        AppManager.SDK.updateSwitch(intent);
        String speakId = "0";
        if (!TextUtils.isEmpty(weatherText)) {
            speakId = AppManager.BaseStorage.APP_SHARE_PREFS_KV.getString(SPEAK_ID, "0");
        }
        // 上报播报文本id
        ReportUtils.reportCustom(66139, "speakTextId", speakId);
        // (t % 3600000) % 60000 equals t % 60000, the milliseconds within the minute of the start
        // time; for example, t = 125500 gives 5500.
        ReportUtils.reportCustom(66139, "alarmNotificationCost",
                String.valueOf((ringStartTime % 3600000L) % 60000L));
        // Measured from ringStartTime, which may be the payload's alarmTime rather than the moment
        // process ran.
        long speakDuration = System.currentTimeMillis() - ringStartTime;
        ReportUtils.reportCustom(66139, "endSpeakTime", String.valueOf(speakDuration));
        //播报结束前 手动结束则0 否则1
        ReportUtils.reportCustom(66139, "wholeSpeak", isSpeaking ? "0" : "1");
        // 上报当前次数
        VoiceRingToneReport.reportRingToneCount(speakCount);
        // Drops any pending first speech or replay so the handler does not call speakRingTone
        // after teardown.
        handler.removeMessages(SPEAK_AGAIN);

        NoWakeupUtil.setRingToneState(false);
        // Pairs with the registration in process; after this, TTS completions no longer schedule
        // replays.
        VaMessageBus.unregisterListener(VaUnitName.ACTION, actionListener);
        // 停止sdk
        AppAdapter.getInstance().releaseVoiceKitDefault();
    }

    /**
     * Used when weatherText is itself a template: only the greeting and time placeholders are
     * replaced, and no wish is appended.
     */
    public final String fillPlaceholders() {
        String result = weatherText;
        if (result.contains(PLACE_HOLDER_GREET)) {
            String place = timeGreeting();
            result = result.replace(PLACE_HOLDER_GREET, place);
        }
        if (result.contains(PLACE_HOLDER_TIME)) {
            String place = nowTime();
            result = result.replace(PLACE_HOLDER_TIME, place);
        }

        return result;
    }

    // 构建最终播放的文本
    public final String buildRingText() {
        // Three cases. No weather gives template plus wish. Weather containing "$" is filled as
        // its own template without a wish. Any other weather gives template, weather and wish
        // joined. Greeting and time are recomputed on each call, so a replay can announce a later
        // time.
        if (TextUtils.isEmpty(weatherText)) {
            // 时间问候+祝福语
            StringBuilder builder = new StringBuilder(CHINESE_LOCAL);
            String send = builder.toString();
            if (send.contains(PLACE_HOLDER_GREET)) {
                String place = timeGreeting();
                send = send.replace(PLACE_HOLDER_GREET, place);
            }
            if (send.contains(PLACE_HOLDER_TIME)) {
                String place = nowTime();
                send = send.replace(PLACE_HOLDER_TIME, place);
            }
            return send + randomWish();
        } else if (weatherText.contains("$")) {
            return fillPlaceholders();
        } else {
            // 时间问候+天气+祝福语
            StringBuilder builder = new StringBuilder(CHINESE_LOCAL).append(weatherText);
            String send = builder.toString();
            if (send.contains(PLACE_HOLDER_GREET)) {
                String place = timeGreeting();
                send = send.replace(PLACE_HOLDER_GREET, place);
            }
            if (send.contains(PLACE_HOLDER_TIME)) {
                String place = nowTime();
                send = send.replace(PLACE_HOLDER_TIME, place);
            }
            return send + randomWish();
        }
    }

    /**
     * 随机生成祝福语
     *
     * @return 祝福语
     */
    public final String randomWish() {
        // Reuses the wish picked earlier for this alarm, so every replay repeats the same wish
        // until resetState clears it.
        if (!TextUtils.isEmpty(wishText)) {
            return wishText;
        }
        String[] processedTexts = AppConfig.getAppContext().getResources().getStringArray(R.array.xiaoyi_ring_wishes);
        SecureRandom secureRandom = new SecureRandom();
        // The resource array must not be empty, because nextInt needs a positive bound.
        int random = secureRandom.nextInt(processedTexts.length);
        wishText = processedTexts[random];
        return wishText;
    }

    public final String timeGreeting() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Uses the current time in the default time zone, not ringStartTime. For example, 07:30
        // gives hour 7 and the first greeting, while 10:00 gives the second; the array needs at
        // least two entries.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String[] processedTexts = AppConfig.getAppContext().getResources().getStringArray(R.array.xiaoyi_ring_greetings);
        if (hour >= GREET_HOUR_MIN && hour < MORNING_HOUR_MAX) {
            return processedTexts[0];
        }
        //通篇兜底
        return processedTexts[1];
    }

    public final String nowTime() {
        FriendlyDate friendlyDate = new FriendlyDate(AppConfig.getAppContext());
        // Formats the current moment on each call, not the alarm time.
        return friendlyDate.getFriendlyHour(new Date(), false);
    }

    public final void onTtsComplete(VaMessage message) {

        // The listener receives every ACTION-unit event, and all except TTS completion are
        // ignored.
        if (message.getEvent() != VaEvent.ON_TTS_COMPLETE) {
            return;
        }
        VaLog.debug(TAG, "tts finish");
        // If the alarm has already stopped ringing, a finished speech ends the session instead of
        // scheduling another round.
        boolean isRinging = VoiceRouter.createService(ClockService.class).isAlarmRinging();
        if (!isRinging) {
            // 停掉铃声
            VaLog.error(TAG, "not ring,stop");
            stopRingTone();
            return;
        }

        // hasMessages prevents stacking replays when a completion arrives while one is already
        // pending; the next round starts 20 seconds after the speech ends.
        if (NoWakeupUtil.isRingTonePlaying() && !handler.hasMessages(SPEAK_AGAIN)) {
            handler.sendEmptyMessageDelayed(SPEAK_AGAIN, SPEAK_AGAIN_DELAY);
        }
    }

    public final void speakRingTone() {
        VaLog.debug(TAG, "xiaoyiRingToneTts {}", ttsReady);
        // Covers both the direct call from process and delayed handler calls that arrive after a
        // stop.
        if (!NoWakeupUtil.isRingTonePlaying()) {
            VaLog.info(TAG, "not in xiaoyiRingToneTts, skip tts");
            return;
        }

        boolean isRinging = VoiceRouter.createService(ClockService.class).isAlarmRinging();
        if (!isRinging) {
            // 停掉铃声
            VaLog.error(TAG, "not ring, skip tts");
            stopRingTone();
            return;
        }

        // Captured before ttsReady is set, so the start-time report below fires only for the first
        // speech.
        boolean wasReady = ttsReady;
        if (!wasReady) {
            // Example: ringStartTime 1200 ms ago gives diff 1200 and delay 1800, so SPEAK_AGAIN
            // retries when diff is about 3000 and speech proceeds. An alarmTime in the future
            // makes diff negative and the delay longer than 3000.
            long diff = System.currentTimeMillis() - ringStartTime;
            long delay = FIRST_SPEAK_DELAY - diff;
            VaLog.verbose(TAG, "diff {} delay {}", diff, delay);
            if (diff < FIRST_SPEAK_DELAY) {
                handler.sendEmptyMessageDelayed(SPEAK_AGAIN, delay);
                return;
            }
        }
        ttsReady = true;
        speakCount++;
        Intent intent = new Intent();
        String text = buildRingText();
        VaLog.verbose(TAG, "joined text is {}", text);
        intent.putExtra("requestType", "voiceClockRingtone");
        // The replay loop depends on the resulting ON_TTS_COMPLETE event reaching actionListener.
        AppManager.SDK.textToSpeakWithStream(text, intent, 4);
        if (!wasReady) {
            // Same within-minute millisecond value as alarmNotificationCost, but taken from the
            // current time.
            ReportUtils.reportCustom(66139, "beginSpeakTime",
                    String.valueOf((System.currentTimeMillis() % 3600000L) % 60000L));
        }
    }
}
