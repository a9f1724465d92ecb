/*
 * Base class for one row of a dialog list. Each item is bound to its owning dialog when it is
 * constructed and may also join a radio group or a conflict group. It gets a hex inner id from a
 * static counter, and subclasses use that id as their key in the dialog state JSON. parseJson
 * fills the shared metadata, and loadState and saveState move per-item state. onUpdateUIWrapper
 * refreshes a row in a fixed order: subclass content, indent, visibility, conflict dimming, then
 * background. Results leave through getResult, getInnerResult and getUIResult, and
 * notifyItemChanged reaches the dialog only while the dialog is visible.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ConflictManager;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.dialog.smarthome.view.InterceptRelativeLayout;

import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * each UIPopupItem contains one UIDlg and each UIDlg contains multiple UIDlgItem.
 * UIDlgItem can be UI-checked or UI-unchecked.
 * UI-checked and UI-unchecked is direct-mapping to true/false in UI-result.
 *
 */
public abstract class UIDlgItem extends UIListMetaInfo {
    public static final Logger LOG = LoggerFactory.getLogger(UIDlgItem.class);

    public UIDlg mDlg;                        // the dialog it belongs to

    public String mInnerId;                   // inner item id
    /**
     * Taken from the number of drawable items the dialog already holds when this item is
     * constructed.
     */
    public int mPosition;                     // position in the dialog

    /**
     * Multiplied by the dp_12 dimension in updateIntent to size the row's indent view; 0 gives no
     * indent.
     */
    public int mIndent;                       // How many levels are indented
    /**
     * Read by updateVisibility on each bind; parseJson resets it from the optional "visible" key,
     * which defaults to true.
     */
    public boolean mVisible = true;
    /**
     * Lookup key into ConflictManager's conflict map; conflictCheck dims the row when the mapped
     * value equals this item's conflictType.
     */
    @Nullable public String deviceEventType;
    public int mUIResultPriority;

    /**
     * For a series of UIDlgItems which are only selectable for ONE.
     */
    @Nullable
    public UIRadioGroup mRadioGroup;

    /**
     * The conflict group this item belongs to, if any.
     */
    @Nullable
    public UIConflictGroup mConflictGroup;

    /**
     * increment counter for the inner item id
     */
    public static int mItemIdGenerator;

    /**
     * Records the owner, draws the next inner id and takes the current drawable item count as the
     * position, so dlg and its mDrawableItems must be non-null.
     */
    public UIDlgItem(UIDlg dlg) {
        mDlg = dlg;
        mInnerId = nextItemId();
        mPosition = mDlg.mDrawableItems.size();
    }

    /**
     * The group must be non-null because its mDlg is read first to run the main constructor, and
     * only then is the group stored.
     */
    public UIDlgItem(UIRadioGroup radioGroup) {
        this(radioGroup.mDlg);
        this.mRadioGroup = radioGroup;
    }

    /**
     * Same order as the radio-group constructor; the stored conflict group is the one
     * onConflictItemChecked later notifies.
     */
    public UIDlgItem(UIConflictGroup conflictGroup) {
        this(conflictGroup.mDlg);
        this.mConflictGroup = conflictGroup;
    }

    /**
     * Increments the shared counter and returns it in hex, so successive ids run "1" … "9", "a",
     * "b"; every item draws from this one counter.
     */
    @NonNull
    public static String nextItemId() {
        ++mItemIdGenerator;
        return Integer.toHexString(mItemIdGenerator);
    }

    /**
     * @return the value is returned to UI-Wnd(the wrapper of UI-Dlg)
     */
    public Object getInnerResult() {
        // Both results default to the raw value parsed from JSON; subclasses override them to
        // convert it.
        return value;
    }

    /**
     * @return the value is returned to backend SERVICE
     */
    public Object getResult() {
        return value;
    }

    /**
     * This is notified by UI Dialog, and do sth to prepare all the individual data need
     */
    public void loadData() {
    }

    /**
     * This is notified by UI Dialog, and do sth to save the individual data
     */
    public void saveData() {
    }

    public final UIRadioGroup getRadioGroup() {
        // Throws NullPointerException when the item has no radio group, so call it only on items
        // that have one.
        return Objects.requireNonNull(mRadioGroup);
    }

    /**
     * @return the context of current scenario activity
     */
    public final Context getContext() {
        return mDlg.getContext();
    }

    public String getUIResult() {
        // aliasName comes from parseJson, falling back to showName and then name, so this is the
        // display text unless a subclass overrides it.
        return aliasName;
    }

    /**
     * Client reads data from dlg-state to its host memory
     *
     * @param dlgState the state of the dialog
     */
    public abstract void loadState(JsonObject dlgState);

    /**
     * Client writes data from its host memory to dlg-state.
     *
     * @param dlgState the state of the dialog
     */
    public abstract void saveState(JsonObject dlgState);

