/*
 * Holds the shared constants of the wakeup coordination code as static fields of a class that
 * cannot be instantiated, plus a nested DeviceName interface of device name strings. The values
 * fall into groups: setting keys and service IDs as strings, timer durations and timer type codes,
 * message and event IDs, device type codes with the bounds between public and private devices, bit
 * masks for packet fields, and a map from displayed wake-word text to its wake-word key. Nothing
 * here computes anything; callers read the fields directly. Timer type codes, message IDs and
 * device constants are all plain ints, so a value only has meaning within the group of constants
 * it is compared against.
 */
package com.huawei.wakeup.coordination.utils;

import java.util.HashMap;

/**
 * 常量
 *
 */
public class Constants {
    /**
     * 日志标签
     */
    static final String TAG = "Wakeup Coordination";

    /**
     * 默认值
     */
    public static final String COORDINATION_RESULT_DEVICENAME_DEFAULT = "";

    /**
     * 针对空字符串判断
     */
    public static final String EMPTY_STR = "";

    /**
     * 网络类型默认值
     */
    public static final String NET_WORK_DEFAULT_TYPE = "-1";

    /**
     * 小艺唤醒词
     */
    public static final String WAKE_UP_WORD = "xiaoyiguanjia";

    /**
     * 默认唤醒词
     */
    public static final String DEFAULT_WAKE_UP_WORD = "xiaoyixiaoyi";

    /**
     * 智能唤醒
     */
    public static final String SMART_WAKE_UP_SETTING_SECURE_KEY = "wakeup_coordinator_switch";

    /**
     * 语音开关
     */
    public static final String ON_SETTING_SECURE_KEY = "voiceSwitch";

    /**
     * mic开关
     */
    public static final String MIC_SWITCH_SETTING_SECURE_KEY = "homepanel_mic_is_allowed";

    /**
     * tts 音色
     */
    public static final String TTS_TIMBRE_KEY = "tts_timbre";

    /**
     * 唤醒词
     */
    public static final String WAKE_UP_WORD_KEY = "wake_up_word";

    /**
     * 模式
     */
    public static final String MODE_SETTING_SECURE_KEY = "voice_mode";

    /**
     * 唤醒词的sid(服务ID)
     */
    public static final String SMART_WAKE_UP_WORD_SID = "wakeWord";

    /**
     * 模式的sid(服务ID)
     */
    public static final String MODE_SID = "mode";

    /**
     * mic sid
     */
    public static final String MIC_SWITCH_SID = "micSwitch";

    /**
     * 智能唤醒开关sid
     */
    public static final String HSS_SMART_WAKEUP_SWITCH = "hssSmartWakeUpSwitch";

    /**
     * smart wakeup
     */
    public static final String SMART_WAKE_UP_SID = "smartWakeUpSwitch";

    /**
     * 音量的sid(服务ID)
     */
    public static final String VOLUME_SID = "volume";

    /**
     * 开启关闭的sid(服务ID)
     */
    public static final String ON_SID = "on";

    /**
     * tts音色的sid
     */
    public static final String TTS_TIMBRE_SID = "ttsTimbre";

    /**
     * 默认值
     */
    public static final int DEFAULT_VALUE = -1;

    /**
     * 最大长度32
     */
    public static final int MAX_LENGTH_32 = 32;

    /**
     * 设备在服务中
     */
    public static final int DEVICE_IN_SERVICE = 1;

    /**
     * 私有设备
     */
    public static final int PRIVACY_DEVICE = 1;

    /**
     * 公有设备
     */
    public static final int PUBLIC_DEVICE = -1;

    /**
     * 其他设备
     */
    public static final int OTHER_DEVICE = 0;

    /**
     * 负相关
     */
    public static final int LESS_RELATION_REPRESENT = -1;

    /**
     * 公有私有设备之间的边界
     */
    public static final int PUBLIC_PRIVATE_DEVICE_BOUND = 125;

    /**
     * 设备的最高边界
     */
    public static final int DEVICE_HIGH_BOUND = 255;

    /**
     * 设备的最低边界
     */
    public static final int DEVICE_LOW_BOUND = 0;

    /**
     * hai_ai
     */
    public static final int HAI_AI_GAIN = 34;

    /**
     * 音量键音量
     */
    public static final int PRESS_VOLUME_TO_VALUE = 10;

