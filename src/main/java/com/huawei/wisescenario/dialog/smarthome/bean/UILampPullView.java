/*
 * Holds a lamp brightness percentage for a pull-style view. parseJson sets its bounds, and
 * loadState and saveState persist the value under the item's inner id as "brightness". onUpdateUI
 * pushes the value and bounds into the bound view, and onDlgConfirm copies the view's progress
 * back. The view reference is usable only between a bind and the confirm or cancel that clears it.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.lightbrightnessview.LampPullBackgroundView;

public class UILampPullView extends UIDlgItem {
    /**
     * Defaults to full brightness, which is also the value clearForConflict restores.
     */
    public int mProgress = 100;

    /**
     * Bounds default to 1..100 unless parseJson narrows them.
     */
    public int mMin = 1;

    public int mMax = 100;

    public LampPullBackgroundView mLampPullBackgroundView = FindBugs.nullRef();

    public UILampPullView(UIDlg parent) {
        super(parent);
    }

    @Override
    public void clearForConflict() {
        mProgress = 100;
    }

    @Override
    public void loadState(JsonObject loaded) {
        // Reads the shape saveState writes: an object stored under mInnerId that holds
        // "brightness".
        JsonObject json = GsonUtils.getJsonObject(loaded, mInnerId);
        mProgress = GsonUtils.getInt(json, "brightness");
    }

    @Override
    public void saveState(JsonObject state) {
        JsonObject json = new JsonObject();
        GsonUtils.put(state, mInnerId, json);
        GsonUtils.put(json, "brightness", mProgress);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        mLampPullBackgroundView = holder.getView(R.id.lampPullView);
        mLampPullBackgroundView.setFragmentManager(getDlgWnd().getFragmentManagerForChildren());
        mLampPullBackgroundView.setProgress(mProgress);
        mLampPullBackgroundView.setMin(mMin);
        mLampPullBackgroundView.setMax(mMax);
        makeViewCenter(mLampPullBackgroundView, CollectionUtils.dpToPx(208.0F));
    }

    @Override
    public void onShowBackground(RecyclerView recyclerView) {
        setBgTransparent(recyclerView);
    }

    @Override
    public String getUIResult() {
        // E.g. progress 60 gives "60" followed by the percentage string resource.
        return mProgress + getDlgWnd().getString(R.string.percentage);
    }

    @Override
    public void onDlgConfirm() {
        // Needs a bound view. Confirm copies its progress, while cancel only drops the view, so
        // mProgress keeps its previous value.
        mProgress = mLampPullBackgroundView.getProgress();
        mLampPullBackgroundView = null;
    }

    @Override
    public void onDlgCancel() {
        mLampPullBackgroundView = null;
    }

    @Override
    public Integer getResult() {
        // Both results are the raw integer progress, unlike the text form from getUIResult.
        return mProgress;
    }

    @Override
    public Integer getInnerResult() {
        return mProgress;
    }

    @Override
    public int getItemType() {
        return UIListMetaInfo.LAMP_PULL_VIEW;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    @Override
    public void parseJson(JsonObject attr, UIParseCtx ctx) throws JsonParseException2 {
        super.parseJson(attr, ctx);
        try {
            // Bounds are read only when "minValue" is present, and "maxValue" then where present.
            // They are clamped to 1..100. A parse error is logged and keeps whatever bounds were
            // already assigned.
            if (attr.has("value")) {
                JsonObject valueJson = attr.getAsJsonObject("value");
                if (valueJson.has("minValue")) {
                    // E.g. a minValue of 0 is raised to 1, and a maxValue of 150 is lowered to
                    // 100.
                    mMin = Math.max(valueJson.get("minValue").getAsInt(), 1);
                    if (valueJson.has("maxValue")) {
                        mMax = Math.min(valueJson.get("maxValue").getAsInt(), 100);
                    }
                }
            }
        } catch (JsonParseException | IllegalStateException e) {
            LOG.error("cannot parse, being attacked by the cloud.");
        }
    }
}
