/*
 * Shows three choices for a scene-control action (run a manual scene, run an automatic scene, stop
 * a running scene) and opens the matching picker screen. onCreateImpl binds the three rows.
 * Through initView it subscribes to a LifeCycleBus tag and starts a capability query; when the
 * response lists an item named actionStopScene, a publish on that tag makes the stop row visible.
 * Each onStartImpl recomputes which rows are greyed from ScenesNumHelper counts. The click
 * handlers read those grey flags at click time and show a toast instead of navigating when a row
 * is greyed.
 */
package com.huawei.hiscenario.create.page.controlscene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.base.BaseCreateActivity;
import com.huawei.hiscenario.create.helper.ScenesNumHelper;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;
import com.huawei.hiscenario.service.bean.scene.GetAbilityInfoReqBean;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.手动执行场景 2.自动执行场景 3.停止执行场景 之前实现跳转的入口
 *
 */
public class SceneExecuteSelectActivity extends BaseCreateActivity {

    /**
     * LifeCycleBus topic used only inside this class: the network callback publishes on it and the
     * subscriber registered in initView shows the stop row.
     */
    private static final String SHOW_STOP_SCENE_TAG = "SHOW_STOP_SCENE_TAG";

    private RelativeLayout itemExecuteManualScene;

    private RelativeLayout itemExecuteAutoScene;

    private RelativeLayout itemStopExecutingScene;

    /**
     * Grey flags are set by setViewGrayByCardTypeNumber on every start and checked by the click
     * listeners; true means the row is drawn at 0.38 alpha and a click only shows a toast.
     */
    private boolean manualGreyFlag;

    private boolean autoGreyFlag;

    private boolean stopSceneGreyFlag;

