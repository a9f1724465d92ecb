/*
 * Fills a music card's list rows from a list of string maps, one map per row. getView reuses or
 * inflates a row and its ViewHolder, then bindItemView fills the index, the texts, the album image
 * and the play and favorite icons. Clicks on the row, img2 or img3 report the 1-based index and
 * send the row's data through notifyUiManipulation. The play icon state is shared through the
 * ViewEntry property map: a freshly built entry saves each row's img3 value under its position,
 * and an entry rebuilt from the recycler reads that value back to restore the icon.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundRectLayout;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * music card list adapter
 *
 */
public class MusicCardListAdapter extends BaseAdapter {
    /**
     * Each map holds one row; the keys img1, img2 and img3 are read directly, and the text keys
     * are looked up through fields.
     */
    public List<Map<String, String>> dataList;
    /**
     * Fallback album bitmaps, indexed by row position, used only when a row has no img1 URI.
     */
    public List<Bitmap> picList;
    public Context context;
    public ViewEntry viewEntry;
    /**
     * Maps the view slots textView1 to textView4 to the data keys that fill them; when null, texts
     * and album images are skipped.
     */
    public Map<String, String> fields;
    public boolean showIndex;
    public Handler handler = new Handler();

    public MusicCardListAdapter(Context context, ViewEntry viewEntry, List<Map<String, String>> dataList, List<Bitmap> picList,
                                Map<String, String> fields, boolean showIndex) {
        this.context = context;
        this.viewEntry = viewEntry;
        this.dataList = dataList;
        this.picList = picList;
        this.fields = fields;
        this.showIndex = showIndex;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Optional<Map<String, String>> getItem(int position) {
        // Only positions 0 to size-1 are looked up. An out-of-range position or a null row gives
        // an empty Optional, and each caller then returns early without binding.
        if (position >= 0 && position <= dataList.size() - 1) {
            return Optional.ofNullable(dataList.get(position)); //可能为null
        }
        return Optional.empty();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row view is inflated only when none is offered for reuse, and its ViewHolder is kept
        // as the tag so later reuse skips the findViewById calls.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.va_listitem_musiclist, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            Object tag = view.getTag();
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            } else {
                // A reused view whose tag is not a ViewHolder is returned without binding.
                holder = null;
            }
        }

