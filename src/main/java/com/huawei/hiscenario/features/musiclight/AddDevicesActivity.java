/*
 * Lets the user move lamps between a selected grid and an unselected grid, then hands the selected
 * device ids back to the caller. onCreateImpl parses two JSON intent extras into DialogParams and
 * LightModeInfo and derives both lists and the selection cap through MusicLightDataUtil. initViews
 * then binds each list to its own GridAdapter and touch helper. Taps come back through moveDevice,
 * which shifts one item between the shared lists, refreshes both adapters and re-runs
 * updateVisibility. onBackPressed packs the selected ids into a JSON string extra with result code
 * 300 before finishing.
 */
package com.huawei.hiscenario.features.musiclight;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.huawei.hiscenario.AddDevicesListener;
import com.huawei.hiscenario.DialogBtnListener;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.musiclight.adapter.GridAdapter;
import com.huawei.hiscenario.features.musiclight.bean.LightInfo;
import com.huawei.hiscenario.features.musiclight.bean.LightModeInfo;
import com.huawei.wisescenario.musiclight.help.DeviceGridLayoutManager;
import com.huawei.wisescenario.musiclight.help.DeviceItemTouchHelper;
import com.huawei.hiscenario.features.musiclight.utils.MusicLightDataUtil;
import com.huawei.hiscenario.features.musiclight.view.DeviceRecyclerView;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Music light add device activity
 *
 */
public class AddDevicesActivity extends AutoResizeToolbarActivity implements AddDevicesListener {
    /**
     * Default upper bound on selected lamps, kept when the light mode gives no maximum.
     */
    private static final int TIPS_MAX = 12;

    public HwTextView titleTextView;

    public DeviceRecyclerView selectedRecyclerView;

    public GridAdapter selectedAdapter;

    public DeviceRecyclerView unselectedRecyclerView;

    public GridAdapter unselectedAdapter;

    public LinearLayout allLayout;

    public ConstraintLayout noneLayout;

    public ConstraintLayout lackLayout;

    public List<LightInfo> selectedLights;

    public List<LightInfo> unselectedLights;

    /**
     * Index of the item last passed to moveDevice; it always indexes the list the item is leaving.
     */
    public int position;

    /**
     * Checked in moveDevice before every "add"; replaced by LightModeInfo's max light number when
     * one is present.
     */
    public int maxLightCount = TIPS_MAX;

    public ScreenType screenType;

