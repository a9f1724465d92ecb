package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;

/**
 * Placeholder row of type EMPTY_SNAPSHOT. It keeps no state and binds no views, so load, save,
 * bind and child click all do nothing.
 */
public class UIEmptySnapshot extends UIDlgItem {
    public UIEmptySnapshot(UIRadioGroup parent) {
        super(parent);
    }

    @Override
    public int getItemType() {
        return UIListMetaInfo.EMPTY_SNAPSHOT;
    }

    @Override
    public void loadState(JsonObject savedState) {
    }

    @Override
    public void saveState(JsonObject state) {
    }

    @Override
    public void onUpdateUIWrapper(BaseViewHolder holder) {
        super.onUpdateUIWrapper(holder);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
    }

    @Override
    public void onShowBackground(RecyclerView recyclerView) {
        // Clears the list background while this row is shown.
        setBgTransparent(recyclerView);
    }

    @Override
    public void onChildClick(@NonNull View view) {

    }
}