        if (holder != null) {
            bindItemView(holder, position);
        }
        return view;
    }

    /**
     * Texts are bound before images. The icon state is saved only after setOperateImages has run,
     * so the saved value always comes from the row data and not from a restored icon.
     */
    public final void bindItemView(ViewHolder holder, final int position) {
        if (showIndex) {
            // Index is 1-based: position 0 shows "1".
            holder.leftTv.setText(String.valueOf(position + 1));
        } else {
            holder.leftTv.setVisibility(View.GONE);
        }
        // load views
        setTextViews(holder, position);
        setAlbumImage(holder, position);
        setOperateImages(holder, position);
        // save the img3 state in the entry property map to restore it
        // when the card comes from the recycler view
        if (!viewEntry.isFromRecycler()) {
            // The property map is created on first use and attached to the entry, so every row of
            // the same card writes into one shared map.
            Map<String, String> viewEntryMap = viewEntry.getEntryPropertyMap();
            if (viewEntryMap == null) {
                viewEntryMap = new HashMap<>();
                viewEntry.setEntryPropertyMap(viewEntryMap);
            }
            Optional<Map<String, String>> item = getItem(position);
            if (item.isPresent()) {
                Map<String, String> dataValMap = item.get();
                String img3 = dataValMap.get("img3");
                // Keyed by position as a string, for example row 2 with img3 "icon_pause" stores
                // "2" -> "icon_pause"; a row without img3 stores null.
                viewEntryMap.put(String.valueOf(position), img3);
            }
        }
        // 横线
        ActivityUtil.setLineVisibility(holder.lineView, dataList.size(), position);

        // 设置整项点击
        holder.itemView.setOnClickListener(v -> {
            // Clicks do nothing but log while the entry is disabled.
            if (viewEntry.isEnabled()) {
                CommonOperationReport.setRecordType(viewEntry.getViewType());
                // The reported index is 1-based, matching the index added in notifyUiManipulation.
                CommonOperationReport.reportVoiceRecordEvent("2", "select", String.valueOf(position + 1), "");
                notifyUiManipulation(HistoryCardUtil.getCardTitleId(viewEntry), position, "item");
            } else {
                VaLog.debug("MusicCardListAdapter", "click item which is disable");
            }
        });
    }

    public final void setAlbumImage(ViewHolder holder, final int position) {
        Optional<Map<String, String>> item = getItem(position);
        // Rows are skipped when there is no data or no fields map, even though the image keys do
        // not go through fields.
        if (!item.isPresent() || fields == null) {
            VaLog.info("MusicCardListAdapter", "setAlbumImage dataValMap or fields is null");
            return;
        }
        Map<String, String> dataValMap = item.get();

        // leftImg: corner radius from a framework theme attribute
        if (context != null) {
            // The radius is read from a theme attribute, then the layout is given that radius and
            // round mode 1 before it is made visible.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(33620213, typedValue, true);
            int radius = (int) context.getResources().getDimension(typedValue.resourceId);
            holder.iconLayout.setRadius(radius);
            holder.iconLayout.setRoundMode(1);
        }
        holder.iconLayout.setVisibility(View.VISIBLE);
        // A non-empty img1 URI takes precedence; Glide shows the loading drawable until the image
        // arrives.
        if (!TextUtils.isEmpty(dataValMap.get("img1"))) {
            Uri imageUri = Uri.parse(dataValMap.get("img1"));
            GlideUtils.displayImageWithPlaceholder(context, imageUri, R.drawable.ic_hivoice_music_loading, holder.img1);

        } else if (picList != null && position < picList.size() && picList.get(position) != null) {
            holder.img1.setImageBitmap(picList.get(position));
        } else {
            // The image is cleared so a reused row does not show the album art of an earlier row.
            holder.img1.setImageDrawable(null);
            VaLog.error("MusicCardListAdapter", "no available image.");
        }
    }

    public final void setOperateImages(ViewHolder holder, final int position) {
        Optional<Map<String, String>> item = getItem(position);
        if (!item.isPresent()) {
            VaLog.info("MusicCardListAdapter", "setOperateImages dataValMap or fields is null");
            return;
        }
        Map<String, String> dataValMap = item.get();
        // play or pause
        holder.img3.setOnClickListener(v -> {
            // img3 is the play or pause control; its click sends clickType "img3".
            if (viewEntry.isEnabled()) {
                CommonOperationReport.setRecordType(viewEntry.getViewType());
                CommonOperationReport.reportVoiceRecordEvent("2", "select", String.valueOf(position + 1), "");
                notifyUiManipulation(HistoryCardUtil.getCardTitleId(viewEntry), position, "img3");
            } else {
                VaLog.debug("MusicCardListAdapter", "click img3 which is disable");
            }
        });
        String img2 = dataValMap.get("img2");
        String img3 = dataValMap.get("img3");
        // Only the exact value "icon_pause" shows the pause drawable; any other value, including
        // null, shows play.
        if (TextUtils.equals(img3, "icon_pause")) {
            holder.img3.setImageResource(R.drawable.ic_hivoice_music_pause);
        } else {
            holder.img3.setImageResource(R.drawable.ic_hivoice_music_play);
        }
        // favorite or cancel favorite
        holder.img2.setOnClickListener(v -> {
            if (viewEntry.isEnabled()) {
                CommonOperationReport.setRecordType(viewEntry.getViewType());
                CommonOperationReport.reportVoiceRecordEvent("2", "select", String.valueOf(position + 1), "");
                notifyUiManipulation(HistoryCardUtil.getCardTitleId(viewEntry), position, "img2");
            } else {
                VaLog.debug("MusicCardListAdapter", "click img2 which is disable");
            }
        });
        // The favorite icon appears only when img2 is set and img3 is "icon_pause". For example,
        // img2 "icon_like" with img3 "icon_play" hides it and removes its click listener.
        if (TextUtils.isEmpty(img2) || !TextUtils.equals(img3, "icon_pause")) { // no collect icon
            holder.img2.setVisibility(View.GONE);
            holder.img2.setOnClickListener(null);
        } else {
            holder.img2.setVisibility(View.VISIBLE);
            // set favorite icon
            if (TextUtils.equals(img2, "icon_like")) { // collected
                holder.img2.setImageResource(R.drawable.ic_hivoice_music_collectted);
            } else {
                holder.img2.setImageResource(R.drawable.ic_hivoice_music_like);
            }
        }
        // restore the operation images icon for recovery when card is from recycler view
        if (viewEntry.isFromRecycler() && viewEntry.getEntryPropertyMap() != null) {
            // For a recycled entry, the icon chosen from the row data is overwritten by the state
            // saved in the property map.
            refreshOperateIcon(holder, position);
        }
    }

    /**
     * refresh operate icon
     *
     * @param holder holder
     * @param position position
     */
    public final void refreshOperateIcon(ViewHolder holder, final int position) {
        // restore operate icon according to data saved in viewEntry property map when holder is
        // from recycler view
        String value = viewEntry.getEntryPropertyMap().get(String.valueOf(position));
        // A position with no saved value reads null and so shows the play icon.
        if (TextUtils.equals(value, "icon_pause")) {
            holder.img3.setImageResource(R.drawable.ic_hivoice_music_pause);
        } else {
            holder.img3.setImageResource(R.drawable.ic_hivoice_music_play);
        }
    }

    public final void setTextViews(ViewHolder holder, final int position) {
        Optional<Map<String, String>> item = getItem(position);
        if (!item.isPresent() || fields == null) {
            VaLog.info("MusicCardListAdapter", "setTextViews dataValMap or fields is null");
            return;
        }
        Map<String, String> dataValMap = item.get();
        // A field that is empty or missing clears the view's text, so a recycled row does not
        // keep text from an earlier row.
        String titleString = dataValMap.get(fields.get("textView1"));
        // The lookup goes through fields: with textView1 mapped to "songName", the title is read
        // from dataValMap.get("songName"); a missing mapping reads a null key.
        if (!TextUtils.isEmpty(titleString)) {
            holder.textView1.setText(titleString);
        } else {
            holder.textView1.setText("");
        }
        String albumString = dataValMap.get(fields.get("textView2"));
        if (!TextUtils.isEmpty(albumString)) {
            holder.textView2.setText(albumString);
            // textView2 and textView4 are made visible when they have text but are not hidden when
            // empty; their text is only cleared.
            holder.textView2.setVisibility(View.VISIBLE);
        } else {
            holder.textView2.setText("");
        }
        String singerString = dataValMap.get(fields.get("textView3"));
        if (!TextUtils.isEmpty(singerString)) {
            holder.textView3.setText(singerString);
        } else {
            holder.textView3.setText("");
        }
        String durationString = dataValMap.get(fields.get("textView4"));
        if (!TextUtils.isEmpty(durationString)) {
            holder.textView4.setText(durationString);
            holder.textView4.setVisibility(View.VISIBLE);
        } else {
            holder.textView4.setText("");
        }
    }

    /**
     * 上报操作类
     * notify the UI client that an item was clicked, passing the click type and the item data
     *
     * @param cardId    cardId
     * @param position  position
     * @param clickType clickType
     */
    public final void notifyUiManipulation(String cardId, int position, String clickType) {
        // Nothing is sent for a position with no row data.
        Optional<Map<String, String>> item = getItem(position);
        if (!item.isPresent()) {
            VaLog.info("MusicCardListAdapter", "notifyUiManipulation dataValMap is null");
            return;
        }
        // The response carries the card type, the card id and the 1-based list index, then
        // clickResult ("item", "img2" or "img3") followed by every key and value of the row.
        CardOperationResponse operationResponse = new CardOperationResponse("MusicCard", cardId);
        operationResponse.addListItemIndex(position + 1);
        operationResponse.addPayloadProperty("clickResult", clickType);
        for (Map.Entry<String, String> entry : item.get().entrySet()) {
            operationResponse.addPayloadProperty(entry.getKey(), entry.getValue());
        }
        // The response goes to the SDK as an intention action.
        AppManager.SDK.submitIntentionAction(operationResponse);
    }

    /**
     * Caches the child views of one row layout, looked up once when the row is inflated.
     */
    static class ViewHolder {
        public View itemView;
        public TextView leftTv;
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public TextView textView4;
        public View lineView;

        public ImageView img1;
        public RoundRectLayout iconLayout;
        public ImageView img2;
        public ImageView img3;

        public ViewHolder(View view) {
            itemView = view;
            leftTv = itemView.findViewById(R.id.left_tv);
            textView1 = itemView.findViewById(R.id.text1);
            textView2 = itemView.findViewById(R.id.text2);
            textView3 = itemView.findViewById(R.id.text3);
            textView4 = itemView.findViewById(R.id.text4);
            lineView = itemView.findViewById(R.id.sv_view_buttom_lineView);

            img1 = itemView.findViewById(R.id.img1);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            img2 = itemView.findViewById(R.id.img2);
            img3 = itemView.findViewById(R.id.img3);
        }
    }
}
