/*
 * Shows the capabilities under one parent category chosen on an earlier screen. onCreateImpl
 * builds the title bar and list, subscribes to the SUB_CATEGORY_NOTIFY_DATA bus topic, then reads
 * the parent bean as JSON from saved state or the intent. handleStorage, on a background task,
 * first publishes any list cached in DataStore and then queries the network. getDataList filters
 * the response for NFC support, caches it under a key built from the bean id, and publishes it
 * only when no cached JSON was found. Each published list makes the bus subscriber replace the
 * adapter and the decoration data.
 */
package com.huawei.hiscenario.create.page.subcategory;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.base.BaseCreateActivity;
import com.huawei.hiscenario.create.page.category.AbilityDecoration;
import com.huawei.hiscenario.create.page.category.adapter.CreateCapabilityAdapter;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;
import com.huawei.hiscenario.service.bean.scene.GetAbilityInfoReqBean;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description page for select ability
 *
 */
public class AbilitySubCategoryActivity extends BaseCreateActivity {
    /**
     * Bus topic on which both the cache path and the network path deliver lists to the subscriber
     * registered in initDataBus.
     */
    protected static final String SUB_CATEGORY_NOTIFY_DATA = "SUB_CATEGORY_NOTIFY_DATA";

    protected AbilityDecoration abilityDecoration;

    protected HwRecyclerView recyclerView;

    /**
     * The same map instance is passed to every adapter created in initDataBus, so it outlives
     * adapter replacement.
     */
    protected Map<String, Drawable> iconMap = new HashMap<>();

    private ImageButton back;

    private HwTextView title;

    private ImageButton confirm;

    /**
     * Cached JSON read in handleStorage on a background thread. When it is non-empty, the network
     * result only refreshes the cache and does not replace the list already shown.
     */
    private String subCategoryJson;

    /**
     * Raw JSON of the parent bean, written into the saved state so that a recreated activity
     * reloads the same category.
     */
    private String createDataJson;

