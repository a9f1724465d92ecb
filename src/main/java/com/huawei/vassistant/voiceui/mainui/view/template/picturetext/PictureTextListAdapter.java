/*
 * Adapts a list of picture-text items for a list view. The constructor takes the items and the
 * index flag from a PictureTextViewEntry. getView inflates va_listitem_picturetextlist or reuses a
 * recycled row through the ViewHolder kept in its tag, then bindItemView sets the row's top
 * margin, index number, thumbnail, text rows, bottom divider and click listener. Tapping an item
 * of an enabled entry formats select_card_text with the 1-based position and sends it to text
 * recognition with calledType "cardText".
 */
package com.huawei.vassistant.voiceui.mainui.view.template.picturetext;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.picturetext.beans.PictureTextData;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 展示图文列表Adapter
 *
 */
public class PictureTextListAdapter extends BaseAdapter {
    private static final String TAG = "PictureTextListAdapter";
    /**
     * needShowIndex and dataList are set only when the entry is non-null. With a null entry,
     * getCount returns 0, so no row is bound and onItemClick never runs.
     */
    public boolean needShowIndex;
    public Context context;
    public PictureTextViewEntry dataEntry;
    public List<PictureTextData> dataList;

    /**
     * 构造器
     *
     * @param context context
     * @param dataEntry 图文列表数据
     */
    public PictureTextListAdapter(Context context, PictureTextViewEntry dataEntry) {
        this.context = context;
        this.dataEntry = dataEntry;
        if (dataEntry != null) {
            this.dataList = dataEntry.getDataList();
            needShowIndex = dataEntry.isNeedShowIndex();
        }
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public Optional<PictureTextData> getItem(int position) {
        if (dataList == null) {
            return Optional.empty();
        }
        if (position < 0 || position > dataList.size() - 1) {
            return Optional.empty();
        }
        return Optional.ofNullable(dataList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view whose tag is not a ViewHolder is returned as it is, without being bound.
        View view = convertView;
        ViewHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = VoiceUiUtil.getEmuiInflater(context);
            view = inflater.inflate(R.layout.va_listitem_picturetextlist, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            Object tag = view.getTag();
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            }
        }
        if (holder != null) {
            bindItemView(holder, position);
        }
        return view;
    }

    public final void bindItemView(ViewHolder holder, int position) {
        // Every field of a row is reset on each bind, because recycled rows still hold the
        // previous item's margin, texts and listener.
        updateItemMargin(holder, position);
        bindIndex(holder, position);
        bindItemViews(holder, position);
        // Divider visibility is decided by ActivityUtil from the item count and this row's
        // position.
        ActivityUtil.setLineViewVisibility(holder.bottomLine, getCount(), position);
        // The listener is replaced on each bind, so a recycled row reports its current position.
        holder.itemRoot.setOnClickListener(view -> onItemClick(position, view));
    }

    /**
     * The first row gets a top margin of 0 and every other row the margin_12dp dimension. Other
     * LayoutParams types are left unchanged.
     */
    public final void updateItemMargin(ViewHolder holder, int position) {
        ViewGroup.LayoutParams lp = holder.itemContainer.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lp;
            if (position == 0) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.margin_12dp);
            }
            holder.itemContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * The index is 1-based, so position 0 shows "1". When the flag is set, only the text is
     * assigned and the view's visibility is left as it is.
     */
    public final void bindIndex(ViewHolder holder, int position) {
        if (needShowIndex) {
            holder.indexText.setText(String.valueOf(position + 1));
        } else {
            holder.indexText.setVisibility(View.GONE);
        }
    }

