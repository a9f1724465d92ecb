/*
 * Adapter for the AIGC card list. It registers a single card provider and routes each item by its
 * view id. A tap either shows an update tip or logs the click and creates a scenario from the
 * card's template id.
 */
package com.huawei.hiscenario.va.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ScenarioCreator;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.network.HeaderProvider;
import com.huawei.hiscenario.util.ToastHelper;

import java.util.List;

/**
 * VA AIGC Adapter
 *
 */
public class VaAIGCProvider extends BaseProviderMultiAdapter<DiscoveryCardInfo> {
    public VaAIGCProvider(Context context, @Nullable List<DiscoveryCardInfo> data, boolean isInMultiWindowMode) {
        super(data);
        addItemProvider(new VaAIGCCardProvider(context, isInMultiWindowMode));
        initListener();
    }

    @Override
    public int getItemType(@NonNull List<? extends DiscoveryCardInfo> data, int position) {
        return data.get(position).getViewId();
    }

    // 打点上传 template_id
    private String getContent(DiscoveryCardInfo item) {
        JsonObject gContent = new JsonObject();
        // Wraps the card's template id under the key template_id and returns it as a JSON string
        // for the click event's content argument.
        gContent.addProperty("template_id", item.getTemplateId());
        return gContent.toString();
    }


    private void initListener() {
        setOnItemClickListener((adapter, view, position) -> {
            // The threshold check runs only when the version header is present and non-empty; a
            // lower value shows the update tip and skips both logging and scenario creation.
            String hilinkVersion = HeaderProvider.getInstance().getHeaders().get("x-eca-hilink-version");
            if (hilinkVersion != null && !TextUtils.isEmpty(hilinkVersion)
                    && Integer.parseInt(hilinkVersion) < 1026105) {
                ToastHelper.showToast(R.string.hiscenario_svc_update_tip);
                return;
            }
            DiscoveryCardInfo item = getItem(position);
            BiUtils.getHiScenarioClick("click_va_aigc_card_execute", "", "", getContent(item), "", "", "");
            ScenarioCreator.createScenario(item.getTemplateId());
        });
    }
}
