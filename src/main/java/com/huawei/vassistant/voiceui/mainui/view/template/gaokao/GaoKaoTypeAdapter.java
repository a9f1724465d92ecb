/*
 * RecyclerView adapter that shows a list of text labels, each a ShowingTextMeta, and reports the
 * tapped item to a registered listener. onBindViewHolder sets each row's text, tags the row view
 * with its position and attaches the one shared itemClickListener. That listener reads the tag
 * back to fetch the item from data.items. setData must supply a non-null data object before the
 * list is laid out, because getItemCount and binding read data.items directly.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.List;

public class GaoKaoTypeAdapter extends RecyclerView.Adapter<GaoKaoTypeAdapter.BaseViewHolder> {
    public GaoKaoTypeData data;
    public onClickInterface clickInterface;

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the position recorded at the last bind, so it indexes the list as it
            // stood then. The callback is skipped until setOnClickInterface provides one.
            int pos = (int) v.getTag();
            ShowingTextMeta textMeta = data.items.get(pos);
            VaLog.d("GaoKaoTypeAdapter", "onClickListener click position: " + pos);
            if (clickInterface != null) {
                clickInterface.onClick(v, textMeta);
            }
        }
    };

    public static class GaoKaoTypeData {
        public List<ShowingTextMeta> items;
    }

    public GaoKaoTypeData getData() {
        return data;
    }

    public static class ShowingTextMeta {
        public ShowingTextMeta(String text, int type, int order) {
            this.text = text;
            this.typeCode = type;
            this.order = order;
        }

        public String text;
        public int order;
        public int typeCode;
    }

    public interface ShowingTextMetaType {
        int PROVINCE = 0;
        int TYPE = 1;
        int YEAR = 2;
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            // textView stays null if the inflated layout has no R.id.text view, which setText
            // guards against.
            textView = itemView.findViewById(R.id.text);
        }

        public void setText(String text) {
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    public interface onClickInterface {
        void onClick(View view, ShowingTextMeta textMeta);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.setText(data.items.get(position).text);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gao_kao_type_select_layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null or empty item list reports zero rows, but data itself must not be null.
        return CollectionUtil.isEmpty(data.items) ? 0 : data.items.size();
    }

    /**
     * The data is kept even when items are empty, and the list is refreshed in either case.
     */
    public void setData(GaoKaoTypeData data) {
        this.data = data;
        // Only data.items may be null here; a null data argument fails on this line.
        if (CollectionUtil.isEmpty(data.items)) {
            VaLog.e("GaoKaoTypeAdapter", "setData showingTextList is null");
            notifyDataSetChanged();
            return;
        }
        notifyDataSetChanged();
    }

    public void setOnClickInterface(onClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }
}
