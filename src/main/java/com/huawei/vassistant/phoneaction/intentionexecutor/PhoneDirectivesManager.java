/*
 * Decides how the voice assistant's screen should react to each batch of dialog directives, and
 * forwards the directives to the action unit over the message bus. The entry point
 * preCheckDirectives pulls the NLP result from the message and hands it to processDirectives.
 * processDirectives parses the NLP payload and builds a list of synthetic control directives: a
 * broadcast type, an optional half-screen removal, a JS card decision and an optional full-screen
 * request. It then updates shared MemoryCache and BusinessSession state, dispatches the original
 * directives, and may trigger a wakeup for high-priority intents. All screen decisions are lookups
 * of header keys or intent IDs in the public static sets declared below.
 */
package com.huawei.vassistant.phoneaction.intentionexecutor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.module.DirectivesManagerInterface;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.common.FinalNluResult;
import com.huawei.vassistant.commonservice.bean.common.Intention;
import com.huawei.vassistant.commonservice.bean.common.NlpRecognizer;
import com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupHelper;
import com.huawei.vassistant.phoneaction.payload.common.Deeplink;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.PowerWakeTimeManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Define phone directives manager.
 */
public class PhoneDirectivesManager implements DirectivesManagerInterface {
    private static final String TAG = "PhoneDirectivesManager";