    /**
     * 蓝牙通道
     */
    public static final String BLE_CHANNEL = "0";

    /**
     * WIFI通道
     */
    public static final String WIFI_CHANNEL = "1";

    /**
     * 蓝牙开wifi关
     */
    public static final String BLE_WIFI_CLOSE = "3";

    /**
     * 蓝牙的最早协调定时器时长
     */
    public static final int BLE_EARLIEST_COORDINATION_TIMER_VALUE = 700;

    /**
     * 蓝牙两次尝试的最早协调定时器时长
     */
    public static final int BLE_EARLIEST_COORDINATION_TIMER_VALUES = 1400;

    /**
     * 中心设备的协调定时器时长
     */
    public static final int CENTRAL_COORDINATION_TIMER_VALUES = 1500;

    /**
     * WIFI的最早协调定时器时长
     */
    public static final int WIFI_EARLIEST_COORDINATION_TIMER_VALUE = 500;

    /**
     * 最迟的协调定时器时长
     */
    public static final int LATEST_COORDINATION_TIMER_VALUE_SECOND_VERSION = 1300;

    /**
     * 发送心跳包的定时器时长
     */
    public static final int WORK_PACKAGE_TIMER_VALUE = 600;

    /**
     * 最迟的协调定时器时长
     */
    public static final int LATEST_COORDINATION_TIMER_VALUE_SECOND_VERSIONS = 2000;

    /**
     * 蓝牙停止发包定时器时长
     */
    public static final int STOP_PACKAGE_TIMER_VALUE = 1200;

    /**
     * 发送工作中心心跳的设备最长超时时间
     */
    public static final int WORK_TIMEOUT_TIMER_VALUE = 10000;

    /**
     * 工作心跳丢失后，重新开启工作心跳的定时器值
     */
    public static final int WORK_PACKAGE_RESTART_TIMER_VALUE = 2000;

    /**
     * 定时器类型, 最迟的协调定时器
     */
    public static final int TIMER_TYPE_LATEST_COORDINATION = 0x1;

    /**
     * 定时器类型, 最早的协调定时器
     */
    public static final int TIMER_TYPE_EARLIEST_COORDINATION = 0x0;

    /**
     * 定时器类型, airlink添加设备软总线绑定
     */
    public static final int TIMER_TYPE_AIRLINK_SOFTBUS_BOUND = 0xa;

    /**
     * 定时器类型, 发送数据的定时器
     */
    public static final int TIMER_TYPE_CHANGE_NEARBY_CONTENT = 0x2;

    /**
     * 延长协调时间的定时器
     */
    public static final int TIMER_TYPE_EXTENSION_TIMER = 0x3;

    /**
     * 协调仲裁结束后的停留时间
     */
    public static final int TIMER_TYPE_COORDINATION_LAST_TIME = 0x4;

    /**
     * 停止发包定时器
     */
    public static final int TIMER_TYPE_STOP_SEND_PACKAGE = 0xb;

    /**
     * 恢复工作心跳包的定时器
     */
    public static final int TIMER_TYPE_WORK_PACKAGE_RESTART = 0xc;

    /**
     * 超时的定时器, 直接判定为工作的设备
     */
    public static final int TIMER_TYPE_INHIBITED_TIMEOUT = 0xd;

    /**
     * 随机数长度
     */
    public static final int RANDOM_NUM_LENGTH = 0x6;

    /**
     * 两个设备之间能量差阈值
     */
    public static final int ENERGY_DIFFERENCE_THRESHOLD = 3;

    /**
     * 邻居设备广播数据的长度
     */
    public static final int DATA_LEN_DEVICE_INFO = 0xf;

    /**
     * 最低8位的掩码
     */
    public static final int LOW_EIGHT_MASK = 0xFF;

    /**
     * 最低位的掩码
     */
    public static final int LOW_ONE_MASK = 0x1;

    /**
     * 工作包的响应包标识，高bit为1，则表示是一个响应包
     */
    public static final int WORK_PACKAGE_RESPONSE_SN_MASK = 0x80;

    /**
     * 毫秒到秒的转换
     */
    public static final int MILLISEC_TO_SEC = 1000;

    /**
     * 优先级更高的设备加入网络的时间
     */
    public static final int HIGHER_PRIORITY_TIME = 60000;

