/*
 * Defines the integer message codes that the platform's Controller and its modules exchange, split
 * into three nested holders: Ctl for one-way Controller-to-module messages, CtlExt for extended
 * exchanges between more than one pair of modules, and Data for one-way flow between modules.
 * Every entry is a compile-time int constant, so it is inlined into each class that reads it, and
 * the holders keep no state and need no call order. Each value has six digits: the first names the
 * holder (1 Ctl, 2 CtlExt, 3 Data), the next two name the module band, and the last three give the
 * entry. For example 105011 reads as Ctl, band 05, entry 011. Ctl and CtlExt number each band from
 * 000 to 099, and Data numbers from 100 to 199, as the BEGIN and END markers show.
 */
package com.huawei.hiassistant.platform.base.msg;

/**
 * 平台内通用数据交互msg
 * 规则：
 * 1.Ctl：用于Controller与各模块的单向交互
 * 2.CtlExt：用于Controller与各模块交互的扩展，非一对一模块之间交互
 * 3.Data：用于各模块之间的单向流程交互
 */
public final class PlatformMsg {

    /**
     * The private constructor stops the outer class from being instantiated, so it only groups
     * Ctl, CtlExt and Data. Across all three holders the two module digits follow the BEGIN
     * markers: 01 data acquisition, 02 data processing, 03 intention understanding, 04 intention
     * handling, 05 intention execution, 06 north interface, 07 ability connector, 08 controller,
     * 09 commander, and 10 for codes aimed at all modules or the voice kit service.
     */
    private PlatformMsg() {
    }

    /**
     * Controller跟各模块间交互msg
     */
    public static final class Ctl {
        // 数据采集服务--开始
        public static final int DATAACQUISITION_MSG_BEGIN = 101000;
        // 数据采集服务--结束
        public static final int DATAACQUISITION_MSG_END = 101099;
        // 开始录音
        public static final int DATAACQUISITION_ACQUISITION_STARTED = 101001;
        // 识别引擎初始化超时
        public static final int DATAACQUISITION_RECOGNIZE_INIT_TIMEOUT = 101002;
        // 识别引擎出错
        public static final int DATAACQUISITION_REQUEST_ERROR = 101003;
        // 超时停止录音msg
        public static final int DATAACQUISITION_ACQUISITION_TIMEOUT = 101004;
        // 停止录音
        public static final int DATAACQUISITION_ACQUISITION_STOPPED = 101005;

        /**
         * This entry and the nine after it, 101006 to 101015, carry no comment of their own. All
         * of them fall inside DATAACQUISITION_MSG_BEGIN and DATAACQUISITION_MSG_END, 101000 to
         * 101099. A new acquisition entry should take 101016 or higher and stay at or below
         * 101099, or it will read as belonging to the processing band that starts at 102000.
         */
        public static final int DATAACQUISITION_START_RECORD = 101006;
        public static final int DATAACQUISITION_STOP_RECORD = 101007;
        /**
         * The NORTH_INTERFACE entries here still use the 101 prefix, so by value they belong to
         * data acquisition, not to the north interface band that starts at 106000.
         */
        public static final int DATAACQUISITION_NORTH_INTERFACE_ON_RECORD_START = 101008;
        public static final int DATAACQUISITION_NORTH_INTERFACE_ON_RECORD_END = 101009;
        public static final int DATAACQUISITION_ACQUISITION_ERROR = 101010;
        public static final int DATAACQUISITION_ACQUISITION_CANCELED = 101011;

        /**
         * Cancellation from the north interface, 101012, is a separate code from plain acquisition
         * cancellation, 101011, so a receiver can tell the two sources apart by value alone.
         */
        public static final int DATAACQUISITION_NORTH_INTERFACE_CANCELED = 101012;
        /**
         * The free-wakeup start and stop codes, 101013 and 101014, are consecutive. The
         * Controller-side counterparts are 108027 and 108028 in the controller band.
         */
        public static final int DATAACQUISITION_START_FREE_WAKEUP_RECORD = 101013;
        public static final int DATAACQUISITION_STOP_FREE_WAKEUP_RECORD = 101014;
        /**
         * 101015 is the highest acquisition value in Ctl, so the next free acquisition code is
         * 101016.
         */
        public static final int DATAACQUISITION_ON_RECORD_END = 101015;

        // 数据处理服务--开始
        public static final int DATAPROCESS_MSG_BEGIN = 102000;
        // 数据处理服务--结束
        public static final int DATAPROCESS_MSG_END = 102099;
        // 数据处理--开始
        public static final int DATAPROCESS_STARTED = 102001;
        // 数据处理--初始化成功
        public static final int DATAPROCESS_INIT_SUCCESS = 102002;
        // 数据处理--处理出错
        public static final int DATAPROCESS_PROCESS_ERROR = 102003;
        // 停止采集数据
        public static final int DATAPROCESS_STOP_ACQUISITION = 102004;
        // 通过NorthInterface通道触发识别的音频开始接收
        public static final int DATAPROCESS_NORTH_INTERFACE_SPEECH_START = 102005;
        // 通过NorthInterface通道触发识别的音频结束
        public static final int DATAPROCESS_NORTH_INTERFACE_SPEECH_END = 102006;
        // 唤醒结果上传给业务模块
        public static final int DATAPROCESS_NORTH_INTERFACE_UPLOAD_WAKEUP_RESULT = 102007;
        // 端点检测
        public static final int DATAPROCESS_FULLDUPLXE_VAD_ENDPOINT_ACQUIRED = 102008;
        /**
         * The name keeps the spelling FULLDUPLXE as declared. Its value, 102009, directly follows
         * the matching endpoint code 102008, so the endpoint and last-result codes for full duplex
         * form an adjacent pair.
         */
        public static final int DATAPROCESS_FULLDUPLXE_LAST_RESULT_ACQUIRED = 102009;

