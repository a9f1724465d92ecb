/*
 * Caches the event, condition and action capability lists that initCapabilityInfos fetches from
 * the server, with type 0, 1 or 2 choosing which cache a response replaces. For event responses,
 * the voice-control entry is dropped when EcaSupportHelper reports it unsupported. The two list
 * getters build display lists in one shared containerList: the cached events sit between an item
 * of type 3 and an item of type 5, and the conditions can follow after that. cleanMemory empties
 * every cache, and a single instance is shared through getInstance.
 */
package com.huawei.hiscenario.create.helper;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.service.bean.scene.GetAbilityInfoReqBean;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

import java.util.ArrayList;
import java.util.List;

public class AddECAHelper {
    /**
     * Reused output buffer: both getters clear and refill this same object and return it, so a
     * list returned earlier changes on the next getter call or on cleanMemory.
     */
    private List<SystemCapabilityInfo> containerList = new ArrayList<>();

    /**
     * Per-type caches. The setters replace the reference with the response list itself, so later
     * edits such as the voice-control removal act on that same response object.
     */
    private List<SystemCapabilityInfo> eventList = new ArrayList<>();

    private List<SystemCapabilityInfo> conditionList = new ArrayList<>();

    private List<SystemCapabilityInfo> actionList = new ArrayList<>();

    private AddECAHelper() {
    }

    /**
     * Holder class: the JVM creates the helper when getInstance first touches Instance, so it is
     * created lazily and only once.
     */
    public static class Instance {
        private static AddECAHelper helper = new AddECAHelper();
    }

    public static AddECAHelper getInstance() {
        return AddECAHelper.Instance.helper;
    }

    /**
     * An empty response keeps the previous action cache instead of clearing it, and the condition
     * and event setters follow the same rule.
     */
    private void setActionList(List<SystemCapabilityInfo> actionList) {
        FastLogger.info("get eca actionList size : {}", actionList.size());
        if (CollectionUtils.isNotEmpty(actionList)) {
            this.actionList = actionList;
        }
    }

    private void setConditionList(List<SystemCapabilityInfo> conditionList) {
        FastLogger.info("get eca conditionList size : {}", conditionList.size());
        if (CollectionUtils.isNotEmpty(conditionList)) {
            this.conditionList = conditionList;
        }
    }

    private void setEventList(List<SystemCapabilityInfo> eventList) {
        FastLogger.info("get eca eventList size : {}", eventList.size());
        if (CollectionUtils.isNotEmpty(eventList)) {
            this.eventList = eventList;
        }
    }

    // Removes the voice control event when it is not supported.
    private void setIfShowVoiceControl() {
        SystemCapabilityInfo voiceControlInfo = null;
        // Only the first entry with this UI type is found and removed; any later duplicate stays
        // in the list.
        for (SystemCapabilityInfo info : eventList) {
            if ("eventVoiceControl".equals(info.getUiType())) {
                voiceControlInfo = info;
                break;
            }
        }
        if (voiceControlInfo != null) {
            if (!EcaSupportHelper.getSingleEcaSupportStatus(11, "events.huawei.hivoice.voiceControl").isSupport()) {
                eventList.remove(voiceControlInfo);
            }
        }
    }

    /**
     * Clears in place rather than reassigning, so the response lists stored by the setters are
     * emptied too, for anyone else still holding them.
     */
    public void cleanMemory() {
        FastLogger.info("eca capability cache have been cleared!");
        containerList.clear();
        eventList.clear();
        conditionList.clear();
        actionList.clear();
    }

    /**
     * Builds the type-3 item, then every cached event, then the type-5 item, with conditions left
     * out: 4 events give 6 entries.
     */
    public List<SystemCapabilityInfo> getEventAndFoldedGlobalConditionList() {
        containerList.clear();
        SystemCapabilityInfo start = new SystemCapabilityInfo();
        start.setItemType(3);
        containerList.add(start);
        containerList.addAll(eventList);
        SystemCapabilityInfo end = new SystemCapabilityInfo();
        end.setItemType(5);
        containerList.add(end);
        return containerList;
    }

    /**
     * Adds the same bracketed events as above, then every cached condition after the type-5 item:
     * 4 events and 2 conditions give 8 entries.
     */
    public List<SystemCapabilityInfo> getEventAndGlobalConditionList() {
        containerList.clear();
        SystemCapabilityInfo start = new SystemCapabilityInfo();
        start.setItemType(3);
        containerList.add(start);
        containerList.addAll(eventList);
        SystemCapabilityInfo end = new SystemCapabilityInfo();
        end.setItemType(5);
        containerList.add(end);
        containerList.addAll(conditionList);
        return containerList;
    }

    /**
     * Sends an asynchronous query with subType fixed at 3 and the given type. On success it stores
     * the result in the cache that type selects before calling back.
     */
    public void initCapabilityInfos(int type, InitCapabilityInfosCallback callback) {
        GetAbilityInfoReqBean getAbilityInfoReqBean = new GetAbilityInfoReqBean();
        getAbilityInfoReqBean.setSubType(3);
        getAbilityInfoReqBean.setType(type);
        FgcModel.instance().queryActionList(getAbilityInfoReqBean)
            .enqueue(new NetResultCallback<List<SystemCapabilityInfo>>() {
                @Override
                public void onNetResponse(Response<List<SystemCapabilityInfo>> response) {
                    if (response.isOK()) {
                        FastLogger.info("query eca list success, type is: {}", type);
                        List<SystemCapabilityInfo> capabilityInfoList = response.getBody();
                        // Type 0 fills events, 1 fills conditions and 2 fills actions. When an
                        // event response is non-empty, the stored list is the same object passed
                        // to onSuccess, so a removed voice-control entry is also missing from what
                        // the callback receives.
                        switch (type) {
                            case 0:
                                setEventList(capabilityInfoList);
                                setIfShowVoiceControl();
                                break;
                            case 1:
                                setConditionList(capabilityInfoList);
                                break;
                            case 2:
                                setActionList(capabilityInfoList);
                                break;
                            // An unknown type returns here without calling onSuccess or onFailed,
                            // so the caller gets no callback at all.
                            default:
                                FastLogger.error("query type not hit any target");
                                return;
                        }
                        // onSuccess gets the response body even when it was empty and the cache
                        // kept its old contents.
                        if (callback != null) {
                            FastLogger.info("query eca list will callback");
                            callback.onSuccess(capabilityInfoList);
                        } else {
                            FastLogger.info("query eca list callback is null");
                        }
                    } else {
                        FastLogger.error("query action not ok");
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                }

                // Transport failures and non-OK responses both end in onFailed, with no error
                // detail passed on.
                @Override
                public void onFailure(Throwable e) {
                    FastLogger.error("query action failure");
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
    }

    public interface InitCapabilityInfosCallback {
        void onSuccess(List<SystemCapabilityInfo> actionBeans);

        void onFailed();
    }
}
