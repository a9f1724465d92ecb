/*
 * Holds the state of one device scene detail screen in plain fields with getters and setters, and
 * runs the device status query. queryDeviceNowStatus sends the request through NetworkService and
 * hands the reply to QueryStatusCallback. That callback turns the reply into a Message on the
 * activity's uiHandler: what 100 carrying the response body on success, what 101 with no payload
 * otherwise. The callback object must be a DevicesSceneDetailActivity, because both result paths
 * cast it to that class.
 */
package com.huawei.hiscenario.devices.scenedetail.repositoty;

import android.os.Message;

import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.devices.scenedetail.DevicesSceneDetailActivity;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.network.httpclient.Response;

import java.util.List;

public class DeviceRepository {
    private int executeType;

    /**
     * Starts at -1 instead of the int default 0, and only setExecuteResult changes it.
     */
    private int executeResult = -1;

    private ScenarioDetail scenarioDetail;

    private boolean isQueryStatus;

    private String sceneDetailType;

    private String tryActions;

    private List<ShowData> dataList;

    /**
     * Asynchronous: returns as soon as the call is enqueued, and the result arrives later only as
     * a message on the activity's uiHandler, not through a return value.
     */
    public void queryDeviceNowStatus(String devId, StatusCallback statusCallback) {
        NetworkService.proxy().queryDeviceNowStatus(devId).enqueue(new QueryStatusCallback(statusCallback));
    }

    public static final class QueryStatusCallback extends NetResultCallback<String> {
        public final StatusCallback callback;

        public QueryStatusCallback(StatusCallback statusCallback) {
            this.callback = statusCallback;
        }

        @Override
        public final void onNetResponse(Response<String> response) {
            // A reply that arrived but is not OK is reported the same way as a transport failure,
            // with what 101 and no body, so the receiver cannot tell the two apart.
            if (response.isOK()) {
                StatusCallback statusCallback = this.callback;
                String body = response.getBody();
                DevicesSceneDetailActivity devicesSceneDetailActivity = (DevicesSceneDetailActivity) statusCallback;
                Message message = Message.obtain();
                message.what = 100;
                message.obj = body;
                devicesSceneDetailActivity.uiHandler.sendMessage(message);
                return;
            }
            DevicesSceneDetailActivity failedActivity = (DevicesSceneDetailActivity) this.callback;
            Message failureMessage = Message.obtain();
            failureMessage.what = 101;
            failedActivity.uiHandler.sendMessage(failureMessage);
        }

        @Override
        public final void onFailure(Throwable throwable) {
            DevicesSceneDetailActivity devicesSceneDetailActivity = (DevicesSceneDetailActivity) this.callback;
            Message message = Message.obtain();
            message.what = 101;
            devicesSceneDetailActivity.uiHandler.sendMessage(message);
        }
    }

    /**
     * Declares no methods; in this file it only serves as the type of the callback, which is then
     * cast to DevicesSceneDetailActivity.
     */
    public interface StatusCallback {
    }

    public List<ShowData> getDataList() {
        return this.dataList;
    }

    public int getExecuteResult() {
        return this.executeResult;
    }

    public int getExecuteType() {
        return this.executeType;
    }

    public ScenarioDetail getScenarioDetail() {
        return this.scenarioDetail;
    }

    public String getSceneDetailType() {
        return this.sceneDetailType;
    }

    public String getTryActions() {
        return this.tryActions;
    }

    public boolean isQueryStatus() {
        return this.isQueryStatus;
    }

    public void setDataList(List<ShowData> dataList) {
        this.dataList = dataList;
    }

    public void setExecuteResult(int executeResult) {
        this.executeResult = executeResult;
    }

    public void setExecuteType(int executeType) {
        this.executeType = executeType;
    }

    public void setQueryStatus(boolean isQueryStatus) {
        this.isQueryStatus = isQueryStatus;
    }

    public void setScenarioDetail(ScenarioDetail scenarioDetail) {
        this.scenarioDetail = scenarioDetail;
    }

    public void setSceneDetailType(String sceneDetailType) {
        this.sceneDetailType = sceneDetailType;
    }

    public void setTryActions(String tryActions) {
        this.tryActions = tryActions;
    }
}