        /**
         * The common-rejection pair, 102010 and 102011, mirrors the full-duplex pair 102008 and
         * 102009 in the same order: endpoint first, then last result.
         */
        public static final int DATAPROCESS_COMMONREJECTION_VAD_ENDPOINT_ACQUIRED = 102010;
        /**
         * Processing codes run from 102001 to 102013 with no gaps, so the next free value in this
         * band is 102014.
         */
        public static final int DATAPROCESS_COMMONREJECTION_LAST_RESULT_ACQUIRED = 102011;
        // 释放
        public static final int DATAPROCESS_RELEASE_SUCCESS = 102012;
        // 语音结束
        public static final int DATAPROCESS_SPEECH_END = 102013;

        // 意图识别服务--开始
        public static final int INTENTION_UNDERSTAND_MSG_BEGIN = 103000;
        // 意图识别服务--结束
        public static final int INTENTION_UNDERSTAND_MSG_END = 103099;
        // 意图引擎开始工作
        public static final int INTENTION_UNDERSTAND_STARTED = 103001;

        // 意图处理服务--开始
        public static final int INTENTION_HANDLER_MSG_BEGIN = 104000;
        // 意图处理服务--结束
        public static final int INTENTION_HANDLER_MSG_END = 104099;
        // 停止数据采集
        public static final int INTENTION_HANDLER_COMMONREJECTION_STOP_RECORD = 104001;
        // 判断是否退出全双工
        public static final int INTENTION_HANDLER_JUDGE_EXIT_FULLDUPLEX = 104002;

        // 意图执行服务--开始
        public static final int INTENTION_EXECUTOR_MSG_BEGIN = 105000;
        // 意图执行服务--结束
        public static final int INTENTION_EXECUTOR_MSG_END = 105099;
        // 执行成功，业务完成
        public static final int INTENTION_EXECUTOR_BUSINESS_FINISHED = 105001;
        // 开始打开APP
        public static final int INTENTION_EXECUTOR_OPEN_APP_START = 105002;
        // 打开APP完成
        public static final int INTENTION_EXECUTOR_OPEN_APP_SUCCESS = 105003;
        // 解除锁屏完成
        public static final int INTENTION_EXECUTOR_DISMISS_GUARD_COMPLETED = 105004;
        // 申请权限结果msg
        public static final int INTENTION_EXECUTOR_REQUEST_PERMISSION_RESULT = 105005;
        // 应用退出
        public static final int INTENTION_EXECUTOR_APP_EXIT = 105006;

        // 意图执行结果
        public static final int INTENTION_EXECUTOR_RESULT = 105011;
        // 更新语音上下文
        public static final int INTENTION_EXECUTOR_UPDATE_VOICE_CONTEXT = 105012;
        // 向App告知对话结束
        public static final int INTENTION_EXECUTOR_SEND_APP_DIALOG_FINISHED = 105013;
        // 向App告知继续对话
        public static final int INTENTION_EXECUTOR_SEND_APP_CONTINUE_DIALOG = 105014;
        // 开始执行指令
        public static final int INTENTION_EXECUTOR_EXECUTE_DIRECTIVE_STARTED = 105015;
        // 指令执行结束
        public static final int INTENTION_EXECUTOR_EXECUTE_DIRECTIVE_FINISHED = 105016;
        // 操作应用
        public static final int INTENTION_EXECUTOR_OPER_APP = 105017;
        // 收到TTS msg
        public static final int INTENTION_EXECUTOR_TEXT_TO_SPEAK = 105018;
        // 收到UpdateEvent msg
        public static final int INTENTION_EXECUTOR_UPDATE_EVENT = 105019;
        // 重发NLU请求
        public static final int INTENTION_EXECUTOR_RESEND_NLU = 105020;
        // 向App告知拒识
        public static final int INTENTION_EXECUTOR_SEND_APP_REJECT_RECOGNIZE = 105021;
        // 流式TTS播报
        public static final int INTENTION_EXECUTOR_STREAM_TEXT_TO_SPEAK = 105022;

        // 通知停止响应
        public static final int INTENTION_EXECUTOR_SEND_STOP_RESPONDING = 105023;

        /**
         * 105024 is the highest executor entry in Ctl. The executor entries jump from 105006 to
         * 105011, so values are not contiguous, and any new entry should be checked against the
         * whole block before a number is picked.
         */
        public static final int INTENTION_EXECUTOR_DIALOG_FINISH = 105024;

