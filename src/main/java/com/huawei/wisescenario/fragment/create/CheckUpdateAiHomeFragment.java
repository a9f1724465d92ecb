/*
 * Shows the AI home plugin update page: a choice between auto mode ("1") and inquiry mode ("0"),
 * and a list of scenarios that can be updated one at a time or all together. Requests go through
 * AiHomePresenter, and the results come back through the AiHomeCallback methods, which hide the
 * spinner and redraw. refreshView reads its state from the shared static
 * MineFragment.aiHomePluginStatus. While updates run, a Timer drives AiHomePollTask, polingids
 * holds the ids being updated, and updateType picks the analytics event to report. Polling stops
 * when the view is destroyed or when the status has no scenarios.
 */
package com.huawei.wisescenario.fragment.create;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.AiHomePollTask;
import com.huawei.hiscenario.AiHomePresenter;
import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.FragmentSwitcher;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginConfigReq;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginConfigResp;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginStatusResp;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginUpdateReq;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomeScenarioInfo;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckUpdateAiHomeFragment extends Fragment
    implements PlugUpdateAdapter.OnUpdateClickListener, View.OnClickListener, AiHomePresenter.AiHomeCallback {
    private static final Logger LOGGER = LoggerFactory.getLogger(CheckUpdateAiHomeFragment.class);

    public RelativeLayout autoUpdateLayout;

    public RelativeLayout inquiryUpdateLayout;

    public LinearLayout recyclerLayout;

    public RelativeLayout autoAiHomeLayout;

    public RelativeLayout inquiryAiHomeLayout;

    public HwTextView autoUpdateDesc;

    public RadioButton autoRadioButton;

    public RadioButton inquiryRadioButton;

    public HwTextView allUpdateButton;

    public RecyclerView recyclerView;

    public PlugUpdateAdapter plugUpdateAdapter;

    /**
     * Points at the list inside the shared plugin status, so the in-progress flags set here also
     * change the shared status.
     */
    public List<AiHomeScenarioInfo> aiScenarioInfos;

    /**
     * -1 means no update yet, 0 means update all, and 1 means a single scenario. It selects which
     * analytics event the callbacks report.
     */
    public int updateType = -1;

    public HwProgressBar hpb_loading;

    public AiHomePresenter aiHomePresenter;

    public Timer updateTimer;

    public TimerTask tt;

    /**
     * The ids being updated: comma-joined with a trailing comma for a batch, or a single bare id
     * for one row. It is cleared when the status has no scenarios.
     */
    public String polingids;

    /**
     * Cleared whenever this class stops polling.
     */
    public boolean isPoling = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hiscenario_aihome_check_update_fragment, null);
        // A new presenter is created with each view and given this fragment as its callback, so
        // its results land on the current views.
        aiHomePresenter = new AiHomePresenter(requireActivity());
        aiHomePresenter.callback = this;
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The timer and the task are both cancelled so that no poll tick runs against a destroyed
        // view.
        isPoling = false;
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        if (tt != null) {
            tt.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onPollStart(String requestId) {
        // Poll the plugin status every two seconds
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        if (tt != null) {
            tt.cancel();
        }
        updateTimer = new Timer();
        tt = new AiHomePollTask(this);
        updateTimer.schedule(tt, 0L, 2000L);
    }

    public final void refreshView() {
        // Radio buttons follow the shared status only when the plugin is enabled and aiScene is
        // non-empty: "1" checks auto and any other value checks inquiry. Otherwise both buttons
        // are cleared.
        if (aiHomePresenter.isAiHomeEnabled() && !TextUtils.isEmpty(MineFragment.aiHomePluginStatus.getAiScene())) {
            if (!TextUtils.isEmpty(MineFragment.aiHomePluginStatus.getAiScene())) {
                if (MineFragment.aiHomePluginStatus.getAiScene().equals("1")) {
                    autoRadioButton.setChecked(true);
                    inquiryRadioButton.setChecked(false);
                } else {
                    autoRadioButton.setChecked(false);
                    inquiryRadioButton.setChecked(true);
                }
            }
            if (aiHomePresenter.hasScenarios()) {
                aiScenarioInfos = MineFragment.aiHomePluginStatus.getScenarios();
                // A new adapter is built on every refresh, so each refresh redraws the list from
                // the current shared status.
                plugUpdateAdapter = new PlugUpdateAdapter(aiScenarioInfos, getActivity());
                plugUpdateAdapter.setOnUpdateClickListener(this);
                recyclerLayout.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(plugUpdateAdapter);
            } else {
                // With no scenarios there is nothing to track, so polling stops, the tracked ids
                // are cleared and the list is hidden.
                isPoling = false;
                if (updateTimer != null) {
                    updateTimer.cancel();
                }
                if (tt != null) {
                    tt.cancel();
                }
                polingids = null;
                recyclerLayout.setVisibility(View.GONE);
            }
        } else {
            autoRadioButton.setChecked(false);
            inquiryRadioButton.setChecked(false);
        }
    }

    public final void initViews(View rootView) {
        LinearLayout autoUpdate = rootView.findViewById(R.id.ll_auto_update);
        HwTextView autoUpdateTitle = rootView.findViewById(R.id.tv_auto_update_title);
        autoUpdateDesc = rootView.findViewById(R.id.tv_auto_update_desc);
        autoUpdateLayout = rootView.findViewById(R.id.rl_auto_update);
        recyclerLayout = rootView.findViewById(R.id.ll_recyclerview);
        autoRadioButton = rootView.findViewById(R.id.radioButton);
        autoAiHomeLayout = rootView.findViewById(R.id.rl_check_update_auto_aihome);
        inquiryAiHomeLayout = rootView.findViewById(R.id.rl_check_update_inquiry_aihome);
        LinearLayout engineUpdate = rootView.findViewById(R.id.ll_inquriy_update);
        HwTextView engineTitle = rootView.findViewById(R.id.tv_inquriy_update_title);
        inquiryUpdateLayout = rootView.findViewById(R.id.rl_inquriy_update);
        inquiryRadioButton = rootView.findViewById(R.id.radioButtonInquriy);
        RelativeLayout selectScenesLayout = rootView.findViewById(R.id.rl_pop_select_scene_edit);
        HwTextView selectScenesTitle = rootView.findViewById(R.id.tvPop_select_item_edit_title);
        allUpdateButton = rootView.findViewById(R.id.tv_aihome_all_update);
        hpb_loading = rootView.findViewById(R.id.hpb_loading);
        recyclerView = rootView.findViewById(R.id.recycler_aihome);

        // The description string is formatted with the arguments 3 and 5.
        autoUpdateDesc.setText(getString(R.string.hiscenario_leisure_auto_update_time_quantum, 3, 5));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        FragmentSwitcher fragmentSwitcher = (FragmentSwitcher) FindBugs.cast(getActivity());

        // The row, the layout and the radio button for each mode all go to onAiSceneClick, which
        // decides the mode from the view id.
        autoUpdateLayout.setOnClickListener(this::onAiSceneClick);
        inquiryUpdateLayout.setOnClickListener(this::onAiSceneClick);
        autoAiHomeLayout.setOnClickListener(this::onAiSceneClick);
        inquiryAiHomeLayout.setOnClickListener(this::onAiSceneClick);
        autoRadioButton.setOnClickListener(this::onAiSceneClick);
        inquiryRadioButton.setOnClickListener(this::onAiSceneClick);

        allUpdateButton.setOnClickListener(this);
    }

    public static CheckUpdateAiHomeFragment newInstance() {
        return new CheckUpdateAiHomeFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the plugin is enabled, the cached shared status is redrawn at once. Otherwise the
        // spinner shows until the status request answers through a callback.
        if (aiHomePresenter.isAiHomeEnabled()) {
            refreshView();
        } else {
            hpb_loading.setVisibility(View.VISIBLE);
            aiHomePresenter.checkPluginStatus();
        }
    }

    public final void onAiSceneClick(View v) {
        AiHomePluginConfigReq aihomeReq = new AiHomePluginConfigReq();
        aihomeReq.setEngine("");
        // The edge device id is sent only when the plugin is enabled. An id outside both mode
        // groups leaves aiScene unset.
        if (aiHomePresenter.isAiHomeEnabled()) {
            aihomeReq.setEdgeDeviceId(MineFragment.aiHomePluginStatus.getEdgeDeviceId());
        }
        if (v.getId() == R.id.rl_check_update_auto_aihome || v.getId() == R.id.rl_auto_update
            || v.getId() == R.id.radioButton) {
            aihomeReq.setAiScene("1");
        } else if (v.getId() == R.id.rl_check_update_inquiry_aihome || v.getId() == R.id.rl_inquriy_update
            || v.getId() == R.id.radioButtonInquriy) {
            aihomeReq.setAiScene("0");
        } else {
            FindBugs.nop();
        }
        // The spinner stays visible until onPluginConfigLoaded or onEngineUpdateFailed hides it.
        hpb_loading.setVisibility(View.VISIBLE);
        aiHomePresenter.setPluginConfig(aihomeReq);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_aihome_all_update) {
            // Returns early if no scenario list has been loaded yet.
            if (aiScenarioInfos == null) {
                return;
            }
            updateType = 0;
            StringBuilder aihomePrivacy = new StringBuilder();
            // Every row is marked in progress and its id is joined into polingids. For example,
            // ids "a" and "b" give "a,b,".
            for (int i = 0; i < aiScenarioInfos.size(); i++) {
                aiScenarioInfos.get(i).setInfoStatus(true);
                aihomePrivacy.append(aiScenarioInfos.get(i).getScenarioId());
                aihomePrivacy.append(",");
            }
            polingids = aihomePrivacy.toString();
            plugUpdateAdapter.notifyDataSetChanged();
            AiHomePluginUpdateReq pluginUpdateReq = new AiHomePluginUpdateReq();
            // When the plugin is not enabled, the request is sent without the engine, device or
            // scenario fields.
            if (aiHomePresenter.isAiHomeEnabled()) {
                pluginUpdateReq.setEnginePkg("");
                pluginUpdateReq.setEdgeDeviceId(MineFragment.aiHomePluginStatus.getEdgeDeviceId());
                pluginUpdateReq.setScenarios(aiScenarioInfos);
            }
            aiHomePresenter.updatePlugin(pluginUpdateReq);
        }
    }

    @Override
    public void onUpdate(AiHomeScenarioInfo scenarioInfo) {
        // Sends a request for only the tapped scenario. The engine package is added only if it is
        // non-empty, and the device id only if the plugin is enabled.
        updateType = 1;
        AiHomePluginUpdateReq aiHomePluginUpdateReq = new AiHomePluginUpdateReq();
        List<AiHomeScenarioInfo> list1 = new ArrayList<>();
        list1.add(scenarioInfo);
        aiHomePluginUpdateReq.setScenarios(list1);
        if (aiHomePresenter.isAiHomeEnabled() && !TextUtils.isEmpty(MineFragment.aiHomePluginStatus.getEnginePkg())) {
            aiHomePluginUpdateReq.setEnginePkg(MineFragment.aiHomePluginStatus.getEnginePkg());
        }
        if (aiHomePresenter.isAiHomeEnabled()) {
            aiHomePluginUpdateReq.setEdgeDeviceId(MineFragment.aiHomePluginStatus.getEdgeDeviceId());
        }
        // A single id with no comma; the split in onPluginStatusLoaded still yields that one id.
        polingids = scenarioInfo.getScenarioId();
        aiHomePresenter.updatePlugin(aiHomePluginUpdateReq);
    }

    @Override
    public void onPluginConfigLoaded(AiHomePluginConfigResp resp) {
        hpb_loading.setVisibility(View.GONE);
        // The presenter gets the response before refreshView reads the presenter and the shared
        // status. Any aiScene other than "1", empty included, checks inquiry.
        aiHomePresenter.onConfigResponse(resp);
        if (!TextUtils.isEmpty(resp.getAiScene()) && resp.getAiScene().equals("1")) {
            autoRadioButton.setChecked(true);
            inquiryRadioButton.setChecked(false);
        } else {
            autoRadioButton.setChecked(false);
            inquiryRadioButton.setChecked(true);
        }
        refreshView();
    }

    @Override
    public void onPluginStatusLoaded(AiHomePluginStatusResp resp) {
        hpb_loading.setVisibility(View.GONE);
        // Rows whose ids are being updated are marked in progress again on each status result, so
        // the list keeps showing them as updating.
        if (aiHomePresenter.hasScenarios() && !TextUtils.isEmpty(polingids)) {
            for (int i = 0; i < MineFragment.aiHomePluginStatus.getScenarios().size(); i++) {
                // Matching compares whole ids split from the joined list, so "a,b," matches scenario "a".
                if (Arrays.asList(polingids.split(",")).contains(
                    MineFragment.aiHomePluginStatus.getScenarios().get(i).getScenarioId())) {
                    MineFragment.aiHomePluginStatus.getScenarios().get(i).setInfoStatus(true);
                }
            }
        }
        // A success result reports code "200" with the response as JSON, or "" if the response is
        // null, plus the tracked ids. Nothing is reported while updateType is still -1.
        if (updateType == 0) {
            BiUtils.getHiScenarioClick("bi_all_house_update_ai_pluge_batch", "bi_all_pluge_page_id",
                AnalyticsReporter.getHomeId(), AnalyticsReporter.getDeviceId(),
                resp != null ? GsonUtils.toJson(resp) : "", "200", polingids);
        } else if (updateType == 1) {
            BiUtils.getHiScenarioClick("bi_all_house_update_ai_pluge", "bi_all_pluge_page_id",
                AnalyticsReporter.getHomeId(), AnalyticsReporter.getDeviceId(),
                resp != null ? GsonUtils.toJson(resp) : "", "200", polingids);
        } else {
            FindBugs.nop();
        }
        refreshView();
    }

    @Override
    public void onEngineUpdateFailed(int stage) {
        hpb_loading.setVisibility(View.GONE);
        // Every failure shows the network toast. Stage 2 also redraws, and stage 1 reports code
        // "400" for the current update type.
        ToastHelper.showToast(getString(R.string.hiscenario_network_not_ready), Toast.LENGTH_SHORT);
        if (stage == 2) {
            refreshView();
        }
        if (stage == 1) {
            if (updateType == 0) {
                BiUtils.getHiScenarioClick("bi_all_house_update_ai_pluge_batch", "bi_all_pluge_page_id",
                    AnalyticsReporter.getHomeId(), AnalyticsReporter.getDeviceId(), "", "400", polingids);
            } else if (updateType == 1) {
                BiUtils.getHiScenarioClick("bi_all_house_update_ai_pluge", "bi_all_pluge_page_id",
                    AnalyticsReporter.getHomeId(), AnalyticsReporter.getDeviceId(), "", "400", polingids);
            } else {
                FindBugs.nop();
            }
        }
    }
}
