package com.huawei.hiscenario.common.dialog.record.adapter;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.dialog.record.bean.RecordBean;
import com.huawei.hiscenario.common.dialog.record.view.RoundProgressBar;
import com.huawei.hiscenario.core.R;

import java.util.List;

/**
 * Rows of the record dialog: a recording's name and date, its play button with the playback ring,
 * and the radio that selects it.
 */
public class RecordListAdapter extends BaseQuickAdapter<RecordBean, BaseViewHolder> {
    public RecordListAdapter(List<RecordBean> records) {
        super(R.layout.item_dialog_record_item, records);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RecordBean record) {
        holder.setText(R.id.hwsubheader_title_left, record.getName());
        holder.setText(R.id.hwsubheader_title_description, record.getLastModifiedDate());
        holder.setImageResource(R.id.img_play,
            record.isPlaying() ? R.drawable.hiscenario_ic_item_stop : android.R.drawable.ic_media_play);
        RoundProgressBar progressBar = holder.getView(R.id.item_seekbar);
        progressBar.setMax((int) Math.min(Integer.MAX_VALUE, Math.max(record.getTime(), 1L)));
        progressBar.setProgress(record.isPlaying() ? record.getProgress() : 0);
        progressBar.setVisibility(record.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        RadioButton radio = holder.getView(R.id.choose_radio);
        radio.setChecked(record.isSelected());
        holder.setVisible(R.id.item_divider, record.isShowDivider());
    }
}