    /**
     * Shows either the single all-empty layout or, for each list, its grid or its placeholder.
     * Example: 2 selected and 0 unselected shows the selected grid and noneLayout, and hides
     * lackLayout, the unselected grid and allLayout. Both lists must be non-null.
     */
    public final void updateVisibility(List<LightInfo> selectedLights, List<LightInfo> unselectedLights) {
        if (selectedLights.size() == 0 && unselectedLights.size() == 0) {
            selectedRecyclerView.setVisibility(View.GONE);
            lackLayout.setVisibility(View.GONE);
            unselectedRecyclerView.setVisibility(View.GONE);
            noneLayout.setVisibility(View.GONE);
            allLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (selectedLights.size() > 0) {
            selectedRecyclerView.setVisibility(View.VISIBLE);
            lackLayout.setVisibility(View.GONE);
        } else {
            selectedRecyclerView.setVisibility(View.GONE);
            lackLayout.setVisibility(View.VISIBLE);
        }

        if (unselectedLights.size() > 0) {
            unselectedRecyclerView.setVisibility(View.VISIBLE);
            noneLayout.setVisibility(View.GONE);
        } else {
            unselectedRecyclerView.setVisibility(View.GONE);
            noneLayout.setVisibility(View.VISIBLE);
        }

        allLayout.setVisibility(View.GONE);
    }

    /**
     * Must run after screenType and both lists are set, because it reads all three. The adapters
     * are given the same list objects that moveDevice mutates, so moves appear once the notify
     * calls run.
     */
    public final void initViews() {
        mTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);
        mTitleView.getLeftImageButton().setOnClickListener(this::onExitClick);
        titleTextView = mTitleView.getTitleTextView();
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The right button goes through onBackPressed, so both confirm and system back return the
        // selection. The left button finishes without setting any result.
        mTitleView.getRightImageButton().setOnClickListener(this::onMaskClick);
        titleTextView.setText(getResources().getString(R.string.music_light_add_smart_lamp));
        titleTextView.setTextColor(getResources().getColor(R.color.hiscenario_black90));

        lackLayout = findViewById(R.id.constrain_lack);
        noneLayout = findViewById(R.id.constrain_none);
        allLayout = findViewById(R.id.linear_all);

        selectedRecyclerView = findViewById(R.id.rcv_selected_device);
        unselectedRecyclerView = findViewById(R.id.rcv_unselected_device);
        updateVisibility(selectedLights, unselectedLights);

        // The "delete" and "add" tags match the two actions that moveDevice handles.
        selectedAdapter = new GridAdapter("delete", selectedLights, this);
        selectedAdapter.listener = this;

        int gridColumnCount = screenType.getMusicLightGridColumnCount();
        DeviceGridLayoutManager layoutManager = new DeviceGridLayoutManager(this, gridColumnCount);
        layoutManager.scrollEnabled = false;
        selectedRecyclerView.setLayoutManager(layoutManager);
        selectedRecyclerView.setAdapter(selectedAdapter);

        unselectedAdapter = new GridAdapter("add", unselectedLights, this);
        unselectedAdapter.listener = this;
        DeviceGridLayoutManager layoutManager1 = new DeviceGridLayoutManager(this, gridColumnCount);
        layoutManager1.scrollEnabled = false;
        unselectedRecyclerView.setLayoutManager(layoutManager1);
        unselectedRecyclerView.setAdapter(unselectedAdapter);

        // Each grid gets a separate ItemTouchHelper whose callback is built over the list and
        // adapter that grid displays.
        ItemTouchHelper.Callback selectedCallback = new DeviceItemTouchHelper(selectedLights,
            selectedAdapter, selectedRecyclerView);
        ItemTouchHelper touchHelper = new ItemTouchHelper(selectedCallback);
        touchHelper.attachToRecyclerView(selectedRecyclerView);

        ItemTouchHelper.Callback unSelectedCallback = new DeviceItemTouchHelper(unselectedLights,
            unselectedAdapter, unselectedRecyclerView);
        ItemTouchHelper unSelectedTouchHelper = new ItemTouchHelper(unSelectedCallback);
        unSelectedTouchHelper.attachToRecyclerView(unselectedRecyclerView);
    }

    /**
     * Finishes without calling setResult, unlike onBackPressed.
     */
    public void onExitClick(View view) {
        finish();
    }

    public void onMaskClick(View view) {
        onBackPressed();
    }