    /**
     * Notifies the conflict group that this item was checked or unchecked.
     *
     * @param c true if checked
     */
    public void onConflictItemChecked(boolean c) {
        // Items outside a conflict group ignore check changes.
        if (mConflictGroup != null) {
            if (c) {
                mConflictGroup.onItemChecked(this);
            } else {
                mConflictGroup.onItemUnchecked(this);
            }
        }
    }

    /**
     * Refreshes the item view: content, indent, visibility, conflict state and background.
     *
     * @param holder the view holder of the item
     */
    @Override
    public void onUpdateUIWrapper(BaseViewHolder holder) {
        onUpdateUI(holder);
        updateIntent(holder);
        // Passes the standard choice-row height, which is applied when a hidden row is shown
        // again.
        updateVisibility(holder, R.dimen.hiscenario_dialog_general_more_choice_height);
        conflictCheck(holder);
        onShowBackground(getDlgWnd().getRecyclerView());
    }

    /**
     * Only rows whose root is an InterceptRelativeLayout take part. A row is in conflict when the
     * conflict map holds this item's deviceEventType with a value equal to conflictType; it is
     * then drawn at 38% opacity and its touches are intercepted. The else branch restores full
     * opacity and releases interception, because a reused view holder may still be dimmed from
     * another item.
     */
    private void conflictCheck(BaseViewHolder holder) {
        Map<String, String> conflictMap = ConflictManager.getInstance().conflictMap;
        if (holder.itemView instanceof InterceptRelativeLayout) {
            InterceptRelativeLayout layout = FindBugs.cast(holder.itemView);
            String value = conflictMap.get(deviceEventType);
            boolean isConflict;
            if (value != null && value.equals(conflictType)) {
                holder.itemView.setAlpha(0.38f);
                isConflict = true;
            } else {
                holder.itemView.setAlpha(1.0f);
                isConflict = false;
            }
            layout.setIntercept(isConflict);
        }
    }

