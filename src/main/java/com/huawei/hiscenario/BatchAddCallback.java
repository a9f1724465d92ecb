package com.huawei.hiscenario;

import android.os.Handler;
import android.os.Message;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.bean.ScenarioIdListBean;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the batch add of recommended scenes. Success sends MSG_ADDED to the page's handler;
 * failure sends the failure message the page prepared, with arg1 set to the answer's code.
 */
public class BatchAddCallback implements ResultCallback<ScenarioIdListBean> {
    /**
     * The scenes were added; the page goes on to "my scenes".
     */
    public static final int MSG_ADDED = 406;

    /**
     * The novice row's scenes were added; arg1 is the row.
     */
    public static final int MSG_ROW_ADDED = 14;

    private final Handler handler;

    private final Message failure;

    private final List<String> templateIds;

    /**
     * For the discovery novice row: the row to remove on success, or -1 for the recommendation page.
     */
    private final int rowPosition;

    /**
     * @param activity the recommendation page; its handler gets the answer
     * @param failure the message sent when the add fails
     * @param templateIds the templates sent, for the log
     */
    public BatchAddCallback(com.huawei.hiscenario.ui.activity.SceneRecommendationActivity activity, Message failure,
        List<String> templateIds) {
        this(activity.handler, failure, templateIds);
    }

    public BatchAddCallback(Handler handler, Message failure, List<String> templateIds) {
        this.handler = handler;
        this.failure = failure;
        this.templateIds = templateIds == null ? new ArrayList<>() : new ArrayList<>(templateIds);
        this.rowPosition = -1;
    }

    /**
     * For the novice row of the discovery page: on success the handler gets MSG_ROW_ADDED with the
     * row in arg1 (the page removes the row and switches to "my scenes"); a failure is only logged.
     *
     * @param handler the discovery page's handler
     * @param rowPosition the position of the novice row
     */
    public BatchAddCallback(Handler handler, int rowPosition) {
        this.handler = handler;
        this.failure = null;
        this.templateIds = new ArrayList<>();
        this.rowPosition = rowPosition;
    }

    @Override
    public void onResponse(Response<ScenarioIdListBean> response) {
        if (handler == null) {
            return;
        }
        if (response.isOK() && response.getBody() != null) {
            FastLogger.info("batch add done, {} templates", templateIds.size());
            if (rowPosition >= 0) {
                handler.sendMessage(Message.obtain(handler, MSG_ROW_ADDED, rowPosition, 0));
            } else {
                handler.sendEmptyMessage(MSG_ADDED);
            }
            return;
        }
        FastLogger.error("batch add failed, code={}", response.getCode());
        sendFailure(response.getCode());
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("batch add failed");
        sendFailure(0);
    }

    private void sendFailure(int code) {
        if (handler == null || rowPosition >= 0) {
            return;
        }
        Message message = failure == null ? Message.obtain() : failure;
        if (failure == null) {
            message.what = 407;
        }
        message.arg1 = code;
        handler.sendMessage(message);
    }
}
