/*
 * Shows the capabilities a user can add as a scene action, loads the user's cached devices and
 * asks the network for the device abilities, then sends the chosen action to the host activity.
 * onViewCreated builds the list and adapter, and onStart fills them: it parses the cached devices,
 * removes duplicate product ids, applies cached abilities and starts an ability query.
 * refreshOnUiThread and loadCapabilityList then update the shared capability store and notify the
 * adapter. Actions picked on other screens come back through onActivityResult, and each is turned
 * into a JSON message for the DeviceSelectCallback, built from raw templates.
 */
package com.huawei.wisescenario.fragment.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.AbilityQueryCallback;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.AddActionItemClickListener;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.CapabilityStore;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.DeviceSelectCallback;
import com.huawei.hiscenario.DeviceSessionManager;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.SceneCardManager;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.hiscenario.service.bean.scene.CatalogInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.recyclerview.create.AutoSceneSelectActionBean;
import com.huawei.hiscenario.create.bean.DeviceAbility;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.ui.bean.recyclerview.create.ManualSceneSelectActionBean;
import com.huawei.hiscenario.service.bean.scene.QueryDevInfo;
import com.huawei.hiscenario.ui.fragment.BaseFragment;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.create.page.controlscene.SceneExecuteSelectActivity;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;
import com.huawei.wisescenario.fragment.create.systemcapability.SystemActionListActivity;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.huawei.hiscenario.create.adapter.AddActionEventAdapter;

public class AddActionFragment extends BaseFragment {
    public static final Logger LOG = LoggerFactory.getLogger(AddActionFragment.class);
    public RecyclerView recyclerView;
    /**
     * Created once in onViewCreated and handed to the adapter; loadCapabilityList clears and
     * refills this same instance rather than assigning a new one.
     */
    public List<SystemCapabilityInfo> capabilityList;
    public AddActionEventAdapter adapter;
    public DeviceSelectCallback callback;
    public DataStore dataStore;
    /**
     * Devices parsed from the data store by loadDeviceAbilities, used to rebuild deviceList from
     * the product ids that have abilities.
     */
    public List<DeviceInfo> deviceStoreList;
    /**
     * Devices the user has, parsed in onStart and narrowed by loadDeviceAbilities; when it ends up
     * empty, refreshDeviceList calls the store with id "68".
     */
    public List<DeviceInfo> deviceList;
    /**
     * Set from the "detailFlag" argument in onStart, defaulting to false there; it makes
     * showVoiceOrSkill go to the skillYi page.
     */
    public boolean detailMode = true;

    /**
     * Named subclass gives Gson the generic List<DeviceInfo> type that erasure would otherwise
     * lose.
     */
    public static class DeviceInfoTypeToken extends TypeToken<List<DeviceInfo>> {
    }

    private void refreshDeviceList() {
        // Runs after the device list is settled; with no devices, the store is called with the
        // all-capabilities list, false and id "68" before the rows are redrawn.
        if (CollectionUtils.isEmpty(deviceList)) {
            CapabilityStore capabilityStore = CapabilityStore.getInstance();
            capabilityStore.addCapability(capabilityStore.allCapabilities, false, "68");
        }
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hiscenario_fragment_create_add_action, container, false);
        String from = new SafeBundle(getArguments()).getString("from");
        // Stored on the shared CapabilityStore, where loadCapabilityList reads it to move the
        // capability with id "70" to the top.
        CapabilityStore.getInstance().fromNfc = "SmartHome-NFC".equals(from);
        recyclerView = view.findViewById(R.id.recycler);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 获取设备列表
        try {
            // If parsing fails, deviceList keeps its previous value, which is null on the first
            // start, so the else branch below runs.
            deviceList = GsonUtils.fromJson(dataStore.getString("CREATE_SCENE_DEVICE_INFO_KEY_"),
                new DeviceInfoTypeToken().getType());
        } catch (JsonParseException2 ex) {
            LOG.error("parse deviceDataList failed");
        }
        SafeBundle safeBundle = new SafeBundle(getArguments());
        DeviceSessionManager.prepare();
        if (deviceList != null) {
            // 设备去重
            List<String> deviceRemove = new ArrayList<>();
            List<QueryDevInfo> queryDevInfos = new ArrayList<>();
            // Keeps the first device for each product id; for devices with prodIds A, A, B the
            // query gets prodIds [A, B] and two QueryDevInfo entries.
            for (DeviceInfo deviceInfo : deviceList) {
                String prodId = deviceInfo.getProdId();
                if (!deviceRemove.contains(prodId)) {
                    QueryDevInfo queryDevInfo = new QueryDevInfo();
                    queryDevInfo.setProdId(deviceInfo.getProdId());
                    queryDevInfo.setDevType(deviceInfo.getDeviceType());
                    queryDevInfos.add(queryDevInfo);
                    deviceRemove.add(prodId);
                }
            }
            // 查询设备能力
            loadDeviceAbilities(dataStore.getString("actionAbilitiesProdIds"));

            CatalogInfo catalogInfo = CatalogInfo.builder()
                .prodIds(deviceRemove)
                .devInfos(queryDevInfos)
                .subType(2)
                .type(2)
                .build();
            NetworkService.proxy()
                .queryAbilities(catalogInfo)
                .enqueue(new AbilityQueryCallback(this, "actionAbilitiesProdIds"));
            // 把设备数据设置到缓存
            DeviceSessionManager.setDevices(deviceList);
        } else {
            // With no device list there is nothing to query; the refresh still runs so the "68"
            // store update and redraw happen.
            refreshOnUiThread();
        }
        detailMode = safeBundle.getBoolean("detailFlag", false);
        // Runs after onViewCreated, so capabilityList and adapter already exist.
        loadCapabilityList();

