package com.huawei.vassistant.wakeup.util;

/**
 * 唤醒录音工具类
 *
 */
public class WakeupAudioUtils {

    /**
     * get start frame count
     *
     * @param startFrame 起始帧
     * @return 折算后的帧数，非法输入返回-1
     */
    public static int convertStartFrame(int startFrame) {
        // 每4帧折算为1帧，向上取整
        if (startFrame < 0 || startFrame > 199) {
            // Valid input is 0 to 199. Anything else gives -1, which callers must check before
            // use.
            Logger.warn("WakeupAudioUtils", "invalid start_frame: "+ startFrame);
            return -1;
        }
        else if (startFrame > 0) {
            // Ceiling division by 4: 1 gives 1, 4 gives 1, 5 gives 2, 199 gives 50. Results range
            // from 0 to 50.
            return (startFrame + 3) / 4;
        }
        else {
            return 0;
        }
    }

    /**
     * get end frame count
     *
     * @param endFrame 结束帧
     * @return 折算后的帧数，非法输入返回-1
     */
    public static int convertEndFrame(int endFrame) {
        // 每4帧折算为1帧，向上取整
        if (endFrame < 0 || endFrame > 199) {
            // Same valid range and -1 result as convertStartFrame.
            Logger.warn("WakeupAudioUtils", "invalid end_frame: " + endFrame);
            return -1;
        }
        else if (endFrame > 0) {
            return (endFrame + 3) / 4;
        }
        else {
            return 0;
        }
    }
}
