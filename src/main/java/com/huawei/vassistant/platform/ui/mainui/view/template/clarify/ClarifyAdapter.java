/*
 * Shows suggestion chips in a RecyclerView, one per ClarifyContent, and handles taps and reports
 * on them. Each chip's content is a URI-like string, and the label is its "text" query parameter.
 * A tap runs an optional callback and submits a JumpToLink intention carrying the full content
 * string. It then reports the click with a one-chip JSON built by buildChipJson. contentList is
 * shared by binding, click handling and getReportMessage, and only setData replaces it.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.clarify;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.report.ReportSupplier;

import java.util.ArrayList;
import java.util.List;

/**
 * 猜你想问适配器
 *
 */
public class ClarifyAdapter extends RecyclerView.Adapter<ClarifyAdapter.ClarifyViewHolder> implements ReportSupplier {

    /**
     * Backing list for every adapter position; setData replaces it as a whole.
     */
    public final List<ClarifyContent> contentList = new ArrayList<>();
    /**
     * Sets the card label in click reports: style 1 sends an empty label, and any other value
     * sends "OutsideCard".
     */
    public final int layoutStyle;
    public ViewEntry viewEntry;
    @Nullable
    public Runnable clickCallback;

    public static class ClarifyViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public ClarifyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.clarify_tv);
        }
    }

    public ClarifyAdapter(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    /**
     * Copies the caller's elements into contentList, so later changes to the caller's list are not
     * seen; data must not be null, because addAll rejects null.
     */
    public void setData(List<ClarifyContent> data) {
        contentList.clear();
        contentList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Builds a single-chip report with a 1-based position string; for example, position 0 gives
     * {"chipsList":[{"position":"1","content":...,"domain":...}]} with no whitespace.
     */
    public final String buildChipJson(int position, ClarifyContent clarifyContent) {
        // 1. 创建顶层JsonObject
        JsonObject rootObject = new JsonObject();

        // 2. 创建chip的JsonObject
        JsonObject chipObject = new JsonObject();
        chipObject.addProperty("position", String.valueOf(position + 1));
        chipObject.addProperty("content", clarifyContent.getContent());
        chipObject.addProperty("domain", clarifyContent.getDomain());

        // 3. 创建chipsList数组
        JsonArray chipsArray = new JsonArray();
        chipsArray.add(chipObject);

        // 4. 组装最终结构
        rootObject.add("chipsList", chipsArray);

        // 5. 转换为标准JSON字符串
        return rootObject.toString(); // 自动生成无空格的紧凑格式
    }

    public final void onItemClicked(ClarifyViewHolder clarifyViewHolder, View view) {
        // Taps that IaUtils treats as too fast for the 400 window are dropped before any other
        // work.
        if (IaUtils.isFastClick(400, "ClarifyAdapter")) {
            return;
        }
        // Without a network the tap only shows a toast, and the callback does not run.
        if (!VaNetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.no_network_toast, 0);
            return;
        }
        // The callback runs before the position is validated, so the card can be hidden even when
        // the holder no longer maps to an item.
        if (clickCallback != null) {
            clickCallback.run();
        }
        // Resolved at click time rather than captured at bind time, so recycled holders act on
        // their current item; it can be -1 when unbound, which the range check rejects.
        int position = clarifyViewHolder.getBindingAdapterPosition();
        if (position < 0 || position >= contentList.size()) {
            return;
        }

        String chipsContent = contentList.get(position).getContent();

        Payload payload = new Payload();
        // Sends the whole content string, not just the displayed "text" parameter.
        payload.getJsonObject().addProperty("jumpLinkString", chipsContent);

        AppManager.SDK.submitIntentionAction(new IntentionActionContent("JumpToLink",
            "UiOperator", payload));
        boolean isHalf = VoiceSession.isHalfScreenActive();
        // The screen mode is passed as 1 for half screen and 0 otherwise.
        ViewHolderUtil.reportCardClick(viewEntry, isHalf ? 1 : 0, "click", null,
            buildChipJson(position, contentList.get(position)),
            layoutStyle == 1 ? "" : "OutsideCard");
    }

    @NonNull
    @Override
    public ClarifyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.clarify_item_layout, parent, false);
        // Padding and the capsule background are set in code on every new item view, using
        // resources from the application context.
        int horizontalPadding = AppConfig.getAppContext().getResources()
                .getDimensionPixelOffset(R.dimen.cs_12_dp);
        int verticalPadding = AppConfig.getAppContext().getResources()
                .getDimensionPixelOffset(R.dimen.cs_8_dp);
        view.setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        view.setBackground(AppConfig.getAppContext().getDrawable(R.drawable.bg_chips_capsule_normal));
        ClarifyViewHolder holder = new ClarifyViewHolder(view);
        // The listener is set once per holder; the item is looked up again on each tap.
        view.setOnClickListener(v -> this.onItemClicked(holder, v));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ClarifyViewHolder holder, int position) {
        if (position >= 0 && position < contentList.size()) {
            Uri uri = Uri.parse(contentList.get(position).getContent());
            String text = SafeUri.getQueryParameter(uri, "text");
            holder.textView.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    @Override
    public Pair<String, JsonArray> getReportMessage() {
        // Returns null for an empty list, so no clarifyInfo entry is produced.
        if (CollectionUtil.isEmpty(contentList)) {
            return null;
        }

        JsonArray jsonArray = new JsonArray();

        // Unlike click reports, exposure items carry only the displayed text and its 1-based
        // position, not the full content or the domain.
        for (int i = 0; i < contentList.size(); i++) {
            String content = contentList.get(i).getContent();
            Uri uri = Uri.parse(content);
            String text = SafeUri.getQueryParameter(uri, "text");

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("position", String.valueOf(i + 1));
            jsonObject.addProperty("content", text);

            jsonArray.add(jsonObject);
        }
        return new Pair<>("clarifyInfo", jsonArray);
    }

    public void setClickCallback(@Nullable Runnable clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setViewEntry(ViewEntry viewEntry) {
        this.viewEntry = viewEntry;
    }
}