    /**
     * 优先级更低的设备加入网络的时间
     */
    public static final int LOWER_PRIORITY_TIME = 180000;

    /**
     * 没有计算结果
     */
    public static final int SOFTBUS_COORDINATION_NO_RESULT = 2;

    /**
     * 不能直接结束，订阅协调结果
     */
    public static final int SOFTBUS_COORDINATION_SHOULD_RESPONSE = 1;

    /**
     * 定时器类型, 软总线请求协调的定时器，向附近设备请求协调
     */
    public static final int TIMER_TYPE_SOFTBUS_COORDINATION = 0xe;

    /**
     * 定时器类型, 软总线请求协调的定时器，超时清除
     */
    public static final int TIMER_TYPE_SOFTBUS_COORDINATION_CLEAR = 0xf;

    /**
     * 定时器类型, 软总线中心设备的定时器
     */
    public static final int TIMER_TYPE_CENTRAL_COORDINATION = 0x10;

    /**
     * 软总线结果消息ID
     */
    public static final int SOFTBUS_RESULT_MSG_ID = 11;

    /**
     * 软总线设备请求消息ID
     */
    public static final int SOFTBUS_DEVICE_REQUEST_MSG_ID = 10;

    /**
     * 首次尝试蓝牙建链
     */
    public static final int FIRST_CHANGE_BROADCAST = 1;

    /**
     * 第二次尝试蓝牙建链
     */
    public static final int SECOND_CHANGE_BROADCAST = 2;

    /**
     * ddmp 有报文上发
     */
    public static final int MSG_ID_DEVICE_SUCCESS = 3;

    /**
     * ddmp 不在工作
     */
    public static final int MSG_ID_DEVICE_NOT_WAKEUP = 3;

    /**
     * ddmp 失败
     */
    public static final int MSG_ID_DEVICE_FAILED = 2;

    /**
     * 协调结果上报的事件ID
     */
    public static final int COORDINATION_RESULT_EVENT_ID = 992501200;

    /**
     * 包大小
     */
    public static final int SOFTBUS_RESULT_PACKAGE_SIZE = 48;

    /**
     * 包大小
     */
    public static final int SOFTBUS_DEVICE_PACKAGE_SIZE = 48;

    /**
     * 设备类型, 包括各设备的类型
     */
    public static final int DEVICE_TYPE_PAD = 0x28;

    /**
     * 设备类型, 包括各设备的类型
     */
    public static final int DEVICE_TYPE_PHONE = 0x32;

    /**
     * 设备类型, 包括各设备的类型
     */
    public static final int DEVICE_TYPE_TV = 0x96;

    /**
     * 设备类型, 包括各设备的类型
     */
    public static final int DEVICE_TYPE_SPEAKER = 0xC8;

    /**
     * 设备类型, 包括各设备的类型
     */
    public static final int DEVICE_TYPE_HUAWEISPEAKER = 0xD2;

    /**
     * 设备类型, 包括各设备的类型
     */
    public static final int DEVICE_TYPE_CAR = 0xF0;

    /**
     * 设备类型, 包括各设备的类型
     */
    public static final int DEVICE_TYPE_LCD = 0xDC;

    /**
     * 设备类型, 包括各设备的类型
     */
    public static final int DEVICE_TYPE_BLOOM = 0xE6;

    /**
     * 事件ID， 进入网络事件
     */
    public static final int MSG_EVENT_TYPE_ENTER_NETWORK = 0x1;

    /**
     * 事件ID， 低功耗事件
     */
    public static final int MSG_EVENT_TYPE_LOW_POWER = 0x2;

    /**
     * 事件ID， 其他事件
     */
    public static final int MSG_EVENT_TYPE_OTHER = 0x0;

    /**
     * ddmp 协调中
     */
    public static final int MSG_ID_DEVICE_COORDINATION = 0x0;

    /**
     * ddmp 粗筛测量数据
     */
    public static final int MSG_ID_DEVICE_DETECTION = 0x1;

    /**
     * ddmp 工作中
     */
    public static final int MSG_ID_DEVICE_WORKING = 0x6;

    /**
     * ddmp 进入网络
     */
    public static final int MSG_ID_DEVICE_ENTER_NETWORK = 0x4;

    /**
     * ddmp 进入网络响应
     */
    public static final int MSG_ID_DEVICE_ENTER_NETWORK_RESPONSE = 0x5;