        // 北向接口服务--开始
        public static final int NORTH_INTERFACE_MSG_BEGIN = 106000;
        // 北向接口服务--结束
        public static final int NORTH_INTERFACE_MSG_END = 106099;
        // 启动平台模块
        public static final int NORTH_INTERFACE_START_PLATFORM_MODULES = 106001;
        // 释放平台
        public static final int NORTH_INTERFACE_RELEASE_PLATFORM = 106002;
        // 停止识别
        public static final int NORTH_INTERFACE_STOP_RECOGNIZE = 106003;
        // 取消识别
        public static final int NORTH_INTERFACE_CANCEL_RECOGNIZE = 106004;
        // 初始化识别引擎
        public static final int NORTH_INTERFACE_INIT_RECOGNIZE_ENGINE = 106015;
        // 初始化Visible
        public static final int NORTH_INTERFACE_INIT_VISIBLE = 106020;
        // 初始化TTS引擎
        public static final int NORTH_INTERFACE_INIT_TTS_ENGINE = 106021;
        // 投递消息
        public static final int NORTH_INTERFACE_POST_MESSAGE = 106014;
        // 开启Visible
        public static final int NORTH_INTERFACE_START_VISIBLE = 106018;
        // 停止Visible
        public static final int NORTH_INTERFACE_STOP_VISIBLE = 106019;
        // 释放识别引擎
        public static final int NORTH_INTERFACE_RELEASE_RECOGNIZE_ENGINE = 106011;
        // 更新语音上下文
        public static final int NORTH_INTERFACE_UPDATE_VOICE_CONTEXT = 106010;
        // 应用打开或关闭自由唤醒
        public static final int NORTH_INTERFACE_UPDATE_FREE_WAKEUP_SWITCH = 106023;

        /**
         * North interface entries are not declared in numeric order. This one is 106022 and sits
         * between 106023 and 106012. When you add a code, scan every NORTH_INTERFACE value in Ctl:
         * the highest is 106028 and 106005 to 106006 are unassigned, so reading only the nearest
         * lines can give a value that is already taken.
         */
        public static final int NORTH_INTERFACE_RELEASE_VISIBLE = 106022;
        // 释放TTS引擎
        public static final int NORTH_INTERFACE_RELEASE_TTS_ENGINE = 106012;
        // UpdateEvent
        public static final int NORTH_INTERFACE_UPDATE_EVENT = 106013;

        /**
         * 106016 sits between the cancel-recognize group and the Visible group by value, although
         * it is declared after 106013.
         */
        public static final int NORTH_INTERFACE_PREPARE_HTTPS_CONNECT = 106016;

        /**
         * 106017 completes the run 106013 to 106020 once the Visible entries 106018 to 106020
         * declared above are counted.
         */
        public static final int NORTH_INTERFACE_RECYCLE_WAKEUP = 106017;
        // apk端收到的唤醒词信息消息
        public static final int NORTH_INTERFACE_WAKEUP_ON_PHRASE = 106007;
        // 显示卡片状态完成msg
        public static final int NORTH_INTERFACE_CARD_SHOW_END = 106008;
        // 停止业务
        public static final int NORTH_INTERFACE_STOP_BUSINESS = 106009;
        // 分发DS消息
        public static final int NORTH_INTERFACE_DISPATCH_DS_MESSAGE = 106024;

        /**
         * The three ASR entries, 106025 to 106027, are consecutive and follow the DS dispatch code
         * 106024.
         */
        public static final int NORTH_INTERFACE_STOP_ASR_LISTENING = 106025;

        /**
         * 106026 keeps the usual stop-then-cancel order: stop listening is 106025 and cancel
         * listening is 106026.
         */
        public static final int NORTH_INTERFACE_CANCEL_ASR_LISTENING = 106026;

        /**
         * Releasing the ASR engine, 106027, is a different code from releasing the recognize
         * engine, 106011, so a handler that matches one does not match the other.
         */
        public static final int NORTH_INTERFACE_RELEASE_ASR_ENGINE = 106027;

        /**
         * The name keeps the spelling EVNET as declared. At 106028 this is the highest north
         * interface value in Ctl, so the next free code in that band is 106029.
         */
        public static final int NORTH_INTERFACE_UPDATE_VOICE_EVNET = 106028;

        // 技能服务--开始
        public static final int COMMANDER_MSG_BEGIN = 109000;
        // 网络检查触发业务
        public static final int COMMANDER_NETWORK_CHECK_BUSINESS_TRIGGER = 109001;
        // 技能服务--结束
        public static final int COMMANDER_MSG_END = 109099;