    /**
     * A missing item logs an error and leaves the row's views as they were. A non-empty title is
     * shown and made visible, and an empty one leaves the title view unchanged. For each text row,
     * an empty value hides both the value and its label, and a label shows only beside a value.
     * For example, text1 "5 km" with an empty text1Title shows "5 km" with no label.
     */
    public final void bindItemViews(ViewHolder holder, int position) {
        Optional<PictureTextData> pictureTextDataOptional = getItem(position);
        if (!pictureTextDataOptional.isPresent()) {
            VaLog.error(TAG, "setItemViews pictureTextDataOptional is null");
            return;
        }
        PictureTextData pictureTextData = pictureTextDataOptional.get();
        loadThumbnail(holder, pictureTextData.getThumbNailUrl());
        String titleText = pictureTextData.getTitle();
        if (!TextUtils.isEmpty(titleText)) {
            holder.titleText.setText(titleText);
            holder.titleText.setVisibility(View.VISIBLE);
        }
        String text1Title = pictureTextData.getText1Title();
        String text1 = pictureTextData.getText1();
        if (!TextUtils.isEmpty(text1)) {
            holder.text1Text.setText(text1);
            holder.text1Text.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(text1Title)) {
                holder.text1TitleText.setText(text1Title);
                holder.text1TitleText.setVisibility(View.VISIBLE);
            } else {
                holder.text1TitleText.setVisibility(View.GONE);
            }
        } else {
            holder.text1TitleText.setVisibility(View.GONE);
            holder.text1Text.setVisibility(View.GONE);
        }
        String text2Title = pictureTextData.getText2Title();
        String text2 = pictureTextData.getText2();
        if (!TextUtils.isEmpty(text2)) {
            holder.text2Text.setText(text2);
            holder.text2Text.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(text2Title)) {
                holder.text2TitleText.setText(text2Title);
                holder.text2TitleText.setVisibility(View.VISIBLE);
            } else {
                holder.text2TitleText.setVisibility(View.GONE);
            }
        } else {
            holder.text2TitleText.setVisibility(View.GONE);
            holder.text2Text.setVisibility(View.GONE);
        }
    }

    /**
     * dataEntry is non-null here, because rows, and so click listeners, exist only when getCount
     * is above 0.
     */
    public final void onItemClick(int position, View view) {
        if (!dataEntry.isEnabled()) {
            VaLog.debug(TAG, "click entry which is disable");
            return;
        }
        startRecognizeByClick(position);
    }

    /**
     * The text is formatted with Locale.ROOT. For example, position 2 inserts "3" into
     * select_card_text, which is then sent as the "text" extra.
     */
    public final void startRecognizeByClick(int position) {
        VaLog.info(TAG, "selectCardByClick");
        String text = String.format(Locale.ROOT, AppConfig.getAppContext().
                getString(R.string.select_card_text), String.valueOf(position + 1));
        Intent recognizeIntent = new Intent();
        recognizeIntent.putExtra("text", text);
        recognizeIntent.putExtra("calledType", "cardText");
        AppManager.RECOGNIZE.startTextRecognize(recognizeIntent);
    }

    /**
     * An empty url loads nothing, and the image keeps its current content. Otherwise the load
     * waits for the image view's next pre-draw pass. The listener removes itself first, so the
     * load runs once, and returning true lets that draw go ahead. The image is displayed with an
     * 8dp radius on all four corners.
     */
    public final void loadThumbnail(ViewHolder holder, String url) {
        if (!TextUtils.isEmpty(url)) {
            holder.thumbImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    holder.thumbImage.getViewTreeObserver().removeOnPreDrawListener(this);
                    float radius = IaUtils.dpToPx(PictureTextListAdapter.this.context, 8.0F);
                    GranularRoundedCorners transform = new GranularRoundedCorners(radius, radius, radius, radius);
                    GlideUtils.displayRoundCornerImage(PictureTextListAdapter.this.context,
                            url, holder.thumbImage, transform);
                    return true;
                }
            });
        }

    }

    /**
     * Holds one row's child views, found once when the row is inflated and stored as the row
     * view's tag for reuse.
     */
    public static class ViewHolder {
        public ImageView thumbImage;
        public TextView titleText;
        public TextView text1TitleText;
        public TextView text1Text;
        public TextView text2TitleText;
        public TextView text2Text;
        public TextView indexText;
        public View bottomLine;
        public View itemRoot;
        public View itemContainer;

        public ViewHolder(View view) {
            itemRoot = view;
            itemContainer = itemRoot.findViewById(R.id.item);
            indexText = itemRoot.findViewById(R.id.item_index);
            thumbImage = itemRoot.findViewById(R.id.item_img);
            titleText = itemRoot.findViewById(R.id.title);
            text1TitleText = itemRoot.findViewById(R.id.text1_title);
            text1Text = itemRoot.findViewById(R.id.text1);
            text2TitleText = itemRoot.findViewById(R.id.text2_title);
            text2Text = itemRoot.findViewById(R.id.text2);
            bottomLine = itemRoot.findViewById(R.id.bottom_lineView);
        }
    }
}
