package com.huawei.hwactionexecute.helper;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.hwactionexecute.util.AccessibilityUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Parses spoken seek commands into milliseconds and moves a seek bar, by accessibility progress
 * action or, for a few views, a screen tap.
 */
public class MediaControlHelper {
    public static final String TAG = "MediaControlHelper";
    public AccessibilityNodeInfo nodeInfo;

    public float minProgress;
    public float maxProgress;
    public float currentProgress;
    public boolean isFastForward;
    public String command;

    private boolean durationKnown;

    public MediaControlHelper(AccessibilityNodeInfo nodeInfo, String command) {
        // A null command leaves every field at its default: nodeInfo stays null, command null,
        // isFastForward false.
        if (command == null) {
            return;
        }
        this.nodeInfo = nodeInfo;
        // A command starting 快进到 or 快退到 names an absolute target, so both seek methods jump to the
        // parsed time instead of offsetting from the current one.
        isFastForward = command.startsWith("快进到") || command.startsWith("快退到");
        this.command = command;
    }

    /**
     * 判断条件描述是否为全屏指令
     * 例如 全屏播放，全屏，全屏视频等
     *
     * @return 是否为全屏指令
     */
    public static boolean isFullScreen(String mActionConditionValue) {
        if (mActionConditionValue == null) {
            return false;
        }
        // 全屏
        return Pattern.matches("(^(视频)?全屏(视频)?(播放)?)|(^(视频)?全屏(播放)?(视频)?)|(^(视频)?(播放)?全屏)",
                mActionConditionValue);
    }

    /**
     * 判断条件描述是否为退出全屏指令
     * 例如 退出全屏播放，退出全屏，取消全屏播放等
     *
     * @return 是否为退出全屏指令
     */
    public static boolean isExitFullScreen(String mActionConditionValue) {
        if (mActionConditionValue == null) {
            return false;
        }
        // 退出全屏
        return Pattern.matches("(^(退出|取消)全屏(播放)?)|(^全屏(退出|取消)(播放)?)|(^全屏(播放)?(退出|取消))",
                mActionConditionValue);
    }

    /**
     * 通过条件描述判断是否为 快退 、后退
     * 指"快退到2小时"
     * "快退30秒"
     * "后退到3小时30分"
     * "后退2小时33秒"
     * "快退到第40分钟30秒"
     * "快退到第2小时30分40秒"
     *
     * @return 快退或者后退
     */
    public static boolean isRewind(String mActionConditionValue) {
        if (mActionConditionValue == null) {
            return false;
        }
        // Bare 后退 is rejected. A unit with no digits, such as 后退秒, still matches below because
        // [0-9]* allows zero digits; parsing then yields 0.
        if ("后退".equals(mActionConditionValue)) {
            return false;
        }
        // Pattern.matches must match the whole string, so any trailing word rejects the command.
        if (Pattern.matches("(^(快退|后退)(到|到第)?[0-9]*(时|小时))", mActionConditionValue)) {
            return true;
        }
        if (Pattern.matches("(^(快退|后退)(到|到第)?[0-9]*(分|分钟))", mActionConditionValue)) {
            return true;
        }
        if (Pattern.matches("(^(快退|后退)(到|到第)?[0-9]*(秒))", mActionConditionValue)) {
            return true;
        }
        if (Pattern.matches("(^(快退|后退)(到|到第)?[0-9]*(时|小时)[0-9]*(分|分钟))", mActionConditionValue)) {
            return true;
        }
        if (Pattern.matches("(^(快退|后退)(到|到第)?[0-9]*(时|小时)[0-9]*(秒))", mActionConditionValue)) {
            return true;
        }
        if (Pattern.matches("(^(快退|后退)(到|到第)?[0-9]*(分|分钟)[0-9]*(秒))", mActionConditionValue)) {
            return true;
        }
        return Pattern.matches("(^(快退|后退)(到|到第)?[0-9]*(时|小时)[0-9]*(分|分钟)[0-9]*(秒))", mActionConditionValue);
    }