        // 平台服务管理--开始
        public static final int CONTROLLER_MSG_BEGIN = 108000;
        // 平台服务管理--结束
        public static final int CONTROLLER_MSG_END = 108099;
        // 识别初始化超时
        public static final int CONTROLLER_RECOGNIZE_INIT_TIMEOUT = 108001;
        // SDK初始化完毕
        public static final int COMMANDER_SDK_INIT_COMPLETE = 108002;
        // 识别初始化成功
        public static final int CONTROLLER_RECOGNIZE_INIT_SUCCESS = 108003;
        /**
         * From here to WAKEUP_STOP_ACQUISITION the values rise by one from 108004 to 108016,
         * except that 108007 is skipped. Everything stays inside CONTROLLER_MSG_BEGIN and
         * CONTROLLER_MSG_END, 108000 to 108099.
         */
        public static final int CONTROLLER_STOP_ACQUISITION = 108004;
        public static final int CONTROLLER_BUSINESS_ABORT = 108005;
        public static final int CONTROLLER_UI_EXIT = 108006;

        /**
         * The two network DM timeouts, 108008 and 108009, are adjacent, so a range check from
         * 108008 to 108009 covers exactly these two.
         */
        public static final int CONTROLLER_NETWORK_DM_RESULT_TIMEOUT = 108008;
        public static final int CONTROLLER_NETWORK_DM_DELAY_TIMEOUT = 108009;

        /**
         * The north interface record start and stop codes routed through the Controller use the
         * 108 band. The same actions raised in data acquisition use 101006 and 101007.
         */
        public static final int CONTROLLER_NORTH_INTERFACE_START_RECORD = 108010;
        public static final int CONTROLLER_NORTH_INTERFACE_STOP_RECORD = 108011;

        /**
         * 108012 is the controller-band form of a request error. The acquisition-band code
         * DATAACQUISITION_REQUEST_ERROR is 101003, and the ability-connector one is 107012.
         */
        public static final int CONTROLLER_NORTH_INTERFACE_REQUEST_ERROR = 108012;
        public static final int CONTROLLER_DATAACQUISITION_FIRST_ASR = 108013;

        /**
         * 108014 is the controller-band release code. It is not the same value as
         * NORTH_INTERFACE_RELEASE_PLATFORM, 106002.
         */
        public static final int CONTROLLER_MODULE_RELEASE = 108014;
        /**
         * Although these two names have no CONTROLLER prefix, their values, 108015 and 108016,
         * place them in the controller band.
         */
        public static final int WAKEUP_START_ACQUISITION = 108015;
        public static final int WAKEUP_STOP_ACQUISITION = 108016;
        /**
         * 108017 and 108018 continue the controller sequence without a gap after the wakeup pair.
         */
        public static final int CONTROLLER_COMMAND_PROCESS_ERROR = 108017;
        public static final int CONTROLLER_CANCEL_DATA_ACQUISITION = 108018;

        /**
         * The Visible init codes report success as 108019 and error as 108020. The start and stop
         * successes that follow take 108021 and 108022.
         */
        public static final int CONTROLLER_VISIBLE_INIT_SUCCESS = 108019;
        public static final int CONTROLLER_VISIBLE_INIT_ERROR = 108020;

        /**
         * Start success and stop success are separate values, 108021 and 108022, so one handler
         * can tell which Visible transition completed.
         */
        public static final int CONTROLLER_VISIBLE_START_SUCCESS = 108021;
        public static final int CONTROLLER_VISIBLE_STOP_SUCCESS = 108022;

        /**
         * These four entries, 108023 to 108026, are the controller-band stop or check steps. They
         * pair by name with the processing-band endpoint and last-result codes 102008 to 102011.
         */
        public static final int CONTROLLER_VAD_ENDPOINT_STOP_ACQUISITION = 108023;
        public static final int CONTROLLER_LAST_RESULT_STOP_ACQUISITION = 108024;
        public static final int CONTROLLER_CHECK_CURRENT_DIRECTIVE_SET = 108025;
        /**
         * 108026 is the common-rejection counterpart to the VAD and last-result stops just above.
         */
        public static final int CONTROLLER_COMMONREJECTION_STOP_ACQUISITION = 108026;

        /**
         * The free-wakeup pair continues at 108027 and 108028. After it the numbering jumps to
         * 108034, so 108029 to 108033 are unassigned in this block.
         */
        public static final int CONTROLLER_NORTH_INTERFACE_START_FREE_WAKEUP_RECORD = 108027;
        public static final int CONTROLLER_NORTH_INTERFACE_STOP_FREE_WAKEUP_RECORD = 108028;
        /**
         * 108034 to 108036 are the highest controller values in Ctl, so the next free one is
         * 108037, still below CONTROLLER_MSG_END at 108099.
         */
        public static final int CONTROLLER_RECOGNIZE_RELEASE_SUCCESS = 108034;
        public static final int WAKEUP_RECOVER = 108035;
        public static final int CONTROLLER_VISIBLE_EXECUTE_SOUND = 108036;

        // 能力连接服务--开始
        public static final int ABILITY_CONNECTOR_MSG_BEGIN = 107000;
        // 能力连接服务--结束
        public static final int ABILITY_CONNECTOR_MSG_END = 107099;