    // 命中这些意图ID时不显示全屏
    public static final Set<String> noFullScreenIntentIds = new HashSet<String>() {
        {
            // Intent IDs that buildFullScreenDirectives matches against
            // NlpRecognizer.getIntentId() to suppress full screen. The static block at the end
            // adds every entry of extraNoFullScreenIntentIds, so the set that is actually checked
            // is the union of both.
            add("2001100400180000");
            add("2001100400190000");
            add("2001100400200000");
            add("2001100400210000");
            add("2001100400220000");
            add("2001100400140000");
            add("2001100400150000");
            add("2001100400120000");
            add("2001100400170000");
            add("2001100300020000");
            add("2001100100060000");
            add("2001100200090000");
            add("2001100400550000");
            add("2001100200170000");
            add("2001100200180000");
            add("2001100100380000");
            add("2001100100390000");
            add("2001100100090000");
        }
    };
    /**
     * needFullScreen requires at least one directive whose key is in this set.
     * UserInteraction.DisplayHWCard is also in jsCardKeys, so one such directive can yield both
     * NeedDisplayJsCard and DisplayFullScreen.
     */
    public static final HashSet<String> fullScreenDirectiveKeys = new HashSet<String>() {
        {
            add("System.RequestHuaweiLogin");
            add("UserInteraction.DisplayHWCard");
            add("UserInteraction.DisplayASR");
            add("UserInteraction.DisplayText");
            // 联系人选择意图的字段
            add("Communication.ContactSelect");
            // 呼救的字段
            add("Communication.EmergencyCard");
            // 多号码选择字段
            add("Communication.PhoneNumberSelect");
            // 短信确认字段
            add("Communication.SmsConfirm");
            add("GeoInformation.POISelect");
            add("Media.AudioVideo.MediaCardData");
            add("Reminder.AlarmCreate");
            add("Reminder.AlarmDelete");
            add("Reminder.AlarmDisable");
            add("Reminder.AlarmDisplay");
            add("Reminder.AlarmEnable");
            add("Reminder.AlarmInfoQuery");
            add("Reminder.AlarmQuery");
            add("Settings.Action");
            add("Settings.Common");
            add("Timer.TimerCreate");
            add("Timer.TimerDisplay");
            add("Timer.TimerInfoQuery");
            add("Timer.TimerPause");
            add("Timer.TimerReset");
            add("Timer.TimerRestart");
            add("Timer.TimerResume");
            add("Command.Messenger");
            // 心率查询
            add("Health.QueryHeartRate");
            add("UserInteraction.DisplayStreamingText");
        }
    };
    /**
     * One directive with a key from this set vetoes full screen for the whole batch, even when
     * full-screen keys are also present. The static block adds more keys, among them
     * Command.Deeplink and Command.UninstallApp, which are also in removeHalfScreenKeys.
     */
    public static final HashSet<String> blockFullScreenKeys = new HashSet<String>() {
        {
            // 音乐控制
            add("Media.Music.Pause");
            add("Media.Music.Resume");
            add("Media.Music.Replay");
            add("Media.Music.Stop");
            add("Media.Music.Previous");
            add("Media.Music.Next");
            add("Media.Music.Switch");
            add("Media.Music.Collect");
            add("Media.Music.Discollect");
            add("Media.Music.SingleLoop");
            add("Media.Music.ListLoop");
            add("Media.Music.Normal");
            add("Media.Music.Shuffle");
            add("Media.Instruction");
            add("Media.Music.QueryMediaInfo");
            add("Media.Music.PlayRecommend");
            // 音频控制
            add("Media.Voice.Pause");
            add("Media.Voice.Resume");
            add("Media.Voice.Replay");
            add("Media.Voice.Stop");
            add("Media.Voice.Previous");
            add("Media.Voice.Next");
            add("Media.Voice.Switch");
            add("Media.Voice.SearchHistory");
            // 视频控制
            add("Media.AudioVideo.Pause");
            add("Media.AudioVideo.Resume");
            add("Media.AudioVideo.Replay");
            add("Media.AudioVideo.Stop");
            add("Media.AudioVideo.Previous");
            add("Media.AudioVideo.Next");
            add("Media.AudioVideo.Switch");
            add("Media.AudioVideo.Collect");
            add("Media.AudioVideo.Discollect");
            // 新闻控制
            add("Media.News.Pause");
            add("Media.News.Resume");
            add("Media.News.Replay");
            add("Media.News.Stop");
            add("Media.News.Previous");
            add("Media.News.Next");
            add("Media.News.Switch");
            add("ModeSetting.DriveMode");
        }
    };
    /**
     * Read through isRemoveHalfScreenHeader; a match adds NeedRemoveHalfScreen in
     * buildRemoveHalfScreenDirectives.
     */
    public static final HashSet<String> removeHalfScreenKeys = new HashSet<String>() {
        {
            // 深链接跳转
            add("Command.Deeplink");
            // 卸载应用
            add("Command.UninstallApp");
        }
    };
    /**
     * Key test used by isContinueSpeakDeeplink; the payload must also name the fixed package for
     * that check to pass.
     */
    public static final HashSet<String> deeplinkOnlyKeys = new HashSet<String>() {
        {
            // 深链接跳转
            add("Command.Deeplink");
        }
    };
    /**
     * Read through isJsCardHeader to choose between NeedDisplayJsCard and NoNeedDisplayJsCard.
     */
    public static final HashSet<String> jsCardKeys = new HashSet<String>() {
        {
            // 卡片展示
            add("UserInteraction.DisplayHWCard");
        }
    };
    /**
     * ModeSetting.DriveMode also appears in blockFullScreenKeys, and Health.QueryHeartRate in
     * fullScreenDirectiveKeys; each set is independent, so an edit here does not change the
     * others.
     */
    public static final HashSet<String> speakOrIndicationKeys = new HashSet<String>() {
        {
            // 播报意图
            add("UserInteraction.Speak");
            // 提示文字播报
            add("UserInteraction.Indication");
            // 驾驶模式
            add("ModeSetting.DriveMode");
            add("Health.QueryHeartRate");
        }
    };
    // 额外的不显示全屏的意图ID，会合并到noFullScreenIntentIds
    public static final HashSet<String> extraNoFullScreenIntentIds = new HashSet<String>() {
        {
            // These IDs affect full-screen decisions only through the addAll at the end of the
            // static block. addAll copies the elements at class initialization, so anything added
            // here later never reaches noFullScreenIntentIds.
            add("2001100500003000");
            add("2001100500004000");
            add("2001100500030000");
            add("2001100500070000");
            add("2001100500090000");
            add("2001100500130000");
            add("2001100500140000");
            add("2001100500150000");
            add("2001100500180000");
            add("2001100500210000");
            add("2001100500240000");
            add("2001100500270000");
            add("2001100500300000");
            add("2001100500310000");
            add("2001100500340000");
            add("2001100500350000");
            add("2001100500390000");
            add("2001100500400000");
            add("2001100500410000");
            add("2001100500420000");
            add("2001100500430000");
            add("2001100500440000");
            add("2001100500450000");
            add("2001100500460000");
            add("2001100500490000");
            add("2001100500500000");
            add("2001100500510000");
            add("2001100500520000");
            add("2001100500540000");
            add("2001100500570000");
            add("2001100500580000");
            add("2001100500590000");
            add("2001100500600000");
            add("2001100500630000");
            add("2001100500640000");
            add("2001100500650000");
            add("2001100500660000");
            add("2001100500670000");
            add("2001100500730000");
            add("2001100500760000");
            add("2001100500810000");
            add("2001100500820000");
            add("2001100500830000");
            add("2001100500840000");
            add("2001100500850000");
            add("2001100500880000");
            add("2001100500910000");
        }
    };
    public static final HashSet<String> screenDeviceTypes = new HashSet<String>() {
        {
            // Compared with NlpRecognizer.getNormalValue(). On a match, buildFullScreenDirectives
            // skips the noFullScreenIntentIds check and lets the later checks decide.
            add("speaker");
            add("tv");
            add("mobiletv");
        }
    };

