package com.huawei.hiscenario;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiscenario.bean.scene.ScenarioCreateResp;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.create.bean.SceneCreateInfoFromDisCover;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

import java.util.Collections;
import java.util.List;

/**
 * Creates a scene in the cloud and deploys it. The caller's handler gets message 2 with the new
 * scene's brief (JSON) and message 4 with its id, so it can upload the files the scene refers to;
 * a refused create gives message 3 with the error code in arg1 (3008: the scene needs a check)
 * and the message in obj.
 */
public final class ScenarioCreator {
    private ScenarioCreator() {
    }

    public static void create(ScenarioDetail scenarioDetail, SceneCreateInfoFromDisCover createInfo,
        List<?> uploadFiles, Handler handler) {
        if (scenarioDetail == null) {
            return;
        }
        FastLogger.info("create scenario from {}, files {}", createInfo == null ? "" : createInfo.getFrom(),
            uploadFiles == null ? 0 : uploadFiles.size());
        FgcModel.instance().create(scenarioDetail).enqueue(new NetResultCallback<ScenarioCreateResp>() {
            @Override
            public void onNetResponse(Response<ScenarioCreateResp> response) {
                ScenarioCreateResp body = response.getBody();
                if (response.isOK() && body != null && body.getScenario() != null) {
                    onCreated(body.getScenario(), handler);
                    return;
                }
                String code = body == null || body.getErrInfo() == null ? null : body.getErrInfo().getErrorCode();
                String text = body == null || body.getErrInfo() == null ? "" : body.getErrInfo().getErrorMsg();
                send(handler, 3, parseCode(code, response.getCode()), text);
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                send(handler, 3, -1, "");
            }
        });
    }

    /**
     * Retries a create that the reliability store kept (same detail and files).
     */
    public static void createScenario(ScenarioBrief scenarioBrief, ScenarioDetail scenarioDetail,
        ScenarioDetail originScenarioDetail, List<UploadFile> uploadFiles, Handler handler,
        SceneCreateInfoFromDisCover createInfo, String createType) {
        FastLogger.info("retry create {}, had brief {}, had origin {}", createType, scenarioBrief != null,
            originScenarioDetail != null);
        create(scenarioDetail, createInfo, uploadFiles, handler);
    }

    /**
     * Creates the scene of a template (an AIGC card): the template's detail is fetched first.
     */
    public static void createScenario(long templateId) {
        NetworkService.proxy().resourceWithoutAT(templateId).enqueue(new NetResultCallback<String>() {
            @Override
            public void onNetResponse(Response<String> response) {
                if (!response.isOK() || TextUtils.isEmpty(response.getBody())) {
                    FastLogger.error("query template detail failed");
                    return;
                }
                try {
                    ScenarioDetail detail = GsonUtils.fromJson(response.getBody(), ScenarioDetail.class);
                    create(detail, SceneCreateInfoFromDisCover.builder().from("aigc").build(),
                        Collections.emptyList(), null);
                } catch (GsonUtilException e) {
                    FastLogger.error("parse template detail failed");
                }
            }
        });
    }

    private static void onCreated(ScenarioBrief brief, Handler handler) {
        SceneFragmentHelper.deployScenario(brief);
        send(handler, 2, 0, GsonUtils.toJson(brief));
        send(handler, 4, 0, brief.getScenarioCardId());
    }

    private static int parseCode(String code, int httpCode) {
        if (code == null) {
            return httpCode;
        }
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void send(Handler handler, int what, int arg1, Object obj) {
        if (handler == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.obj = obj;
        handler.sendMessage(message);
    }
}