        /**
         * Ability connector entries start at 107001 and climb to 107023, inside
         * ABILITY_CONNECTOR_MSG_BEGIN and ABILITY_CONNECTOR_MSG_END, 107000 to 107099, even though
         * the markers are declared after the controller block.
         */
        public static final int ABILITY_CONNECTOR_STOP_ACQUISITION = 107001;
        /**
         * The TTS lifecycle codes are spread out by value: TTS_COMPLETE is 107002, TTS_START is
         * 107006, TTS is 107009 and NORTH_TTS_START is 107020.
         */
        public static final int ABILITY_CONNECTOR_TTS_COMPLETE = 107002;
        public static final int ABILITY_CONNECTOR_INIT_RECOGNIZE_SUCCESS = 107003;
        public static final int ABILITY_CONNECTOR_LAST_ASR_STOP_ACQUISITION = 107004;
        public static final int ABILITY_CONNECTOR_FIRST_RESULT_ACQUIRED = 107005;
        public static final int ABILITY_CONNECTOR_TTS_START = 107006;
        public static final int ABILITY_CONNECTOR_VALID_DATA_ACQUIRED = 107007;

        /**
         * From 107008 on, the values mostly rise in declaration order.
         */
        public static final int ABILITY_CONNECTOR_TIMEOUT_ERROR = 107008;
        public static final int ABILITY_CONNECTOR_TTS = 107009;
        public static final int ABILITY_CONNECTOR_SPEECH_END = 107010;
        public static final int ABILITY_CONNECTOR_TTS_UI_MSG = 107010;
        public static final int ABILITY_CONNECTOR_RECOGNIZE_NETWORK_ERROR = 107011;
        public static final int ABILITY_CONNECTOR_RELEASE_RECOGNIZE_SUCCESS = 107011;
        public static final int ABILITY_CONNECTOR_REQUEST_ERROR = 107012;
        /**
         * 107013 comes before the last-result and send-to-TTS entries, 107014 and 107015.
         */
        public static final int ABILITY_CONNECTOR_WAKEUP = 107013;
        public static final int ABILITY_CONNECTOR_LAST_RESULT_ACQUIRED = 107014;
        public static final int ABILITY_CONNECTOR_SEND_TXT_TO_TTS = 107015;
        /**
         * The full-duplex entries take 107016 to 107018, in the order VAD endpoint, last result,
         * then VAD front point.
         */
        public static final int ABILITY_CONNECTOR_FULLDUPLEX_VAD_ENDPOINT = 107016;
        public static final int ABILITY_CONNECTOR_FULLDUPLEX_LAST_RESULT = 107017;
        public static final int ABILITY_CONNECTOR_FULLDUPLEX_VAD_FRONTPOINT = 107018;
        public static final int ABILITY_CONNECTOR_OFFLINE_REPORT_CA_RECEIVE = 107019;
        public static final int ABILITY_CONNECTOR_NORTH_TTS_START = 107020;
        /**
         * The common-rejection pair, 107021 and 107022, mirrors the full-duplex endpoint and
         * last-result order at 107016 and 107017.
         */
        public static final int ABILITY_CONNECTOR_COMMONREJECTION_VAD_ENDPOINT = 107021;
        public static final int ABILITY_CONNECTOR_COMMONREJECTION_LAST_RESULT = 107022;
        /**
         * 107023 is the highest ability connector value in Ctl, so the next free code in this band
         * is 107024.
         */
        public static final int ABILITY_CONNECTOR_RESTART_VOLUME_DETECTION = 107023;
    }

    /**
     * Controller扩展msg
     * 非一对一的模块间交互Msg
     */
    public static final class CtlExt {

        // agent对自己的操作
        public static final int ALL_MODULES_MSG_BEGIN = 210000;
        /**
         * Band 10 in CtlExt is not tied to a single module. Its entries run from 210001 up to this
         * END marker at 210099.
         */
        public static final int ALL_MODULES_MSG_END = 210099;
        /**
         * The four agent lifecycle codes, 210001 to 210004, come in add, remove, to-foreground,
         * to-background order.
         */
        public static final int ALL_MODULES_ADD_AGENT = 210001;
        public static final int ALL_MODULES_REMOVE_AGENT = 210002;
        public static final int ALL_MODULES_AGENT_TO_FOREGROUND = 210003;
        public static final int ALL_MODULES_AGENT_TO_BACKGROUND = 210004;
        /**
         * This executor-related entry is numbered 210005 in the all-modules band, not in the
         * executor band 205000 to 205099.
         */
        public static final int INTENTION_EXECUTOR_SEND_EXECUTE_FINISHED_TO_VOICE_KIT_SERVICE = 210005;
        /**
         * 210006 is the highest ALL_MODULES entry, directly after 210005.
         */
        public static final int SEND_SPEAK_FINISH = 210006;

        // voice kit service收到的消息
        public static final int VOICE_KIT_SERVICE_MSG_BEGIN = 210000;
        /**
         * The voice kit service entries are also numbered from the 210000 base.
         */
        public static final int VOICE_KIT_SERVICE_MSG_INIT_TTS_ENGINE = 210002;
        public static final int VOICE_KIT_SERVICE_MSG_TEXT_TO_SPEAK = 210003;
        public static final int VOICE_KIT_SERVICE_MSG_STOP_SPEAK = 210004;
        /**
         * 210007 is the highest value in band 10 of CtlExt.
         */
        public static final int VOICE_KIT_SERVICE_MSG_ROBOT_UPDATE_EVENT = 210007;

