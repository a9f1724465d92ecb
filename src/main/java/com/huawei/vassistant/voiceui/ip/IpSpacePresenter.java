/*
 * Requests the IP home page data through a cross-component post to the SDK and hands the parsed
 * result to the view on the main thread. requestData builds the intent, and on result code 0 the
 * callback calls buildOperateBean. That method reads the operationResponse string from the
 * callback bundle and parses its operationResult JSON, and parseJsonData then digs out the first
 * template item. Missing levels and JSON errors produce an empty IpSpaceBean instead of skipping
 * showData; a null callback info or a non-zero code produces no view call at all.
 */
package com.huawei.vassistant.voiceui.ip;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IpSpace 主页 presenter，请求并解析数据后交给view展示
 *
 */
public class IpSpacePresenter implements IpSpaceContract.IIpHomePageSpacePresenter {
    private static final String TAG = "SplashPresenter";
    /**
     * Set once in the constructor and called only through a task posted to the main handler.
     */
    private IpSpaceContract.IIpHomePageSpaceView view;

    public IpSpacePresenter(IpSpaceContract.IIpHomePageSpaceView view) {
        this.view = view;
    }

    @Override
    public void requestData(String query) {
        VaLog.info(TAG, "requestAd start");

        Intent intent = IpSpaceUtils.buildQueryIpPagePostMessageIntent(query);
        AppManager.SDK.postCrossComponent(intent, new VoicekitCallback() {
            @Override
            public void onCallback(VoicekitCallbackInfo voicekitCallbackInfo) {
                if (voicekitCallbackInfo == null) {
                    VaLog.error(TAG, "requestAd info is null");
                    return;
                }
                VaLog.debug(TAG, "voicekitCallbackInfo:{}", voicekitCallbackInfo);
                int resultCode = voicekitCallbackInfo.getResultCode();
                VaLog.info(TAG, "resultCode:{}", resultCode);
                // A non-zero result code is dropped apart from the log line above, and the view is
                // not told about it.
                if (resultCode == 0) {
                    IpSpaceBean bean = buildOperateBean(voicekitCallbackInfo);
                    // The bean is built on the callback's own thread, and only the showData call
                    // is posted to the main handler.
                    AppExecutors.getMainHandler().post(() -> view.showData(bean));
                }
            }
        });
    }

    /**
     * operationResult is a JSON string nested inside the operationResponse JSON string, so two
     * parses happen. An empty response returns a blank bean at once. An absent operationResult
     * defaults to "", which fails the second parse and ends in the catch with a blank bean.
     */
    private IpSpaceBean buildOperateBean(VoicekitCallbackInfo callbackInfo) {
        String response = SecureIntentUtil.safeGetStringFromBundle(callbackInfo.getContent(),
                "operationResponse");
        if (TextUtils.isEmpty(response)) {
            return new IpSpaceBean();
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            String operationResult = jsonObject.optString("operationResult", "");
            VaLog.debug(TAG, "operationResult:{}", operationResult);
            if (operationResult == null) {
                return new IpSpaceBean();
            }
            return parseJsonData(new JSONObject(operationResult));

        } catch (JSONException exception) {
            VaLog.error(TAG, "parse jsonObject, json exception.");
        }
        return new IpSpaceBean();
    }

    /**
     * 返回解析好的bean实体类
     *
     * @param jsonObject 数据结构
     *
     * @return 返回bean
     */
    private IpSpaceBean parseJsonData(JSONObject jsonObject) {
        // Descends pages[0].columns[0].contents[0].commands.body.templateContent.items[0],
        // following only index 0 of each array. The first level that is missing, empty or not an
        // object makes it return a blank bean.
        JSONArray pages = jsonObject.optJSONArray("pages");
        if (pages == null || pages.length() == 0) {
            return new IpSpaceBean();
        }
        JSONObject page = pages.optJSONObject(0);
        if (page == null) {
            return new IpSpaceBean();
        }
        JSONArray columns = page.optJSONArray("columns");
        if (columns == null || columns.length() == 0) {
            return new IpSpaceBean();
        }
        JSONObject column = columns.optJSONObject(0);
        if (column == null) {
            return new IpSpaceBean();
        }
        JSONArray contents = column.optJSONArray("contents");
        if (contents == null || contents.length() == 0) {
            return new IpSpaceBean();
        }
        JSONObject content = contents.optJSONObject(0);
        if (content == null) {
            return new IpSpaceBean();
        }
        JSONObject commands = content.optJSONObject("commands");
        if (commands == null) {
            return new IpSpaceBean();
        }
        JSONObject body = commands.optJSONObject("body");
        if (body == null) {
            return new IpSpaceBean();
        }
        JSONObject templateContent = body.optJSONObject("templateContent");
        if (templateContent == null) {
            return new IpSpaceBean();
        }
        JSONArray items = templateContent.optJSONArray("items");
        if (items == null || items.length() == 0) {
            return new IpSpaceBean();
        }
        // The chosen item is turned back into JSON text and mapped onto IpSpaceBean by GsonUtils,
        // so that item's keys fill the bean's fields.
        return GsonUtils.fromJsonSanitized(items.optJSONObject(0).toString(), IpSpaceBean.class);
    }
}
