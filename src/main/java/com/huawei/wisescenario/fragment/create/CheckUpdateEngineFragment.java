/*
 * Lets the user pick the update engine of the AiHome plugin: engine "1" is the automatic option
 * and engine "0" the inquiry option, each shown as a row, a "more" layout and a radio button. A
 * click builds an AiHomePluginConfigReq and hands it to AiHomePresenter while a progress bar is
 * shown. The presenter reports back through the AiHomeCallback methods, which hide the bar and set
 * the two radios. Current state is read from the static MineFragment.aiHomePluginStatus, which
 * this fragment shares with other code. onCreateView must run first, since it creates the
 * presenter that onResume and every click use.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.AiHomePresenter;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginConfigReq;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginConfigResp;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginStatusResp;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment that allows users to select the update engine setting of the AiHome plugin.
 * <p>This fragment provides a UI for selecting between automatic and inquiry-based update engines,
 * and communicates configuration changes through AiHomePresenter.
 */
public class CheckUpdateEngineFragment extends Fragment implements View.OnClickListener, AiHomePresenter.AiHomeCallback {
    private static final Logger LOGGER = LoggerFactory.getLogger(CheckUpdateEngineFragment.class);
    public RelativeLayout autoLayout;
    public RelativeLayout inquiryLayout;
    public RadioButton autoRadio;
    public RadioButton inquiryRadio;
    public HwTextView descriptionText;
    public HwProgressBar loadingBar;
    /**
     * Created in onCreateView with this fragment as its callback, so every presenter response for
     * this screen arrives in the AiHome callback methods below.
     */
    public AiHomePresenter engineManager;
    public RelativeLayout moreAutoLayout;
    public RelativeLayout inquiryMoreLayout;

    /**
     * Not used; clicks are dispatched to {@link #onEngineClick(View)}.
     *
     * @param view The view that was clicked
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hiscenario_check_update_select_fragment, null);
        engineManager = new AiHomePresenter(requireActivity());
        // The callback is assigned before initViews wires any click and before onResume can
        // request status, so no response can arrive without a receiver.
        engineManager.callback = this;
        initViews(view);
        return view;
    }

    /**
     * Updates the engine selection UI based on the current AiHome plugin status.
     * Sets the appropriate radio button to checked based on the engine value,
     * or clears both when no status is available.
     */
    public final void updateEngineSelection() {
        // Both radios are cleared when the plugin is not enabled or the cached engine is null or
        // empty, so the screen shows no choice rather than a stale one.
        if (!engineManager.isAiHomeEnabled() || TextUtils.isEmpty(MineFragment.aiHomePluginStatus.getEngine())) {
            autoRadio.setChecked(false);
            inquiryRadio.setChecked(false);
            return;
        }
        if (!TextUtils.isEmpty(MineFragment.aiHomePluginStatus.getEngine())) {
            // Only the exact value "1" selects auto; any other non-empty value, such as "0",
            // selects inquiry.
            if (MineFragment.aiHomePluginStatus.getEngine().equals("1")) {
                autoRadio.setChecked(true);
                inquiryRadio.setChecked(false);
            } else {
                autoRadio.setChecked(false);
                inquiryRadio.setChecked(true);
            }
        }
    }

    @Override
    public void onEngineUpdateFailed(int resultSeq) {
        loadingBar.setVisibility(View.GONE);
        ToastHelper.showToast(getString(R.string.hiscenario_network_not_ready), 0);
        // Only for resultSeq 2 are the radios reset from the cached status. A RadioButton checks
        // itself when tapped, so without this the failed choice would stay shown; other sequence
        // values leave the radios as they are.
        if (resultSeq == 2) {
            updateEngineSelection();
        }
    }

    @Override
    public void onEngineUpdateSuccess(String status) {
    }

    /**
     * Factory method to create a new instance of CheckUpdateEngineFragment.
     *
     * @return A new CheckUpdateEngineFragment instance
     */
    public static CheckUpdateEngineFragment newInstance() {
        return new CheckUpdateEngineFragment();
    }