    /**
     * ddmp 停止
     */
    public static final int MSG_ID_DEVICE_STOP = 0x8;

    /**
     * 设备名称
     */
    public interface DeviceName {
        /**
         * TV设备的名
         */
        String HUAWEI_TV = "huaweitv";

        /**
         * 移动TV
         */
        String MOBILE_TV = "mobiletv";

        /**
         * pad
         */
        String HUAWEI_PAD = "huaweipad";

        /**
         * oem lcd
         */
        String OEM_LCD = "oemlcd";

        /**
         * phone
         */
        String PHONE = "phone";
    }

    /**
     * CAR的设备类型ID
     */
    public static final String CAR_DEVICE_TYPE_ID = "083";

    /**
     * 大屏的设备类型ID
     */
    public static final String LCD_DEVICE_TYPE_ID = "A10";

    /**
     * BLM的设备类型ID
     */
    public static final String BLM_DEVICE_TYPE_ID = "A01";

    /**
     * 版本号
     */
    public static final String VERSION_ID = "2024-12-11 13.11.7.314";

    /**
     * 中心设备协调设备唤醒
     */
    public static final String CENTRAL_WAKE_UP_SID = "wakeUp";

    /**
     * 中心设备协调设备预唤醒
     */
    public static final String CENTRAL_PRE_WAKE_UP_SID = "preWakeUp";

    /**
     * 触发连接中心设备
     */
    public static final String TRIGGER_CENTRAL_CONNECT = "triggerHomeHubConnect";

    /**
     * 连接中心业务状态
     */
    public static final String CONNECT_CENTRAL_STATE_SID = "homeHubDisconnectState";

    /**
     * 语音回调的按下状态
     */
    public static final String VOICE_CALLBACK_PRESS_STATE = "press";

    /**
     * 语音回调的松开状态
     */
    public static final String VOICE_CALLBACK_RELEASE_STATE = "unPress";

    /**
     * 语音助手已退出
     */
    public static final int VOICE_ASSISTANT_EXITED = 1;

    /**
     * 语音助手工作中
     */
    public static final int VOICE_ASSISTANT_WORKING = 2;

    /**
     * 是否已经存在设置开关
     */
    public static final String IS_FIRST_SET_SWITCH = "is_first_set_switch";

    /**
     * 唤醒词
     */
    public static final HashMap<String, String> WAKE_WORD_MAP = new HashMap<String, String>() {
        {
            // 小艺管家
            put("小艺管家", "xiaoyiguanjia");
            // 小艺小艺
            put("小艺小艺", "xiaoyixiaoyi");
        }
    };

    /**
     * voiceAssist
     */
    public static final String VOICE_ASSIST_INFO_SID = "voiceAssist";

    /**
     * voiceAssistDevInfo
     */
    public static final String VOICE_ASSIST_DEVICE_INFO_SID = "voiceAssistDevInfo";

    /**
     * smartWakeUpDevIdList
     */
    public static final String SMART_WAKE_UP_DEVICE_ID_LIST = "smartWakeUpDevIdList";

    /**
     * hw_sc.build.platform.version
     */
    public static final String HARMONY_OS_BUILD_VERSION = "hw_sc.build.platform.version";

    /**
     * ro.build.version.emui
     */
    public static final String RO_BUILD_VERSION_EMUI = "ro.build.version.emui";

    /**
     * 系统属性harmony的设备类型字符串
     */
    public static final String SYSTEM_DEVICE_TYPE_ID_NAME = "hw_sc.build.os.devicecategory_id";

    /**
     * 上报唤醒结果的设备ID字段
     */
    public static final String EVENT_COORDINATION_DEVICE_ID = "COORDINATION_DEVICE_ID";

    /**
     * 上报唤醒结果的日期字段
     */
    public static final String EVENT_DATE = "EVENT_DATE";

    /**
     * The private constructor keeps the class from being instantiated, so every member is reached
     * statically as Constants.NAME. TAG is package-private, so only classes in this utils package
     * can use it as their log tag; every other field is public. WAKE_WORD_MAP is filled by an
     * instance initializer in an anonymous HashMap subclass when the class is loaded. It maps the
     * two displayed phrases to the same strings held in WAKE_UP_WORD and DEFAULT_WAKE_UP_WORD.
     */
    private Constants() {
    }
}
