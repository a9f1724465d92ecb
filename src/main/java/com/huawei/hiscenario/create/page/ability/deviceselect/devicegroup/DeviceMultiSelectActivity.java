/*
 * Hosts a screen where the user picks several sub-devices of one grouped device, with a select-all
 * toggle and a next-step button. onCreateImpl wires the title bar, builds a
 * DeviceMultiSelectHandler bound to this activity, and passes it and the launch extras to
 * DeviceMultiSelectLogicImpl, which owns the device list and the selection state. The logic talks
 * back only through Handler messages. Codes 0 and 3 deliver a list to the adapter and hide or show
 * the empty background; code 1 refreshes the select-all label and whether next step is enabled.
 * Results from a launched screen are forwarded to the logic, and the activity then finishes.
 */
package com.huawei.hiscenario.create.page.ability.deviceselect.devicegroup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.base.BaseCreateActivity;
import com.huawei.hiscenario.create.page.ability.deviceselect.DeviceAdapter;
import com.huawei.hiscenario.create.page.ability.deviceselect.logic.DeviceMultiSelectLogicImpl;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.List;

public class DeviceMultiSelectActivity extends BaseCreateActivity {
    private HwRecyclerView vRecyclerView;
    private View vBackground;
    private DeviceAdapter mAdapter;
    private DeviceMultiSelectLogicImpl mLogic;
    private HwTextView vBtnSelectAll;
    private HwTextView vNextStep;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_fragment_create_device_multi_select);

        ScreenUtils.getInstance().setNavAndStatusBarColor(
            ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        mTitleView.getLeftImageButton().setOnClickListener(v -> finish());
        mTitleView.getRightImageButton().setVisibility(View.GONE);
        // The handler holds this activity only weakly, so a message handled after the activity is
        // collected is dropped instead of touching its views.
        DeviceMultiSelectHandler mHandler = new DeviceMultiSelectHandler(this);
        SafeIntent intent = new SafeIntent(getIntent());
        SafeBundle safeBundle = new SafeBundle(intent.getExtras());
        mLogic = new DeviceMultiSelectLogicImpl(this, mHandler, safeBundle);

        // initView creates the buttons, the list and the adapter before initData gives the logic
        // the bundle and asks for a refresh whose messages update them.
        initView();
        initData();
    }

    @Override
    public void onActivityResultImpl(int requestCode, int resultCode, SafeIntent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);

        SafeIntent intent = new SafeIntent(data);
        String actionEventModule = intent.getStringExtraReturnNotNull("module");
        if (mLogic != null) {
            mLogic.handleActivityResult(requestCode, resultCode, actionEventModule);
        }
        // Finishes for every result, including codes that handleActivityResult ignores and results
        // with an empty module.
        finish();
    }

    private void initView() {
        initFontScale();
        vRecyclerView = findViewById(R.id.rcv_create_device_list);
        vBackground = findViewById(R.id.background_device_select_empty);
        // vBtnSelectAll and vNextStep are looked up inside initFontScale, so that call must stay
        // ahead of these listeners or they would be null here.
        vBtnSelectAll.setOnClickListener(v -> mLogic.allSelect());
        vNextStep.setOnClickListener(v -> mLogic.onNextStepClick());
        initAdapter();
    }

    private void initFontScale() {
        vNextStep = findViewById(R.id.btn_create_device_detail_next);
        RelativeLayout rl = findViewById(R.id.rl_card_view_device_select);
        vBtnSelectAll = findViewById(R.id.hiscenario_all_select_btn);
        vBtnSelectAll.setVisibility(View.VISIBLE);
        HwTextView tvCreateSceneDeviceSelectSubTitle = findViewById(R.id.create_scene_device_select_sub_title);
        RelativeLayout.LayoutParams nextStepLayoutParams =
            FindBugs.cast(vNextStep.getLayoutParams());
        RelativeLayout.LayoutParams selectAllLayoutParams =
            FindBugs.cast(vBtnSelectAll.getLayoutParams());
        // At a large font scale the card row wraps its content and select-all moves to its own
        // line below the subtitle at the start edge, so long labels do not overlap.
        if (AppUtils.isFontScaleL()) {
            nextStepLayoutParams.setMargins(0, SizeUtils.dp2px(8), 0, SizeUtils.dp2px(8));
            rl.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams tvSubTitleLayoutParams =
                FindBugs.cast(tvCreateSceneDeviceSelectSubTitle.getLayoutParams());
            tvSubTitleLayoutParams.setMarginStart(SizeUtils.dp2px(24));
            tvSubTitleLayoutParams.setMargins(0, SizeUtils.dp2px(20), 0, 0);
            selectAllLayoutParams.setMarginStart(SizeUtils.dp2px(24));
            selectAllLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            selectAllLayoutParams.addRule(RelativeLayout.BELOW, R.id.create_scene_device_select_sub_title);
        } else {
            // At normal font scale the row is a fixed 48dp, with the subtitle at the bottom-start
            // and select-all at the bottom-end of the same line.
            rl.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(48)));
            RelativeLayout.LayoutParams layoutParams =
                FindBugs.cast(tvCreateSceneDeviceSelectSubTitle.getLayoutParams());
            layoutParams.setMarginStart(SizeUtils.dp2px(28));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            selectAllLayoutParams.setMarginEnd(SizeUtils.dp2px(24));
            selectAllLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            selectAllLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        vRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new DeviceAdapter(this);
        vRecyclerView.enableOverScroll(false);
        vRecyclerView.enablePhysicalFling(false);
        vRecyclerView.setAdapter(mAdapter);
        // The logic object is given to the adapter as its item handler, so row taps arrive at
        // DeviceMultiSelectLogicImpl.onItemClick.
        mAdapter.setItemAbilities(mLogic);
    }

    private void initData() {
        SafeIntent intent = new SafeIntent(getIntent());
        mLogic.attachBundle(new SafeBundle(intent.getExtras()));
    }

    private void showOrHidBackground(boolean flag) {
        if (vBackground == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the background's layout space when it is hidden.
        vBackground.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With mLogic cleared, later calls to updateAllChosenButton and onActivityResultImpl
        // return early instead of using the released logic.
        mLogic = null;
    }

    private void updateAllChosenButton() {
        if (null == vBtnSelectAll || null == mLogic) {
            return;
        }
        // The label is the select-all string, prefixed by the cancel string when every sub-device
        // is already checked; in that case allSelect deselects everything. Next step is enabled
        // only when 1 to 20 devices are checked.
        String language = "";
        if (mLogic.isAllSubDeviceChosen()) {
            language = getString(R.string.hiscenario_cancel);
        }
        language += getString(R.string.hiscenario_select_all);
        vBtnSelectAll.setText(language);
        vNextStep.setEnabled(mLogic.isSelectDeviceNumberValid());
    }

    public void hideSelectAllBtn(boolean hideFlag) {
        if (null == vBtnSelectAll) {
            return;
        }
        if (hideFlag) {
            vBtnSelectAll.setVisibility(View.GONE);
        } else {
            vBtnSelectAll.setVisibility(View.VISIBLE);
        }
    }

    public static class DeviceMultiSelectHandler extends Handler {
        private WeakReference<DeviceMultiSelectActivity> weakReference;

        public DeviceMultiSelectHandler(DeviceMultiSelectActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DeviceMultiSelectActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // Code 0 shows the delivered list with the empty-state background hidden, and code
                // 3 shows it with the background visible. Other codes are ignored.
                case 0:
                    activity.showOrHidBackground(false);
                    if (activity.mAdapter != null) {
                        // msg.obj is passed on as a raw List, so its element type is not checked
                        // here.
                        activity.mAdapter.setDeviceInfoListAndRefresh((List) FindBugs.cast(msg.obj));
                    }
                    break;
                case 1:
                    activity.updateAllChosenButton();
                    break;
                case 3:
                    activity.showOrHidBackground(true);
                    if (activity.mAdapter != null) {
                        activity.mAdapter.setDeviceInfoListAndRefresh((List) FindBugs.cast(msg.obj));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
