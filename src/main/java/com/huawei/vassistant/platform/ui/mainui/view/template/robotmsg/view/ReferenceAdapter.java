/*
 * Binds a list of ReferenceItem entries to numbered reference rows in a RecyclerView and turns
 * taps on them into navigation and click reports. setItems supplies the list, and onBindViewHolder
 * hands each supported entry's ReferenceParam and a click callback to ReferenceViewHolder.bind. A
 * tap runs ReferenceViewHolder.handleClick, which picks a jump from the link's fields (web or deep
 * link, superLink string, or a local document). It then calls the adapter's onItemClick, which
 * reports the click with JSON from buildReferenceJson. getReportMessage gives the same params,
 * numbered from 1, for the whole list.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.SummaryFileManager;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.beans.ReferenceItem;
import com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.beans.ReferenceItemCardData;
import com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.beans.ReferenceParam;
import com.huawei.vassistant.platform.ui.report.ReportSupplier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 引用卡片核心
 *
 */

public class ReferenceAdapter extends RecyclerView.Adapter<ReferenceAdapter.ReferenceViewHolder> implements ReportSupplier {
    /**
     * Backing list, replaced as a whole by setItems; it may be null, which getItemCount treats as
     * zero entries.
     */
    public List<ReferenceItem> items = new ArrayList<>();
    /**
     * Card this list belongs to; it supplies the label for click reports and is checked as
     * StreamTextViewEntry for the expand or collapse state.
     */
    public ViewEntry viewEntry;
    /**
     * Index of the owning card, passed unchanged to ViewHolderUtil.reportCardClick.
     */
    public int cardIndex;
    /**
     * Read only at bind time, so rows already bound keep their colours after setNightMode until
     * they are bound again.
     */
    public boolean nightMode = false;

    public ReferenceAdapter(ViewEntry viewEntry, int cardIndex) {
        this.viewEntry = viewEntry;
        this.cardIndex = cardIndex;
    }

    /**
     * 设置夜间模式
     *
     * @param nightModeFlag 状态
     */
    public void setNightMode(boolean nightModeFlag) {
        this.nightMode = nightModeFlag;
    }

    @Override
    public int getItemCount() {
        // A null list is allowed because setItems stores whatever it is given.
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    @Override
    public Pair<String, JsonArray> getReportMessage() {
        // A null or empty list yields null, meaning there is nothing to report.
        if (CollectionUtil.isEmpty(items)) {
            return null;
        }
        final JsonArray jsonArray = new JsonArray();
        // Each entry's params object is given its 1-based position and click type in place before
        // it is added; for example the third entry gets position "3". Entries without params are
        // skipped, so array indices can differ from positions.
        for (int i = 0; i < items.size(); i++) {
            final ReferenceItem item = items.get(i);
            if (item != null && item.getParams() != null) {
                JsonObject param = item.getParams();
                param.addProperty("position", String.valueOf(i + 1));
                param.addProperty("click_type", "refer_normal");
                jsonArray.add(param);
            }
        }
        // Keyed "referenceInfo", the same top-level key that buildReferenceJson uses.
        return new Pair<>("referenceInfo", jsonArray);
    }

    @Override
    public void onBindViewHolder(@NonNull ReferenceViewHolder holder, int position) {
        // Protects against a position that no longer fits after the list was replaced.
        if (CollectionUtil.isEmpty(items) || position < 0 || position >= items.size()) {
            VaLog.warn("ReferenceAdapter", "invalid param");
            return;
        }

        ReferenceItem item = items.get(position);
        // Entries without card data return without touching the holder.
        if (item == null || item.getCardData() == null) {
            VaLog.warn("ReferenceAdapter", "reference item is null");
            return;
        }

        ReferenceItemCardData cardData = item.getCardData();
        String type = cardData.getType();
        VaLog.info("ReferenceAdapter", "reference item type is {}", type);
        final ReferenceParam param = cardData.getParams();
        // Only the "leftPictureRightText" type with params is rendered; the click callback
        // captures this bind's position for reporting.
        if ("leftPictureRightText".equals(type) && param != null) {
            holder.bind(position, nightMode, param, view -> onItemClick(position, view));
        } else {
            // Any other type clears the holder, so a recycled row shows no old text and a tap does
            // nothing, because handleClick stops when param is null.
            holder.param = null;
            holder.clickListener = null;
            holder.indexView.setText("");
            holder.titleView.setText("");
            holder.subTitleView.setText("");
            holder.authoritySubView.setText("");
        }
    }

    @NonNull
    @Override
    public ReferenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated from item_reference with attachToRoot false, because RecyclerView
        // attaches them itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reference, parent, false);
        // The parent's context is kept on the holder for starting the document split window.
        return new ReferenceViewHolder(view, parent.getContext());
    }