    static {
        // This block is placed after every field initializer, so all the sets already exist when
        // it runs in textual order during class initialization.
        blockFullScreenKeys.add("UserInteraction.CallSpeak");
        blockFullScreenKeys.add("Command.Deeplink");
        blockFullScreenKeys.add("Command.AppJump");
        blockFullScreenKeys.add("Interaction.Applink");
        // 导航类意图
        blockFullScreenKeys.add("Navigation.TranspotationQuery");
        blockFullScreenKeys.add("Navigation.LocationQuery");
        blockFullScreenKeys.add("Navigation.PreferenceUpdate");
        blockFullScreenKeys.add("Navigation.AlongWayQuery");
        blockFullScreenKeys.add("Navigation.HowLongQuery");
        blockFullScreenKeys.add("Navigation.HowFarQuery");
        blockFullScreenKeys.add("Navigation.VolumeMute");
        blockFullScreenKeys.add("Navigation.MapZoom");
        blockFullScreenKeys.add("Navigation.TrafficStatus");
        blockFullScreenKeys.add("Navigation.FullRoute");
        blockFullScreenKeys.add("Navigation.GoBack");
        blockFullScreenKeys.add("Navigation.NaviExit");
        blockFullScreenKeys.add("Navigation.StartNavigation");
        blockFullScreenKeys.add("Navigation.RouteQuery");
        blockFullScreenKeys.add("Navigation.BroadCastMode");
        blockFullScreenKeys.add("Navigation.RadarDetector");
        blockFullScreenKeys.add("Navigation.VolumeAdjust");
        blockFullScreenKeys.add("Navigation.NaviRoadInfoQuery");
        blockFullScreenKeys.add("Navigation.PreResponse");
        blockFullScreenKeys.add("Navigation.RedirectQuery");
        // 音频播放卡片意图
        blockFullScreenKeys.add("Media.Voice.MediaCardData");
        // 搜索相册意图
        blockFullScreenKeys.add("Gallery.Search");
        blockFullScreenKeys.add("UserInteraction.WebView");

        // 自学习相关意图
        blockFullScreenKeys.add("Command.LearnSkill");

        // 打开应用
        blockFullScreenKeys.add("Command.OpenApp");
        // 退出应用
        blockFullScreenKeys.add("Command.ExitApp");
        // 返回应用
        blockFullScreenKeys.add("Command.ReturnApp");
        // 卸载应用
        blockFullScreenKeys.add("Command.UninstallApp");
        // 点击API模拟
        blockFullScreenKeys.add("Command.SimulatingClick");
        // 点击API模拟播报
        blockFullScreenKeys.add("UserInteraction.SimulatingClickSpeak");
        // 查询是否支持模拟点击
        blockFullScreenKeys.add("Command.CheckSimulatingClickAbility");
        // 查询应用信息
        blockFullScreenKeys.add("Command.QueryAppInfo");
        // 打开应用主界面
        blockFullScreenKeys.add("Command.StartAppMainActivity");
        // 媒体关闭
        blockFullScreenKeys.add("Media.Music.Close");
        blockFullScreenKeys.add("Media.Voice.Close");
        blockFullScreenKeys.add("Media.News.Close");
        blockFullScreenKeys.add("Media.AudioVideo.Close");
        // 执行原生技能
        blockFullScreenKeys.add("Command.ExeNativeSkill");
        // 闹钟铃声控制
        blockFullScreenKeys.add("Reminder.AlarmRingControl");
        // 跳转到闹钟
        blockFullScreenKeys.add("Reminder.JumpToAlarm");
        // 悬浮球模式
        blockFullScreenKeys.add("UserInteraction.FloatingMode");
        // 通用设置跳转
        blockFullScreenKeys.add("Settings.CommonJump");
        // 用户窗口可见性操作
        blockFullScreenKeys.add("UserWindow.VisibleOperate");
        // 模拟按键
        blockFullScreenKeys.add("SimulatingKey.KeyEvent");
        // 跳转录音设置
        blockFullScreenKeys.add("VoiceMemo.JumpToSetting");
        // These additions must come before the addAll below, or they would not be merged into
        // noFullScreenIntentIds.
        extraNoFullScreenIntentIds.add("2001100500940000");
        extraNoFullScreenIntentIds.add("2001100500970000");
        extraNoFullScreenIntentIds.add("2001100500980000");
        extraNoFullScreenIntentIds.add("2001100500990000");
        extraNoFullScreenIntentIds.add("2001100501020000");
        extraNoFullScreenIntentIds.add("2001100501030000");
        extraNoFullScreenIntentIds.add("2001100501040000");
        extraNoFullScreenIntentIds.add("2001100501050000");
        extraNoFullScreenIntentIds.add("2001100501060000");
        extraNoFullScreenIntentIds.add("2001100501070000");
        extraNoFullScreenIntentIds.add("2001100501080000");
        extraNoFullScreenIntentIds.add("2001100501090000");
        extraNoFullScreenIntentIds.add("2001100501120000");
        extraNoFullScreenIntentIds.add("2001100501140000");
        extraNoFullScreenIntentIds.add("2001100501170000");
        extraNoFullScreenIntentIds.add("2001100501220000");
        extraNoFullScreenIntentIds.add("2001100501230000");
        extraNoFullScreenIntentIds.add("2001100501240000");
        extraNoFullScreenIntentIds.add("2001100501270000");
        extraNoFullScreenIntentIds.add("2001100501300000");
        extraNoFullScreenIntentIds.add("2001100501360000");
        extraNoFullScreenIntentIds.add("2001100501370000");
        extraNoFullScreenIntentIds.add("2001100501380000");
        extraNoFullScreenIntentIds.add("2001100501390000");
        extraNoFullScreenIntentIds.add("2001100501400000");
        extraNoFullScreenIntentIds.add("2001100501410000");
        extraNoFullScreenIntentIds.add("2001100501420000");
        extraNoFullScreenIntentIds.add("2001100501430000");
        extraNoFullScreenIntentIds.add("2001100501440000");
        extraNoFullScreenIntentIds.add("2001100501450000");
        extraNoFullScreenIntentIds.add("2001100501460000");
        extraNoFullScreenIntentIds.add("2001100501470000");
        extraNoFullScreenIntentIds.add("2001100501480000");
        extraNoFullScreenIntentIds.add("2001100501490000");
        extraNoFullScreenIntentIds.add("2001100501500000");
        extraNoFullScreenIntentIds.add("2001100501510000");
        extraNoFullScreenIntentIds.add("2001100501520000");
        extraNoFullScreenIntentIds.add("2001100501530000");
        extraNoFullScreenIntentIds.add("2001100501540000");
        extraNoFullScreenIntentIds.add("2001100501550000");
        extraNoFullScreenIntentIds.add("2001100501560000");
        extraNoFullScreenIntentIds.add("2001100501570000");
        extraNoFullScreenIntentIds.add("2001100501580000");
        extraNoFullScreenIntentIds.add("2001100501590000");
        extraNoFullScreenIntentIds.add("2001100501760000");
        extraNoFullScreenIntentIds.add("2001100501890000");
        extraNoFullScreenIntentIds.add("2001100501910000");
        extraNoFullScreenIntentIds.add("2001100501920000");
        extraNoFullScreenIntentIds.add("2001100501930000");
        extraNoFullScreenIntentIds.add("2001100501940000");
        extraNoFullScreenIntentIds.add("2001100501950000");
        extraNoFullScreenIntentIds.add("2001100501960000");
        extraNoFullScreenIntentIds.add("2001100501600000");
        extraNoFullScreenIntentIds.add("2001100501610000");
        extraNoFullScreenIntentIds.add("2001100501840000");
        extraNoFullScreenIntentIds.add("2001100501850000");
        extraNoFullScreenIntentIds.add("2001100400600000");
        extraNoFullScreenIntentIds.add("2001100400740000");

        // Keep this line as the last statement of the block. It copies the complete extra set into
        // the checked set.
        noFullScreenIntentIds.addAll(extraNoFullScreenIntentIds);
    }

