package com.huawei.hwactionexecute;

import static org.junit.Assert.assertEquals;

import android.os.RemoteException;

import com.huawei.hwcommon.device.DeviceManager;
import com.huawei.hwcommon.manager.DataManager;
import com.huawei.hwviewfetch.ImageResultReceiver;
import com.huawei.hwviewfetch.ThirdProcessCallback;
import com.huawei.hwviewfetch.contentparse.bean.ParseResultBean;
import com.huawei.hwviewfetch.info.AttributesResultInfo;
import com.huawei.hwviewfetch.info.FetchImageParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionExecuteManagerTest {
    private final String savedPackage = DeviceManager.getInstance().packageName;

    @After
    public void tearDown() {
        DeviceManager.getInstance().packageName = savedPackage;
        DataManager.getInstance().clear();
    }

    private static int execute(String command, String action) throws JSONException {
        String intent = "{\"command\":\"" + command + "\",\"params\":{\"action\":\"" + action + "\"}}";
        return new JSONObject(ActionExecuteManager.getInstance().executeVisibleIntent(intent)).getInt("errorCode");
    }

    @Test
    public void homeAndBackOnHiCarFollowItsRules() throws JSONException {
        DeviceManager.getInstance().packageName = "com.huawei.hicar";
        // HiCar has no home action, and back needs the inject-events permission it lacks here.
        assertEquals(601, execute("voicecs.visible.operate", "homePress"));
        assertEquals(401, execute("voicecs.visible.operate", "backPress"));
    }

    @Test
    public void rejectsMissingOrForeignIntent() throws JSONException {
        assertEquals(101, new JSONObject(ActionExecuteManager.getInstance().executeVisibleIntent(null))
                .getInt("errorCode"));
        assertEquals(103, execute("other.command", "click"));
        // An action no dispatcher knows, with no third process to take it, matches nothing.
        assertEquals(201, execute("hivoice.visible.operate", "unknownAction"));
    }

    @Test
    public void backOnPhoneReportsFailedRemoteKeyLikeHome() throws JSONException {
        DeviceManager.getInstance().packageName = "com.example.phone";
        AttributesResultInfo info = new AttributesResultInfo();
        info.setCallback(new ThirdProcessCallback.Stub() {
            @Override
            public int click(float xTarget, float yTarget) {
                return 0;
            }

            @Override
            public int clickMatchView(String text) {
                return 0;
            }

            @Override
            public void fetchImage(FetchImageParams params, ImageResultReceiver receiver) {
            }

            @Override
            public int keyEvent(int keyCode) throws RemoteException {
                throw new RemoteException("process died");
            }

            @Override
            public int performClick(boolean isLongClick, String clickParam) {
                return 0;
            }

            @Override
            public int swipe(boolean isLeft, int distance) {
                return 0;
            }
        });
        DataManager.getInstance().putParseResult(info, new ParseResultBean());
        // The back key never reached the app, so the failure code is reported, not success.
        assertEquals(501, execute("voicecs.visible.operate", "backPress"));
    }
}