    /**
     * 通过条件描述判断是否为 快进、前进
     * 指"快进到2小时"
     * "快进到150分钟"
     * "快进到30秒"
     * "前进到3小时30分"
     * "快进2小时33秒"
     * "快进到第40分钟30秒"
     * "快进到第2小时30分40秒"
     *
     * @return 快进或者前进
     */
    public static boolean isFastForwardCommand(String mActionConditionValue) {
        if (mActionConditionValue == null) {
            return false;
        }
        if (Pattern.matches("(^(快进|前进)(到|到第)?[0-9]*(时|小时))", mActionConditionValue)) {
            return true;
        }
        if (Pattern.matches("(^(快进|前进)(到|到第)?[0-9]*(分|分钟))", mActionConditionValue)) {
            return true;
        }
        if (Pattern.matches("(^(快进|前进)(到|到第)?[0-9]*(秒))", mActionConditionValue)) {
            return true;
        }
        if (Pattern.matches("(^(快进|前进)(到|到第)?[0-9]*(时|小时)[0-9]*(分|分钟))", mActionConditionValue)) {
            return true;
        }
        if (Pattern.matches("(^(快进|前进)(到|到第)?[0-9]*(时|小时)[0-9]*(秒))", mActionConditionValue)) {
            return true;
        }
        if (Pattern.matches("(^(快进|前进)(到|到第)?[0-9]*(分|分钟)[0-9]*(秒))", mActionConditionValue)) {
            return true;
        }
        return Pattern.matches("(^(快进|前进)(到|到第)?[0-9]*(时|小时)[0-9]*(分|分钟)[0-9]*(秒))",
                mActionConditionValue);
    }

    /**
     * 将用户说的话解析成对应的播放毫秒数
     *
     * @return 毫秒数
     */
    public static long parseChineseDuration(String timeString) {
        if (timeString == null || timeString.length() == 0) {
            return 0;
        }
        // Normalises every unit to one character, e.g. 快进到第1小时20分钟5秒 becomes 快进到1时20分5秒, giving
        // 1*3600 + 20*60 + 5 = 4805 s = 4805000 ms.
        timeString = timeString.replace("到第", "到")
                .replace("小时", "时")
                .replace("分钟", "分");
        int timeStart;
        // Digits start right after 到; 快进到 and 快退到 are both covered.
        if (timeString.contains("到")) {
            timeStart = timeString.indexOf("到") + 1;
        } else {
            // 没有“到”时跳过开头的两个字，如“快进”
            timeStart = 2;
        }
        String hourString = "0";
        if (timeString.contains("时")) {
            // Units must appear in the order 时, 分, 秒; a reversed order gives substring an end
            // before its start and it throws.
            hourString = timeString.substring(timeStart, timeString.indexOf("时"));
        }
        String minuteString = "0";
        if (timeString.contains("分")) {
            if (timeString.contains("时")) {
                minuteString = timeString.substring(timeString.indexOf("时") + 1, timeString.indexOf("分"));
            } else {
                minuteString = timeString.substring(timeStart, timeString.indexOf("分"));
            }
        }
        String secondString = "0";
        if (timeString.contains("秒")) {
            if (timeString.contains("分")) {
                secondString = timeString.substring(timeString.indexOf("分") + 1, timeString.indexOf("秒"));
            } else if (timeString.contains("时")) {
                secondString = timeString.substring(timeString.indexOf("时") + 1, timeString.indexOf("秒"));
            } else {
                secondString = timeString.substring(timeStart, timeString.indexOf("秒"));
            }
        }

        long seek;
        // An empty number such as in 快进到时 fails parseInt and the whole result becomes 0. Hours are
        // widened to long before multiplying, so large hour counts do not overflow int.
        try {
            seek = Integer.parseInt(hourString) * 60 * 60L + Integer.parseInt(minuteString) * 60L
                    + Integer.parseInt(secondString);
        } catch (NumberFormatException nfe) {
            VoiceLogUtil.logError(TAG, nfe.toString());
            return 0;
        }
        return seek * 1000;
    }