    public static boolean isHighPriority(Intention intention) {
        // Only the exact lowercase string "high" counts. A null or differently cased priority
        // gives false. The intention itself must be non-null.
        String priority = intention.getFullSceneIntentPriority();
        return "high".equals(priority);
    }

    public static boolean isDisplayDialogPanel(HeaderPayload headerPayload) {
        // TextUtils.equals treats a null header key as a plain mismatch, but headerPayload itself
        // must not be null.
        return TextUtils.equals("UserInteraction.DisplayDialogPanel", headerPayload.getHeaderKey());
    }

    public static boolean isDisplayCards(HeaderPayload headerPayload) {
        return TextUtils.equals("UserInteraction.DisplayCards", headerPayload.getHeaderKey());
    }

    public static boolean isStreamingText(HeaderPayload headerPayload) {
        return TextUtils.equals("UserInteraction.DisplayStreamingText", headerPayload.getHeaderKey());
    }

    public static void logPayload(HeaderPayload headerPayload) {
        // Serializes the whole payload to JSON, so callers guard it with VaLog.isVerboseEnabled().
        VaLog.verbose(TAG, "header: {}, payload: {}", headerPayload.getHeaderKey(),
                GsonUtils.toJson(headerPayload.getPayload()));
    }

    public static boolean isContinueSpeakDeeplink(HeaderPayload headerPayload) {
        // Any missing part yields false before deserialization, so malformed directives never
        // count as a continue-speak deeplink.
        if (headerPayload == null || headerPayload.getHeader() == null || headerPayload.getPayload() == null) {
            return false;
        }
        boolean deeplinkOnly = deeplinkOnlyKeys.contains(headerPayload.getHeaderKey());
        // The payload is deserialized even when the key does not match. The result is true only
        // when the key matches and the package name equals the fixed literal.
        Deeplink deeplink = GsonUtils.toBean(headerPayload.getPayload().getJsonObject(), Deeplink.class);
        return deeplinkOnly && deeplink != null && "com.huawei.vassistant".equals(deeplink.getPackageName());
    }