    /**
     * 更新引用列表
     *
     * @param items 数据列表
     */
    public void setItems(List<ReferenceItem> items) {
        // Stores the given reference as is, without copying it or notifying the adapter; null is
        // accepted.
        this.items = items;
    }

    /**
     * Runs after the holder has already started the jump, and only reports the click.
     */
    private void onItemClick(int position, View view) {

        // Taps inside the rapid-click window 400 for this tag are not reported, although the jump
        // in handleClick has already run.
        if (IaUtils.isRapidClickByTag(400, "ReferenceAdapter")) {
            return;
        }

        // No extra data is passed; the detail JSON comes from buildReferenceJson for this
        // position.
        ViewHolderUtil.reportCardClick(viewEntry, cardIndex, "click", null,
                buildReferenceJson(position), viewEntry.getCardLabel());
    }

    /**
     * Builds {"referenceInfo":{"items":[params],"refer_status":...,"refer_numbers":n}} for one
     * entry, or "" when the position is out of range or the entry has no params. For example,
     * position 0 of a 4-entry list gives position "1" and refer_numbers 4.
     */
    public final String buildReferenceJson(int position) {
        if (CollectionUtil.isEmpty(items) || position < 0 || position >= items.size()) {
            return "";
        }

        ReferenceItem item = items.get(position);
        if (item != null && item.getParams() != null) {
            // Same in-place additions as getReportMessage, so the stored params carry the latest
            // position and click type.
            JsonObject param = item.getParams();
            param.addProperty("position", String.valueOf(position + 1));
            param.addProperty("click_type", "refer_normal");
            JsonArray array = new JsonArray();
            array.add(param);

            JsonObject obj = new JsonObject();
            obj.add("items", array);
            // refer_status is added only for StreamTextViewEntry cards and reflects whether the
            // reference list is expanded.
            if (viewEntry instanceof StreamTextViewEntry) {
                if (((StreamTextViewEntry) viewEntry).isReferenceExpand()) {
                    obj.addProperty("refer_status", "refer_expand");
                } else {
                    obj.addProperty("refer_status", "refer_collapse");
                }
            }

            // Counts every entry, including entries without params.
            obj.addProperty("refer_numbers", items.size());
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("referenceInfo", obj);
            return jsonObject.toString();
        }

        return "";
    }

    /**
     * Holds one row's views plus the param and click callback from the latest bind; handleClick
     * reads both, so clearing them turns taps on the row into no-ops.
     */
    public static class ReferenceViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subTitleView;
        public LinearLayout authorityLayout;
        public TextView authoritySubView;
        public TextView indexView;
        public Context context;
        public ReferenceParam param;
        public View.OnClickListener clickListener;