    /**
     * 将“mm:ss”或“hh:mm:ss”格式的时长解析为毫秒数
     */
    public static long parseColonDuration(String duration) {
        // Example: 02:05 gives 125000 ms and 1:02:05 gives 3725000 ms. Any other field count
        // returns 0.
        if (duration == null) {
            return 0;
        }

        long seek = 0;
        try {
            String[] dataArray;
            dataArray = duration.split(":");
            if (dataArray.length == 2) {
                seek = Integer.parseInt(dataArray[0]) * 60L + Integer.parseInt(dataArray[1]);
                return seek * 1000;
            }

            if (dataArray.length == 3) {
                seek = Integer.parseInt(dataArray[0]) * 60 * 60L + Integer.parseInt(dataArray[1]) * 60L
                        + Integer.parseInt(dataArray[2]);
                return seek * 1000;
            }

        } catch (NumberFormatException e) {
            VoiceLogUtil.logInfo(TAG, "NumberFormatException");
        }
        return seek;

    }

    /**
     * progress is in the node's own RangeInfo units.
     */
    public final void setProgress(AccessibilityNodeInfo node, float progress) {
        Bundle bundle = new Bundle();
        bundle.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, progress);
        node.performAction(android.R.id.accessibilityActionSetProgress, bundle);
    }

    /**
     * 快退
     */
    public void seekBackward(AccessibilityNodeInfo nodeInfoSeekBackward) {

        // seek is in milliseconds and is combined directly with RangeInfo values, so the seek bar
        // range is treated as milliseconds.
        long seek = parseChineseDuration(command);
        if (trySeekCustomView(nodeInfoSeekBackward, seek, false)) {
            return;
        }
        updateRangeInfo(nodeInfoSeekBackward);
        float position = currentProgress - seek;
        if (isFastForward) {
            position = seek;
        }
        // Clamped so a rewind past the start lands on the minimum.
        if (position <= minProgress) {
            position = minProgress;
        }
        setProgress(nodeInfoSeekBackward, position);
    }

    /**
     * 快进
     */
    public void seekForward(AccessibilityNodeInfo nodeInfo) {
        long seek = parseChineseDuration(command);
        if (trySeekCustomView(nodeInfo, seek, true)) {
            return;
        }
        updateRangeInfo(nodeInfo);
        float position = currentProgress + seek;
        if (isFastForward) {
            position = seek;
        }
        if (position >= maxProgress) {
            // A target at or past the end lands 1% short of it, e.g. max 200000 gives 198000.
            position = maxProgress - (int) (maxProgress * 0.01F);
        }
        setProgress(nodeInfo, position);
    }

    /**
     * Update progress range information for current node.
     */
    public final void updateRangeInfo(AccessibilityNodeInfo node) {
        // The node must expose RangeInfo; getRangeInfo returns null for nodes that have none.
        AccessibilityNodeInfo.RangeInfo
                mRangeInfo = node.getRangeInfo();
        minProgress = mRangeInfo.getMin();
        maxProgress = mRangeInfo.getMax();
        currentProgress = mRangeInfo.getCurrent();
        VoiceLogUtil.debugLongMessage(TAG, "seekbar min=" + minProgress + " max=" + maxProgress + " current=" + currentProgress + " "
                + node.getViewIdResourceName());
    }

    /**
     * 处理一些特殊控件的处理
     *
     * @param node    当前控件
     * @param seconds 跳转时长（毫秒）
     * @param forward 是否向前
     * @return true 已经处理 / false 需要走标准流程
     */
    public final boolean trySeekCustomView(AccessibilityNodeInfo node, long seconds, boolean forward) {
        String id = node.getViewIdResourceName();
        // A null view id falls through to false and the standard progress action.
        if (id != null && (id.contains("com.huawei.fastappauto")
                || id.contains("com.huawei.music.car")
                || id.contains("com.lizhi.smartlife.lzbk.car"))) {
            float lengthRatio = computeProgressFraction(node, seconds, forward);
            if (!durationKnown) {
                return false;
            }

            Rect bounds = new Rect();
            node.getBoundsInScreen(bounds);
            int margin;
            // Margin is the horizontal inset of the track inside the view bounds, chosen per
            // view-id prefix.
            if (id.contains("com.huawei.music.car")) {
                margin = 25;
            } else if (id.contains("com.lizhi.smartlife.lzbk.car")) {
                margin = 35;
            } else {
                margin = 42;
            }
            // Example: width 600, margin 25 gives a 550 px track; ratio 0.5 taps at left + 25 +
            // 275, vertically centred.
            int progressLength = bounds.width() - 2 * margin;
            int endX = bounds.left + margin + (int) (lengthRatio * progressLength);
            int endY = bounds.top + bounds.height() / 2;
            AccessibilityUtil.clickAt(endX, endY);
            return true;
        }
        return false;
    }

    /**
     * 计算 指定长度，进度条的 比例
     *
     * @param node    当前控件
     * @param seconds 跳转时长（毫秒）
     * @param forward 是否向前
     * @return 比例0-1
     */
    public final float computeProgressFraction(AccessibilityNodeInfo node, long seconds, boolean forward) {
        //处理一些特殊控件的处理
        String id = node.getViewIdResourceName();
        List<AccessibilityNodeInfo> currentTimeNodes;
        List<AccessibilityNodeInfo> totalTimeNodes;
        // id must be non-null here; trySeekCustomView checks it before calling.
        if (id.contains("com.huawei.fastappauto")) {

            // Time labels are searched from the field nodeInfo set in the constructor, not from
            // the node parameter.
            currentTimeNodes = nodeInfo
                    .findAccessibilityNodeInfosByViewId("com.huawei.fastappauto:id/time_current");

            totalTimeNodes = nodeInfo.findAccessibilityNodeInfosByViewId("com.huawei.fastappauto:id/time");
        } else if (id.contains("com.huawei.music.car")) {
            currentTimeNodes = nodeInfo.findAccessibilityNodeInfosByViewId("com.huawei.music.car:id/playtime_text");

            totalTimeNodes = nodeInfo.findAccessibilityNodeInfosByViewId("com.huawei.music.car:id/totaltime_text");
        } else if (id.contains("com.lizhi.smartlife.lzbk.car")) {
            currentTimeNodes = nodeInfo.findAccessibilityNodeInfosByViewId(
                    "com.lizhi.smartlife.lzbk.car:id/tvDurationStart");

            totalTimeNodes = nodeInfo.findAccessibilityNodeInfosByViewId("com.lizhi.smartlife.lzbk.car:id/tvDurationEnd");
        } else {
            return 0;
        }
        long currentDuration = 0;
        long totalDuration = 0;
        // Only the first match of each label is read. If either label is missing, totalDuration
        // stays 0 and the fraction is 0.
        if (!(currentTimeNodes.isEmpty() || totalTimeNodes.isEmpty())) {
            String currentText = currentTimeNodes.get(0).getText().toString();
            currentDuration = parseColonDuration(currentText);
            String totalText = totalTimeNodes.get(0).getText().toString();
            totalDuration = parseColonDuration(totalText);
        }
        durationKnown = totalDuration != 0;
        if (totalDuration == 0) {
            return 0;
        }
        // 跳到指定时间时，目标时长即为跳时长度
        long targetDuration = seconds;
        // In absolute mode the parsed time is itself the target, whatever the direction.
        if (!isFastForward) {
            //现在的时间+跳时长度 | 现在的时间 - 跳时长度
            targetDuration = forward ? (currentDuration + seconds) : (currentDuration - seconds);
        }
        //最终的时长 <= 0 ? 0 : ( >= 总时长 ？总时长 ：最终时长)
        long finalDuration = forward ? (targetDuration >= totalDuration ? totalDuration : targetDuration) :
                (targetDuration <= 0 ? 0 : targetDuration);
        //最终的百分比
        return 1.0f * finalDuration / totalDuration;
    }
}