    /**
     * Initializes UI components and sets up click listeners.
     *
     * @param view The root view of the fragment
     */
    public final void initViews(View view) {
        LinearLayout autoUpdate = view.findViewById(R.id.ll_auto_update);
        loadingBar = view.findViewById(R.id.hpb_engine_loading);
        autoLayout = view.findViewById(R.id.rl_check_update_engin_auto);
        inquiryLayout = view.findViewById(R.id.rl_check_update_engin_inquiry);
        HwTextView autoName = view.findViewById(R.id.tv_check_update_engin_auto_name);
        descriptionText = view.findViewById(R.id.tv_check_update_engin_auto_desc);
        moreAutoLayout = view.findViewById(R.id.rl_check_update_engin_auto_more);
        autoRadio = view.findViewById(R.id.rb_check_update_engin_auto_more);
        LinearLayout inquiryUpdate = view.findViewById(R.id.ll_inquriy_update);
        HwTextView inquiryName = view.findViewById(R.id.tv_check_update_engine_inquiry_name);
        inquiryMoreLayout = view.findViewById(R.id.rl_check_update_engine_inquiry_more);
        inquiryRadio = view.findViewById(R.id.rb_check_update_engine_inquiry_more);
        descriptionText.setText(getString(
                R.string.hiscenario_leisure_auto_update_time_quantum, 3, 5));
        // All six views share one handler; onEngineClick maps each row, its "more" layout and its
        // radio to the same engine value by view id.
        moreAutoLayout.setOnClickListener(this::onEngineClick);
        inquiryMoreLayout.setOnClickListener(this::onEngineClick);
        autoLayout.setOnClickListener(this::onEngineClick);
        inquiryLayout.setOnClickListener(this::onEngineClick);
        autoRadio.setOnClickListener(this::onEngineClick);
        inquiryRadio.setOnClickListener(this::onEngineClick);
    }

    @Override
    public void onPluginConfigLoaded(AiHomePluginConfigResp config) {
        loadingBar.setVisibility(View.GONE);
        // The presenter receives the response before the radios change, so its own handling of the
        // new config happens first.
        engineManager.onConfigResponse(config);
        String engine = config.getEngine();
        // Unlike updateEngineSelection, a null or empty engine here selects inquiry instead of
        // clearing both radios; only "1" selects auto.
        if (!TextUtils.isEmpty(engine) && engine.equals("1")) {
            autoRadio.setChecked(true);
            inquiryRadio.setChecked(false);
        } else {
            autoRadio.setChecked(false);
            inquiryRadio.setChecked(true);
        }
    }

    @Override
    public void onPluginStatusLoaded(AiHomePluginStatusResp status) {
        loadingBar.setVisibility(View.GONE);
        // The radios are set from MineFragment.aiHomePluginStatus, not from the status argument
        // passed in.
        updateEngineSelection();
    }

    /**
     * Handles engine selection click events.
     *
     * @param view The clicked view
     */
    public final void onEngineClick(View view) {
        final AiHomePluginConfigReq config = new AiHomePluginConfigReq();
        config.setAiScene("");
        // The edge device id is copied from the shared status only when the plugin is enabled;
        // otherwise the request goes out without one.
        if (engineManager.isAiHomeEnabled()) {
            config.setEdgeDeviceId(MineFragment.aiHomePluginStatus.getEdgeDeviceId());
        }
        // Example: tapping the auto radio (rb_check_update_engin_auto_more) sets engine "1", and
        // tapping the inquiry "more" layout sets engine "0".
        if (view.getId() == R.id.rl_check_update_engin_auto || view.getId() == R.id.rl_check_update_engin_auto_more
                || view.getId() == R.id.rb_check_update_engin_auto_more) {
            config.setEngine("1");
        } else if (view.getId() == R.id.rl_check_update_engin_inquiry
                || view.getId() == R.id.rl_check_update_engine_inquiry_more
                || view.getId() == R.id.rb_check_update_engine_inquiry_more) {
            config.setEngine("0");
        } else {
            // A click from any other view leaves the engine unset, and the request below is still
            // sent.
            FindBugs.nop();
        }
        // The bar stays visible until onPluginConfigLoaded, onPluginStatusLoaded or
        // onEngineUpdateFailed hides it.
        loadingBar.setVisibility(View.VISIBLE);
        engineManager.setPluginConfig(config);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the plugin is enabled, the radios are refreshed from the cached status with no
        // request. Otherwise the bar is shown and a status check is started, and its result comes
        // back through onPluginStatusLoaded or onEngineUpdateFailed.
        if (engineManager.isAiHomeEnabled()) {
            updateEngineSelection();
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            engineManager.checkPluginStatus();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