        public ReferenceViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_reference_title);
            subTitleView = itemView.findViewById(R.id.tv_reference_sub);
            authorityLayout = itemView.findViewById(R.id.ll_authority);
            authoritySubView = itemView.findViewById(R.id.tv_authority_sub);
            indexView = itemView.findViewById(R.id.tv_reference_index);
            // The listener is set once here; what a tap does for each row comes from param and
            // clickListener, which each bind replaces.
            itemView.setOnClickListener(view -> onViewClick(itemView, view));
            this.context = context;
        }

        /**
         * Colours come from the app context according to nightMode, and the index shows position
         * plus one.
         */
        public void bind(int position, boolean nightMode, ReferenceParam param, View.OnClickListener clickListener) {
            this.param = param;
            indexView.setText(String.valueOf(position + 1));
            indexView.setTextColor(AppConfig.getAppContext().getColor(nightMode ? R.color.emui_color_text_tertiary_dark : R.color.emui_color_text_tertiary));
            indexView.setBackgroundResource(nightMode ? R.drawable.bg_reference_index_dark : R.drawable.bg_reference_index);
            titleView.setTextColor(AppConfig.getAppContext().getColor(nightMode ? R.color.emui_color_text_primary_dark : R.color.emui_color_text_primary));
            titleView.setText(param.getTitle());
            // Authority-marked entries show the subtitle inside authorityLayout and hide the plain
            // subtitle view; other entries do the reverse, so exactly one of them is visible.
            if (param.isAuthorityMark()) {
                subTitleView.setVisibility(View.GONE);
                authorityLayout.setVisibility(View.VISIBLE);
                authoritySubView.setText(param.getSubTitle());
                SuperFontSizeUtil.scaleTextSize(authoritySubView, 2.0F);
            } else {
                authorityLayout.setVisibility(View.GONE);
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setTextColor(AppConfig.getAppContext().getColor(nightMode ? R.color.emui_color_text_tertiary_dark : R.color.emui_color_text_tertiary));
                subTitleView.setText(param.getSubTitle());
                SuperFontSizeUtil.scaleTextSize(subTitleView, 2.0F);
            }
            SuperFontSizeUtil.scaleTextSize(indexView, 2.0F);
            SuperFontSizeUtil.scaleTextSize(titleView, 2.0F);
            // The index badge is square and sized from the scaled text size; for example, a 20 px
            // text size gives a 30 by 30 px badge. This runs after scaling so that it follows the
            // final size.
            ViewGroup.LayoutParams params = indexView.getLayoutParams();
            int size = (int)(indexView.getTextSize() * 1.5F);
            params.width = size;
            params.height = size;
            indexView.setLayoutParams(params);
            // Set last; handleClick calls it after the jump.
            this.clickListener = clickListener;
        }

        /**
         * The clicked view argument is ignored; the row view is passed on instead.
         */
        public final void onViewClick(View itemView, View view) {
            handleClick(itemView);
        }

        /**
         * Chooses one jump by priority: webLink or deepLink first, then superLink, then docLink; a
         * link with none of these is only logged. The adapter's click callback runs afterwards
         * whenever param and link exist, even if no jump was made.
         */
        public final void handleClick(View view) {
            if (param == null) {
                VaLog.warn("ReferenceAdapter", "the referenceParam is null");
                return;
            }
            JsonObject jsonObject = param.getLink();
            if (jsonObject == null) {
                VaLog.info("ReferenceAdapter", "jsonObject is null");
                return;
            }
            // For webLink and deepLink the whole link object is sent, not just that field.
            if (hasNonEmptyField("webLink", jsonObject) || hasNonEmptyField("deepLink", jsonObject)) {
                jumpToWebLink();
            } else if (hasNonEmptyField("superLink", jsonObject)) {
                // superLink must be a JSON string for getAsString; its value is passed on as
                // jumpLinkString.
                jumpToLinkString(Optional.ofNullable(jsonObject)
                    .map(link -> link.get("superLink"))
                    .map(superLink -> superLink.getAsString())
                    .orElse(""));
            } else if (hasNonEmptyField("docLink", jsonObject)) {
                // docLink must be a JSON object that holds fileId and fileType.
                JsonObject docLink = jsonObject.getAsJsonObject("docLink");
                openDocument(docLink);
            } else {
                VaLog.info("ReferenceAdapter", "not process");
            }
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }

        /**
         * True when the key exists, is not JSON null and, for an object value, has at least one
         * key. Primitives and arrays count as present whatever they hold; for example
         * {"webLink":{}} and {"webLink":null} give false, while {"webLink":"x"} gives true.
         */
        public final boolean hasNonEmptyField(String linkType, JsonObject jsonObject) {
            if (!jsonObject.has(linkType)) {
                return false;
            }
            JsonElement weblink = jsonObject.get(linkType);
            if (weblink.isJsonNull()) {
                return false;
            } else if (weblink.isJsonObject()) {
                JsonObject mapObject = (JsonObject)weblink;
                return !mapObject.keySet().isEmpty();
            } else {
                return true;
            }
        }

        /**
         * Leaves half-screen mode first, then submits a JumpLink intention with the full link
         * object once the keyguard listener reports success. param is read when that callback
         * fires, so if the holder is bound again in between, the new row's link is sent.
         */
        public final void jumpToWebLink() {
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    Payload payload = new Payload();
                    payload.setJsonObject(param.getLink());
                    AppManager.SDK.submitIntentionAction(new IntentionActionContent("JumpLink", "UserInteraction", payload));
                }
            });
        }

        /**
         * Same flow as jumpToWebLink, but it sends only the string, as jumpLinkString, in a
         * JumpToLink UiOperator intention; the string is captured at call time, not when the
         * keyguard is dismissed.
         */
        public final void jumpToLinkString(String jumpLink) {
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    Payload payload = new Payload();
                    payload.getJsonObject().addProperty("jumpLinkString", jumpLink);
                    AppManager.SDK.submitIntentionAction(new IntentionActionContent("JumpToLink", "UiOperator", payload));
                }
            });
        }

        /**
         * Maps fileId to a local path through SummaryFileManager, checks storage permission and
         * that the file exists, then opens it with ACTION_VIEW through a FileProvider URI, either
         * in the preview app's split window or as a normal activity.
         */
        public final void openDocument(JsonObject docLink) {
            if (docLink == null) {
                return;
            }
            final JsonElement element = docLink.get("fileId");
            final JsonElement fileType = docLink.get("fileType");
            // fileId and fileType are both required; if either is missing, the method stops before
            // any UI change.
            if (element == null || fileType == null) {
                VaLog.warn("ReferenceAdapter", "param is exception");
                return;
            }
            String fileId = element.getAsString();
            String mFileType = fileType.getAsString();
            String filePath = SummaryFileManager.getInstance().getEntries().get(fileId);
            // An unregistered fileId gives no path, and nothing else happens.
            if (TextUtils.isEmpty(filePath)) {
                VaLog.warn("ReferenceAdapter", "filePath is null");
                return;
            }
            // Half-screen mode is exited before the permission check, so a denied permission still
            // leaves the UI changed.
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            if (!hasStoragePermission()) {
                VaLog.debug("ReferenceAdapter", "no storage permission");
                return;
            }
            File reportFile = new File(filePath);
            // A registered file that no longer exists shows the file-not-found toast.
            if (!reportFile.exists()) {
                VaLog.info("ReferenceAdapter", "file not exist");
                ToastUtils.showToastRes(R.string.file_not_fount);
                return;
            }
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read and write grants let the viewing app access the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setAction(Intent.ACTION_VIEW);
            try {
                // getUriForFile throws IllegalArgumentException when the file is outside the
                // provider's configured paths; that case shows the same not-found toast.
                Uri uriFromFile = FileProvider.getUriForFile(AppConfig.getAppContext(),
                        "com.huawei.vassistant.provider", reportFile);
                // The type counts as PDF when fileType is a substring of "application/pdf", for
                // example "pdf" or "application/pdf".
                if ("application/pdf".contains(mFileType)) {
                    intent.setDataAndType(uriFromFile, "application/pdf");
                } else {
                    intent.setData(uriFromFile);
                }
            } catch (IllegalArgumentException exception) {
                ToastUtils.showToastRes(R.string.file_not_fount);
                return;
            }
            // The split-window path needs this stored switch, which defaults to off.
            boolean isCloudQaSwitchOn = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getBoolean("CONTRAST_QA_STATUS", false);
            long appLongVersionCode = PackageUtil.getAppLongVersionCode2(AppConfig.getAppContext(), "com.huawei.hwpreview");
            VaLog.debug("ReferenceAdapter", "hwPreview appLongVersionCode {} cloudQaSwitchOn {}", appLongVersionCode, isCloudQaSwitchOn);
            // Open PDFs in the preview app's split window when it is installed and recent enough
            if (PackageUtil.isAppEnabled(AppConfig.getAppContext(), "com.huawei.hwpreview")
                && "application/pdf".contains(mFileType) && isCloudQaSwitchOn
                && appLongVersionCode >= 40315103L) {
                VaLog.info("ReferenceAdapter", "open hwPreview");
                // Debounce window for the split-window open, read from storage with a default of
                // 3000.
                int fileDelayTime =
                    AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getInt("CONTRAST_QA_FOOLPROOF_TIME", 3000);
                VaLog.debug("ReferenceAdapter", "delayTime {}", fileDelayTime);
                // A repeat inside that window is dropped entirely; it is not opened the normal way
                // either.
                if (IaUtils.isRapidClickByKey(fileDelayTime, "ReferenceAdapter")) {
                    VaLog.warn("ReferenceAdapter", "isFastClickForHashMap true return");
                    return;
                }
                // If the split window cannot be started, the normal activity start below is used.
                if (ActivityUtil.startPreviewAppSplitWindow(intent, context)) {
                    VaLog.info("ReferenceAdapter", "startPreViewAppSplitWindow true");
                    return;
                }
            }
            AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
        }
    }

    /**
     * Returns the result of PermissionUtil.checkPermissions for both external storage permissions,
     * through requestStoragePermission.
     */
    public static boolean hasStoragePermission() {
        return requestStoragePermission();
    }

    private static boolean requestStoragePermission() {
        // The options name this caller for PermissionUtil and set failed_with_dialog to false.
        Bundle options = new Bundle();
        options.putString("permission_caller_name", "ReferenceAdapter");
        options.putInt("com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        options.putBoolean("failed_with_dialog", false);
        String[] storagePermissions = new String[] {
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"};
        return PermissionUtil.checkPermissions(AppConfig.getAppContext(),
                storagePermissions, true, options);
    }
}
