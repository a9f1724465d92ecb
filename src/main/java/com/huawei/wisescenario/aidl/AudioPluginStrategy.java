/*
 * Carries out AudioPlugin commands that arrive as a command string plus an args string, and sends
 * each outcome back to the caller's AIDL callback as an Intent. Four commands call the cloud
 * through NetworkService and enqueue the request, so the method returns at once and the reply is
 * sent later from the ResultCallback. enableTextToSpeech instead pushes a local settings message
 * through VirtualApp and replies straight away. Every reply carries a boolean under the "result"
 * key, and successful queries add a payload; an unknown command gets code "403" with a message
 * instead. The searchList field is instance state that every city query on the same object shares.
 */
package com.huawei.wisescenario.aidl;

import android.content.Intent;
import android.os.RemoteException;

import com.google.gson.JsonObject;
import com.huawei.fgc.virtual.VirtualApp;
import com.huawei.hiscenario.common.constant.ScenarioConstants.DiscoveryConfig;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.common.audio.bean.ScenarioDeviceResp;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.common.audio.bean.GenericResponse;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.wisescenario.aidl.HiscenarioConstants.ServiceConfig;
import com.huawei.wisescenario.aidl.bean.Params;
import com.huawei.wisescenario.aidl.bean.PushMsg;
import com.huawei.wisescenario.aidl.inf.CommonStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the commands sent for the AudioPlugin.
 */
public class AudioPluginStrategy implements CommonStrategy {
    public static final Logger LOG = LoggerFactory.getLogger(AudioPluginStrategy.class);
    /**
     * Filled in place by getCities on a successful city query and cleared at the start of every
     * response or failure. It belongs to the instance, so all queryCity calls on one strategy
     * object reuse the same list.
     */
    public List<String> searchList = new ArrayList<>();

    @Override
    public void doServcie(String command, String args, IHiscenarioServiceCallback callback) {
        // Command strings are matched against the ServiceConfig constants; a null command makes
        // the String switch throw NullPointerException before any branch runs.
        switch (command) {
            case ServiceConfig.UPDATE_SCENARIO:
                updateScenario(args, callback);
                break;
            case ServiceConfig.QUERY_SCENARIO:
                queryScenario(args, callback);
                break;
            case ServiceConfig.QUERY_CHANNELINFO:
                queryChannelInfo(callback);
                break;
            case ServiceConfig.QUERY_CITY:
                queryCity(args, callback);
                break;
            case ServiceConfig.ENABLE_TEXT_TO_SPEECH:
                enableTextToSpeech(args, callback);
                break;
            // Any unmatched string, such as "queryCities", ends here and gets the 403 "command not
            // exist" reply.
            default:
                getCommandError(callback);
                break;
        }
    }

    /**
     * The five public methods are thin entry points, and each passes its arguments unchanged to a
     * private worker that does the network or push work.
     */
    public void updateScenario(String args, IHiscenarioServiceCallback callback) {
        saveConfig(args, callback);
    }

    public void queryScenario(String args, IHiscenarioServiceCallback callback) {
        queryScenarioByDevIdAndType(args, callback);
    }

    public void queryChannelInfo(IHiscenarioServiceCallback callback) {
        queryMusicChannelInfo(callback);
    }

    public void queryCity(String args, IHiscenarioServiceCallback callback) {
        getSearchedCities(args, callback);
    }

    public void enableTextToSpeech(String args, IHiscenarioServiceCallback callback) {
        enableTts(args, callback);
    }

    private void getCommandError(IHiscenarioServiceCallback callback) {
        // Only this reply helper returns quietly on a null callback; the others call the callback
        // without checking it.
        if (callback == null) {
            return;
        }
        Intent intent = new Intent();
        // The code travels as the string "403", not as an int, matching the "401" sent by
        // HiscenarioConnected.
        intent.putExtra(ServiceConfig.CODE, ServiceConfig.CODE_403);
        intent.putExtra(ServiceConfig.MESSAGE, ServiceConfig.COMMAND_NOT_EXIST);
        try {
            callback.callback(intent);
        } catch (RemoteException e) {
            LOG.error(ServiceConfig.CALLBACK_FAILED);
        }
    }

    /**
     * A failure reply carries only result=false, with no code or message, whatever the cause: a
     * bad HTTP status, a network failure or unparsable args.
     */
    private void onResponseError(IHiscenarioServiceCallback callback) {
        try {
            Intent intent = new Intent();
            intent.putExtra(ServiceConfig.CALLBACK_RESULT, false);
            callback.callback(intent);
        } catch (RemoteException e) {
            LOG.error(ServiceConfig.CALLBACK_FAILED);
        }
    }

