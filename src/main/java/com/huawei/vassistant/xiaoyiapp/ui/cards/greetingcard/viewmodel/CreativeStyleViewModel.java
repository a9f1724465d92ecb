/*
 * Holds the state of a creative-style picker page and fetches its style categories through a
 * cross-component operation. queryStyleCategories builds a PAGE_INFO request with
 * buildRequestJson, posts it through AppManager.SDK and hands the callback to onHagResult.
 * onHagResult unwraps the nested response and converts its first page into categories with
 * buildCategories. initStyleCategories publishes a category list to the LiveData fields, and
 * getCategory, setSelectedIndex and setSelectedStyle read or update that shared state. Each
 * failure path in onHagResult completes the future normally with an empty list, never
 * exceptionally.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.ActivitiesPayload;
import com.huawei.vassistant.commonbean.agent.AiToolPageParam;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.OperationDataUtil;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.xiaoyiapp.bean.creative.CreativeStyleCategory;
import com.huawei.vassistant.xiaoyiapp.bean.creative.StyleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * 创意样式 VM, 作为创意样式页的数据层
 */
public class CreativeStyleViewModel extends ViewModel {
    private static final String TAG = "CreativeStyleViewModel";

    /**
     * 样式分类列表数据
     */
    public final MutableLiveData<List<CreativeStyleCategory>> categories = new MutableLiveData<>();

    /**
     * 选中的样式
     */
    public final MutableLiveData<StyleItem> selectedStyle = new MutableLiveData<>();

    /**
     * 样式分类数量
     */
    public final MutableLiveData<Integer> categoryCount = new MutableLiveData<>(0);

    /**
     * 选中的样式下标
     */
    public final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>(-1);

    /**
     * 样式的输入
     */
    public String query = "";

    /**
     * 获取样式分类数量LiveData
     *
     * @return LiveData对象
     */
    public MutableLiveData<Integer> getCategoryCountLiveData() {
        return categoryCount;
    }

    /**
     * 获取选中结果的LiveData
     *
     * @return 选中索引LiveData
     */
    public MutableLiveData<Integer> getSelectedIndexLiveData() {
        return selectedIndex;
    }

    /**
     * 获取样式分类数据
     *
     * @return LiveData对象
     */
    public MutableLiveData<List<CreativeStyleCategory>> getCategoriesLiveData() {
        return categories;
    }

    /**
     * 初始化样式分类列表
     * @param categoryList 样式分类列表
     */
    public void initStyleCategories(List<CreativeStyleCategory> categoryList) {
        // categoryList must be non-null, since size() is called on it. postValue delivers values
        // later on the main thread, so a getCategory call made right after this may still see the
        // previous list.
        VaLog.d(TAG, "initStyleCategories: {}", categoryList.size());
        categories.postValue(categoryList);
        categoryCount.postValue(categoryList.size());
        // An empty list leaves selectedIndex at its previous value, which starts at -1.
        if (!categoryList.isEmpty()) {
            selectedIndex.postValue(0); // 默认选择第一个分类
        }
    }

    /**
     * 异步查询类目数据
     *
     * @param query 智能体ID
     */
    public CompletableFuture<List<CreativeStyleCategory>> queryStyleCategories(String query) {
        // The query argument is sent as the agentId of the request, not as free text.
        Intent intent = OperationDataUtil.createOperationIntent("agentUserQuery");
        JsonObject requestJson = buildRequestJson("CREATIVE_STUDIO_TEMP_PAGE", query);
        intent.putExtra("OperationMsg", GsonUtils.toJson(requestJson));

        CompletableFuture<List<CreativeStyleCategory>> future = new CompletableFuture<>();
        // The future completes only when this callback runs; if it never runs, the returned future
        // stays pending.
        AppManager.SDK.postCrossComponent(intent, info -> {
            onHagResult(future, info);
        });

        return future;
    }

    /**
     * The root object carries pageType twice, at its top level and inside contentQueryParam. It
     * also carries terminalInfo with device, language and version details, and a fresh timestamp
     * taken on each call.
     */
    public final JsonObject buildRequestJson(String pageType, String agentId) {
        // 构建请求参数
        JsonObject terminalInfo = new JsonObject();
        terminalInfo.addProperty("agentId", agentId);
        terminalInfo.addProperty("prdVer", PackageUtil.getVersionName(AppConfig.getAppContext(), "com.huawei.vassistant"));
        terminalInfo.addProperty("brand", Build.BRAND);
        // language and locale both take the current voice language, so the two fields always
        // match.
        terminalInfo.addProperty("language", RegionVassistantConfig.getCurrentVoiceLang());
        terminalInfo.addProperty("deviceType", IaUtils.isTabletDevice() ? "PAD" : "PHONE");
        terminalInfo.addProperty("locale", RegionVassistantConfig.getCurrentVoiceLang());
        terminalInfo.addProperty("sysVer", IaUtils.getRomVersionName());
        terminalInfo.addProperty("manufacturer", Build.MANUFACTURER);
        String model = Build.MODEL;
        // Falls back to Build.PRODUCT when the model string is null or empty, so phoneType is
        // filled with what the device reports.
        if (TextUtils.isEmpty(model)) {
            model = Build.PRODUCT;
        }
        terminalInfo.addProperty("phoneType", model);
        // locationInfo is sent as an empty object, and countryCode is fixed to CN whatever the
        // device region.
        terminalInfo.add("locationInfo", new JsonObject());
        terminalInfo.addProperty("countryCode", "CN");
        terminalInfo.addProperty("grantMark", "grantMark");
        terminalInfo.addProperty("osType", "Android");
        terminalInfo.addProperty("timestamp", System.currentTimeMillis());

        JsonObject contentQueryParam = new JsonObject();
        contentQueryParam.addProperty("pageType", pageType);

        JsonObject root = new JsonObject();
        root.addProperty("type", "PAGE_INFO");
        root.addProperty("pageType", pageType);
        root.add("contentQueryParam", contentQueryParam);
        root.add("terminalInfo", terminalInfo);

        return root;
    }