        // 数据采集服务--开始
        public static final int DATA_ACQUISITION_MSG_BEGIN = 201000;
        // 全双工判断更新交互ID结果
        public static final int DATAACQUISITION_FULLDUPLEX_JUDGE_UPDATE_INTERACTION_ID_RESULT = 201001;

        // 数据处理服务--开始
        public static final int DATA_PROCESS_MSG_BEGIN = 202000;
        // UI消息
        public static final int DATA_PROCESS_UI_MESSAGE = 202001;

        // 意图执行服务--开始
        public static final int INTENTION_EXECUTOR_MSG_BEGIN = 205000;
        // 意图执行服务--结束
        public static final int INTENTION_EXECUTOR_MSG_END = 205099;
        // 开始录音
        public static final int INTENTION_EXECUTOR_START_ACQUISITION = 205001;
        // 设置启动意图识别状态
        public static final int INTENTION_EXECUTOR_START_INTENT_ACQUISITION = 205002;
        // 调用接口返回
        public static final int INTENTION_EXECUTOR_CALL_RETURN = 205003;
        // 中断计时器到期
        public static final int INTENTION_EXECUTOR_INTERRUPT_TIMER_EXPIRED = 205004;
        // UI消息
        public static final int INTENTION_EXECUTOR_UI_MESSAGE = 205005;
        // 中断本地业务
        public static final int INTENTION_EXECUTOR_INTERRUPT_ABORT = 205006;
        //初始化tts engine
        public static final int INTENTION_EXECUTOR_INIT_TTS_ENGINE = 205007;
        // 初始化asr engine
        public static final int INTENTION_EXECUTOR_INIT_RECOGNIZE_ENGINE = 205008;
        // 全双工中止
        public static final int INTENTION_EXECUTOR_FULLDUPLEX_ABORT = 205009;
        // 增加active interaction
        public static final int INTENTION_EXECUTOR_ADD_ACTIVE_INTERACTION = 205010;

        // Visible显示提示
        public static final int CONTROLLER_VISIBLE_SHOW_TIPS = 208013;
        // 通知已更新
        public static final int CONTROLLER_NOTIFY_UPDATED = 208012;
        // 全双工扩展通道
        public static final int CONTROLLER_NORTH_INTERFACE_FULLDUPLEX_EXT_CHANNEL = 208011;
        // 全双工指令执行完成超时
        public static final int CONTROLLER_FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT = 208010;
        // 重发NLU
        public static final int CONTROLLER_RESEND_NLU = 208009;
        // 全双工判断是否更新交互ID
        public static final int CONTROLLER_FULLDUPLEX_JUDGE_UPDATE_INTERACTION_ID = 208008;
        // 显示Visible界面
        public static final int CONTROLLER_SHOW_VISIBLE_UI = 208007;
        // 全双工无有效意图超时
        public static final int CONTROLLER_FULLDUPLEX_INVALID_INTENTIONS_TIMEOUT = 208006;
        // 北向接口初始化引擎
        public static final int CONTROLLER_NORTH_INTERFACE_INIT_ENGINE = 208005;
        // 更新语音上下文
        public static final int CONTROLLER_UPDATE_VOICE_CONTEXT = 208004;
        // app业务完成
        public static final int CONTROLLER_NORTH_INTERFACE_BUSINESS_FINISHED = 208003;
        /**
         * Despite its COMMANDER prefix, 208002 lies in the controller-extension band 208000 to
         * 208099. The controller entries above are declared in descending order from 208013 to
         * 208001, with this one in its place in that sequence.
         */
        public static final int COMMANDER_BUSINESS_FLOW_STATE_CHANGE = 208002;
        // 开始录音
        public static final int CONTROLLER_START_ACQUISITION = 208001;
        // 北向接口服务--开始
        public static final int NORTH_INTERFACE_MSG_BEGIN = 206000;
        // 北向接口服务--结束
        public static final int NORTH_INTERFACE_MSG_END = 206099;
        /**
         * The north interface extension entries run from 206020 to 206032 with no gaps, inside
         * 206000 to 206099. Values 206000 to 206019 are not assigned in CtlExt.
         */
        public static final int NORTH_INTERFACE_START_RECOGNIZE = 206020;
        public static final int NORTH_INTERFACE_UPDATE_SWITCH = 206021;
        public static final int NORTH_INTERFACE_RENEW_SESSION = 206022;
        public static final int NORTH_INTERFACE_IS_SPEAKING = 206023;
        /**
         * The speaking controls 206023 to 206026 are grouped in the order is-speaking,
         * text-to-speak, stop, then cancel.
         */
        public static final int NORTH_INTERFACE_TEXT_TO_SPEAK = 206024;
        public static final int NORTH_INTERFACE_STOP_SPEAK = 206025;
        public static final int NORTH_INTERFACE_CANCEL_SPEAK = 206026;
        public static final int NORTH_INTERFACE_INIT_WAKEUP = 206027;
        public static final int NORTH_INTERFACE_START_FULLDUPLEX_RECOGNIZE = 206028;
        /**
         * The TTS tone engine check and download, 206029 and 206030, are adjacent, so the check
         * code is always one less than the download code.
         */
        public static final int NORTH_INTERFACE_IS_TTS_TONE_ENGINE_EXIST = 206029;
        public static final int NORTH_INTERFACE_DOWNLOAD_TTS_TONE_ENGINE = 206030;
        /**
         * 206032 is the highest north interface value in CtlExt, so the next free one is 206033.
         */
        public static final int NORTH_INTERFACE_INIT_ASR_ENGINE = 206031;
        public static final int NORTH_INTERFACE_START_ASR_LISTENING = 206032;
        /**
         * These markers, 208000 and 208099, bound the controller-extension entries declared
         * earlier from 208001 to 208013.
         */
        public static final int CONTROLLER_MSG_BEGIN = 208000;
        public static final int CONTROLLER_MSG_END = 208099;

