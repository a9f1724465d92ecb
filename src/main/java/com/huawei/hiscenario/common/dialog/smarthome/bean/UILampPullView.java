/*
 * Holds a lamp brightness percentage that a pull-style view edits inside a dialog. mProgress is
 * the single value everything else reads. onUpdateUI pushes it and the min/max bounds into the
 * bound view, and onDlgConfirm copies the view's progress back. The result, inner result, UI text
 * and saved state all come from it. The view reference is dropped on confirm or cancel, so a
 * cancelled edit keeps the previous progress.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.lightbrightnessview.LampPullBackgroundView;

public class UILampPullView extends UIDlgItem {
    /**
     * Defaults to full brightness; parseJson may narrow the default 1..100 bounds.
     */
    int mProgress = 100;
    int mMin = 1;
    int mMax = 100;
    LampPullBackgroundView mLampPullBackgroundView = FindBugs.nullRef();

    public UILampPullView(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public int getItemType() {
        // Matches UIListMetaInfo.LAMP_PULL_VIEW.
        return 15;
    }

    @Override
    public void onShowBackground(RecyclerView recyclerView) {
        setBgTransparent(recyclerView);
    }

    @Override
    public void onDlgCancel() {
        mLampPullBackgroundView = null;
    }

    @Override
    public void onUpdateUI(BaseViewHolder viewHolder) {
       mLampPullBackgroundView = viewHolder.getView(R.id.lampPullView);
       mLampPullBackgroundView.setFragmentManager(getDlgWnd().getFragmentManagerForChildren());
       mLampPullBackgroundView.setProgress(mProgress);
        mLampPullBackgroundView.setMin(mMin);
       mLampPullBackgroundView.setMax(mMax);
       // Centres the view using a 208 dp size converted to pixels.
       makeViewCenter(mLampPullBackgroundView, SizeUtils.dp2px(208));
    }

    @Override
    public void onDlgConfirm() {
        // A confirm with no bound view, for example after an earlier confirm or cancel, keeps the
        // stored progress.
        if (mLampPullBackgroundView == null) {
            return;
        }
        mProgress = mLampPullBackgroundView.getProgress();
        mLampPullBackgroundView = null;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    @Override
    public Integer getResult() {
        return mProgress;
    }

    @Override
    public Integer getInnerResult() {
        return mProgress;
    }

    @Override
    public String getUIResult() {
        // Example: progress 60 displays as "60%".
        return mProgress + "%";
    }

    @Override
    public void loadState(JsonObject state) throws GsonUtilException {
        // Expects state[mInnerId] to be an object with an integer "brightness", the shape
        // saveState writes.
        JsonObject brightness = GsonUtils.getJsonObject(state, mInnerId);
        mProgress = GsonUtils.getInt(brightness, "brightness");
    }

    @Override
    public void saveState(JsonObject state) throws GsonUtilException {
        JsonObject brightness = new JsonObject();
        GsonUtils.put(state, mInnerId, brightness);
        GsonUtils.put(brightness, "brightness", mProgress);
    }

    @Override
    public void clearForConflict() {
        // Resets to the full-brightness default.
        mProgress = 100;
    }

    @Override
    public void parseJson(JsonObject jsonObject, UIParseCtx parseCtx) throws GsonUtilException {
        super.parseJson(jsonObject, parseCtx);
        try {
            // Without a "value" object the default 1..100 bounds stay.
            if (!jsonObject.has("value")) {
                return;
            }
            JsonObject value = jsonObject.getAsJsonObject("value");
            if (value.has("minValue")) {
                // Values are clamped so min is at least 1 and max at most 100. For example,
                // minValue 0 becomes 1 and maxValue 255 becomes 100.
                mMin = Math.max(value.get("minValue").getAsInt(), 1);
                if (value.has("maxValue")) {
                    mMax = Math.min(value.get("maxValue").getAsInt(), 100);
                }
            }
        } catch (JsonParseException | IllegalStateException e) {
            // A malformed value object is logged, and the bounds parsed so far are kept instead of
            // failing the whole parse.
            FastLogger.error("cannot parse, being attacked by the cloud.");
        }
    }
}
