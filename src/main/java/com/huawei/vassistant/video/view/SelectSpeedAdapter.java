/*
 * Shows a list of playback speed labels, marking the one equal to selectedSpeed in selectedColor
 * and the rest in white, and hides the divider under the last row. A row tap sends that row's
 * label to the SpeedSelectListener, if one is set. The adapter never changes the selection itself,
 * and the setters only affect rows bound after they are called.
 */
package com.huawei.vassistant.video.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.video.R;
import com.huawei.vassistant.video.utils.VideoUtils;

import java.util.List;

/**
 * 倍速窗口速度选择列表Adapter
 */
public class SelectSpeedAdapter extends RecyclerView.Adapter<SelectSpeedAdapter.MyViewHolder> {
    public Context context;

    public List<String> speedItems;

    public int selectedColor = VideoUtils.parseSeekBarColor("#FFA9B9");

    public String selectedSpeed = "1.0X";

    public SpeedSelectListener speedSelectListener;

    public SelectSpeedAdapter(Context context, List<String> videoList) {
        this.context = context;
        this.speedItems = videoList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.select_speed_item, parent, false);
        return new MyViewHolder(view);
    }

    public final void onItemClicked(MyViewHolder holder, View view) {
        if (speedSelectListener != null) {
            // Passes the text currently shown in the row, which onBindViewHolder set from
            // speedItems.
            speedSelectListener.onSpeedItemClick(holder.speedText.getText().toString());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Labels are compared as exact strings, so "1.0X" matches the default selection but "1.0x"
        // or "1X" would not.
        String videoBean = speedItems.get(position);

        // 设置速度文字
        holder.speedText.setText(videoBean);

        // 隐藏最后一条的线
        if (position == speedItems.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            // Both branches set visibility because recycled holders keep the state from their
            // previous row.
            holder.lineView.setVisibility(View.VISIBLE);
        }

        // 设置选择状态
        if (videoBean.equals(selectedSpeed)) {
            holder.speedText.setTextColor(selectedColor);
        } else {
            holder.speedText.setTextColor(context.getResources().getColor(R.color.white, null));
        }

        // 设置点击事件
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never asked to read from it.
        return speedItems != null ? speedItems.size() : 0;
    }

    /**
     * 设置选中颜色
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * 设置当前选中速度
     */
    public void setSelectedSpeed(String selectedSpeed) {
        // Rows already on screen keep their color until they are rebound, for example after
        // notifyDataSetChanged.
        this.selectedSpeed = selectedSpeed;
    }

    /**
     * 设置速度选择回调
     */
    public void setSpeedSelectListener(SpeedSelectListener listener) {
        this.speedSelectListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView speedText;

        public View lineView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both views come from the select_speed_item layout inflated in onCreateViewHolder.
            speedText = itemView.findViewById(R.id.tv_speed_lever);
            lineView = itemView.findViewById(R.id.line_view);
        }
    }

    public interface SpeedSelectListener {
        void onSpeedItemClick(String speed);
    }
}
