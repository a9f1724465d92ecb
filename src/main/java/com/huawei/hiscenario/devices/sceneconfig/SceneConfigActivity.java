/*
 * Lets the user pick at most two manual scenes as shortcuts for a device, with rooms in a
 * horizontal list and scenes in a vertical one. onCreateImpl reads the device, path, value, home
 * and room ids from the intent and builds the title, buttons and both adapters. Each onResumeImpl
 * creates a new ShortcutPresenter and queries shortcuts for the stored home and room.
 * updateSelectionCount, the SceneConfigView callback, turns the confirm button on or off, updates
 * the title and, at the limit, offers a one-time tip. The resumed flag keeps that tip from showing
 * while the page is paused.
 */
package com.huawei.hiscenario.devices.sceneconfig;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.dialog.CommonProcessingDialog;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SceneConfigActivity
 *
 */
public class SceneConfigActivity extends AutoResizeToolbarActivity implements SceneConfigView {
    // Maximum number of scenarios to be configured.
    private static final int MAX_SCENES_COUNT = 2;

    public ImageButton leftButton;

    public ImageButton rightButton;

    /**
     * The intent extras below may be null when the launcher does not supply them.
     */
    public String deviceId;

    public String path;

    public String value;

    public String homeId;

    public String roomId;

    public HwTextView titleView;

    public View emptyView;

    public RecyclerView sceneRecycler;

    public SceneSelectAdapter sceneAdapter;

    public RecyclerView roomRecycler;

    public RoomSelectAdapter roomAdapter;

    public LinearLayoutManager roomLayoutManager;

    public CommonProcessingDialog progressDialog;

    public ShortcutPresenter shortcutPresenter;

    /**
     * True from onResumeImpl until onPauseImpl; showMaxSelectionTip builds its dialog but shows it
     * only while this is true.
     */
    public boolean resumed;

    @Override
    public final void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_scene_config);
        // Display mode and bar colors are set right after the content view and before any views
        // are looked up.
        DensityUtils.initDisplayMode(getWindow());
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        SafeIntent intent = new SafeIntent(getIntent());
        deviceId = intent.getStringExtra("deviceId");
        path = intent.getStringExtra("path");
        value = intent.getStringExtra("value");
        homeId = intent.getStringExtra("homeId");
        roomId = intent.getStringExtra("roomId");

        emptyView = findViewById(R.id.layout_empty_scenes);
        mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_cancel);
        mTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);
        titleView = mTitleView.getTitleTextView();
        // Starts in the nothing-selected state; the subtitle states the limit of two.
        titleView.setText(getString(R.string.hiscenario_config_not_selected));
        mTitleView.setSubTitle(getString(R.string.hiscenario_config_selected_max, MAX_SCENES_COUNT));

        // Initialize the progress dialog box.
        progressDialog = new CommonProcessingDialog(getResources().getString(R.string.hiscenario_progressing));

        // Must run before any selection callback, since updateSelectionCount uses rightButton,
        // which is assigned here.
        initTitleAndButtons();

        sceneRecycler = findViewById(R.id.scene_recycle);
        sceneRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed both as context and as the SceneConfigView that receives
        // selection changes.
        sceneAdapter = new SceneSelectAdapter(this, this, new ArrayList<>());
        sceneRecycler.setAdapter(sceneAdapter);

        roomRecycler = findViewById(R.id.room_recycle);
        roomLayoutManager = new LinearLayoutManager(this);
        roomLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        roomRecycler.setLayoutManager(roomLayoutManager);
        roomAdapter = new RoomSelectAdapter(this, this, new ArrayList<>());
        roomRecycler.setAdapter(roomAdapter);
    }

    /**
     * Update the shortcut settings view based on the list.
     *
     * @param list scenario list
     */
    @Override
    public final void updateSelectionCount(ArrayList<String> list) {
        // A null or empty list disables confirm, shows the nothing-selected title and resets the
        // adapter's count to 0.
        if (CollectionUtils.isEmpty(list)) {
            rightButton.setClickable(false);
            rightButton.setEnabled(false);
            titleView.setText(getString(R.string.hiscenario_config_not_selected));
            sceneAdapter.selectedCount = 0;
        } else {
            rightButton.setClickable(true);
            rightButton.setEnabled(true);
            String selectText =
                    getResources().getQuantityString(R.plurals.hiscenario_number_of_selected_scenarios, list.size(), list.size());
            titleView.setText(selectText);
            sceneAdapter.selectedCount = list.size();
            // The tip appears only when the count exactly reaches two.
            if (MAX_SCENES_COUNT == list.size()) {
                showMaxSelectionTip();
            }
        }
    }

    public final void initTitleAndButtons() {
        leftButton = mTitleView.getLeftImageButton();
        leftButton.setContentDescription(getString(R.string.hiscenario_cancel));
        leftButton.setOnClickListener(this::onLegacyReturnClick);
        rightButton = mTitleView.getRightImageButton();
        rightButton.setClickable(false);
        rightButton.setEnabled(false);
        rightButton.setOnClickListener(new RightButtonClickListener(this));
        HwButton createSceneBtn = findViewById(R.id.btn_create_scene);
        createSceneBtn.setOnClickListener(new CreateSceneClickListener());
    }

    public final void showMaxSelectionTip() {
        // A mutable holder that the two lambdas share; it starts from the stored tag, and a stored
        // true means the user chose not to see the tip again.
        AtomicBoolean abSceneTag = new AtomicBoolean(SpUtils.getABSceneTag());
        if (abSceneTag.get()) {
            return;
        }
        View tipView = View.inflate(this, R.layout.hiscenario_dialog_view_once_alert, null);
        HwCheckBox checkBox = tipView.findViewById(R.id.check_box);
        checkBox.setChecked(false);
        HwTextView tipTextView = tipView.findViewById(R.id.sub_title);
        tipTextView.setText(getString(R.string.hiscenario_config_selected_max_tip, MAX_SCENES_COUNT));
        // The checkbox state is only copied into the holder here; it is saved only when the
        // positive button is pressed, so closing the dialog another way saves nothing.
        checkBox.setOnClickListener(view -> abSceneTag.set(checkBox.isChecked()));
        Dialog alertDialog = new CommonTitleDialog.Builder(this)
                .setButtonPositive(getString(R.string.hiscenario_know_it).toUpperCase(Locale.ENGLISH), (dialog, which) -> {
                    dialog.dismiss();
                    SpUtils.saveABSceneTag(abSceneTag.get());
                })
                .setContentView(tipView)
                .build();
        if (resumed) {
            alertDialog.show();
        }
    }

    @Override
    public final void onPauseImpl() {
        super.onPauseImpl();
        this.resumed = false;
    }

    @Override
    public final void onResumeImpl() {
        super.onResumeImpl();
        // A fresh presenter and query on every resume, so the lists reflect changes made while the
        // page was in the background.
        shortcutPresenter = new ShortcutPresenter(this, this);
        String currentRoomId = roomId;
        String currentHomeId = homeId;
        HiScenario.INSTANCE.queryManualScenarioShortcut(new ShortcutQueryCallback(shortcutPresenter, currentHomeId, currentRoomId));
        this.resumed = true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // dismissAllowingStateLoss avoids the exception that a normal dismiss throws after state
        // is saved; the field is then cleared.
        if (progressDialog != null && progressDialog.isVisible()) {
            progressDialog.dismissAllowingStateLoss();
        }
        progressDialog = null;
    }
}
