package com.huawei.vassistant.phonebase.api;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

/**
 * PhoneEvent
 */
public enum PhoneEvent implements VaEventInterface {
    /**
     * 没有event
     */
    NONE,

    /**
     * 删除卡片后处理
     */
    REMOVE_CARD,
    /**
     * 点击个人信息
     */
    CLICK_MINE_PROFILE,
    /**
     * 点击小艺头像
     */
    CLICK_XIAOYI_PROFILE,

    /**
     * 开始驾驶模式
     */
    ENTER_DRIVEMODE,
    /**
     * 结束驾驶模式
     */
    EXIT_DRIVEMODE,

    /**
     * 唤醒ASR请求强制接管语音识别权限
     */
    RECOGNIZE_VOICE,

    /**
     * 通话通知
     */
    OUTGOING_CALL,

    /**
     * 结束通话通知
     */
    OUTGOING_CALL_END,

    /**
     * ASR引擎初始化完成
     */
    ASR_ENGINE_INIT,

    /**
     * 真机测试
     */
    REAL_MACHINE_TEST,

    /**
     * 清除用户数据
     */
    HW_ID_REMOVE_ACCOUNT,

    /**
     * 账号登录成功事件
     */
    HW_ID_LOGIN_ACCOUNT_SUCCESS,

    /**
     * 停止时间服务
     */
    DESTROY_CLOCK_SERVICE,

    /**
     * 静闹铃声
     */
    MUTE_ALARM,

    /**
     * NO_INPUT禁用闹铃规则
     */
    DISABLE_ALARM_ON_NO_INPUT,

    /**
     * 更新学习列表
     */
    SYNC_LEARNING_SKILL,

    /**
     * 模拟学习技能
     */
    SIMULATION_LEARN_SKILL,

    /**
     * 请求push token
     */
    REQUEST_PUSH_TOKEN,

    /**
     * 接收到一次完整的指令对
     */
    RECEIVED_DIRECTIVES,

    /**
     * talkback sipc 同步数据
     */
    TALKBACK_PLAYSOUND,

    /**
     * asr纠错联系人事件
     */
    ASR_CORRECT,

    /**
     * 收到新的session事件。
     */
    NEW_SESSION,

    /**
     * sys flow sipc 同步数据
     */
    SYS_FLOW_STATE,

    /**
     * 打开蓝牙通道
     */
    START_SCO,

    /**
     * 检查模型更新
     */
    START_MODEL,

    /**
     * fs启动事件
     */
    FS_ACTIVITY_RESUMED,

    /**
     * app channel open事件
     */
    IS_FASTAPP_CHANNEL_OPEN,

    /**
     * 带号码跳转到拨号界面
     */
    JUMP_TO_DIAL_PACKAGE_WITH_NUMBER,

    /**
     * engineService流程onTtsDataFinish
     */
    ON_TTS_DATA_FINISH,

    /**
     * 退出全屏或者退出浮框的事件
     */
    EXIT_FULL_SCREEN_OR_FLOAT_VIEW,

    /**
     * 退出通话阅读视图事件
     */
    EXIT_READER_VIEW,

    /**
     * 展示隐私页面事件
     */
    SHOW_PRIVACY,

    /**
     * 停止service服务
     */
    STOP_SERVICE,

    /**
     * 通话场景延迟退出过程中需要取消等待唤醒逻辑
     */
    CANCEL_PENDING_WAKEUP,

    /**
     * 检查核心权限
     */
    CHECK_CRITICAL_PERMISSION,

    /**
     * fs向js卡片发送信息的事件
     */
    SEND_MSG_TO_JSCARD,
    /**
     * visibility窗口生成指令上下文的事件
     */
    VISIBLE_GENERATE_CONTEXT,

    /**
     * progamdownLoad nlp抽取的参数
     */
    NLP_RESULT,

    /**
     * visible 通知开始激活浮框
     */
    VISIBLE_INIT_FLOAT,

    /**
     * visible浮框激活后，需要隐藏其他相关视图
     */
    VISIBLE_RESET_FLOAT,

    /**
     * visible忽略浮框返回键事件
     */
    VISIBLE_IGNORE_BACK_EVENT,

