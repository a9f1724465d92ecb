/*
 * Shows a four-column grid of app capabilities passed in as JSON and forwards the user's pick to
 * SystemCapabilityActivity. onCreateImpl reads the ability type, condition flag and list from the
 * launching intent, then calls initView to build the title and grid; that order matters because
 * the adapter and click handler read capabilityList, abilityType and conditionAddFlag. When the
 * child screen returns result code 1 or 2, the same code and its MessageNoticeContent text are
 * passed back to this screen's caller and it closes; any other result leaves it open.
 */
package com.huawei.hiscenario.create.basecapability.appservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.systemcapability.SystemCapabilityActivity;
import com.huawei.hiscenario.SystemCapabilityInfoListToken;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

/**
 * App Service
 *
 */
public class AppServiceActivity extends AutoResizeToolbarActivity {
    public HwRecyclerView recyclerView;

    /**
     * Parsed from the extra_app_service_list extra; the adapter holds this same list, so clicked
     * positions index straight into it.
     */
    public List<SystemCapabilityInfo> capabilityList;

    /**
     * Value of the abilityType extra, -1 when absent; 2 selects the select-app title, anything
     * else the app-service-status title.
     */
    public int abilityType;

    public boolean conditionAddFlag;

    public AppServiceAdapter adapter;

    public int titleResId;

    public final void initView() {
        recyclerView = findViewById(R.id.hiscenario_select_app_recycleView);
        mTitleView.setTitle(titleResId);
        mTitleView.getLeftImageButton().setOnClickListener(this::onCancelClick);
        mTitleView.getRightImageButton().setVisibility(View.GONE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        adapter = new AppServiceAdapter(capabilityList);
        // Position i comes from the holder's layout position, so it matches capabilityList; the
        // chosen item is serialized back to JSON along with the type and flag for the child
        // screen, which is started with request code 3002.
        adapter.setOnItemClickListener((view, i) -> {
            Intent intent = new Intent(AppServiceActivity.this, SystemCapabilityActivity.class);
            intent.putExtra("systemCapabilityInfo", GsonUtils.toJson(capabilityList.get(i)));
            intent.putExtra("abilityType", abilityType);
            intent.putExtra("conditionAddFlag", conditionAddFlag);
            SafeIntentUtils.safeStartActivityForResult(AppServiceActivity.this, intent, 3002);
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onActivityResultImpl(int requestCode, int resultCode, SafeIntent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);
        // The request code is not checked, so every returning result is handled here.
        SafeIntent safeData = new SafeIntent(data);
        Intent intent = new Intent();
        intent.putExtra("MessageNoticeContent",
            safeData.getStringExtra("MessageNoticeContent"));
        if (resultCode == 2) {
            setResult(2, intent);
            finish();
        } else if (resultCode == 1) {
            setResult(1, intent);
            finish();
        }
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_select_app);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background),
            this);
        SafeIntent safeIntent = new SafeIntent(getIntent());
        abilityType = safeIntent.getIntExtra("abilityType", -1);
        titleResId = abilityType == 2 ? R.string.hiscenario_select_app :
            R.string.hiscenario_app_service_status;
        conditionAddFlag = safeIntent.getBooleanExtra("conditionAddFlag", false);
        try {
            capabilityList = GsonUtils.fromJson(safeIntent.
                getStringExtra("extra_app_service_list"), new SystemCapabilityInfoListToken().getType());
        } catch (GsonUtilException e) {
            FastLogger.error("parse list error in AppServiceActivity");
            finish();
        }
        initView();
    }
}