    /**
     * Used only by enableTts, which replies with success without any response to wait on.
     */
    private void onResponseOk(IHiscenarioServiceCallback callback) {
        try {
            Intent intent = new Intent();
            intent.putExtra(ServiceConfig.CALLBACK_RESULT, true);
            callback.callback(intent);
        } catch (RemoteException e) {
            LOG.error(ServiceConfig.CALLBACK_FAILED);
        }
    }

    private void getSearchedCities(String args, IHiscenarioServiceCallback callback) {
        // The request carries two slots in a fixed order: first the raw search text from args,
        // then the constant "0,20".
        List<InquirySlot> list = new ArrayList<>();
        list.add(InquirySlot.builder().value(args).build());
        list.add(InquirySlot.builder().value("0,20").build());
        InquiryReq req = InquiryReq.builder().intent("hag-weather-city-list").slots(list).build();

        // enqueue is asynchronous, so getSearchedCities returns before the cities arrive and the
        // callback is answered from onResponse or onFailure.
        NetworkService.proxy().inquiryGenericResponse(req).enqueue(new ResultCallback<GenericResponse>() {
            @Override
            public void onResponse(Response<GenericResponse> response) {
                // Clearing before either branch means a failed query never sends or keeps the
                // cities from an earlier search.
                searchList.clear();
                if (!response.isOK()) {
                    ResponseLogger.logResponseCode(response, LOG, "HiscenarioService Querying cities "
                            + "is not OK, responseCode = {}");
                    onResponseError(callback);
                } else {
                    LOG.debug("Successfully queried cities.");
                    // getCities appends the parsed cities into searchList, using the application
                    // context from AppContext.
                    response.getBody().getCities(AppContext.getContext(), searchList);
                    try {
                        Intent intent = new Intent();
                        intent.putExtra(ServiceConfig.CALLBACK_RESULT, true);
                        // The list goes out as one JSON string under "content", so the caller must
                        // parse it back into a list.
                        intent.putExtra(ServiceConfig.CONTENT, GsonUtils.toJson(searchList));
                        callback.callback(intent);
                    } catch (RemoteException e) {
                        LOG.error(ServiceConfig.CALLBACK_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The shared list is cleared here as well, so a network failure also discards
                // earlier results.
                searchList.clear();
                LOG.error("HiscenarioService cloud error, queryCity failed.");
                onResponseError(callback);
            }
        });
    }

    /**
     * Builds a global settings Params that holds args unchanged as the value of a fixed key, and
     * wraps it in a PushMsg with a fresh random UUID as its traceId. The message is serialized to
     * JSON and handed to VirtualApp, and then success is reported without checking what the push
     * did.
     */
    private void enableTts(String args, IHiscenarioServiceCallback callback) {
        LOG.info("enableTts is invoked");
        Params params = Params.builder().settingMode("global")
                .key("bluetooth_toggle_intelligent_voice")
                .value(args)
                .build();

        PushMsg msg = PushMsg.builder().app("-#HISCENARIO#-")
                .traceId(UUID.randomUUID().toString())
                .endpoint("Settings.systemSetting")
                .isPushAction(false)
                .params(params)
                .type("Local.Java")
                .build();
        // notifyPushMessage takes the serialized JSON string rather than the PushMsg object.
        VirtualApp.getInstance().notifyPushMessage(GsonUtils.toJson(msg));
        // Success is sent right after the hand-off, so a result of true only means the message was
        // passed on.
        onResponseOk(callback);
    }

    private void queryMusicChannelInfo(IHiscenarioServiceCallback callback) {
        // The inquiry has an intent name and an empty slot list; the command takes no args.
        InquiryReq req = InquiryReq.builder()
                .intent("ui.huawei.selectBackMusicInfo")
                .slots(new ArrayList<>())
                .build();
        LOG.debug("queryMusicChannelInfo.");

        NetworkService.proxy().inquiry(req).enqueue(new ResultCallback<String>() {
            @Override
            public void onResponse(Response<String> response) {
                if (!response.isOK()) {
                    ResponseLogger.logResponseCode(response, LOG, "HiscenarioService queryMusicChannelInfo "
                            + "is not OK, responseCode = {}");
                    onResponseError(callback);
                } else {
                    try {
                        // The body string goes to the caller unparsed, so its format is whatever
                        // the cloud returns.
                        String resBody = response.getBody();
                        Intent intent = new Intent();
                        intent.putExtra(ServiceConfig.CALLBACK_RESULT, true);
                        intent.putExtra(ServiceConfig.CONTENT, resBody);
                        callback.callback(intent);
                    } catch (RemoteException e) {
                        LOG.error(ServiceConfig.CALLBACK_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LOG.error("HiscenarioService cloud error, queryMusicChannelInfo failed.");
                onResponseError(callback);
            }
        });
    }

    /**
     * Parses args as a JSON object for the scenario query. If parsing fails, the caller is
     * answered with an error and nothing is sent.
     */
    private void queryScenarioByDevIdAndType(String args, IHiscenarioServiceCallback callback) {
        // Only JsonParseException2 is caught, so other exceptions from parsing reach the caller of
        // doServcie.
        JsonObject inputJson = null;
        try {
            inputJson = GsonUtils.fromJson(args, JsonObject.class);
        } catch (JsonParseException2 e) {
            LOG.error("parse inputJson error");
            // On a parse failure the caller gets result=false and no request is sent.
            onResponseError(callback);
            return;
        }
        // The parsed object is sent as it is; this method checks none of its fields.
        NetworkService.proxy().queryScenarioByDevIdAndType(inputJson).enqueue(new ResultCallback<String>() {
            @Override
            public void onResponse(Response<String> response) {
                if (!response.isOK()) {
                    onResponseError(callback);
                    ResponseLogger.logResponseCode(response, LOG, "HiscenarioService queryScenarioByDevIdAndType "
                            + "is not OK, responseCode = {}");
                } else {
                    LOG.info("successfully queryScenarioByDevIdAndType");
                    try {
                        // As in queryMusicChannelInfo, the raw response body is passed on as the
                        // content.
                        String resBody = response.getBody();
                        Intent intent = new Intent();
                        intent.putExtra(ServiceConfig.CALLBACK_RESULT, true);
                        intent.putExtra(ServiceConfig.CONTENT, resBody);
                        callback.callback(intent);
                    } catch (RemoteException e) {
                        LOG.error(ServiceConfig.CALLBACK_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LOG.error("HiscenarioService cloud error, queryScenarioByDevIdAndType failed.");
                onResponseError(callback);
            }
        });
    }

    /**
     * Saves a scenario config. As in queryScenario, args that do not parse are answered with an
     * error and nothing is sent.
     */
    private void saveConfig(String args, IHiscenarioServiceCallback callback) {
        JsonObject inputJson = null;
        try {
            // The same parse-then-fail-early rule as queryScenarioByDevIdAndType applies here.
            inputJson = GsonUtils.fromJson(args, JsonObject.class);
        } catch (JsonParseException2 e2) {
            LOG.error("parse inputJson error");
            onResponseError(callback);
            return;
        }
        // Logs the current epoch milliseconds, so the timing of a save can be matched against
        // later log lines.
        LOG.debug("saveConfig: {}", System.currentTimeMillis());
        NetworkService.proxy().saveConfig(inputJson).enqueue(new ResultCallback<ScenarioDeviceResp>() {
            @Override
            public void onResponse(Response<ScenarioDeviceResp> response) {
                if (!response.isOK()) {
                    ResponseLogger.logResponseCode(response, LOG,
                            "HiscenarioService saveConfig is not ok, responseCode = {}");
                    onResponseError(callback);
                } else {
                    LOG.info("HiscenarioService saveConfig successfully");
                    ScenarioDeviceResp bodyRes = response.getBody();
                    String scenarioId = bodyRes.getScenarioId();
                    String version = bodyRes.getVersion();
                    int cardVersion = bodyRes.getCardVersion();
                    Map<String, String> vaIdAndVersions = bodyRes.getVaIdAndVersions();
                    // The saved scenario's version, per-ID version map and card version are stored
                    // through DiscoveryConfig before the reply is sent, so local state is already
                    // updated when the caller hears of success.
                    DiscoveryConfig.updateScenarioVersion(scenarioId, version, bodyRes.getVaIdAndVersions(),
                            bodyRes.getCardVersion());
                    try {
                        Intent intent = new Intent();
                        intent.putExtra(ServiceConfig.CALLBACK_RESULT, true);
                        intent.putExtra(ServiceConfig.SCENARIO_ID, scenarioId);
                        // cardVersion is put as an int extra and the map as a JSON string under
                        // its own key, so the caller reads each with a different getter.
                        intent.putExtra(ServiceConfig.CARD_VERSION, cardVersion);
                        intent.putExtra(ServiceConfig.VAID_AND_VERSIONS_MAP, GsonUtils.toJson(vaIdAndVersions));
                        callback.callback(intent);
                    } catch (RemoteException e) {
                        LOG.error(ServiceConfig.CALLBACK_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LOG.error("HiscenarioService cloud error, saveConfig failed.");
                onResponseError(callback);
            }
        });
    }

}
