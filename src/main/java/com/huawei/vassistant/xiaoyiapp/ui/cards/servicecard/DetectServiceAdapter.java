/*
 * Shows the detected services as list rows. Each row has a 1-based index, a title and an optional
 * subtitle, both read from the row's map using the keys that the ImageDetectAbility supplies, plus
 * the ability's icon. getView inflates or reuses a row, fills it through bindItem and attaches a
 * click handler. A click passes the time and enabled checks, sends a text query to text
 * recognition and then tells the Callback which position was chosen. The enabled flag gates clicks
 * and dims rows. bindTexts stores each row's chosen height in its view holder, so the owning card
 * can add up row heights.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.servicecard;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.xiaoyiapp.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * 见文service adapter
 *
 */
public class DetectServiceAdapter extends BaseAdapter {
    /**
     * Gives the map keys for title and subtitle and the row icon. Comparing its service name with
     * CALL's picks the click query.
     */
    public final ImageDetectAbility ability;

    public final Callback callback;

    /**
     * One map per row, keyed by field name. getCount reads its size directly, so it must not be
     * null.
     */
    public List<Map<String, String>> items;

    /**
     * False until setClickEnabled is called. While false, rows are dimmed and onItemClick sends
     * nothing.
     */
    public boolean enabled;

    public DetectServiceAdapter(List<Map<String, String>> items, ImageDetectAbility ability,
        Callback callback) {
        this.items = items;
        this.ability = ability;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself.
        return position;
    }

    /**
     * 根据下标获取对应的数据项
     *
     * @param position 下标
     * @return Optional<Map<String, String>> dataValueMap
     */
    @Override
    public Optional<Map<String, String>> getItem(int position) {
        // Bounds check. With 3 items only positions 0 to 2 pass. Out-of-range positions and null
        // elements both give an empty Optional.
        if (position < 0 || position > items.size() - 1) {
            return Optional.empty();
        }
        return Optional.ofNullable(items.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null when a recycled view carries a tag of another type. The view is then returned
        // without being bound.
        ListTermViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because the ListView adds the row itself. The parent still
            // supplies layout params, which setViewHeight later changes.
            convertView = layoutInflater.inflate(R.layout.detect_service_list_item_layout, parent, false);
            viewHolder = new ListTermViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            Object tag = convertView.getTag();
            if (tag instanceof ListTermViewHolder) {
                viewHolder = (ListTermViewHolder) tag;
            }
        }

        if (viewHolder != null) {
            bindItem(viewHolder, position);
            // The listener is replaced on every bind so that it captures the position the row now
            // shows.
            setItemClickListener(viewHolder, position);
        }
        return convertView;
    }

    public final void bindItem(ListTermViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            VaLog.i("DetectServiceAdapter", "viewHolder is null");
            return;
        }