    /**
     * Builds the result from selectedLights in display order; for example, ids a and b give the
     * extra "selectLights" = ["a","b"] with code 300. The lists are cleared only after the string
     * is built, so the result keeps the ids.
     */
    @Override
    public final void onBackPressed() {
        Intent resultIntent = new Intent();
        JSONArray jsonArray = new JSONArray();
        for (LightInfo lightInfo : selectedLights) {
            jsonArray.put(lightInfo.getDevId());
        }
        resultIntent.putExtra("selectLights", jsonArray.toString());
        setResult(300, resultIntent);
        this.selectedLights.clear();
        this.unselectedLights.clear();
        finish();
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Read before initViews, which uses it for the grid column count.
        screenType = new AutoScreenColumn(this).getScreenType();
        FastLogger.debug("onCreate()");
        setContentView(R.layout.hiscenario_activity_add_devices);
        ScreenUtils.getInstance().setNavAndStatusBarColor(
            getResources().getColor(R.color.hiscenario_color_sub_background),this);
        // Starting with empty lists means missing or unparseable extras still give working views,
        // and updateVisibility then shows allLayout.
        selectedLights = new ArrayList<>();
        unselectedLights = new ArrayList<>();

        SafeIntent safeIntent = new SafeIntent(getIntent());
        DialogParams baseParams = null;
        String jsonString = safeIntent.getStringExtra("dialogParamsJson");
        // A parse failure is only logged; baseParams stays null, and the lists are then not filled
        // from the extras.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                baseParams = GsonUtils.fromJson(jsonString, DialogParams.class);
            } catch (GsonUtilException e) {
                FastLogger.error("Failed to init data");
            }
        }

        LightModeInfo lightModeInfo = null;
        String lightModeString = safeIntent.getStringExtra("lightModeJson");
        if (!TextUtils.isEmpty(lightModeString)) {
            try {
                lightModeInfo = GsonUtils.fromJson(lightModeString, LightModeInfo.class);
            } catch (GsonUtilException e) {
                FastLogger.error("Failed to init lightModeInfo");
            }
        }

        // Both lists are replaced only when both extras parsed. Otherwise they stay empty and
        // maxLightCount stays at TIPS_MAX.
        if (baseParams != null && lightModeInfo != null) {
            selectedLights = MusicLightDataUtil.getUserSelectLights(lightModeInfo,
                baseParams);
            unselectedLights = MusicLightDataUtil.getUserUnselectLights(lightModeInfo,
                baseParams);
            if (lightModeInfo.getMaxLightNum() != null) {
                maxLightCount = lightModeInfo.getMaxLightNum();
            }
        }
        initViews();
        // On normal-width screens the content container gets the card side margins. The cast
        // expects LinearLayout params.
        if (screenType == ScreenType.SCREEN_NORMAL) {
            LinearLayout.LayoutParams layoutParams = FindBugs.cast(mContainerLayout.getLayoutParams());
            layoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
            layoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        }
    }

    @Override
    public final void moveDevice(String s, int position) {
        this.position = position;
        if ("add".equals(s)) {
            // At the cap, a one-button dialog shows the maximum in its tip and nothing moves.
            // Example: with a cap of 12 and 12 already selected, the dialog appears and both lists
            // are unchanged.
            if (selectedLights.size() >= maxLightCount) {
                String format = String.format(Locale.ROOT,
                    getResources().getString(R.string.music_light_add_device_tip),
                    maxLightCount);
                String confirm = getString(R.string.hiscenario_confirm);
                TwoBtnDlg dlg = TwoBtnDlg.newInstance(
                    new TwoBtnDlg.ButtonParams(format, confirm, null, "gone"));
                DialogBtnListener<TwoBtnDlg> btnListener = new DialogBtnListener<>();
                dlg.setOnBtnClickListener(btnListener);
                dlg.show(getSupportFragmentManager(), TwoBtnDlg.class.getName());
            } else {
                // The moved lamp is appended to the end of the selected list, whatever its old
                // position was.
                LightInfo lightInfo = unselectedLights.get(this.position);
                selectedLights.add(lightInfo);
                selectedAdapter.notifyDataSetChanged();

                // Removes by index, because position is a primitive int.
                unselectedLights.remove(this.position);
                unselectedAdapter.notifyDataSetChanged();
                updateVisibility(selectedLights, unselectedLights);
            }
        }

        // Removal has no limit check. The lamp goes to the end of the unselected list.
        if ("delete".equals(s)) {
            LightInfo lightInfo = selectedLights.get(this.position);
            unselectedLights.add(lightInfo);
            unselectedAdapter.notifyItemInserted(this.position);
            unselectedAdapter.notifyDataSetChanged();

            selectedLights.remove(this.position);
            selectedAdapter.notifyDataSetChanged();
            updateVisibility(selectedLights, unselectedLights);
        }
    }
}
