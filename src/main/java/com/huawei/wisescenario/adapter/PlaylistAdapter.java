package com.huawei.wisescenario.adapter;

import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.audio.bean.KeyVal;

/**
 * 播放列表适配器
 *
 */
public class PlaylistAdapter extends BaseQuickAdapter<KeyVal, BaseViewHolder> {
    /**
     * The layout resource id passed here is 0.
     */
    protected PlaylistAdapter() {
        super(0);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, @Nullable KeyVal item) {
        // A null item leaves the row's views as they were.
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_name, item.getValue());
        RadioButton view = helper.getView(R.id.radioButton);
        // A null selection flag shows the radio button unchecked, so a recycled row does not
        // carry over its previous check state.
        if (item.getIsSelected() != null) {
            view.setChecked(item.getIsSelected());
        } else {
            view.setChecked(false);
        }
    }
}