    /**
     * visible展示动效
     */
    VISIBLE_ANIMATION,

    /**
     * visible 禁用浮框
     */
    VISIBLE_RELEASE,

    /**
     * 执行下一条指令
     */
    EXE_NEXT_COMMAND,

    /**
     * 全屏点取消，删除全屏触发浮框的场景，点击悬浮条打开主页面的场景
     */
    START_FLOAT_AND_REMOVE_FULLACTIVITY,

    /*
     * 立即退出浮框
     * */
    EXIT_FLOAT_WINDOW_VIEW_IMME,

    /**
     * 浮框显示chips
     */
    DO_SHOW_CHIPS,

    /**
     * 浮框显示卡片
     */
    DO_SHOW_CARD,

    /**
     * 隐藏asr text相关的控件
     */
    HIDE_ASR_TEXT,

    /**
     * 恢复时钟处理流程
     */
    RESUME_PROCESS_CLOCK,

    /**
     * Dialog is finished.
     */
    DIALOG_FINISHED,

    /**
     * 处理方言上报数据
     */
    RESUME_PROCESS_DIALECT,

    /**
     * 退出app去释放一些内存资源
     */
    RELEASE_APP,

    /**
     * fullDuplexFolderView show buttonPanel
     */
    SHOW_ALL_BOTTOM_BUTTON,

    /**
     * 更新grs
     */
    UPDATE_GRS,

    /**
     * 判断隐私弹窗，拿到结果后做权限判断
     */
    JUDGE_PRIVACY_PERMISSION,

    /**
     * fullDuplexFolderView hide buttonPanel
     */
    HIDE_ALL_BOTTOM_BUTTON,

    /**
     * openkit webview： 跳转技能学习页面
     * */
    JUMP_SKILL_LEARN_VIEW,

    /**
     * openkit webview： 技能学习点击“录制”后隐藏
     * */
    SKILL_LEARN_RECORDED,

    /**
     * openkit webview： 保存技能学习
     * */
    SAVE_SKILL_LEARN,

    /**
     * openkit webview： 修改技能学习
     * */
    MODIFY_SKILL_LEARN,

    /**
     * openkit webview： 删除技能学习
     */
    DELETE_SKILL_LEARN,

    /**
     * NoWakeup interrupt event
     */
    NOWAKEUP_INTERRUPT,

    /**
     * 关闭闹钟
     */
    ALARM_ALERT_RINGOFF,

    /**
     * 处理查询技能学习消息事件
     */
    QUERY_SKILL_LEARN,

    /**
     * 切换完音频更新铃音播放器
     */
    READER_UPDATE_TONE,

    CALL_ASSISTANT_UPDATE_TONE,

    /**
     * 继续下载可切换的铃声和唤醒语音
     */
    LOAD_CUSTOM_TONE_WAKEUP_AUDIO,

    /**
     * boot广播
     */
    BOOT_IS_FINISH,

    /**
     * 展示技能学习首页
     */
    DISPLAY_SKILL_HOMEPAGE,

    /**
     * 展示运营列表页
     */
    DISPLAY_OPERATE_LISTPAGE,

    UPDATE_STATE_CHANGED,

    CHANGE_SOUND_TONE_TYPE,

    DELETE_SOUND_TONE_TYPE,

    /**
     * 翻译播报：把翻译文本交给翻译单元播报
     */
    START_TRANSLATION_TTS,

    CLOSE_ALBUM_ACTIVITY,

    CLOSE_DISMISS_KEYGUARD_ACTIVITY,

    AGD_CONNECT_RESULT_TYPE,

    UPDATE_VOICE_SET_UI,

    UPDATE_VOICE_TONE_UI,

    UPDATE_VOICE_BROADCAST_UI,

    DOWNLOAD_IDS_RESOURCE,

    DOWNLOAD_IDS_RESULT,

    /**
     * start call assistant business in calling
     */
    CALL_ASSISTANT_SPEAK,

    CALL_ASSISTANT_OPEN,

    CALL_ASSISTANT_END_CALL,

    CALL_ASSISTANT_AUDIO_TEXT,

    UPDATE_PROFILE_DATA,