        adapter.setOnItemClickListener(new AddActionItemClickListener(this));
    }

    /**
     * Static entry points that forward to the instance methods of the given fragment.
     */
    public static void refreshOnUiThread(AddActionFragment fragment) {
        fragment.refreshOnUiThread();
    }

    public static void openAppPage(AddActionFragment fragment, SystemCapabilityInfo capability) {
        fragment.openAppPage(capability);
    }

    public static void openSystemActions(AddActionFragment fragment, SystemCapabilityInfo capability, String id) {
        fragment.openSystemActions(capability, id);
    }

    public static void showDeviceSelect(AddActionFragment fragment) {
        fragment.showDeviceSelect();
    }

    public static void startSceneSelect(AddActionFragment fragment) {
        fragment.startSceneSelect();
    }

    public static void showVoiceOrSkill(AddActionFragment fragment) {
        fragment.showVoiceOrSkill();
    }

    /**
     * Re-run on every start and whenever the fragment is shown again, so each run re-enables all
     * capabilities and rebuilds the rows from the store.
     */
    public final void loadCapabilityList() {
        capabilityList.clear();
        // Alias of the adapter's list; adding to it changes what the adapter shows.
        List<SystemCapabilityInfo> tempList = capabilityList;
        CapabilityStore capStore = CapabilityStore.getInstance();
        for (SystemCapabilityInfo info : capStore.allCapabilities) {
            info.setEnabled(true);
        }
        if (CollectionUtils.isEmpty(SceneCardManager.getInstance().getCards())) {
            capStore.addCapability(capStore.allCapabilities, false, "70");
        }

        if (capStore.fromNfc) {
            // 如果是来自NFC，需要将id为70的能力移动到列表前面
            for (SystemCapabilityInfo info : capStore.allCapabilities) {
                // Only the first capability with id "70" is moved, and the loop breaks right after
                // changing the list, so the for-each iterator never advances over the changed
                // list.
                if ("70".equals(info.getId())) {
                    capStore.allCapabilities.remove(info);
                    capStore.allCapabilities.add(0, info);
                    break;
                }
            }
            // Both branches copy the store's list in its current order; the NFC branch differs
            // only by the reordering above.
            tempList.addAll(capStore.allCapabilities);
            adapter.notifyDataSetChanged();
            return;
        }

        tempList.addAll(capStore.allCapabilities);
        adapter.notifyDataSetChanged();
    }

    public final void openSystemActions(SystemCapabilityInfo capability, String id) {
        Intent intent = new Intent(getActivity(), SystemActionListActivity.class);
        // Passes the capability's bean and label only when the bean is non-empty; otherwise the
        // target screen gets no action data.
        if (CollectionUtils.isNotEmpty(capability.getBean())) {
            intent.putExtra("actionData", (Serializable) capability.getBean());
            intent.putExtra("tittleName", capability.getLabel());
        }
        int actionType;
        // Id "17" opens the system-functions list (actionType 0) and overrides the title; every
        // other id uses actionType 1.
        if ("17".equals(id)) {
            intent.putExtra("tittleName", getResources()
                .getString(R.string.hiscenario_scene_system_functions));
            actionType = 0;
        } else {
            actionType = 1;
        }
        intent.putExtra("actionType", actionType);
        // Request code 1009 is what onActivityResult matches to handle this screen's result.
        SafeIntentUtils.safeStartActivityForResult(this, intent, 1009);
    }

    public void handleMessageNotice(SafeIntent data) {
        String messageNoticeContent = data.getStringExtra("MessageNoticeContent");
        String targetStr = ReflectionUtils.replaceResource(FileUtils.readInputStream(
            getResources().openRawResource(R.raw.hiscenario_template_create_action_notice_message)), getContext());
        try {
            JSONObject targetJson = new JSONObject(targetStr);
            JSONArray pl1JsonArray = targetJson.optJSONArray("input");
            // Puts the user's text into the first entry of the template's "input" array.
            JSONObject pl1JsonObject = pl1JsonArray.optJSONObject(0);
            pl1JsonObject.put("text", messageNoticeContent);
            String titleStr = targetJson.optString("title");
            // Drops the title's last character and appends the text plus "}", so a title "abc}"
            // with text "hi" becomes "abchi}".
            titleStr = SafeString.substring(titleStr, 0, titleStr.length() - 1);
            titleStr += messageNoticeContent + "}";
            targetJson.put("title", titleStr);
            targetStr = targetJson.toString();
        } catch (JSONException ex) {
            // On a JSON error the template text, after resource replacement, is sent unchanged.
            Log.i("AddActionFragment", "json");
        }
        callback.sendMessage("addActionFragment", targetStr);
    }


    public void sendAutoScene(String id, String title, InputStream inputStream, String flag) {
        /* 自动化联动 */
        String sceneTemplate = FileUtils.readInputStream(inputStream);
        ScenarioAction scenarioAction;
        try {
            scenarioAction = GsonUtils.fromJson(sceneTemplate, ScenarioAction.class);
        } catch (JsonParseException2 ex) {
            // An unparsable bundled template is treated as a programming error and stops the flow.
            throw new IllegalStateException();
        }
        AutoSceneSelectActionBean autoSceneSelectActionBean = AutoSceneSelectActionBean.builder()
            .modify("custom")
            .flag(flag)
            .actionType("custom." + "huawei." + "scenario" + ".enableScenario")
            .scenarioId(id)
            .scenarioName(title)
            .build();

        Map<String, Object> map = new HashMap<>();
        map.put("body", autoSceneSelectActionBean);

        // The bean goes under a "body" key and becomes the action's only input entry, replacing
        // whatever the template held.
        scenarioAction.setInput(Collections.singletonList(GsonUtils.toJsonTree(map).getAsJsonObject()));
        callback.sendMessage("addActionFragment", GsonUtils.toJson(scenarioAction));
    }

    public void sendManualScene(String id, String title, InputStream inputStream) {
        /* 手动类型场景 */
        String sceneTemplate = ReflectionUtils.replaceResource(FileUtils.readInputStream(inputStream), getContext());
        ScenarioAction scenarioAction;
        try {
            scenarioAction = GsonUtils.fromJson(sceneTemplate, ScenarioAction.class);
        } catch (JsonParseException2 ex) {
            throw new IllegalStateException();
        }
        ManualSceneSelectActionBean manualSceneSelectActionBean = ManualSceneSelectActionBean.builder()
            .modify("custom")
            .scenarioId(id)
            .scenarioName(title)
            .build();
        // Here the bean itself is the single input entry, with no "body" wrapper.
        scenarioAction.setInput(Collections
            .singletonList(GsonUtils.toJsonTree(manualSceneSelectActionBean).getAsJsonObject()));
        callback.sendMessage("addActionFragment", GsonUtils.toJson(scenarioAction));
    }

    public final void startSceneSelect() {
        Intent intent = new Intent(getActivity(), SceneExecuteSelectActivity.class);
        ArrayList<Integer> arrayList = SceneCardManager.getInstance().getCardNumbers();
        intent.putIntegerArrayListExtra("scenarioCardNumberArray", arrayList);
        // Hands the selection screen the currently selected scenarios through a static field
        // rather than the intent.
        SceneExecuteSelectActivity.selectedScenarios = SceneCardManager.Holder.INSTANCE.selectedScenarios;
        SafeIntentUtils.safeStartActivityForResult(this, intent, 2001);
    }

    /**
     * 打开App选择界面
     */
    public final void openAppPage(SystemCapabilityInfo capability) {
        Bundle bundle = new Bundle();
        // The capability's bean is serialized to JSON for the app-selection page.
        bundle.putString("select_app_brief", GsonUtils.toJson(capability.getBean()));
        callback.navigate("addActionFragment", "addAppFragment", bundle);
    }

    public final void loadDeviceAbilities(String deviceDataList) {
        // With nothing cached there is nothing to filter; the list is only refreshed.
        if (TextUtils.isEmpty(deviceDataList)) {
            refreshOnUiThread();
            return;
        }
        List<String> haveAbilityProdIds = null;
        try {
            DeviceAbility deviceAbility = GsonUtils.fromJson(deviceDataList, DeviceAbility.class);
            haveAbilityProdIds = deviceAbility.getHaveAbilityProdIds();
            String deviceDataListStore = dataStore.getString("CREATE_SCENE_DEVICE_INFO_KEY_");
            // If either parse throws, deviceStoreList keeps its previous value, which
            // onViewCreated set to an empty list.
            deviceStoreList = GsonUtils.fromJson(deviceDataListStore, new TypeToken<List<DeviceInfo>>() { }.getType());
        } catch (JsonParseException2 ex) {
            LOG.error("parse deviceDataListStore failed");
        }
        if (deviceStoreList == null) {
            refreshOnUiThread();
            return;
        }
        // Filters stored devices by the product ids that have abilities; stored [A, B, C] with ids
        // [A, C] leaves deviceList as [A, C].
        if (haveAbilityProdIds != null) {
            deviceList.clear();
            for (DeviceInfo deviceInfo : deviceStoreList) {
                if (haveAbilityProdIds.contains(deviceInfo.getProdId())) {
                    deviceList.add(deviceInfo);
                }
            }
        }
        // Ends with a refresh in every case, which calls the store with id "68" when no device
        // survived the filter.
        refreshOnUiThread();
    }

    @Override
    public String getPageId() {
        return "page_add_task_scenario";
    }

    public final void showDeviceSelect() {
        Bundle bundle = new Bundle();
        bundle.putInt("add_eca_type_key", AddModuleType.ADD_ACTION.getType());
        callback.navigate("addActionFragment", "deviceSelectFragment", bundle);
    }

    public final void showVoiceOrSkill() {
        // The voice-skills page is chosen only when skills are supported and the fragment is not
        // in detail mode.
        if (AccountUtils.isSkillSupported() && !detailMode) {
            callback.navigate("addActionFragment", "voiceSkillsFragment");
        } else {
            callback.navigate("addActionFragment", "skillYiFragment");
        }
    }

    public final void refreshOnUiThread() {
        // Returns silently once detached; otherwise the refresh is posted so adapter updates run
        // on the UI thread whatever thread calls this.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> refreshDeviceList());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LOG.debug("AddActionFragment onActivityResult resultCode = {}", requestCode);

        SafeIntent data = new SafeIntent(intent);
        // Resets the host title for every result before deciding what to send.
        callback.setTitle(getString(R.string.hiscenario_create_title_addAction));
        // Checked on resultCode alone, so any request returning 2001 is treated as a scene
        // selection; an empty id or title sends nothing.
        if (resultCode == 2001) {
            String scenarioId = data.getStringExtraReturnNotNull("scenarioId");
            String scenarioTitle = data.getStringExtraReturnNotNull("scenarioTitle");
            if (TextUtils.isEmpty(scenarioId)) {
                LOG.error("the scenarioId is empty");
                return;
            }
            if (TextUtils.isEmpty(scenarioTitle)) {
                LOG.error("the scenarioTitle is empty");
                return;
            }
            // SCENE_TYPE 1003 selects the manual-scene template; any other value, including a
            // missing one (-1), builds the automation template.
            if (data.getIntExtra("SCENE_TYPE", -1) == 1003) {
                sendManualScene(scenarioId, scenarioTitle,
                    getResources().openRawResource(R.raw.hiscenario_template_create_action_manual_scene));
                return;
            }
            boolean isAutoScene = data.getBooleanExtra("enableSceneItemChoosedFlag", true);
            sendAutoScene(scenarioId, scenarioTitle,
                getResources().openRawResource(R.raw.hiscenario_template_create_action_auto_scene),
                String.valueOf(isAutoScene));
            return;
        } else if (requestCode == 1009 && resultCode == 1) {
            // A messageType other than 1 or 2 leaves the chain and reaches the final send of the
            // raw "MessageNoticeContent".
            if (data.getIntExtra("messageType", 0) == 1) {
                handleMessageNotice(data);
                return;
            } else if (data.getIntExtra("messageType", 0) == 2) {
                String otherAction = data.getStringExtra("MessageNoticeContent");
                callback.sendMessage("addActionFragment", otherAction);
                return;
            }
        } else if (requestCode == 3000 && resultCode == 3) {
            String fileInfo = data.getStringExtra("UploadActionFIle");
            callback.sendUploadedFile("addActionFragment", fileInfo);
            return;
        } else {
            Log.i("AddActionFragment", "other requestCode");
            return;
        }

        callback.sendMessage("addActionFragment", data.getStringExtra("MessageNoticeContent"));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The callback is set only when the host activity implements DeviceSelectCallback;
        // otherwise it stays null.
        if (getActivity() instanceof DeviceSelectCallback) {
            callback = (DeviceSelectCallback) getActivity();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }
        // Rebuilds the rows each time the fragment becomes visible again, picking up store changes
        // made while it was hidden.
        loadCapabilityList();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These run before onStart, which needs the data store, capabilityList and adapter.
        dataStore = DataStore.getInstance();
        deviceStoreList = new ArrayList<>();
        capabilityList = new ArrayList<>();
        /* 初始化Recycler */
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AddActionEventAdapter(capabilityList, getContext());
        recyclerView.setAdapter(adapter);
    }

}
