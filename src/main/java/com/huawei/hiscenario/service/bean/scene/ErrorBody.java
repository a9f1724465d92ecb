/*
 * ErrorBody holds an error response as an int errcode plus a message string, and its public
 * constants supply the errcode values. The codes fall into bands: -1 for unknown and 0 for
 * success, 404 for not found, 1000s for partial success and general request problems, 2000s for
 * voice command, data and delivery states, 3000s for scene creation, deletion and title checks,
 * 4000s for installation, gateway and processing states, 5001 on its own, 9999 for internal
 * errors, and 90000s for rule limits and version checks. Lombok generates the accessors, equals,
 * hashCode, toString, an empty constructor and an (errcode, message) constructor. That lets a
 * caller write new ErrorBody(ErrorBody.INVALID_PARAMS, "...") or fill the fields later through
 * setters. The two fields have no access modifier, so other code in this package can also read and
 * write them directly, bypassing the setters. The constants are plain ints with no link to message
 * text, so each caller picks the message to send with a code.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 错误码的body处理类
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ErrorBody {
    /**
     * 未知异常错误
     */
    public static final int UNKNOWN = -1;

    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 部分成功
     */
    public static final int PARTIAL_SUCCESS = 1000;

    /**
     * 参数非法
     */
    public static final int INVALID_PARAMS = 1001;

    /**
     * 场景依赖层数过深
     */
    public static final int SCENARIO_DEPENDENCY_TOO_DEEP = 1009;
    /**
     * 场景创建数量达到上限
     */
    public static final int CREATED_SCENE_MAXIMUM = 3001;

    /**
     * 场景名称重复
     */
    public static final int CREATE_FAILURE_SCENE_NAME_DUPLICATE = 3006;

    /**
     * 场景时间不生效
     */
    public static final int CREATE_FAILURE_SCENE_TIME_NOT_EFFECT = 91022;

    /**
     * 规则类条件事件总数超过最大限制
     */
    public static final int FAILURE_ACTION_EVENT_NUMBER_LIMIT = 90413;

    /**
     * 动作数量超过限制
     */
    public static final int FAILURE_ACTION_NUMBER_LIMIT = 91017;

    /**
     * 删除失败
     */
    public static final int DELETAIL_DELECTION_FAIL_CODE = 3008;

    /**
     * 尝试执行市场失败
     */
    public static final int DELETAIL_TRY_EXECUTE_MARKET_FAIL_CODE = 3009;

    /**
     * 规则版本不支持更新
     */
    public static final int UPDATE_FAILURE_VERSION_NOT_SUPPORT = 90132;

    /**
     * 场景名称不合规
     */
    public static final int SCENARIO_TITLE_UGLY = 3007;

    /**
     * 不支持跨端编辑
     */
    public static final int HMOS_CREATE_NOT_SUPPORT_EDIT = 2017;

    /**
     * 模板已存在
     */
    public static final int AIHOME_TEMPLATE_DUPLICATE = 4001;

    /**
     * 已安装旧版本
     */
    public static final int AIHOME_OLD_VERSION_INSTALLED = 4002;

    /**
     * 智慧联动插件未安装
     */
    public static final int AIHOME_PLUGINS_NOT_INSTALLED = 4003;

    /**
     * 智慧联动插件安装失败
     */
    public static final int AIHOME_PLUGINS_INSTALL_FAIL = 4004;

    /**
     * 场景安装未完成
     */
    public static final int AIHOME_SCENE_INSTALL_NOT_COMPLETE = 4005;

    /**
     * 网关离线
     */
    public static final int GATEWAY_NOT_ONLINE = 4006;

    /**
     * 操作不支持
     */
    public static final int OPERATION_NOT_SUPPORT = 2012;

    /**
     * 规则优化中
     */
    public static final int SCENARIO_OPTIMIZING = 4007;

    /**
     * 查询规则详情处理中
     */
    public static final int QUERY_SCENARIO_DETAIL_PROCESSING = 4008;

    /**
     * 重复的语音口令
     */
    public static final int REPEAT_VOICE_COMMAND = 2002;

    /**
     * 重复的语音口令Title
     */
    public static final int REPEAT_VOICE_COMMAND_TITLE = 2003;

    /**
     * 数据不存在
     */
    public static final int DATA_NOT_EXIST = 2004;

    /**
     * 不支持
     */
    public static final int NOT_SUPPORT = 2005;

    /**
     * 规则名称包含语音口令
     */
    public static final int TITLE_CONTAIN_VOICE_COMMAND = 2006;

    /**
     * 规则正在删除
     */
    public static final int RETRY_DELETE_SCENE = 2007;

    /**
     * 规则不存在
     */
    public static final int SCENARIO_NOT_EXIST = 2008;

    /**
     * 规则正在下发
     */
    public static final int SCENARIO_IS_DELIVERING = 2009;

    /**
     * 下发场景超时
     */
    public static final int DELIVER_SCENARIO_TIME_OUT = 2010;

    /**
     * 规则名字非法
     */
    public static final int SCENARIO_TITLE_INVALID = 3009;

    /**
     * notfound
     */
    public static final int NOT_FOUND = 404;

    /**
     * This is the only constant in the 5000 band. Like the rest, it is just a number for errcode,
     * and nothing in this class pairs it with a message.
     */
    public static final int MUSIC_HOST_ROOM_EMPTY = 5001;

    /**
     * 循环嵌套错误码号
     */
    public static final int NESTED_LOOP_ERROR = 90137;

    /**
     * fgc超过最大限制
     */
    public static final int FGC_EVENTS_OVER_MAX = 90128;

    /**
     * 内部错误
     */
    public static final int INTERNAL_SERVER_ERROR = 9999;

    /**
     * 错误编码
     */
    int errcode;

    /**
     * 错误信息
     */
    String message;
}
