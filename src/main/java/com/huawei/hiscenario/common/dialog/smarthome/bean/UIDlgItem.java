/*
 * Base class for dialog rows. Each item reads its JSON definition in parseJson and stores its
 * state in a shared JsonObject under its generated inner id through loadState and saveState. It
 * reports its value through getResult, getInnerResult and getUIResult. Rendering goes through
 * onUpdateUIWrapper, which runs the subclass's onUpdateUI and then applies indent, visibility,
 * conflict dimming and background. Items built through a radio or conflict group keep a reference
 * to that group and forward check changes to it. Count, confirm-button and refresh requests go to
 * the owning dialog, and the dialog's visibility decides whether notifyItemChanged does anything.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.wisescenario.dialog.smarthome.view.InterceptRelativeLayout;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ScenarioMappingUtils;
import com.huawei.hiscenario.util.ScreenUtils;

import java.util.Map;
import java.util.Objects;

public abstract class UIDlgItem extends UIListMetaInfo {
    /**
     * Shared by all items in the process; nextItemId increments it before formatting, so the first
     * id handed out is "1".
     */
    private static int mItemIdGenerator = 0;

    UIDlg mDlg;
    UIRadioGroup mRadioGroup; // optional: set by the radio group constructor
    UIConflictGroup mConflictGroup; // optional: set by the conflict group constructor
    int mIndent;
    int mPosition;
    boolean mVisible = true;

    /**
     * Key under which subclasses keep this item's entry in the states object passed to loadState
     * and saveState; it differs per item because it comes from nextItemId.
     */
    String mInnerId;
    String deviceEventType;
    String mPreUiText;
    int mUIResultPriority;

    public UIDlgItem(UIDlg dlg) {
        this.mDlg = dlg;
        this.mInnerId = nextItemId();
        // Records how many drawable items the dialog held when this item was built, so the first
        // item built for an empty dialog gets 0.
        this.mPosition = dlg.mDrawableItems.size();
    }

    public UIDlgItem(UIRadioGroup radioGroup) {
        // Delegating to the dialog constructor gives group members the same id and position rules
        // as ungrouped items.
        this(radioGroup.mDlg);
        this.mRadioGroup = radioGroup;
    }

    public UIDlgItem(UIConflictGroup conflictGroup) {
        this(conflictGroup.mDlg);
        this.mConflictGroup = conflictGroup;
    }

    public abstract void loadState(JsonObject states) throws GsonUtilException;

    public abstract void saveState(JsonObject states) throws GsonUtilException;

    public boolean isDrawable() {
        return true;
    }

    public void onShowBackground(RecyclerView recyclerView) {
    }

    public void setBgTransparent(RecyclerView recyclerView) {
        recyclerView.setBackgroundResource(R.color.hiscenario_transparent);
    }

    public boolean canDlgBeConfirmed() {
        return true;
    }

    public void resetState(JsonObject initState) throws GsonUtilException {
        // Resetting reuses loadState, so a subclass needs only one routine to apply a stored
        // state.
        loadState(initState);
    }

    public void invalidateHint() {
        // A null hint is what isHintInvalid reports; the refresh below reaches the list only while
        // the dialog is visible.
        hint = null;
        notifyItemChanged();
    }

    public boolean isHintInvalid() {
        return hint == null;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        notifyItemChanged();
    }

    public int getIndent() {
        return mIndent;
    }

    public int getCheckedNum() {
        return mDlg.getCheckedNum();
    }

    public boolean maxCheckedNum() {
        return mDlg.maxCheckedNum();
    }

    public void onConflictItemChecked(boolean isChecked) {
        // Items not created through a conflict group ignore check changes here.
        if (null != mConflictGroup) {
            if (isChecked) {
                mConflictGroup.onItemChecked(this);
            } else {
                mConflictGroup.onItemUnchecked(this);
            }
        }
    }

    public boolean valueEquals(Object obj) {
        return Objects.equals(value, obj);
    }

    public void saveData() {

    }

    public void loadData() {
    }

    public void clearForConflict() {
        // Calling this on an item that does not override it throws, so only items that can sit in
        // a conflict group should reach it.
        throw new UnsupportedOperationException();
    }

    public Object getResult() {
        return value;
    }

    public Object getInnerResult() {
        return value;
    }

    public String getUIResult() {
        // Prefix and alias are joined with no separator, e.g. preUiText "At " and aliasName "Home"
        // give "At Home"; parseJson defaults the prefix to an empty string.
        return mPreUiText + this.aliasName;
    }

    @Override
    public String getHint() {
        // The displayed hint is the UI result, not the raw hint field, so a subclass that changes
        // getUIResult changes its hint too.
        return getUIResult();
    }

    public void onDlgConfirm() {
    }

    public void onDlgCancel() {
    }

    public final UIRadioGroup getRadioGroup() {
        // Throws NullPointerException when the item was not built through the radio group
        // constructor.
        return Objects.requireNonNull(mRadioGroup);
    }

    public final Context getContext() {
        return mDlg.getContext();
    }

    public void notifyItemChanged() {
        if (mDlg.isVisible()) {
            mDlg.notifyItemChanged(this);
        }
    }

    public void parseJson(JsonObject itemJson, UIParseCtx parseCtx) throws GsonUtilException {
        // Only id is read with the strict getter; every other key is optional and falls back to
        // the default given in its call.
        this.id = GsonUtils.getString(itemJson, "id");
        this.name = GsonUtils.optString(itemJson, "name");
        this.showName = GsonUtils.optString(itemJson, "showName");
        // The alias falls back to showName when that is non-empty, otherwise to name, so a
        // definition with name "Lamp" and no showName or aliasName gets alias "Lamp".
        this.aliasName = GsonUtils.optString(itemJson, "aliasName", TextUtils.isEmpty(this.showName) ? this.name : this.showName);
        this.next = GsonUtils.optString(itemJson, "next", null);
        this.hint = GsonUtils.optString(itemJson, "hint", null);
        this.value = GsonUtils.opt(itemJson, "value");
        this.mUIResultPriority = GsonUtils.optInt(itemJson, "uiResultPriority");
        this.mVisible = GsonUtils.optBoolean(itemJson, "visible", true);
        this.mIndent = GsonUtils.optInt(itemJson, "intent", 0);
        this.mPreUiText = GsonUtils.optString(itemJson, "preUiText", "");
        this.uiResultSeparator = GsonUtils.optString(itemJson, "uiResultSeparator", "");
        this.deviceEventType = GsonUtils.optString(parseCtx.mDlgs, "deviceEventType;");
    }

    public UIDlg getDlg() {
        return mDlg;
    }

    public final UIDlgWnd getDlgWnd() {
        return mDlg.getDlgWnd();
    }

    public static String nextItemId() {
        // Ids are hexadecimal, so the tenth item gets "a" and the sixteenth gets "10".
        mItemIdGenerator += 1;
        return Integer.toHexString(mItemIdGenerator);
    }

    public final String getString(int res) {
        return mDlg.getString(res);
    }

    public final void updateUIName(BaseViewHolder holder) {
        holder.setText(R.id.tv_name, name);
    }

    private int getMargin(int viewHeight) {
        int statusBarHeight = ScreenUtils.getInstance().getStatusBarHeight();
        int halfScreenHeight = ScreenUtils.getInstance().getHeightInPx(mDlg.getContext()) / 2;

        // Space left in the upper half of the screen after a 72dp allowance, the view and the
        // status bar, split between top and bottom. For a 2400px screen, 216px for 72dp, a 400px
        // view and a 100px status bar, the result is (1200 - 216 - 400 - 100) / 2 = 242.
        return (halfScreenHeight - SizeUtils.dp2px(72.0F) - viewHeight - statusBarHeight) / 2;
    }

    public void makeViewCenter(View view, int viewHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A negative margin, which occurs when the view is too tall for the space, is clamped to
        // zero.
        int margin = Math.max(getMargin(viewHeight), 0);
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).setMargins(0, margin, 0, margin);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).setMargins(0, margin, 0, margin);
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).setMargins(0, margin, 0, margin);
        } else {
            // Other layout parameter types get no margins, only a log entry.
            FastLogger.error("cannot support the view type.");
        }
    }

    @Override
    public void onUpdateUIWrapper(BaseViewHolder holder) {
        // The subclass fills its views first, and the shared steps after it adjust indent, size,
        // conflict state and the list background on top of that content.
        onUpdateUI(holder);
        updateIntent(holder);
        updateVisibility(holder, R.dimen.hiscenario_dialog_general_more_choice_height);
        conflictCheck(holder);
        onShowBackground(getDlgWnd().getRecyclerView());
    }

    public void updateConfirmButton() {
        mDlg.updateConfirmButton();
    }

    public void updateAllSelectStatus() {
        mDlg.updateAllSelectStatus();
    }

    public void saveConflictData(boolean isChecked) {
        // When unchecked, only the item reference is filled in and the value fields stay unset
        // before the window receives the write-back.
        UIWriteBack uiWriteBack = new UIWriteBack();
        uiWriteBack.dlgItem = this;
        if (isChecked) {
            uiWriteBack.value = getResult();
            uiWriteBack.showValue = getUIResult();
            uiWriteBack.innerValue = getInnerResult();
        }
        getDlgWnd().onSaveConflictData(uiWriteBack, isChecked);
    }

    public void updateVisibility(BaseViewHolder holder, int defaultHeight) {
        View itemView = holder.itemView;
        // Rows not laid out by a RecyclerView are left untouched.
        if (!(itemView.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            return;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (this.mVisible) {
            // Only a change of state is applied. A row being shown gets full width, and its height
            // is wrap-content under large font scale or the given default height otherwise.
            if (itemView.getVisibility() == View.GONE) {
                layoutParams.height = AppUtils.isFontScaleL() ? ViewGroup.LayoutParams.WRAP_CONTENT : getDlgWnd().getContext().getResources().getDimensionPixelSize(defaultHeight);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(layoutParams);
            }
        } else {
            if (itemView.getVisibility() == View.VISIBLE) {
                // A hidden row is collapsed to zero size as well as set to GONE, so it leaves no
                // gap in the list.
                layoutParams.height = 0;
                layoutParams.width = 0;
                itemView.setVisibility(View.GONE);
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    private void conflictCheck(final BaseViewHolder holder) {
        Map<String, String> conflictMap = ScenarioMappingUtils.getInstance().getEventConflictMap();
        View itemView = holder.itemView;
        if (itemView instanceof InterceptRelativeLayout) {
            InterceptRelativeLayout interceptLayout = FindBugs.cast(itemView);
            // The conflict map translates this item's device event type; the row is disabled when
            // the result equals the item's conflictType.
            String event = conflictMap.get(deviceEventType);
            if (event != null && event.equals(conflictType)) {
                // Conflicting rows are dimmed and the layout's intercept flag is switched on.
                // Every other row is reset to full opacity with intercept off, which matters
                // because views are recycled between items.
                holder.itemView.setAlpha(0.38F);
                interceptLayout.setIntercept(true);
            } else {
                holder.itemView.setAlpha(1.0F);
                interceptLayout.setIntercept(false);
            }
        }
    }

    public void updateIntent(final BaseViewHolder myHolder) {
        final View intentView = myHolder.findView(R.id.intentView);
        // Layouts without an indent spacer view are skipped.
        if (intentView == null) {
            return;
        }

        ViewGroup.LayoutParams params = intentView.getLayoutParams();
        // The indent is a multiple of the dp_12 dimension, so an indent of 2 gives a spacer two of
        // those steps wide.
        params.width = mIndent * getDlgWnd().getContext().getResources().getDimensionPixelSize(R.dimen.dp_12);
    }

    public static <T extends Enum<T>> T enumValueOf(Class<T> enumType, String name)
            throws GsonUtilException {
        for (T t : enumType.getEnumConstants()) {
            // Matching ignores case and returns the first constant that matches; a null name
            // matches nothing, because equalsIgnoreCase returns false for null.
            if (t.name().equalsIgnoreCase(name)) {
                return t;
            }
        }
        // The failure is logged and then thrown as GsonUtilException, the same checked type the
        // parse and state methods declare.
        final String emsg = "Invalid value(" + name + ") for enum(" + enumType.getSimpleName() + ")";
        FastLogger.error(emsg);
        throw new GsonUtilException(emsg);
    }
}
