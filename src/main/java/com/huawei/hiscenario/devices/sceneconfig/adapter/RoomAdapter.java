/*
 * Binds a list of RoomBean entries into RecyclerView rows and highlights the row at
 * selectedPosition with the activated colour and an underline background. A tap on another row
 * moves selectedPosition, rebinds the old and new rows, and passes the tapped room's id to the
 * subclass through onRoomIdChanged. The list is stored by reference, not copied, so the caller's
 * later edits show up once the adapter is notified.
 */
package com.huawei.hiscenario.devices.sceneconfig.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.devices.sceneconfig.bean.RoomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration page，The room type adapter page
 *
 */
public abstract class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.RoomTypeViewHolder> {
    public final Context context;

    public final List<RoomBean> roomList;

    /**
     * Index into roomList of the highlighted row. It is 0 unless a position is given, and it is
     * not range-checked, so an index outside the list simply leaves no row highlighted.
     */
    public int selectedPosition;

    public RoomAdapter(Context context, ArrayList<RoomBean> roomList) {
        this(context, roomList, 0);
    }

    public RoomAdapter(Context context, ArrayList<RoomBean> roomList, int position) {
        this.context = context;
        this.roomList = roomList;
        selectedPosition = position;
    }

    @NonNull
    @Override
    public RoomTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hiscenario_item_room_type, parent, false);
        return new RoomTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomTypeViewHolder holder, int position) {
        holder.nameText.setText(roomList.get(position).getRoomShowName());

        // Both branches set the colour and the background because holders are recycled; without
        // the else a reused row would keep an old highlight.
        if (selectedPosition == position) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.hiscenario_colorControlActivated));
            holder.lineView.setBackgroundResource(R.drawable.hiscenario_shape_room_tab_bottom_bg);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.hiscenario_black60));
            holder.lineView.setBackgroundResource(R.color.hiscenario_transparent);
        }

        // The listener captures this row's bound position. For example, with 0 selected, a tap on
        // row 2 sets selectedPosition to 2 before both rows are rebound, so row 0 greys out, row 2
        // lights up, and the callback receives row 2's room id. Tapping the row that is already
        // selected does nothing.
        holder.layoutAll.setOnClickListener(v -> {
            int previous = selectedPosition;
            int next = position;
            if (previous != next) {
                selectedPosition = next;
                notifyItemChanged(previous);
                notifyItemChanged(selectedPosition);
                onRoomIdChanged(roomList.get(position).getRoomId());
            }
        });
    }

    /**
     * Callback when the selection of a room changes
     */
    public abstract void onRoomIdChanged(String newRoomId);

    @Override
    public int getItemCount() {
        return roomList.size();
    }

    /**
     * Looks up the three views once per inflated item, so binding does not repeat findViewById.
     */
    public static class RoomTypeViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout layoutAll;
        public final TextView nameText;
        public final View lineView;

        public RoomTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutAll = itemView.findViewById(R.id.item_room_type_ll_all);
            nameText = itemView.findViewById(R.id.item_room_type_tv_name);
            lineView = itemView.findViewById(R.id.item_room_type_line);
        }
    }
}