    /**
     * Reads the capability bean passed as JSON in the intent extra and queries its capability
     * list. If the result offers actionStopScene, it signals the subscriber from initView to
     * reveal the stop row. A missing or unparsable extra ends the method without sending any
     * request.
     */
    private void getDataList() {
        // 传递的是所查询能力对应的信息
        SafeIntent safeIntent = new SafeIntent(getIntent());
        String createCapabilityBean = safeIntent.getStringExtra("CREATE_CAPABILITY_BEAN");
        CreateCapabilityBean mCreateCapabilityBean = null;
        try {
            mCreateCapabilityBean = GsonUtils.fromJson(createCapabilityBean, CreateCapabilityBean.class);
        } catch (GsonUtilException e) {
            FastLogger.error("scene execute parse error");
        }
        if (mCreateCapabilityBean == null) {
            FastLogger.error("ability table is null");
            return;
        }
        FastLogger.info("start query ability");
        // If the bean's type is not a number, the parse fails and is logged, and the request still
        // goes out with type 0.
        int type = 0;
        try {
            type = Integer.parseInt(mCreateCapabilityBean.getType());
        } catch (Exception e) {
            FastLogger.error("second table type parseInt error");
        }
        GetAbilityInfoReqBean abilityCapability =
            GetAbilityInfoReqBean.builder().subType(7).type(type).prodId(mCreateCapabilityBean.getId()).build();
        // Effectively final copy so the anonymous callback can read the bean when logging its
        // type.
        CreateCapabilityBean finalCreateData = mCreateCapabilityBean;
        FgcModel.instance().queryCapabilityList(abilityCapability).enqueue(new NetResultCallback<List<CreateCapabilityBean>>() {
            @Override
            public void onNetResponse(Response<List<CreateCapabilityBean>> response) {
                if (response.isOK()) {
                    List<CreateCapabilityBean> responseBody = response.getBody();
                    FastLogger.info("second table query ability list success, type is: {} , size is : {}",
                        finalCreateData.getType(), responseBody == null ? "null" : responseBody.size());
                    // A null or empty body stops here, leaving the stop row in whatever visibility
                    // the layout gives it.
                    if (CollectionUtils.isEmpty(responseBody)) {
                        return;
                    }

                    // Each matching item publishes once; a repeated publish only sets the row to
                    // VISIBLE again.
                    IterableX.forEach(responseBody, item -> {
                        if ("actionStopScene".equals(item.getEName())) {
                            LifeCycleBus.getInstance().publish(SHOW_STOP_SCENE_TAG, "");
                        }
                    });
                } else {
                    FastLogger.error("query ability not ok");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                FastLogger.error("query ability failure");
            }
        });
    }

    private void initClickListener() {
        // Each listener checks its flag when clicked, not when registered, so a later recount
        // changes the behaviour without re-registering.
        itemExecuteManualScene.setOnClickListener(view -> {
            // 打开手动执行场景
            if (manualGreyFlag) {
                ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_no_scene_to_support_control_va));
                return;
            }
            Intent intent = new Intent(SceneExecuteSelectActivity.this, ManualSceneSelectActivity.class);
            SafeIntentUtils.safeStartActivity(SceneExecuteSelectActivity.this, intent);
        });
        itemExecuteAutoScene.setOnClickListener(view -> {
            Intent intent = new Intent(SceneExecuteSelectActivity.this, AutoSceneSelectActivity.class);
            if (autoGreyFlag) {
                ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_no_scene_to_support_control_va));
                return;
            }
            // Only the auto-scene route adds an extra, ecaType set to the string "2".
            intent.putExtra("ecaType", "2");
            SafeIntentUtils.safeStartActivity(SceneExecuteSelectActivity.this, intent);
        });
        itemStopExecutingScene.setOnClickListener(view -> {
            // 打开停止执行场景
            Intent intent = new Intent(SceneExecuteSelectActivity.this, StopSceneActivity.class);
            if (stopSceneGreyFlag) {
                ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_no_scene_to_support_control_va));
                return;
            }
            SafeIntentUtils.safeStartActivity(SceneExecuteSelectActivity.this, intent);
        });
    }

    private void initView() {
        TextView titleTextView = mTitleView.getTitleTextView();
        mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        mTitleView.setRightDrawable(-1);
        titleTextView.setText(this.getString(R.string.hiscenario_control_scenes_va));
        mTitleView.getLeftImageButton().setOnClickListener(view -> onBackPressed());
        // The subscription is tied to this activity's lifecycle and is registered before
        // getDataList sends the query, so the later publish from the callback has a listener.
        LifeCycleBus.getInstance().subscribe(this, SHOW_STOP_SCENE_TAG, o -> itemStopExecutingScene.setVisibility(View.VISIBLE));
        getDataList();
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_fragment_execute_control_scene);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        // Rows must be bound before initView runs, because its subscriber and the later click
        // listeners dereference these fields.
        itemExecuteManualScene = findViewById(R.id.create_add_action_item_execute_manual_scene);
        itemExecuteAutoScene = findViewById(R.id.create_add_action_item_execute_auto_scene);
        itemStopExecutingScene = findViewById(R.id.create_add_action_item_stop_scene);
        initView();
    }

    @Override
    public void onStartImpl() {
        // Grey state is recomputed on every start, so returning from a picker after scenes were
        // added or removed updates the rows. Click listeners are set again here, and each call
        // replaces the previous listener.
        super.onStartImpl();
        setViewGrayByCardTypeNumber();
        initClickListener();
    }

    /**
     * 根据各类场景卡的个数，若手动、自动或全部个数为0，都置灰对应的卡
     * <p>
     * 透明度为0.38表示禁用状态
     */
    public void setViewGrayByCardTypeNumber() {
        // Expects at least three entries; get(2) throws if the helper returns fewer.
        ArrayList<Integer> typeList = ScenesNumHelper.getInstance().getEachTypeOfScenesNumber();
        int typeSize0 = typeList.get(0);
        int typeSize1 = typeList.get(1);
        int typeSize2 = typeList.get(2);
        int typeSizeSum = typeSize0 + typeSize1 + typeSize2;
        // A zero total is only logged here; the greying below is decided separately.
        if (typeSizeSum == 0) {
            FastLogger.warn("scenarioCards number is 0.");
        }
        // The manual row is greyed when the counts at indices 0 and 2 are both zero, the auto row
        // when indices 1 and 2 are, and the stop row when all three are. Example: counts [0, 3, 0]
        // grey only the manual row, while [0, 0, 0] grey all three.
        if (typeSize0 + typeSize2 == 0) {
            itemExecuteManualScene.setAlpha(0.38F);
            manualGreyFlag = true;
        } else {
            itemExecuteManualScene.setAlpha(1);
            manualGreyFlag = false;
        }
        if (typeSize1 + typeSize2 == 0) {
            itemExecuteAutoScene.setAlpha(0.38F);
            autoGreyFlag = true;
        } else {
            itemExecuteAutoScene.setAlpha(1);
            autoGreyFlag = false;
        }
        if (typeSizeSum == 0) {
            itemStopExecutingScene.setAlpha(0.38F);
            stopSceneGreyFlag = true;
        } else {
            itemStopExecutingScene.setAlpha(1);
            stopSceneGreyFlag = false;
        }
    }
}
