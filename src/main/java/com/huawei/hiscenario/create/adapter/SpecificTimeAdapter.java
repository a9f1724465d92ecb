/*
 * Lists chosen times in a RecyclerView. Each time row shows a formatted clock time and a delete
 * icon, and rows of any other type show an add label. The constructor seeds the list with one such
 * add row. Holders read and change the shared timeItems list directly: a delete removes the item,
 * sets the last item's flag by the 60 limit, redraws every row and reports to the listener.
 */
package com.huawei.hiscenario.create.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.base.BaseHolder;
import com.huawei.hiscenario.create.bean.SpecificTimeBean;
import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;

public class SpecificTimeAdapter extends RecyclerView.Adapter {
    public final ArrayList<SpecificTimeBean> pendingItems;
    public final Context context;
    public final ArrayList<SpecificTimeBean> timeItems;
    public SpecificTimeActionListener listener;
    /**
     * Added to the list size in the limit check; 58 items plus 3 here gives 61, which exceeds 60.
     */
    public int extraItemCount;
    /**
     * A bean of this type is drawn as a time row; any other type, such as the 1 given to the
     * seeded row, shows the add label.
     */
    public static final int DEFAULT_VIEW_TYPE = 0;

    public SpecificTimeAdapter(Context context) {
        this.context = context;
        this.timeItems = new ArrayList<>();
        this.pendingItems = new ArrayList<>();
        SpecificTimeBean init = new SpecificTimeBean();
        init.setType(1);
        init.setEnable(false);
        this.timeItems.add(init);
    }

    // True when the listed items plus the extra count go beyond 60
    public final boolean exceedsLimit() {
        // The bound is strict: a total of 60 still passes and 61 does not. Every item in timeItems
        // counts, the seeded add row included.
        return this.timeItems.size() + extraItemCount > 60;
    }

    // True while another time may still be added
    public final boolean canAddItem() {
        return !exceedsLimit();
    }

    @Override
    public final int getItemCount() {
        return this.timeItems.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SpecificTimeHolder)holder).bind(this.timeItems, position);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, layout params on the XML root are not applied, so RecyclerView gives
        // the item default ones.
        View convertView = LayoutInflater.from(this.context).inflate(R.layout.hiscenario_item_specific_mutil_time, null);
        return new SpecificTimeHolder(convertView);
    }

    public final class SpecificTimeHolder extends BaseHolder<SpecificTimeBean> {
        public final HwImageView deleteImage;
        public final HwTextView specificTimeText;
        public final HwTextView addTimeText;
        public final RelativeLayout addSpecificTimeItem;
        public final RelativeLayout itemParent;

        public SpecificTimeHolder(@NonNull View itemView) {
            super(itemView);
            addTimeText = itemView.findViewById(R.id.add_time_item);
            itemParent = itemView.findViewById(R.id.item_parent);
            addSpecificTimeItem = itemView.findViewById(R.id.add_specific_time_item);
            specificTimeText = itemView.findViewById(R.id.specific_time);
            deleteImage = itemView.findViewById(R.id.del_time);
        }

        @Override
        public final void bind(ArrayList list, int position) {
            SpecificTimeBean specificTimeBean = (SpecificTimeBean) list.get(position);
            // A true enable flag dims the row to 40% opacity, and false draws it fully opaque.
            itemParent.setAlpha(specificTimeBean.isEnable() ? 0.4f : 1f);
            if (specificTimeBean.getType() == DEFAULT_VIEW_TYPE) {
                addTimeText.setVisibility(View.GONE);
                addSpecificTimeItem.setVisibility(View.VISIBLE);
                String time = DateTextFormatter.getInstance().formatTime(specificTimeBean.getHour(), specificTimeBean.getMinute());
                // The hour and minute are formatted first, then adjusted to the device's 12- or
                // 24-hour setting.
                String formattedTime = DateTextFormatter.getInstance().formatDisplayTime(time, DateTextFormatter.is24HourFormat(context), context);
                specificTimeText.setText(formattedTime);
                deleteImage.setOnClickListener((view) -> {
                    // This is the position captured at bind time; the full redraw below rebinds
                    // every row, so later clicks use fresh positions.
                    list.remove(position);
                    // The check runs after removal, so the smaller size counts: 61 items with no
                    // extra drop to 60, and the last item is set false.
                    if (exceedsLimit()) {
                        ((SpecificTimeBean)list.get(list.size() - 1)).setEnable(true);
                    } else {
                        ((SpecificTimeBean)list.get(list.size() - 1)).setEnable(false);
                    }

                    notifyDataSetChanged();
                    if (listener != null) {
                        // Passes true while more than one item remains, and false when only one is
                        // left.
                        listener.nextStepUnEnable(list.size() > 1 ? true : false);
                    }

                });
                addSpecificTimeItem.setOnClickListener((view) -> {
                    if (listener != null) {
                        listener.editTimeItem((SpecificTimeBean)list.get(position), position);
                    }

                });
            } else {
                addSpecificTimeItem.setVisibility(View.GONE);
                addTimeText.setVisibility(View.VISIBLE);
                addTimeText.setOnClickListener(new TimeItemRemoveListener(this));
            }

        }
    }

    /**
     * The listener field may be null, and each call made here checks it first.
     */
    public interface SpecificTimeActionListener {
        void editTimeItem(SpecificTimeBean timeBean, int position);

        void addOneTimeItem();

        void nextStepUnEnable(boolean enable);
    }
}
