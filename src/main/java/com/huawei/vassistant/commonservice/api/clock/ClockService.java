package com.huawei.vassistant.commonservice.api.clock;

import com.huawei.vassistant.commonservice.bean.clock.AlarmItem;
import com.huawei.vassistant.commonservice.bean.clock.AlarmModifyPayload;
import com.huawei.vassistant.commonservice.bean.clock.AlarmPayload;
import com.huawei.vassistant.commonservice.bean.clock.ParamsToClock;
import com.huawei.vassistant.commonservice.bean.clock.ResultFromClock;
import com.huawei.vassistant.commonservice.bean.clock.TimerCallParams;
import com.huawei.vassistant.commonservice.bean.clock.TimerItem;

import java.util.List;
import java.util.Optional;

/**
 * 时钟服务相关接口。
 *
 */
public interface ClockService {
    /**
     * 设置时钟变化监听器。
     *
     * @param clockChangeListener 时钟监听器
     */
    void setClockChangeListener(ClockChangeListener clockChangeListener);

    /**
     * 添加闹钟。
     *
     * @param alarm 闹钟内容
     * @return 添加的闹钟列表
     */
    List<AlarmItem> addAlarm(AlarmPayload alarm);

    /**
     * 删除闹钟。
     *
     * @param ids 闹钟Id数组内容
     * @return 删除结果
     */
    int deleteAlarm(List<Long> ids);

    /**
     * 禁用闹钟
     *
     * @param ids 闹钟Id数组内容
     * @return 禁用结果列表
     */
    List<AlarmItem> disableAlarm(List<Long> ids);

    /**
     * 禁用闹钟。
     *
     * @param alarmId 闹钟Id
     */
    void disableAlarmAsync(long alarmId);

    /**
     * 启用闹钟
     *
     * @param ids 闹钟Id数组内容
     * @return 启用结果列表
     */
    List<AlarmItem> enableAlarm(List<Long> ids);

    /**
     * 启动闹钟。
     *
     * @param alarmId 闹钟Id
     */
    void enableAlarmAsync(long alarmId);

    /**
     * 延迟闹钟。
     *
     * @return 是否延迟成功
     */
    ResultFromClock delayAlarmRing();

    /**
     * 查询闹钟。
     *
     * @param ids 闹钟ids数组
     * @return 闹钟列表
     */
    List<AlarmItem> queryAlarm(List<Long> ids);

    /**
     * 查询闹钟。
     *
     * @param alarm 闹钟内容
     * @param adjustNumber 闹钟修改参数
     * @return List<AlarmItem> 闹钟列表
     */
    List<AlarmItem> queryAlarm(AlarmPayload alarm, boolean adjustNumber);

    /**
     * 查询闹钟。
     *
     * @param alarm 闹钟内容
     * @return 闹钟列表
     */
    List<AlarmItem> queryAlarmForAdd(AlarmPayload alarm);

    /**
     * 关闭闹钟。
     *
     * @return 是否关闭成功
     */
    ResultFromClock disableAlarmRing();

    /**
     * 查询闹钟。
     *
     * @param paramsToClock 查询参数
     * @return 闹钟列表
     */
    List<AlarmItem> queryAlarm(ParamsToClock paramsToClock);

    /**
     * 查询下一个闹钟。
     *
     * @param alarmPayload 闹钟条件内容
     * @return 闹钟列表
     */
    List<AlarmItem> queryNextAlarm(AlarmPayload alarmPayload);

    /**
     * 检查闹钟是否正在响铃。
     *
     * @return 检查结果
     */
    ResultFromClock queryRingAlarm();

    /**
     * 修改闹钟。
     *
     * @param alarmId 闹钟Id
     * @param payload 闹钟修改内容
     * @return 修改后的闹钟列表
     */
    List<AlarmItem> modifyAlarm(long alarmId, AlarmModifyPayload payload);

    /**
     * 检查闹钟是否正在响铃。
     *
     * @return 检查结果
     */
    boolean isAlarmRinging();

    /**
     * 查询下一次语音通知闹钟时间。
     *
     * @return 闹钟时间
     */
    long getNextVoiceRingTime();

    /**
     * 初始化。
     *
     * @return 闹钟初始化结果
     */
    int init();

    /**
     * 销毁。
     */
    void destroy();

    /**
     * 判断服务是否已连接。
     *
     * @return boolean 服务连接状态
     */
    boolean isConnected();

    /**
     * 重置计时器。
     *
     * @return 重置计时器结果
     */
    Optional<TimerItem> resetTimer();

    /**
     * 暂停计时器。
     *
     * @return 暂停计时器结果
     */
    Optional<TimerItem> pauseTimer();

    /**
     * 继续计时器。
     *
     * @return 继续计时器结果
     */
    Optional<TimerItem> resumeTimer();

    /**
     * 重启计时器。
     *
     * @param timerCallParams 重启计时器参数
     * @return 重启计时器结果
     */
    Optional<TimerItem> restartTimer(TimerCallParams timerCallParams);

    /**
     * 创建定时器。
     *
     * @param timerCallParams 创建定时器参数
     * @return 创建定时器结果
     */
    Optional<TimerItem> createTimer(TimerCallParams timerCallParams);

    /**
     * 查询定时器状态。
     *
     * @return 当前定时器状态
     */
    Optional<TimerItem> queryTimer();
}