    // 需要移除半屏
    public final boolean hasRemoveHalfScreenDirective(@NonNull List<HeaderPayload> directives) {
        // A single matching directive anywhere in the list is enough.
        return directives.stream().anyMatch(this::isRemoveHalfScreenHeader);
    }

    public final boolean hasDisplayModeZero(@NonNull List<HeaderPayload> headerPayloads) {
        // Only the first DisplayDialogPanel directive is examined. For example, a payload
        // {"displayMode":"0"} gives true, "1" gives false, and a missing field empties the
        // Optional and gives false. Because getAsString also accepts JSON numbers, a numeric 0
        // matches as well.
        return headerPayloads.stream()
            .filter(PhoneDirectivesManager::isDisplayDialogPanel)
            .findFirst()
            .map(HeaderPayload::getPayload)
            .map(Payload::getJsonObject)
            .map(jsonObject -> jsonObject.get("displayMode"))
            .map(JsonElement::getAsString)
            .filter(displayMode -> TextUtils.equals("0", displayMode))
            .isPresent();
    }

    // 流式文本控制播报播报为true，停止播报为false
    public final boolean hasStreamTextStop(List<HeaderPayload> headerPayloads) {
        // Only the first DisplayStreamingText directive counts. {"isStart":false} gives true,
        // which means stop. isStart true or absent gives false, so streaming continues and full
        // screen is not blocked by this check.
        return headerPayloads.stream()
            .filter(PhoneDirectivesManager::isStreamingText)
            .findFirst()
            .map(HeaderPayload::getPayload)
            .map(Payload::getJsonObject)
            .map(jsonObject -> jsonObject.get("isStart"))
            .map(JsonElement::getAsBoolean)
            .filter(isStart -> !isStart)
            .isPresent();
    }

    // 调用action模块的指令分发器
    public final void dispatchDirectives(List<HeaderPayload> directives) {
        // Serialization cost is paid only when verbose logging is on.
        if (VaLog.isVerboseEnabled()) {
            directives.forEach(PhoneDirectivesManager::logPayload);
        }

        // The original list is forwarded unchanged to the ACTION unit. The synthetic directives
        // built in processDirectives are not part of this message.
        VaMessage vaMessage = new VaMessage(PhoneEvent.RECEIVED_DIRECTIVES, directives);
        VaMessageBus.send(VaUnitName.ACTION, vaMessage);
    }