    /**
     * Sets the indent view's width to mIndent times dp_12. For example, indent 2 with dp_12 at 36
     * px gives 72 px. Layouts without an intentView are skipped.
     */
    public void updateIntent(BaseViewHolder holder) {
        final View intentView = holder.findView(R.id.intentView);
        if (intentView == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = intentView.getLayoutParams();
        layoutParams.width = mIndent * getDlgWnd().getContext().getResources().getDimensionPixelSize(R.dimen.dp_12);
    }

    /**
     * Resetting is the same as loading the given state.
     */
    public void resetState(JsonObject dlgState) {
        this.loadState(dlgState);
    }

    public void saveConflictData(boolean checked) {
        // When checked, the write-back carries all three results. When unchecked, it carries only
        // the item, with its values left unset.
        UIWriteBack back = new UIWriteBack();
        back.dlgItem = this;
        if (checked) {
            back.value = getResult();
            back.showValue = getUIResult();
            back.innerValue = getInnerResult();
        }
        getDlgWnd().onSaveConflictData(back, checked);
    }

    /**
     * @return true if this item can be confirmed
     * return false, if not
     */
    public boolean canDlgBeConfirmed() {
        // By default the item allows confirmation; subclasses block it by returning false.
        return true;
    }

    public void invalidateHint() {
        // After this, isHintInvalid reports true. getHint does not read this field; it returns
        // getUIResult.
        hint = null;
        notifyItemChanged();
    }

    public boolean isDrawable() {
        return true;
    }

    public int getCheckedNum() {
        return mDlg.getCheckedNum();
    }

    public boolean maxCheckedNum() {
        return mDlg.maxCheckedNum();
    }

    public int getIndent() {
        return mIndent;
    }

    @Override
    public String getHint() {
        return getUIResult();
    }

    public final UIDlgWnd getDlgWnd() {
        return mDlg.getDlgWnd();
    }

    public final void updateUIName(BaseViewHolder holder) {
        holder.setText(R.id.tv_name, name);
    }

    public boolean valueEquals(@Nullable Object other) {
        // Compares with the raw value via Objects.equals, so two nulls count as equal.
        return Objects.equals(value, other);
    }

    //用于更新UIDlgItem的选择状态
    public void updateAllSelectStatus() {
        mDlg.updateAllSelectStatus();
    }

    //用于刷新界面的确定按钮
    public void updateConfirmButton() {
        mDlg.updateConfirmButton();
    }

    /**
     * Acts only on rows laid out by a RecyclerView, and only when the state changes. A visible
     * item whose view is not GONE, or a hidden item whose view is not VISIBLE, is left as it is.
     * Showing restores full width and a height chosen below. Hiding collapses the row to 0 by 0
     * and marks it GONE, so it takes no space in the list.
     */
    public void updateVisibility(BaseViewHolder holder, int dimensionId) {
        final View itemView = holder.itemView;
        if (!(itemView.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            return;
        }

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (mVisible) {
            if (itemView.getVisibility() != View.GONE) {
                return;
            }
            // Large font scales use wrap-content so enlarged text is not clipped by the fixed
            // height.
            layoutParams.height = AppUtils.isFontScaleL()
                    ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : getDlgWnd().getContext().getResources().getDimensionPixelSize(dimensionId);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            if (itemView.getVisibility() != View.VISIBLE) {
                return;
            }
            layoutParams.height = 0;
            layoutParams.width = 0;
            itemView.setVisibility(View.GONE);
        }
        // The size change takes effect only once the params are set back on the view.
        itemView.setLayoutParams(layoutParams);
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void parseJson(JsonObject json, UIParseCtx ctx) throws JsonParseException2 {
        // id uses getString, and the remaining keys use the opt readers with the defaults shown.
        // aliasName defaults to showName, or to name when showName is empty.
        id = GsonUtils.getString(json, "id");
        name = GsonUtils.optString(json, "name");
        showName = GsonUtils.optString(json, "showName");
        String defaultAliasName = TextUtils.isEmpty(showName) ? name : showName;
        aliasName = GsonUtils.optString(json, "aliasName", defaultAliasName);
        next = GsonUtils.optString(json, "next", null);
        hint = GsonUtils.optString(json, "hint", null);
        value = GsonUtils.opt(json, "value");
        mUIResultPriority = GsonUtils.optInt(json, "uiResultPriority");
        mVisible = GsonUtils.optBoolean(json, "visible", true);
        mIndent = GsonUtils.optInt(json, "intent", 0);
        // Read from the parse context's dialogs JSON rather than from this item's own JSON.
        deviceEventType = GsonUtils.optString(ctx.mDlgs, "deviceEventType;");
    }

    /**
     * Matches constant names case-insensitively, so "on" finds ON. A null or unknown value is
     * logged and raises JsonParseException2.
     */
    public static <T extends Enum<T>> T enumValueOf(Class<T> enumType, String value) throws JsonParseException2 {
        for (T enumConstant : enumType.getEnumConstants()) {
            if (enumConstant.name().equalsIgnoreCase(value)) {
                return enumConstant;
            }
        }

        LOG.error("Invalid value(" + value + ") for enum(" + enumType.getSimpleName() + ")");
        throw new JsonParseException2("Invalid value(" + value + ") for enum(" + enumType.getSimpleName() + ")");
    }

    public final String getString(int stringId) {
        return mDlg.getString(stringId);
    }

    /**
     * Redraw requests are dropped while the dialog is not visible.
     */
    public void notifyItemChanged() {
        if (mDlg.isVisible()) {
            mDlg.notifyItemChanged(this);
        }
    }

    /**
     * Hook run last in each refresh; the picker subclasses use it to make the list background
     * transparent.
     */
    public void onShowBackground(RecyclerView recyclerView) {
        // intent override
    }

    public void setBgTransparent(RecyclerView recyclerView) {
        recyclerView.setBackgroundResource(R.color.hiscenario_transparent);
    }

    @Override
    public void setChecked(boolean checked) {
        // Redraws the row after the inherited check state changes.
        super.setChecked(checked);
        notifyItemChanged();
    }

    public void onDlgConfirm() {
        // override if save data is needed
    }

    public void onDlgCancel() {
        // override if clear data is needed
    }

    /**
     * The default throws UnsupportedOperationException, so any subclass on which this is called
     * needs its own version, as UIEditDialogPopupItem has.
     */
    public void clearForConflict() {
        throw new UnsupportedOperationException();
    }

    /**
     * Half of what is left of half the screen after the 72 dp title bar, the status bar and the
     * child. For example, screen 2400, status bar 100, 72 dp as 216 and child 400 give (1200 - 216
     * - 100 - 400) / 2 = 242. The result may be negative.
     */
    private int getMargin(int childHeight) {
        final int statusBarHeight = ScreenUtils.getInstance().getStatusBarHeight();
        final int screenHeight = ScreenUtils.getInstance().getHeightInPx(mDlg.getContext());
        final int bottomSheetTitleBarHeight = CollectionUtils.dp2px(72.0F);
        final int marginAll = screenHeight / 2 - bottomSheetTitleBarHeight - statusBarHeight - childHeight;
        return marginAll / 2;
    }

    /**
     * Applies the same margin above and below so the child sits centered in that space. Negative
     * margins are clamped to 0, and layout params of other types are only logged.
     */
    public void makeViewCenter(@NonNull View childView, int childHeight) {
        final ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
        final int margin = Math.max(getMargin(childHeight), 0);
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, margin, 0, margin);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).setMargins(0, margin, 0, margin);
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).setMargins(0, margin, 0, margin);
        } else {
            LOG.error("cannot support the view type.");
        }
    }

    /**
     * True after invalidateHint, or when parseJson found no hint.
     */
    public boolean isHintInvalid() {
        return hint == null;
    }
}
