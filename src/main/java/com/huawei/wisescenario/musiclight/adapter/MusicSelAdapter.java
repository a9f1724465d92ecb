/*
 * Fills each row of a music chooser list with a MusicBean's name and album and checks its radio
 * button from the bean's selected flag. The check state is set on every bind, so a recycled row
 * never keeps the previous item's check.
 */
package com.huawei.wisescenario.musiclight.adapter;

import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.musiclight.bean.MusicBean;

import java.util.List;

public class MusicSelAdapter extends BaseQuickAdapter<MusicBean, BaseViewHolder> {

    public MusicSelAdapter(List<MusicBean> data) {
        super(R.layout.hiscenario_dialog_general_music_choose, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MusicBean item) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_albums, item.getAlbums());
        RadioButton rbChoose = holder.getView(R.id.radioButton);
        rbChoose.setChecked(item.isSelected());
    }
}
