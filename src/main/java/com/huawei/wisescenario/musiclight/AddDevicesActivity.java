/*
 * Lets the user move lights between a selected grid and an unselected grid, capped at a maximum
 * count, and hands the selected device ids back to the caller. loadData must run before initViews:
 * it fills the two lists from JSON extras, and initViews then passes those same list objects to a
 * GridAdapter and a DeviceItemTouchHelper for each grid. Taps in a grid come back through
 * onItemResult as "add" or "delete". onItemResult moves the light to the other list, refreshes
 * both adapters and updates which zone placeholders show. Confirm and system back both go through
 * onBackPressed, which returns the selected ids as a JSON array; cancel just finishes.
 */
package com.huawei.wisescenario.musiclight;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.huawei.hiscenario.BaseDialogListener;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.LightCommands;
import com.huawei.hiscenario.StringIntCallback;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.wisescenario.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.musiclight.adapter.GridAdapter;
import com.huawei.wisescenario.musiclight.bean.LightInfo;
import com.huawei.wisescenario.musiclight.bean.LightModeInfo;
import com.huawei.wisescenario.musiclight.help.DeviceGridLayoutManager;
import com.huawei.wisescenario.musiclight.help.DeviceItemTouchHelper;
import com.huawei.wisescenario.musiclight.view.DeviceRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddDevicesActivity extends AutoResizeToolbarActivity implements StringIntCallback {
    public static final Logger LOG = LoggerFactory.getLogger(AddDevicesActivity.class);

    public List<LightInfo> unselectedLights;

    public List<LightInfo> selectedLights;

    public ConstraintLayout lackLayout;

    public LinearLayout allLayout;

    public ConstraintLayout noneLayout;

    public DeviceRecyclerView selectedRecycler;

    public DeviceRecyclerView unselectedRecycler;

    public GridAdapter selectedAdapter;

    public GridAdapter unselectedAdapter;

    public ItemTouchHelper selectedTouchHelper;

    public ItemTouchHelper unselectedTouchHelper;

    /**
     * Upper bound on selected lights; stays 12 unless the light mode JSON supplies a max light
     * number.
     */
    public int maxLightCount = 12;

    /**
     * Index from the most recent grid tap; it is read in onItemResult right after being set.
     */
    public int position;

    public ScreenType screenType;

    public ImageButton leftButton;

    public TextView titleTextView;

    public ImageButton rightButton;

    /**
     * load data from intent.
     */
    public void loadData() {
        // Lists start empty so the views still work when either extra is missing or fails to
        // parse.
        selectedLights = new ArrayList<>();
        unselectedLights = new ArrayList<>();
        SafeIntent intent = new SafeIntent(getIntent());
        DialogParams params = null;
        String s = intent.getStringExtra("dialogParamsJson");
        if (!TextUtils.isEmpty(s)) {
            try {
                params = GsonUtils.fromJson(s, DialogParams.class);
            } catch (JsonParseException2 e) {
                LOG.error("Failed to init data");
            }
        }
        s = intent.getStringExtra("lightModeJson");
        LightModeInfo info = null;
        if (!TextUtils.isEmpty(s)) {
            try {
                info = GsonUtils.fromJson(s, LightModeInfo.class);
            } catch (JsonParseException2 e) {
                LOG.error("Failed to init lightModeInfo");
            }
        }
        // Both extras must parse for any lights to load; if one fails, the lists stay empty and
        // the maximum stays at its default.
        if (params != null && info != null) {
            // The same mode and params are split into the lights marked selected (true) and the
            // remaining ones (false).
            selectedLights = LightCommands.getLightsByTarget(info, params, true);
            unselectedLights = LightCommands.getLightsByTarget(info, params, false);
            if (info.getMaxLightNum() != null) {
                maxLightCount = info.getMaxLightNum();
            }
        }
    }

    /**
     * light is out of number show the dlg.
     */
    public void showTipDialog() {
        // Locale.ROOT keeps the number unlocalized; with the default maximum the tip shows 12.
        String content = String.format(Locale.ROOT,
            getResources().getString(R.string.music_light_add_device_tip),
            maxLightCount);
        TwoBtnDlg.DlgData data = new TwoBtnDlg.DlgData(content,
                getString(R.string.hiscenario_confirm), null, "gone", null);
        TwoBtnDlg dlg = TwoBtnDlg.newInstance(data);
        dlg.setOnBtnClickListener(new BaseDialogListener<>());
        dlg.show(getSupportFragmentManager(), TwoBtnDlg.class.getName());
    }

    /**
     * Finishes without setting a result, so the caller receives no selection.
     */
    private void onCancelClick(View view) {
        finish();
    }

    /**
     * Routed through onBackPressed so confirm and the system back key both return the selection.
     */
    private void onConfirmClick(View view) {
        onBackPressed();
    }

    @Override
    public void onItemResult(String type, int index) {
        position = index;
        // For "add" the index points into the unselected list.
        if ("add".equals(type)) {
            // check selected num
            if (selectedLights.size() >= maxLightCount) {
                showTipDialog();
                return;
            }
            LightInfo lightInfo = unselectedLights.get(position);
            // Appended, so a newly added light always lands at the end of the selected grid.
            selectedLights.add(lightInfo);
            selectedAdapter.notifyDataSetChanged();
            // update unselected data
            unselectedLights.remove(position);
            unselectedAdapter.notifyDataSetChanged();
            updateVisibility(selectedLights, unselectedLights);
        }
        // For "delete" the index points into the selected list, and the light is appended to the
        // end of the unselected list.
        if ("delete".equals(type)) {
            LightInfo lightInfo = selectedLights.get(position);
            unselectedLights.add(lightInfo);
            unselectedAdapter.notifyItemInserted(position);
            unselectedAdapter.notifyDataSetChanged();
            // update selected data
            selectedLights.remove(position);
            selectedAdapter.notifyDataSetChanged();
            updateVisibility(selectedLights, unselectedLights);
        }
    }

    /**
     * the scene of two zones update by situation
     * @param selected list with the lamp that selected
     * @param unselected list with the lamp that unselected.
     */
    public void updateVisibility(List<LightInfo> selected, List<LightInfo> unselected) {
        // When both lists are empty, only the combined empty-state layout is shown and both zone
        // placeholders are hidden.
        if (selected.size() == 0 && unselected.size() == 0) {
            selectedRecycler.setVisibility(View.GONE);
            lackLayout.setVisibility(View.GONE);
            unselectedRecycler.setVisibility(View.GONE);
            noneLayout.setVisibility(View.GONE);
            allLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Otherwise each zone shows either its grid or its own placeholder. For example, 0
        // selected and 3 unselected shows lackLayout and the unselected grid.
        if (selected.size() > 0) {
            selectedRecycler.setVisibility(View.VISIBLE);
            lackLayout.setVisibility(View.GONE);
        } else {
            selectedRecycler.setVisibility(View.GONE);
            lackLayout.setVisibility(View.VISIBLE);
        }
        if (unselected.size() > 0) {
            unselectedRecycler.setVisibility(View.VISIBLE);
            noneLayout.setVisibility(View.GONE);
        } else {
            unselectedRecycler.setVisibility(View.GONE);
            noneLayout.setVisibility(View.VISIBLE);
        }
        allLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The JSON is built before the lists are cleared below; clearing first would always return
        // an empty array.
        intent.putExtra("selectLights", buildSelectedLightsJson());
        // The result is set with code 300 and the JSON array of selected ids under "selectLights".
        setResult(300, intent);
        selectedLights.clear();
        unselectedLights.clear();
        finish();
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Read before initViews, which takes the grid column count from screenType.
        screenType = new AutoScreenColumn(this).getScreenType();
        LOG.debug("onCreate()");
        setContentView(R.layout.hiscenario_activity_add_devices);
        ScreenUtils.getInstance().setNavAndStatusBarColor(
                getResources().getColor(R.color.hiscenario_color_sub_background), this);
        loadData();
        initViews();
        // On normal screens the container gets the card side margins; this assumes its layout
        // params are LinearLayout.LayoutParams.
        if (screenType == ScreenType.SCREEN_NORMAL) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            FindBugs.cast(layoutParams);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.setMarginStart(screenColumn.getCardLRMargin());
            params.setMarginEnd(screenColumn.getCardLRMargin());
        }
    }

    /**
     * Ids keep the selected-list order, so two selected lights "a" and "b" give ["a","b"], and an
     * empty selection gives "[]".
     */
    public String buildSelectedLightsJson() {
        JSONArray unSelect = new JSONArray();
        for (LightInfo lightInfo : selectedLights) {
            unSelect.put(lightInfo.getDevId());
        }
        return unSelect.toString();
    }

    public void initViews() {
        titleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);
        leftButton = titleView.getLeftImageButton();
        leftButton.setOnClickListener(this::onCancelClick);
        titleTextView = titleView.getTitleTextView();
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        rightButton = titleView.getRightImageButton();
        rightButton.setOnClickListener(this::onConfirmClick);

        titleTextView.setText(getResources().getString(R.string.music_light_add_smart_lamp));
        titleTextView.setTextColor(getResources().getColor(R.color.hiscenario_black90));
        lackLayout = findViewById(R.id.constrain_lack);
        noneLayout = findViewById(R.id.constrain_none);
        allLayout = findViewById(R.id.linear_all);
        selectedRecycler = findViewById(R.id.rcv_selected_device);
        unselectedRecycler = findViewById(R.id.rcv_unselected_device);
        // Called before the adapters exist; it only toggles visibility on the views found above.
        updateVisibility(selectedLights, unselectedLights);
        // add the selected devices
        selectedAdapter = new GridAdapter(this, "delete", selectedLights);
        selectedAdapter.setListener(this);
        // Both grids share one column count, and their scrolling is turned off.
        int columnCount = screenType.getMusicLightGridColumnCount();
        DeviceGridLayoutManager layoutManager1 = new DeviceGridLayoutManager(this, columnCount);
        layoutManager1.setScrollEnabled(false);
        selectedRecycler.setLayoutManager(layoutManager1);
        selectedRecycler.setAdapter(selectedAdapter);

        // add the unselected devices
        unselectedAdapter = new GridAdapter(this, "add", unselectedLights);
        unselectedAdapter.setListener(this);
        DeviceGridLayoutManager layoutManager2 = new DeviceGridLayoutManager(this, columnCount);
        layoutManager2.setScrollEnabled(false);
        unselectedRecycler.setLayoutManager(layoutManager2);
        unselectedRecycler.setAdapter(unselectedAdapter);

        // touchHelper
        DeviceItemTouchHelper helperCallback
                = new DeviceItemTouchHelper(selectedLights, selectedAdapter, selectedRecycler);
        selectedTouchHelper = new ItemTouchHelper(helperCallback);
        selectedTouchHelper.attachToRecyclerView(selectedRecycler);

        DeviceItemTouchHelper helperCallback2 =
                new DeviceItemTouchHelper(unselectedLights, unselectedAdapter, unselectedRecycler);
        unselectedTouchHelper = new ItemTouchHelper(helperCallback2);
        unselectedTouchHelper.attachToRecyclerView(unselectedRecycler);
    }
}