    public final List<HeaderPayload> processDirectives(Payload nlu, List<HeaderPayload> directives, Session session) {
        VaLog.verbose(TAG, "preCheckDirectives");
        // Both calls run before the empty check, so they happen even for a null or empty list.
        // setWakeupConfidence therefore receives the list as given, possibly null.
        DelayReporter.getInstance().updateActionState();
        OneShotWakeupHelper.getInstance().setWakeupConfidence(directives);

        if (directives == null || directives.isEmpty()) {
            VaLog.i(TAG, "Directive is empty");
            return Collections.emptyList();
        }
        // A batch made only of DialogFinished stops here. Nothing is dispatched, no NLP_RESULT is
        // sent, and the continue-speak cache and last intent name stay as they were.
        if (directives.size() == 1
            && TextUtils.equals(directives.get(0).getHeaderKey(), "UserInteraction.DialogFinished")) {
            VaLog.i(TAG, "Only DialogFinished found");
            return Collections.emptyList();
        }
        List<HeaderPayload> headerPayloads = new ArrayList<>();

        // The NLP result is broadcast even when it is null, which happens when there is no payload
        // or it fails to parse.
        NlpRecognizer nlpRecognizer = parseNlpRecognizer(nlu);
        VaMessageBus.send(VaUnitName.ACTION, new VaMessage(PhoneEvent.NLP_RESULT, nlpRecognizer));
        // The order of the returned list is fixed: SetBroadcastType, an optional
        // NeedRemoveHalfScreen, exactly one JS card directive, then the full-screen result. For
        // example, [UserInteraction.DisplayHWCard] with full screen allowed yields
        // SetBroadcastType, NeedDisplayJsCard, DisplayFullScreen. NeedRemoveHalfScreen can appear
        // twice when a remove key and displayMode 0 occur together.
        headerPayloads.addAll(createBroadcastTypeList());
        headerPayloads.addAll(buildRemoveHalfScreenDirectives(nlpRecognizer, directives));
        headerPayloads.addAll(buildJsCardDirectives(nlpRecognizer, directives));
        headerPayloads.addAll(buildFullScreenDirectives(nlpRecognizer, directives));
        // 意图更新，记录上一个最新的意图
        if (nlpRecognizer != null && !TextUtils.isEmpty(nlpRecognizer.getIntentName())) {
            BusinessSession.setLastIntentName(nlpRecognizer.getIntentName());
        }

        // The cache is written before dispatch, so it already reflects this batch when the
        // directives go out.
        updateContinueSpeakCache(directives);
        dispatchDirectives(directives);
        wakeupIfHighPriority(nlpRecognizer, session);
        // Returns only the synthetic control directives. The incoming directives reach the action
        // unit through the bus instead.
        return headerPayloads;
    }

    public final void updateContinueSpeakCache(List<HeaderPayload> directives) {
        // Writes true or false on every call, so a later batch without a matching deeplink clears
        // an earlier true.
        MemoryCache.put("is_continue_speak",
            directives.stream().anyMatch(PhoneDirectivesManager::isContinueSpeakDeeplink));
    }

    public final Collection<HeaderPayload> createBroadcastTypeList() {
        List<HeaderPayload> directives = new ArrayList<>();
        // Always exactly one entry, with an empty payload from createHeaderPayload.
        directives.add(createHeaderPayload("SetBroadcastType", "HiAssistant"));
        return directives;
    }