        // 技能服务--开始
        public static final int COMMANDER_MSG_BEGIN = 209000;

        /**
         * Despite the ABILITY_CONNECTOR prefix, the values 208014 to 208017 continue the
         * controller-extension sequence after CONTROLLER_VISIBLE_SHOW_TIPS at 208013. The next
         * free value in the 208 band is therefore 208018, not 208014.
         */
        public static final int ABILITY_CONNECTOR_ASR_ON_ERROR = 208014;
        /**
         * 208015, for a partial ASR result, directly follows the error code 208014.
         */
        public static final int ABILITY_CONNECTOR_ASR_ON_PARTIALRESULT = 208015;
        // msg ABILITY_CONNECTOR_IS_RECOGNIZING
        public static final int ABILITY_CONNECTOR_IS_RECOGNIZING = 208016;
        // msg ABILITY_CONNECTOR_GET_FLOW_STATE
        public static final int ABILITY_CONNECTOR_GET_FLOW_STATE = 208017;
    }

    /**
     * 各模块间单向Msg交互
     */
    public static final class Data {
        // 数据采集服务--开始
        public static final int DATAACQUISITION_MSG_BEGIN = 301100;
        // 数据采集服务--结束
        public static final int DATAACQUISITION_MSG_END = 301199;

        /**
         * 数据采集结果消息
         */
        public static final int DATAACQUISITION_RESULT = 301101;
        /**
         * 301102 is the second acquisition result code, inside DATAACQUISITION_MSG_BEGIN and
         * DATAACQUISITION_MSG_END, 301100 to 301199.
         */
        public static final int DATAACQUISITION_NORTH_INTERFACE_AUDIO_RESULT = 301102;

        /**
         * Although it is declared among the acquisition entries, 303101 belongs by value to the
         * understanding band. Its bounds INTENTION_UNDERSTAND_BEGIN and INTENTION_UNDERSTAND_END,
         * 303100 to 303199, are declared further down.
         */
        public static final int INTENTION_UNDERSTAND_RESULT = 303101;

        /**
         * 303102 is the text form of the understanding result and directly follows 303101.
         */
        public static final int INTENTION_UNDERSTAND_TEXT_RESULT = 303102;

        // 数据处理服务--开始
        public static final int DATAPROCESS_MSG_BEGIN = 302100;
        // 数据处理服务--结束
        public static final int DATAPROCESS_MSG_END = 302199;

        // 数据处理识别结果Msg
        public static final int DATAPROCESS_INTERMEDIATE_RESULT = 302101;
        /**
         * Processing results take 302101 for intermediate, 302102 for last and 302103 for final.
         * This order is the same as the ability connector results 307101, 307102 and 307104.
         */
        public static final int DATAPROCESS_LAST_RESULT = 302102;
        public static final int DATAPROCESS_FINAL_RESULT = 302103;

        /**
         * Handler results 304101 to 304106 are consecutive and lie inside
         * INTENTION_HANDLER_MSG_BEGIN and INTENTION_HANDLER_MSG_END, 304100 to 304199, which are
         * declared later. After 304106 the numbering resumes at 304108.
         */
        public static final int INTENTION_HANDLER_RESULT = 304101;
        public static final int INTENTION_HANDLER_RESULT_TO_NORTH_INTERFACE = 304102;
        /**
         * The event and control results, 304103 and 304104, are separate values from the plain
         * handler result 304101.
         */
        public static final int INTENTION_HANDLER_EVENT_RESULT = 304103;
        public static final int INTENTION_HANDLER_CONTROL_RESULT = 304104;
        // 更新语音上下文结果
        public static final int INTENTION_HANDLER_UPDATE_VOICE_CONTEXT_RESULT = 304105;
        // 意图处理结果开始
        public static final int INTENTION_HANDLER_RESULT_STARTED = 304106;
        // DIS结果
        public static final int INTENTION_HANDLER_DIS_RESULT = 304108;
        // 调用决策服务
        public static final int INTENTION_HANDLER_CALL_DECISION_SERVICE = 304109;
        // 上传客户端信息
        public static final int INTENTION_EXECUTOR_UPLOAD_CLIENT_INFO = 304110;
        // DM终止全双工
        public static final int INTENTION_HANDLER_DM_ABORT_FULLDUPLEX = 304111;
        // DM部分结果
        public static final int INTENTION_HANDLER_DM_PARTIAL_RESULT = 304112;

