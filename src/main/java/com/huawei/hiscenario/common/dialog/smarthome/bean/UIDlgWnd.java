package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The window (bottom sheet dialog or activity) that shows a dialog tree: it draws the current
 * dialog, and it loads and saves the values its items edit. A window that keeps no such value
 * answers null and ignores the save.
 */
public interface UIDlgWnd {
    Context getContext();

    String getString(int resId);

    FragmentManager getFragmentManagerForChildren();

    RecyclerView getRecyclerView();

    View getRootView();

    boolean isFromBottomSheet();

    boolean isVisibleDlg(UIDlg dlg);

    void notifyItemChanged(int position);

    /**
     * Shows dlg in place of the current dialog; null shows the parent again.
     */
    void showDlg(UIDlg dlg, boolean notShowModifyInput, boolean notShowCancel);

    void closeHostWnd();

    /**
     * Shows the page with the given id of a multi-page dialog.
     */
    default void showPage(String pageId) {
    }

    void updateAllSelectStatus(boolean isAllSelected);

    void updateConfirmButton();

    default String getDevId() {
        return null;
    }

    default Object onLoadData(UIListMetaInfo info) {
        return null;
    }

    default void onSaveData(UIWriteBack writeBack) {
    }

    /**
     * Called once the values are written back, with the text shown for them and, for dialogs
     * that have one, the title parameters of the checked items.
     */
    default void onSaveDataDone(String showValue, JsonArray titleParams) {
    }

    default void onPreSaveData() {
    }

    default void onSaveConflictData(UIWriteBack writeBack, boolean isConflict) {
    }

    default Object onLoadEventData(UIListMetaInfo info) {
        return null;
    }

    default boolean onLoadActionEnabled(UIListMetaInfo info) {
        return false;
    }

    default void onSaveActionEnabled(UIWriteBack writeBack, boolean isEnabled) {
    }

    default JsonObject[] onLoadTimePointData() {
        return null;
    }

    default void onSaveTimePointData(UIWriteBack writeBack) {
    }

    default JsonObject[] onLoadTimeRangeData() {
        return null;
    }

    default void onSaveTimeRangeData(UIWriteBack writeBack) {
    }

    default JsonArray onSelectMultiTimeRangeData() {
        return null;
    }

    default Object onLoadCountRangeData() {
        return null;
    }

    default String onLoadVisitPosition() {
        return null;
    }

    default void onSaveVisitPosition(UIWriteBack writeBack) {
    }
}