        // The index is set before the data check, so a row with no map still shows its number.
        viewHolder.indexView.setText(String.valueOf(position + 1));
        Optional<Map<String, String>> itemOptional = getItem(position);
        if (!itemOptional.isPresent()) {
            VaLog.error("DetectServiceAdapter", "setTextViews dataValMap is null");
            return;
        }
        bindTexts(viewHolder, itemOptional.get());
        bindServiceIcon(viewHolder);
        VaUtils.setViewEnable(viewHolder.rootView, enabled, true);
        // Disabled rows are dimmed to 0.7 alpha. Enabled rows go back to full opacity.
        setItemAlpha(viewHolder, enabled ? 1.0F : 0.7F);
        // Hides the divider on the first row only.
        updateLineVisibility(viewHolder.bottomLineView, position);
    }

    public final void bindTexts(ListTermViewHolder viewHolder, Map<String, String> itemValMap) {
        // The title key comes from the ability. For CALL it is "phoneNumber", so the row shows the
        // number. An empty or missing value leaves the view's current text as it is.
        String titleText = itemValMap.get(ability.getTitle());
        if (!TextUtils.isEmpty(titleText)) {
            viewHolder.titleView.setText(titleText);
        }

        // Rows use the cs_64_dp dimension as the two-line height and cs_72_dp as the three-line
        // height.
        int twoLineHeight = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.cs_64_dp);
        int threeLineHeight = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.cs_72_dp);
        // A layout without a subtitle view always gets the two-line height.
        if (viewHolder.subTitleView == null) {
            VaLog.i("DetectServiceAdapter", "subTitle view is null");
            setViewHeight(viewHolder.rootView, twoLineHeight);
            // DetectServiceViewHolder.updateListHeight reads this recorded height to size the
            // whole list.
            viewHolder.height = twoLineHeight;
            return;
        }

        // For CALL the subtitle key is "contactName". An empty or missing value hides the subtitle
        // and shrinks the row to the two-line height.
        String subTitleText = itemValMap.get(ability.getSubTitle());
        if (!TextUtils.isEmpty(subTitleText)) {
            viewHolder.subTitleView.setText(subTitleText);
            viewHolder.subTitleView.setVisibility(View.VISIBLE);
            setViewHeight(viewHolder.rootView, threeLineHeight);
            viewHolder.height = threeLineHeight;
        } else {
            VaLog.debug("DetectServiceAdapter", "subTitle view is null");
            viewHolder.subTitleView.setVisibility(View.GONE);
            setViewHeight(viewHolder.rootView, twoLineHeight);
            viewHolder.height = twoLineHeight;
        }
    }

    public final void bindServiceIcon(ListTermViewHolder viewHolder) {
        if (viewHolder.iconView != null) {
            // INVALID_SERVICE carries icon resource 0.
            viewHolder.iconView.setImageResource(ability.getServiceIcon());
        }
    }

    public final void updateLineVisibility(View lineView, int position) {
        if (lineView == null) {
            VaLog.debug("DetectServiceAdapter", "lineView is null");
            return;
        }
        if (position == 0) {
            lineView.setVisibility(View.GONE);
            return;
        }
        lineView.setVisibility(View.VISIBLE);
    }

    /**
     * Calls every view directly, so all four must be present in the row layout.
     */
    public final void setItemAlpha(ListTermViewHolder viewHolder, float alpha) {
        viewHolder.indexView.setAlpha(alpha);
        viewHolder.titleView.setAlpha(alpha);
        viewHolder.subTitleView.setAlpha(alpha);
        viewHolder.iconView.setAlpha(alpha);
    }

    public final void setItemClickListener(ListTermViewHolder viewHolder, int position) {
        // The lambda captures the position bound now. getView replaces it on each rebind.
        viewHolder.rootView.setOnClickListener(v -> onItemClick(position, v));
    }

    public final void onItemClick(int position, View view) {
        // A click that IaUtils.isFastClick reports within the 400 interval is dropped before
        // anything else runs.
        if (IaUtils.isFastClick(400, "DetectServiceAdapter")) {
            return;
        }
        VaLog.debug("DetectServiceAdapter", "the {} is clicked", position + 1);
        // Clicks on a disabled card are logged and ignored. The callback is not told.
        if (!enabled) {
            VaLog.d("DetectServiceAdapter", "not enabled for clicking");
            return;
        }

        String textQuery;
        // A CALL card with exactly one item sends the button_ok string. Every other case sends
        // index_select_card_text filled with the 1-based index, so a tap on the third row fills in
        // "3".
        if (TextUtils.equals(ability.getServiceName(), ImageDetectAbility.CALL.getServiceName())
            && items != null
            && items.size() == 1) {
            textQuery = AppConfig.getAppContext().getString(R.string.button_ok);
        } else {
            // Locale.ROOT keeps the number formatting independent of the device locale.
            textQuery = String.format(Locale.ROOT, AppConfig.getAppContext().getString(R.string.index_select_card_text),
                    String.valueOf(position + 1));
        }
        Intent intent = new Intent().putExtra("text", textQuery);
        // BaseDialogContextUtil adds the recognition context to the intent before it is sent.
        intent = BaseDialogContextUtil.getRecognizeContextPara(intent);
        AppManager.RECOGNIZE.startTextRecognize(intent, true);
        // The callback runs only after the query has been sent. The owning card uses it to report
        // the click.
        callback.onItemSelected(position);
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.enabled = clickEnabled;
    }

    /**
     * The view must already have layout params. Rows inflated with their parent get them.
     */
    public final void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * ListView子项数据封装，用于设置
     *
     */
    public static class ListTermViewHolder {
        public final View rootView;

        public final TextView indexView;

        public final TextView titleView;

        public final TextView subTitleView;

        public final ImageView iconView;

        public final View bottomLineView;

        /**
         * Zero until bindTexts runs. After that it holds the cs_64_dp or cs_72_dp pixel height.
         */
        public int height = 0;

        public ListTermViewHolder(View view) {
            rootView = view;
            indexView = (TextView) view.findViewById(R.id.service_item_index);
            titleView = (TextView) view.findViewById(R.id.service_item_title);
            subTitleView = (TextView) view.findViewById(R.id.service_item_sub_title);
            iconView = (ImageView) view.findViewById(R.id.service_item_icon);
            bottomLineView = view.findViewById(R.id.service_item_bottom_lineView);

            // The index and title are scaled from the 16 text-size dimension and the subtitle from
            // the 14 one. Each call passes 1.3 as SuperFontSizeUtil's factor argument.
            SuperFontSizeUtil.scaleTextSizeFromRes(indexView,
                R.dimen.cs_16_textsize, 1.3F);
            SuperFontSizeUtil.scaleTextSizeFromRes(titleView,
                R.dimen.cs_16_textsize, 1.3F);
            SuperFontSizeUtil.scaleTextSizeFromRes(subTitleView,
                R.dimen.cs_14_textsize, 1.3F);
        }
    }

    /**
     * Implemented by DetectServiceViewHolder, which reports the clicked row.
     */
    public interface Callback {
        /**
         * 某项被选中
         *
         * @param position 选中的位置，从0开始
         */
        void onItemSelected(int position);
    }
}
