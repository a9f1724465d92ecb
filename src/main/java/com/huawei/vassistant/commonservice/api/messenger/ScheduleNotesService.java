package com.huawei.vassistant.commonservice.api.messenger;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger;

import java.util.function.Consumer;

/**
 * 日程创建，查询接口
 *
 */
public interface ScheduleNotesService {

    /**
     * Error value for when the target service is not found.
     */
    String ERROR_SERVICE_NOT_FOUND = "not_found";

    /**
     * Error value for when the request times out.
     */
    String ERROR_TIME_OUT = "timeout";

    /**
     * 查询事件
     *
     * @param messenger 要查询的信使
     * @param callback 回调接口
     */
    void queryEvent(@NonNull Messenger messenger, @NonNull Consumer<String> callback);

    /**
     * 创建事件
     *
     * @param messenger 要创建的信使
     * @param callback 回调接口
     */
    void createEvent(@NonNull Messenger messenger, @NonNull Consumer<String> callback);

    /**
     * 销毁
     */
    void destroy();


}