    public final void wakeupIfHighPriority(NlpRecognizer nlpRecognizer, Session session) {
        // Any missing level of the NLP result means no wakeup and leaves the isFirstRecognize flag
        // untouched.
        if (nlpRecognizer == null) {
            return;
        }
        FinalNluResult finalNluResult = nlpRecognizer.getFinalNluResult();
        if (finalNluResult == null) {
            return;
        }
        List<Intention> intentions = finalNluResult.getIntentions();
        if (intentions == null || intentions.isEmpty()) {
            return;
        }
        // Only the first intention is tested. For example, [normal, high] is not treated as high
        // priority, because findFirst picks the normal one before the filter runs.
        Optional<Intention> highOpt = intentions.stream()
            .findFirst()
            .filter(PhoneDirectivesManager::isHighPriority);
        if (!highOpt.isPresent()) {
            // A non-high result ends the first-recognition window by removing the flag.
            if (MemoryCache.contains("isFirstRecognize")) {
                MemoryCache.remove("isFirstRecognize");
            }
            return;
        }

        VaLog.d(TAG, "nlp result is high");
        // 首次识别的高优先级意图
        if (MemoryCache.contains("isFirstRecognize") && MemoryCache.getValue("isFirstRecognize", false)) {
            VaMessage.Header header = new VaMessage.Header();
            header.setSessionId(session.getSessionId());
            header.setDialogId(session.getDialogId());
            // The dialog type field is filled from the session's interaction ID, not from a
            // separate type value.
            header.setDialogType(session.getInteractionId());
            PowerWakeTimeManager.getInstance().onNormalWakeup(header);
        }
    }

    public final HeaderPayload createHeaderPayload(String headerKey, String namespace) {
        // An empty Payload is attached so that consumers calling getPayload() receive an object
        // rather than null.
        HeaderPayload payload = new HeaderPayload();
        payload.setHeader(new Header(headerKey, namespace));
        payload.setPayload(new Payload());
        return payload;
    }

    @Override
    public List<HeaderPayload> preCheckDirectives(VoiceKitMessage data, List<HeaderPayload> iDirectives) {
        if (data != null) {
            // The NLP payload is optional. When it is absent, processDirectives still runs with a
            // null NLU and simply skips the intent-based checks.
            HeaderPayload nluPayload = data.getVoicePayload("DialogInfo", "NLPRecognizer");
            Payload nlu = nluPayload != null ? nluPayload.getPayload() : null;
            return processDirectives(nlu, iDirectives, data.getSession());
        }
        // With no message data, the incoming directives pass through unchanged. Nothing is
        // dispatched and no state is updated.
        return iDirectives;
    }

    public final List<HeaderPayload> buildFullScreenDirectives(NlpRecognizer nlpRecognizer,
        List<HeaderPayload> directives) {
        // displayMode 0 overrides every other full-screen rule and returns a single
        // NeedRemoveHalfScreen, even when there is no NLP result.
        if (hasDisplayModeZero(directives)) {
            VaLog.d(TAG, "displayMode is 0,intent: {}",
                nlpRecognizer == null ? "" : nlpRecognizer.getIntentId());
            List<HeaderPayload> headerPayloads = new ArrayList<>();
            headerPayloads.add(createHeaderPayload("NeedRemoveHalfScreen", "HiAssistant"));
            return headerPayloads;
        } else {
            // A listed intent ID suppresses full screen unless the normal value names one of
            // screenDeviceTypes. For example, a listed ID with "tv" continues to the checks below.
            if (nlpRecognizer != null && noFullScreenIntentIds.contains(nlpRecognizer.getIntentId())
                && !screenDeviceTypes.contains(nlpRecognizer.getNormalValue())) {
                VaLog.d(TAG, "No need display fullscreen intent: {}",
                    nlpRecognizer.getIntentId());
                return Collections.emptyList();
            }
            // The flag defaults to false when absent. It applies only when the recognizer's
            // sub-domain ID is in the hidden set.
            if (MemoryCache.get("isTopFullscreen", false) && nlpRecognizer != null
                && FeatureCustUtil.topFullscreenHiddenSubDomainIds.contains(nlpRecognizer.getSubDomainId())) {
                VaLog.d(TAG, "No need display in top fullscreen intent:{}",
                    nlpRecognizer.getSubDomainId());
                return Collections.emptyList();
            }
            // The checks from here on each return an empty list, leaving only the other synthetic
            // directives in the result.
            if (!BusinessDialog.needDisplayCard()) {
                VaLog.d(TAG, "No need display card");
                return Collections.emptyList();
            }
            if (VoiceSession.isCallAssistantRunning()) {
                VaLog.d(TAG, "isCallAssistantRunning");
                return Collections.emptyList();
            }
            if (hasStreamTextStop(directives)) {
                VaLog.d(TAG, "not isStreamTextFirst No need display fullscreen");
                return Collections.emptyList();
            }
            // The voice window shows an answer's text itself; an answer that carries cards goes on to full screen.
            if (!VoiceSession.canDisplayFullScreen() && directives.stream().noneMatch(PhoneDirectivesManager::isDisplayCards)) {
                return Collections.emptyList();
            }
            List<HeaderPayload> headerPayloads = new ArrayList<>();
            // Even after every gate passes, DisplayFullScreen is added only if needFullScreen
            // agrees; otherwise an empty list is returned.
            if (needFullScreen(directives)) {
                VaLog.d(TAG, "Need display fullscreen");
                headerPayloads.add(createHeaderPayload("DisplayFullScreen", "HiAssistant"));
            }
            return headerPayloads;
        }
    }

