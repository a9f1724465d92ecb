/*
 * Donates tool box widgets to the device search service. donateToolBoxColumns flattens every
 * column's widgets and checks that search is supported. It then runs connectAndDonate on the
 * shared pool, which opens a new SearchServiceAbility connection. When onConnect fires, the
 * indexing work is sent to the pool again. insertIndexWidgets registers the index forms when the
 * package has none yet, builds one attribute set per widget, inserts the whole batch and
 * disconnects. Each donation owns its own connection, and every path that stops early also
 * disconnects.
 */
package com.huawei.vassistant.xiaoyiapp.ui.toolbox.data;

import android.text.TextUtils;

import com.huawei.nb.searchmanager.client.connect.ServiceConnectCallback;
import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.nb.searchmanager.client.model.IndexForm;
import com.huawei.searchabilitymanager.client.SearchClientUtils;
import com.huawei.searchabilitymanager.client.SearchServiceAbility;
import com.huawei.searchabilitymanager.client.model.SearchableItemAttributeSet;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolBoxColumn;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class FusionSearchUtil {

    /**
     * Runs the whole register-and-insert step on a handle that is already connected.
     */
    public static void indexWidgets(SearchServiceAbility searchServiceAbility, List<ToolWidget> toolWidgets) {
        insertIndexWidgets(searchServiceAbility, toolWidgets);
    }

    /**
     * Each call opens a fresh connection, and indexing runs only after onConnect, so this returns
     * before any widget is stored.
     */
    public static void connectAndIndex(List<ToolWidget> toolWidgets) {
        VaLog.info("FusionSearchUtil", "connect searchServiceAbility");
        SearchServiceAbility searchServiceAbility = new SearchServiceAbility(AppConfig.getAppContext());
        searchServiceAbility.connect(new ServiceConnectCallback() {

            @Override
            public void onConnect() {
                // Indexing is handed to the pool instead of running inside the connect callback,
                // so the callback returns at once.
                AppExecutors.multiPool.execute(() -> doDonation(searchServiceAbility, toolWidgets),
                        "FusionSearchUtil");
            }

            /**
             * 捐赠工具控件到搜索域
             *
             * @param searchServiceAbility SearchServiceAbility 融合搜索句柄
             * @param toolWidgets 搜索域控件列表
             *
             */
            public void doDonation(SearchServiceAbility searchServiceAbility, List<ToolWidget> toolWidgets) {
                // Throwable is caught so a search service failure is logged, the connection is closed,
                // and it never reaches the pool thread.
                try {
                    indexWidgets(searchServiceAbility, toolWidgets);
                } catch (Throwable throwable) {
                    VaLog.error("FusionSearchUtil", "doDonation error");
                    searchServiceAbility.disconnect();
                }
            }

            @Override
            public void onDisconnect() {
                // Only logs; nothing here reconnects or retries.
                VaLog.warn("FusionSearchUtil", "onDisconnect");
            }
        });
    }

    public static IndexData buildIndexData(SearchServiceAbility searchServiceAbility, IndexForm indexForm,
                                            ToolWidget toolWidget) {
        // The document id is the widget's hashCode as text, so equal widgets (same title, banner
        // and service link) share an id. A differing subtitle does not change that id.
        SearchableItemAttributeSet attributeSet =
            searchServiceAbility.createAttributeSet(String.valueOf(toolWidget.hashCode()), "defaultGroup");
        attributeSet.f(toolWidget.getTitle());
        attributeSet.b("content");
        attributeSet.h(new String[]{toolWidget.getTitle()});
        // The subtitle is passed only when it is non-empty; null or "" leaves it unset.
        if (!TextUtils.isEmpty(toolWidget.getSubTitle())) {
            attributeSet.e(toolWidget.getSubTitle());
        }
        attributeSet.l(toolWidget.getTitle());
        attributeSet.k(100.0F);
        attributeSet.c(100, indexForm);
        // Both getters return "" rather than null when the widget lacks an icon or a deep link.
        attributeSet.i(toolWidget.getIconUrl());
        attributeSet.d(toolWidget.getDeeplinkUrl());
        // The attribute set is itself returned as the IndexData for this widget.
        return attributeSet;
    }

    public static void insertIndexWidgets(SearchServiceAbility searchServiceAbility, List<ToolWidget> toolWidgets) {
        VaLog.info("FusionSearchUtil", "onConnect searchServiceAbility");
        String packageName = AppConfig.getAppContext().getPackageName();
        // One extra form is appended to the defaults created for "content". The same indexForm
        // object is also passed into every widget's attribute set.
        IndexForm indexForm = new IndexForm("vassistant_toolBox_index", "noAnalyzed", false, true, false);
        List<IndexForm> indexForms = searchServiceAbility.createIndexForms("content");
        indexForms.add(indexForm);
        // A negative version means nothing is registered for this package yet, so the forms are
        // set once as version 1. Otherwise the forms already registered are kept as they are.
        int version = searchServiceAbility.getIndexFormVersion(packageName);
        if (version < 0) {
            int ret = searchServiceAbility.setIndexForm(packageName, 1, indexForms);
            // Any result other than 1 counts as failure: the connection is closed and no widget is
            // inserted.
            if (ret != 1) {
                VaLog.error("FusionSearchUtil", "searchServiceAbility.setIndexForm FAIL");
                searchServiceAbility.disconnect();
                return;
            }
            VaLog.info("FusionSearchUtil", "searchServiceAbility.setIndexForm SUCCESS");
        }
        List<IndexData> indexDatas = new ArrayList<>();
        // With an empty widget list, insert is still called, with no items.
        for (int i = 0; i < toolWidgets.size(); i++) {
            indexDatas.add(buildIndexData(searchServiceAbility, indexForm, toolWidgets.get(i)));
        }
        // All widgets go to the service in a single insert into defaultGroup, and then the handle
        // is disconnected. If insert throws, this disconnect is skipped and doDonation's catch
        // closes the handle instead.
        searchServiceAbility.insert("defaultGroup", packageName, indexDatas);
        searchServiceAbility.disconnect();
    }

    /**
     * 将工具箱字段结构的信息捐赠给搜索域
     *
     * @param columns 工具箱结构化信息
     *
     */
    public static void donateToolBoxColumns(List<ToolBoxColumn> columns) {
        // Widgets from every column are flattened into one list in column order. Duplicates across
        // columns are kept, and they get the same document id.
        List<ToolWidget> toolWidgets = columns.stream()
            .flatMap(column -> column.getWidgets().stream())
            .collect(Collectors.toList());
        // Support is checked before any thread or connection is used, so on an unsupported device
        // the method returns at once.
        boolean isSupportDonation = SearchClientUtils.isSearchServiceSupported(AppConfig.getAppContext());
        if (!isSupportDonation) {
            VaLog.error("FusionSearchUtil", "donation not support");
            return;
        }
        // The connect call runs on the pool, so the caller never waits on the service binding.
        AppExecutors.multiPool.execute(() -> connectAndDonate(toolWidgets), "FusionSearchUtil");
    }

    public static void connectAndDonate(List<ToolWidget> toolWidgets) {
        // Catches anything thrown while creating or connecting the handle, so the pool task ends
        // with only a log line.
        try {
            connectAndIndex(toolWidgets);
        } catch (Throwable throwable) {
            VaLog.error("FusionSearchUtil", "connect error");
        }
    }
}