    APP_SELF_RECORD_FINISH,
    /**
     * 首页卡片滑动到底部事件
     */
    SCROLL_TO_BOTTOM,
    /**
     * 智能首页卡片滑动到底部事件
     */
    SMOOTH_SCROLL_TO_LAST_ITEM_BOTTOM,

    /**
     * 打开custom chrome tabs
     */
    START_CCT_BROWSER,

    /**
     * 打开custom chrome tabs分屏
     */
    START_CCT_BROWSER_SPLIT_SCREEN,

    /**
     * 发送消息到EngineService进行账号校验
     */
    MSG_VERIFY_ACCOUNT,

    /**
     * 返回账号校验结果
     */
    MSG_VERIFY_ACCOUNT_RESULT,

    /**
     * 发送消息到EngineService进行儿童账号校验
     */
    MSG_VERIFY_PARENT_CONTROL,

    /**
     * 返回儿童账号校验结果
     */
    MSG_VERIFY_PARENT_CONTROL_RESULT,

    SHOW_AUTHORIZATION_DIALOG,

    AUTHORIZATION_AGREE,

    AUTHORIZATION_DISAGREE,

    AUTHORIZATION_DIALOG_CANCEL,

    /**
     * 本地推荐开关变化
     */
    LOCAL_RECOMMEND_SWITCH_CHANGE,

    /**
     * 刷新footer布局
     */
    REFRESH_FOOTER,

    /**
     * 处理点击事件
     */
    OPERATION_CLICK,

    /**
     * 处理点击事件
     */
    OPERATION_CARD_CLICK,

    /**
     * 处理点击事件
     */
    ON_MIC_CLICKED,

    /**
     * 问候卡片事件
     */
    GREETING_CARD_VA_EVENT,

    /**
     * 风控策略
     */
    GREETING_CARD_TEXT_RISK_CONTROL,

    /**
     * 存储的临时crop文件告诉robot识屏模块
     */
    CACHE_IMAGE_FOR_VISION_DETECT,

    /**
     * 上传图片消息标志
     */
    UPLOAD_IMAGE_FOR_VISION_DETECT,

    /**
     * 停止流式输出点击事件
     */
    ON_STOP_STREAM_CLICKED,

    /**
     * 引导横幅卡片展示
     */
    ON_GUIDE_BANNER_CARD_SHOW,

    /**
     * 账号登录状态变更
     */
    ON_ACCOUNT_LOGIN_STATE_CHANGE,

    ON_ACCOUNT_REFRESH,
    /**
     * 通话结束
     */
    CALL_END,


    /**
     * 停止智能体服务
     */
    STOP_SKILL_SERVICE,
  
    SHOW_LOADING_STATE,

    /**
     * 端到端问答模式，点击问答取消
     */
    REF_QA_MODE,

    /**
     * 端到端播报或卡片和文本的展示，导致状态变化进入分享模式
     */
    GO_TO_SHARE_MODE,

    /**
     * 按类型删除卡片
     */
    REMOVE_CARD_BY_TYPE,

    /**
     * 用于打开H5详情
     */
    OPEN_H5_DETAIL,

    /**
     * 浮框智能体退到后台
     */
    FLOAT_AGENT_TO_BACKGROUND,

    /**
     * 进入智能体
     */
    ENTER_AGENT,

    /**
     * 卡片刷新回到底部
     */
    REFRESH_TO_BOTTOM_STATE,

    /**
     * 获取MainActivity
     */
    GET_MAIN_ACTIVITY,

    /**
     * 唤醒词训练完成 (the one-shot training guide leaves for the boot-finish page)
     */
    ONE_SHOT_TRAINING_FINISH;


    /**
     * 获取事件
     *
     * @param type 类型
     * @return 事件
     */
    public static PhoneEvent findEvent(String type) {
        // Compares against every constant in declaration order on each call. A null or unknown
        // type returns NONE, so callers must treat NONE as "not found".
        for (PhoneEvent event : values()) {
            if (event.type().equals(type)) {
                return event;
            }
        }
        return NONE;
    }

    /**
     * Returns the constant's name, which is what findEvent matches. A renamed constant no longer
     * matches senders that still use the old string.
     */
    @Override
    public String type() {
        return name();
    }
}