    /**
     * 查询结果回调
     *
     * @param future 查询异步结果
     * @param info 回调信息
     */
    public final void onHagResult(CompletableFuture<List<CreativeStyleCategory>> future, VoicekitCallbackInfo info) {
        // The response is unwrapped in layers: the operationResponse string from the bundle, then
        // AiToolPageParam, then its operationResult string parsed again as StyleOperationResult,
        // then contents[0], then pages[0]. A null or empty result at any layer ends with an empty
        // list.
        VaLog.d(TAG, "on hag result");
        if (info == null) {
            VaLog.i(TAG, "operationResponse fail:CallbackInfo is null");
            future.complete(new ArrayList<>(0));
            return;
        }
        String operationResponse = SecureIntentUtil.safeGetStringFromBundle(info.getContent(), "operationResponse");
        if (TextUtils.isEmpty(operationResponse)) {
            VaLog.i(TAG, "operationResponse fail:operationResponse is empty");
            future.complete(new ArrayList<>(0)); // 也返回空，表示错误
            return;
        }

        // operationResult is itself a JSON string, which is why a second parse follows.
        AiToolPageParam pageParams = GsonUtils.fromJsonSanitized(operationResponse, AiToolPageParam.class);
        if (null == pageParams || TextUtils.isEmpty(pageParams.getOperationResult())) {
            VaLog.i(TAG, "pageParams is empty");
            future.complete(new ArrayList<>(0));
            return;
        }
        AiToolPageParam.StyleOperationResult result =
            GsonUtils.fromJsonSanitized(pageParams.getOperationResult(), AiToolPageParam.StyleOperationResult.class);
        if (null == result || null == result.getContents() || result.getContents().length == 0) {
            VaLog.i(TAG, "pages.getContents() is empty");
            future.complete(new ArrayList<>(0));
            return;
        }
        // Only the first container is read; for example, a result with three contents uses
        // contents[0] and ignores the other two.
        AiToolPageParam.PagesContainer container = result.getContents()[0];
        if (null == container || null == container.getPages() || container.getPages().length == 0) {
            VaLog.i(TAG, "pages.getPages() is empty");
            future.complete(new ArrayList<>(0));
            return;
        }
        VaLog.debug(TAG, "pages size: {}", container.getPages().length);
        // Only the first page becomes categories, even when the log above reports several pages.
        future.complete(buildCategories(container.getPages()[0]));
    }

    /**
     * page must be non-null. Columns are kept in response order, and a column is skipped when its
     * name is empty or it has no contents.
     */
    public final List<CreativeStyleCategory> buildCategories(AiToolPageParam.ToolPage page) {
        List<CreativeStyleCategory> categories = new ArrayList<>();
        if (page.getColumns() == null || page.getColumns().length == 0) {
            VaLog.error(TAG, "column list is empty");
            return categories;
        }
        AiToolPageParam.ToolPageColumn[] columnList = page.getColumns();
        for (AiToolPageParam.ToolPageColumn column : columnList) {
            VaLog.d(TAG, "columnName: {}", column.getColumnName());
            // 获得数据
            AiToolPageParam.ColumnContent[] contentList = column.getContents();
            if (TextUtils.isEmpty(column.getColumnName()) || null == contentList || contentList.length == 0) {
                VaLog.i(TAG, "column name or content is empty");
                continue;
            }

            List<StyleItem> styleList = new ArrayList<>();
            for (AiToolPageParam.ColumnContent content : contentList) {
                ActivitiesPayload.PanelParam panelParam = content.getPanelParam();
                ActivitiesPayload.ExtBannerImage[] images = content.getExtbackgroundImages();
                // Entries without a panel parameter or without any background image are dropped.
                // Each kept entry becomes one StyleItem built from its first image's small URL and
                // its dialogContent.
                if (panelParam == null || images == null || images.length <= 0) {
                    continue;
                }
                // 样式图
                styleList.add(new StyleItem(images[0].small.url, panelParam.dialogContent));
            }
            // A column is still added when every entry was dropped. For example, a column whose
            // two contents both lack images yields a category with zero style items.
            categories.add(new CreativeStyleCategory(column.getColumnName(), styleList));
        }
        return categories;
    }

    /**
     * 获取第 index 个分类
     *
     * @param index 分类索引
     * @return 分类数据
     */
    public CreativeStyleCategory getCategory(int index) {
        // Reads the last value delivered to categories. An index out of range, or no list yet,
        // returns a new empty category instead of null.
        List<CreativeStyleCategory> list = categories.getValue();
        if (list != null && index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return new CreativeStyleCategory();
    }

    /**
     * 设置当前被选中的分类
     */
    public void setSelectedIndex(int index) {
        // Posts the index asynchronously, so this can be called from any thread. Observers see the
        // change only after the main thread processes it.
        selectedIndex.postValue(index);
    }

    /**
     * 设置当前选中的样式项
     *
     * @param item 样式项
     */
    public void setSelectedStyle(StyleItem item) {
        // Uses setValue, unlike setSelectedIndex, so this must be called on the main thread, and
        // observers are notified at once.
        selectedStyle.setValue(item);
    }

    /**
     * 设置用户输入
     *
     * @param inputText 用户输入
     */
    public void setQuery(String inputText) {
        // Stored as plain state; queryStyleCategories does not read this field and uses its own
        // argument instead.
        this.query = inputText;
    }
}