    /**
     * Builds the request from the parent bean's subType, numeric type and id, then enqueues the
     * capability query.
     */
    private void getDataList(CreateCapabilityBean createCapabilityBean) {
        FastLogger.info("start query ability");
        int type;
        try {
            type = Integer.parseInt(createCapabilityBean.getType());
        } catch (Exception e) {
            FastLogger.error("second table type parseInt error");
            type = 0;
        }
        GetAbilityInfoReqBean getAbilityInfoReqBean = GetAbilityInfoReqBean.builder()
            .subType(createCapabilityBean.getSubType())
            .type(type)
            .prodId(createCapabilityBean.getId())
            .build();

        FgcModel.instance().queryCapabilityList(getAbilityInfoReqBean)
                .enqueue(new NetResultCallback<List<CreateCapabilityBean>>() {
                    @Override
                    public void onNetResponse(Response<List<CreateCapabilityBean>> response) {
                        if (response.isOK()) {
                            List<CreateCapabilityBean> result = response.getBody();
                            FastLogger.info(
                                    "second table query ability list success, type is: {} , size is : {}",
                                    createCapabilityBean.getType(), result == null ? "null" : result.size());
                            // A null or empty response leaves both the cache and the screen
                            // unchanged.
                            if (CollectionUtils.isEmpty(result)) {
                                return;
                            }
                            List<CreateCapabilityBean> finalList = filterCapability(result);
                            // An empty filtered list is still cached and may be published, so it
                            // overwrites an older cached list.
                            if (CollectionUtils.isEmpty(finalList)) {
                                FastLogger.error("second table final list is null");
                            }
                            // This key must match the one read in handleStorage, or the cache
                            // would never be hit.
                            DataStore.getInstance().putString(
                                    "STORAGE_SUB_CATEGORY_LIST_KEY" + createCapabilityBean.getId(),
                                    GsonUtils.toJson(finalList));
                            // The list is published only when nothing was cached, so a list
                            // already on screen is not swapped out. A fresh result shows the next
                            // time the page opens.
                            if (TextUtils.isEmpty(subCategoryJson)) {
                                LifeCycleBus.getInstance().publish(SUB_CATEGORY_NOTIFY_DATA, finalList);
                            }
                        } else {
                            FastLogger.error("query ability not ok");
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        FastLogger.error("query ability failure");
                    }
                });
    }

    /**
     * Runs off the main thread because it does storage reads and JSON parsing.
     */
    private void handleStorage(CreateCapabilityBean createCapabilityBean) {
        AsyncTask.execute(() -> {
            try {
                subCategoryJson =
                        DataStore.getInstance().getString("STORAGE_SUB_CATEGORY_LIST_KEY" + createCapabilityBean.getId());
                if (!TextUtils.isEmpty(subCategoryJson)) {
                    List<CreateCapabilityBean> list =
                            GsonUtils.fromJson(subCategoryJson, new TypeToken<List<CreateCapabilityBean>>() {}.getType());
                    LifeCycleBus.getInstance().publish(SUB_CATEGORY_NOTIFY_DATA, list);
                }
                // The network is queried even after a cache hit, so the cache keeps up with the
                // server.
                getDataList(createCapabilityBean);
            } catch (GsonUtilException e) {
                FastLogger.error("second table parse error");
                // Clearing the JSON lets getDataList publish the network result, since the
                // unreadable cache put nothing on screen.
                subCategoryJson = null;
                getDataList(createCapabilityBean);
            }

        });

    }

    private void initClickListener() {
        back.setOnClickListener(v -> onBackPressed());
        // Sets the default title, which initData replaces with the bean label when one is present.
        title.setText(getString(R.string.hiscenario_perform_system));
        confirm.setVisibility(View.GONE);
    }

    private void initData(Bundle savedInstanceState) {
        // Saved state is preferred, so a recreated activity uses the JSON it stored in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            createDataJson = savedInstanceState.getString("CREATE_CAPABILITY_BEAN");
        } else {
            createDataJson = new SafeIntent(getIntent()).getStringExtra("CREATE_CAPABILITY_BEAN");
        }
        CreateCapabilityBean createCapabilityBean = null;
        try {
            createCapabilityBean = GsonUtils.fromJson(createDataJson, CreateCapabilityBean.class);
        } catch (GsonUtilException e) {
            FastLogger.error("second table parse error");
        }
        // On missing or unparsable input the page keeps the default title and an empty list, and
        // no query is made.
        if (createCapabilityBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(createCapabilityBean.getLabel())) {
            title.setText(createCapabilityBean.getLabel());

        }
        handleStorage(createCapabilityBean);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        FastLogger.info("system action list onCreate");
        // The title views are read only after super.onCreateImpl and setContentView, which
        // presumably set up mTitleView.
        super.onCreateImpl(savedInstanceState);
        ScreenUtils.resetMap();
        setContentView(R.layout.hiscenario_activity_system_action_list);
        ScreenUtils.getInstance().setNavAndStatusBarColor(
                ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        back = mTitleView.getLeftImageButton();
        title = mTitleView.getTitleTextView();
        confirm = mTitleView.getRightImageButton();
        recyclerView = findViewById(R.id.rv_capability);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        abilityDecoration = new AbilityDecoration();
        recyclerView.addItemDecoration(abilityDecoration);
        // The subscription is registered before initData, so it already exists when handleStorage
        // publishes a cached list.
        initDataBus();
        initClickListener();
        initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the raw JSON rather than the parsed bean; initData parses it again on recreation.
        outState.putString("CREATE_CAPABILITY_BEAN", createDataJson);
    }

    /**
     * Removes NFC related capabilities when the device does not support NFC
     *
     * @param dataList capabilities to filter
     * @return List<CreateCapabilityBean>
     */
    public List<CreateCapabilityBean> filterCapability(List<CreateCapabilityBean> dataList) {
        // Returns a new list, so the caller's list is never modified. Null or empty input yields
        // an empty list.
        List<CreateCapabilityBean> finalList = new ArrayList<>();
        if (CollectionUtils.isEmpty(dataList)) {
            return finalList;
        }
        finalList.addAll(dataList);
        // Each removal applies only when NFC is unsupported. For example, [A, eName
        // "SysAbilityNFC", label "NFC"] on such a device becomes [A]; with NFC support all three
        // stay.
        IterableX.removeIf(finalList,
                createCapabilityBean -> "eventSystemMoreLink".equals(createCapabilityBean.getEName())
                && !AppUtils.checkNfcIsSupport());
        IterableX.removeIf(finalList,
                createCapabilityBean -> "SysAbilityNFC".equals(createCapabilityBean.getEName())
                    && !AppUtils.checkNfcIsSupport());
        IterableX.removeIf(finalList,
                createCapabilityBean -> "NFC".equals(createCapabilityBean.getLabel())
                && !AppUtils.checkNfcIsSupport());
        return finalList;
    }

    public void initDataBus() {
        // The activity is passed as the owner of the subscription. The cast assumes every
        // publisher sends a List of CreateCapabilityBean.
        LifeCycleBus.getInstance().subscribe(this, SUB_CATEGORY_NOTIFY_DATA, (list) -> {
            List<CreateCapabilityBean> dataList = FindBugs.cast(list);
            abilityDecoration.setDataList(dataList);
            // Each delivery builds a new adapter instead of updating the old one, and the
            // decoration gets the same list so it matches the displayed items.
            CreateCapabilityAdapter adapter = new CreateCapabilityAdapter(this, dataList, iconMap);
            recyclerView.setAdapter(adapter);
        });
    }
}