    public final List<HeaderPayload> buildJsCardDirectives(NlpRecognizer nlpRecognizer,
        List<HeaderPayload> directives) {
        List<HeaderPayload> headerPayloads = new ArrayList<>();
        // Exactly one of the two JS card directives is always produced, so consumers can rely on
        // an explicit decision in every batch.
        if (needJsCard(directives)) {
            VaLog.d(TAG, "Need display js card");
            headerPayloads.add(createHeaderPayload("NeedDisplayJsCard", "HiAssistant"));
        } else {
            VaLog.d(TAG, "no Need display js card");
            headerPayloads.add(createHeaderPayload("NoNeedDisplayJsCard", "HiAssistant"));
        }
        return headerPayloads;
    }

    public final List<HeaderPayload> buildRemoveHalfScreenDirectives(NlpRecognizer nlpRecognizer,
        List<HeaderPayload> directives) {
        List<HeaderPayload> headerPayloads = new ArrayList<>();
        // Adds at most one NeedRemoveHalfScreen, however many directives match.
        if (hasRemoveHalfScreenDirective(directives)) {
            VaLog.d(TAG, "Need remove fullscreen");
            headerPayloads.add(createHeaderPayload("NeedRemoveHalfScreen", "HiAssistant"));
        }
        return headerPayloads;
    }

    public final NlpRecognizer parseNlpRecognizer(Payload nlu) {
        // Returns null both for a missing payload and for one that does not deserialize. Callers
        // treat both cases as "no NLP result".
        if (nlu == null) {
            return null;
        }
        NlpRecognizer nlpRecognizer = GsonUtils.toBean(nlu.getJsonObject(), NlpRecognizer.class);
        if (nlpRecognizer != null) {
            VaLog.d(TAG, "getNlpRecognizer:[{},{},{}]",
                nlpRecognizer.getSubDomainName(), nlpRecognizer.getIntentName(), nlpRecognizer.getIntentId());
        }
        return nlpRecognizer;
    }

    public final boolean isBlockFullScreenHeader(HeaderPayload headerPayload) {
        // A null payload or header is treated as not blocking.
        if (headerPayload == null) {
            return false;
        }
        if (headerPayload.getHeader() == null) {
            return false;
        }
        return blockFullScreenKeys.contains(headerPayload.getHeaderKey());
    }

    public final boolean isFullScreenHeader(HeaderPayload headerPayload) {
        // Same null rules as isBlockFullScreenHeader, applied to the full-screen key set.
        return headerPayload != null && headerPayload.getHeader() != null
            && fullScreenDirectiveKeys.contains(headerPayload.getHeaderKey());
    }

    public final boolean needFullScreen(@NonNull List<HeaderPayload> directives) {
        // Blocking wins. For example, [UserInteraction.DisplayText, Command.Deeplink] gives false,
        // while [UserInteraction.DisplayText] alone gives true.
        return directives.stream().noneMatch(this::isBlockFullScreenHeader)
            && directives.stream().anyMatch(this::isFullScreenHeader);
    }

    public final boolean isJsCardHeader(HeaderPayload headerPayload) {
        return headerPayload != null && headerPayload.getHeader() != null
            && jsCardKeys.contains(headerPayload.getHeaderKey());
    }

    public final boolean needJsCard(@NonNull List<HeaderPayload> directives) {
        // One card directive anywhere in the list is enough.
        return directives.stream().anyMatch(this::isJsCardHeader);
    }

    public final boolean isRemoveHalfScreenHeader(HeaderPayload headerPayload) {
        // Null payloads or headers never request half-screen removal.
        return headerPayload != null && headerPayload.getHeader() != null
            && removeHalfScreenKeys.contains(headerPayload.getHeaderKey());
    }

}