        // 向执行器发送Action
        public static final int INTENTION_EXECUTOR_SEND_ACTION_TO_EXECUTOR = 305101;

        // North Interface传递的Action
        public static final int NORTH_INTERFACE_SUBMIT_INTENTION_ACTION = 306101;

        // 意图执行服务--结束
        public static final int INTENTION_EXECUTOR_END_BEGIN = 305199;

        // SDK意图
        public static final int NORTH_INTERFACE_INTENT_FOR_SDK = 306102;

        // 意图识别服务--开始
        public static final int INTENTION_UNDERSTAND_BEGIN = 303100;
        // 意图识别服务--结束
        public static final int INTENTION_UNDERSTAND_END = 303199;

        // 意图处理服务--开始
        public static final int INTENTION_HANDLER_MSG_BEGIN = 304100;
        // 意图处理服务--结束
        public static final int INTENTION_HANDLER_MSG_END = 304199;

        // 意图执行服务--开始
        public static final int INTENTION_EXECUTOR_MSG_BEGIN = 305100;

        /**
         * The card entries 306103 and 306104 continue the north interface Data sequence after
         * 306101 and 306102, which are declared earlier.
         */
        public static final int NORTH_INTERFACE_UPDATE_SETTING_CARD = 306103;
        public static final int NORTH_INTERFACE_SELECT_CARD_RESULT = 306104;

        /**
         * 306105 to 306107 carry on without gaps, so the highest north interface Data value is
         * 306107 and the next free one is 306108, still below 306199.
         */
        public static final int NORTH_INTERFACE_WRITE_AUDIO = 306105;
        public static final int NORTH_INTERFACE_EVENT_FOR_OTHERS = 306106;
        /**
         * The wakeup audio write, 306107, is separate from the general audio write, 306105.
         */
        public static final int NORTH_INTERFACE_WRITE_WAKEUP_AUDIO = 306107;

        // 北向接口服务--开始
        public static final int NORTH_INTERFACE_MSG_BEGIN = 306100;
        // 北向接口服务--结束
        public static final int NORTH_INTERFACE_MSG_END = 306199;

        // 技能服务--开始
        public static final int COMMANDER_MSG_BEGIN = 309100;

        // 业务响应超时
        public static final int COMMANDER_BUSINESS_RESPONSE_TIMEOUT = 309101;

        // 真实识别
        public static final int COMMANDER_REAL_RECOGNIZER = 309102;

        // 平台服务管理--开始
        public static final int CONTROLLER_MSG_BEGIN = 308100;
        // 显示机器人文本
        public static final int CONTROLLER_DISPLAY_ROBOT_CONTENT = 308101;
        /**
         * The controller Data band ends at 308199. Its only entry so far is 308101.
         */
        public static final int CONTROLLER_MSG_END = 308199;

        // 能力连接服务--开始
        public static final int ABILITY_CONNECTOR_MSG_BEGIN = 307100;

        // 能力连接服务--结束
        public static final int ABILITY_CONNECTOR_MSG_END = 307199;

        // 中间结果
        public static final int ABILITY_CONNECTOR_INTERMEDIATE_RESULT = 307101;
        /**
         * The results for last at 307102, volume at 307103 and final at 307104 follow the
         * intermediate code 307101. Volume sits between last and final by value. The block runs on
         * without gaps to 307114.
         */
        public static final int ABILITY_CONNECTOR_LAST_RESULT = 307102;
        public static final int ABILITY_CONNECTOR_UPDATE_VOLUME = 307103;
        /**
         * 307104 is the final result, two above the last result at 307102, because the volume
         * update takes 307103.
         */
        public static final int ABILITY_CONNECTOR_FINAL_RESULT = 307104;
        // 意图理解结果
        public static final int ABILITY_CONNECTOR_INTENTION_UNDERSTAND_RESULT = 307105;
        // 意图处理结果
        public static final int ABILITY_CONNECTOR_INTENTION_HANDLER_RESULT = 307106;
        // 事件结果
        public static final int ABILITY_CONNECTOR_EVENT_RESULT = 307107;
        // 上传唤醒结果
        public static final int ABILITY_CONNECTOR_UPLOAD_WAKEUP_RESULT = 307108;
        // 更新语音上下文结果
        public static final int ABILITY_CONNECTOR_UPDATE_VOICE_CONTEXT_RESULT = 307109;
        // DM等待结果
        public static final int ABILITY_CONNECTOR_DM_WAITING_RESULT = 307110;
        // DIS结果
        public static final int ABILITY_CONNECTOR_DIS_RESULT = 307111;
        // 意图理解无意图结果
        public static final int ABILITY_CONNECTOR_INTENTION_UNDERSTAND_NO_INTENTS_RESULT = 307112;
        // 意图处理部分结果
        public static final int ABILITY_CONNECTOR_INTENTION_HANDLER_PARTIAL_RESULT = 307113;
        // DM部分等待结果
        public static final int ABILITY_CONNECTOR_DM_PARTIAL_WAITING_RESULT = 307114;
    }
}
