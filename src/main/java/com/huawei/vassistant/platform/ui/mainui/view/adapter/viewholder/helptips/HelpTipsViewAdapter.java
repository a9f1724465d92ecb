/*
 * Binds the tip strings of a HelpTipsEntry into RecyclerView rows, with an optional extra view
 * placed at position 0. The constructor copies helpType and the tip lists from the entry and reads
 * three margin sizes from resources; helpType then doubles as the row view type. getExtraView uses
 * helpType to pick the footer (type 1) or the header (type 2). getItemCount, getItemViewType,
 * onCreateViewHolder, onBindViewHolder and getRealPosition all consult it to shift positions by
 * one. The caller fills setExtraViews and iconResIds before the rows that use them are bound.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Help Tips 容器适配器
 *
 */
public class HelpTipsViewAdapter extends RecyclerView.Adapter<HelpTipsViewAdapter.MyViewHolder> {
    /**
     * Height in dp for rows of view type 2; onCreateViewHolder converts it to pixels.
     */
    private static final int MAX_TEXT_SIZE = 102;

    public HelpTipsEntry entry;

    public List<Integer> iconResIds;

    public int helpType;

    public Context context;

    public int phoneMargin;

    public int itemMargin;

    public int noLeftMargin;

    public List<OperateChips> needShowStrings;

    public List<OperateChips> commandStrings;

    public View headerView;

    public View footerView;

    /**
     * 构造Adapter函数
     *
     * @param context 上下文
     * @param entry 提示卡片实体信息
     */
    public HelpTipsViewAdapter(Context context, HelpTipsEntry entry) {
        this.context = context;
        this.entry = entry;
        // With a null context the three margins stay 0. With a null entry helpType stays 0, so
        // getExtraView is empty and both lists stay null.
        if (context != null) {
            phoneMargin = this.context.getResources().getDimensionPixelSize(R.dimen.margin_phone);
            itemMargin = this.context.getResources().getDimensionPixelSize(R.dimen.default_item_margin);
            noLeftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.no_margin_left);
        }
        if (entry != null) {
            helpType = entry.getHelpType();
            needShowStrings = entry.getNeedShowString();
            commandStrings = entry.getCommandString();
        }
        // Starts empty. For helpType 1 each bound row reads iconResIds at its data index, so the
        // caller adds one resource id per tip.
        this.iconResIds = new ArrayList<>();
    }

    /**
     * 设置header 和 footer
     *
     * @param headerView 头部view
     * @param footerView 尾部view
     */
    public void setExtraViews(View headerView, View footerView) {
        this.headerView = headerView;
        this.footerView = footerView;
        // Announces one inserted row at 0. This matches the extra slot that getItemCount adds once
        // getExtraView finds the view for the current helpType.
        notifyItemInserted(0);
    }

    /**
     * 单间item左间隔
     *
     * @param holder view信息
     * @param size 左边间隔大小
     */
    public final void setLeftMargin(MyViewHolder holder, int size) {
        final ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
        // The margin changes only when the container's params are RelativeLayout params; any other
        // type is left untouched.
        if (lp instanceof RelativeLayout.LayoutParams) {
            final int left = size;
            ((RelativeLayout.LayoutParams) lp).leftMargin = left;
            holder.container.setLayoutParams(lp);
        }
    }

    /**
     * 去除双引号
     *
     * @param str 需要去除双引号的字符串
     * @return 去除双引号的字符串
     */
    public final String stripQuotes(String str) {
        // Drops the first and last characters whatever they are, e.g. "\"abc\"" becomes "abc" and
        // "ab" becomes "". Null, empty and one-character input are returned as is.
        if (TextUtils.isEmpty(str) || str.length() == 1) {
            return str;
        }
        return str.substring(1, str.length() - 1);
    }

    public final Optional<View> getExtraView() {
        // Only helpType 1 uses the footer and only helpType 2 the header, and either one sits at
        // position 0. Any other type has no extra view.
        if (helpType == 1) {
            return Optional.ofNullable(footerView);
        } else if (helpType == 2) {
            return Optional.ofNullable(headerView);
        }
        return Optional.empty();
    }

    /**
     * For example, three tips plus a present extra view give a count of 4.
     */
    @Override
    public int getItemCount() {
        // Header和Footer 算进总数中
        return !getExtraView().isPresent() ? needShowStrings.size() : needShowStrings.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 3 marks the extra view at position 0 and is distinct from helpType values 1 and 2;
        // every other position uses helpType as its type.
        if (getExtraView().isPresent() && position == 0) {
            return 3;
        }
        return helpType;
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素；
     *
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public RelativeLayout firstLayout;

        public RelativeLayout secondLayout;

        public TextView titleText;

        public ImageView arrowView;

        public ImageView iconView;

        public TextView contentText;

        /**
         * findViewById results are cast without checks, and for the wrapped extra view all seven
         * fields stay null.
         */
        public MyViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.help_tips_container);
            firstLayout = (RelativeLayout) view.findViewById(R.id.help_tips_first_layout);
            secondLayout = (RelativeLayout) view.findViewById(R.id.help_tips_second_layout);
            titleText = (TextView) view.findViewById(R.id.help_tips_title);
            arrowView = (ImageView) view.findViewById(R.id.help_tips_arrow);
            iconView = (ImageView) view.findViewById(R.id.help_tips_icon);
            contentText = (TextView) view.findViewById(R.id.help_tips_content);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header的处理
        Optional<View> extraView = getExtraView();
        if (extraView.isPresent() && viewType == 3) {
            // The extra view is wrapped as it is, so this holder's views are not found and stay
            // null. That is why binding returns early at position 0.
            return new MyViewHolder(extraView.get());
        }
        View view = LayoutInflater.from(context).inflate(R.layout.help_recycler, parent, false);
        final float scale = context.getResources().getDisplayMetrics().density;
        int length = MAX_TEXT_SIZE;
        // Converts dp to pixels with rounding: at density 3.0, 102 * 3 + 0.5 = 306.5, which
        // truncates to 306.
        int maxHeight = (int) (length * scale + 0.5f);
        // Only rows of helpType 2 get this fixed height; other types keep the layout's own height.
        if (viewType == 2) {
            view.getLayoutParams().height = maxHeight;
        }
        return new MyViewHolder(view);
    }

    /**
     * 单间item右间隔
     *
     * @param holder view信息
     * @param size 右边间隔大小
     */
    public final void setRightMargin(MyViewHolder holder, int size) {
        final ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            final int right = size;
            ((RelativeLayout.LayoutParams) lp).rightMargin = right;
            holder.container.setLayoutParams(lp);
        }
    }

    /**
     * 显示文案和UI样式设置；
     *
     * @param holder 设置item内容和布局
     * @param position 当前显示文字在容器中的位置
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Header
        if (getExtraView().isPresent() && position == 0) {
            // The extra view's holder has only null fields, so nothing is bound for it.
            return;
        }
        // realPosition indexes needShowStrings; with an extra view, adapter position 1 maps to
        // index 0.
        final int realPosition = getRealPosition(holder, position);
        // 左间距处理
        if (realPosition == 0) {
            setLeftMargin(holder, noLeftMargin);
            setRightMargin(holder, itemMargin);
        } else if (realPosition == needShowStrings.size() - 1) { // 右间距处理
            setRightMargin(holder, phoneMargin);
        } else { // 中间间距
            setRightMargin(holder, itemMargin);
            setLeftMargin(holder, itemMargin);
        }
        // 渲染文案
        if (helpType == 1) {
            holder.container.setVisibility(View.VISIBLE);
            holder.firstLayout.setVisibility(View.GONE);
            holder.secondLayout.setVisibility(View.GONE);
            String operateTitle = stripQuotes(needShowStrings.get(realPosition).getContent());
            holder.titleText.setText(operateTitle);
            holder.arrowView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(iconResIds.get(realPosition));
            // The item view's tag carries the title exactly as shown, with its outer characters
            // already stripped.
            holder.itemView.setTag(operateTitle);
        } else {
            String strings;
            // Content equal to the tv_more_help_tips string goes to the second layout unstripped.
            // Any other content goes to the first layout with its outer characters stripped.
            if (context.getString(R.string.tv_more_help_tips).equals(needShowStrings.get(realPosition).getContent())) {
                holder.container.setVisibility(View.GONE);
                holder.firstLayout.setVisibility(View.GONE);
                holder.secondLayout.setVisibility(View.VISIBLE);
                strings = needShowStrings.get(realPosition).getContent();
            } else {
                holder.container.setVisibility(View.GONE);
                holder.firstLayout.setVisibility(View.VISIBLE);
                holder.secondLayout.setVisibility(View.GONE);
                strings = stripQuotes(needShowStrings.get(realPosition).getContent());
            }
            holder.contentText.setText(strings);
            holder.itemView.setTag(strings);
        }
    }

    /**
     * The position argument is used only when holder is null. Otherwise the holder's layout
     * position is used, minus one when an extra view is present; e.g. layout position 3 with a
     * header gives index 2.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder, int position) {
        if (null == holder) {
            return position;
        }
        final int layoutPosition = holder.getLayoutPosition();
        Optional<View> extraView = getExtraView();
        return extraView.isPresent() && extraView.get() != null ? layoutPosition - 1 : layoutPosition;
    }

    /**
     * 点击提示文字的listener
     *
     */
    public interface OnHelpItemClickListener {
        /**
         * 点击事件
         *
         * @param view 点击的视图
         * @param commandStr 文字
         * @param viewEntry 卡片实体
         */
        void onItemClick(final View view, final String commandStr, final ViewEntry viewEntry);
    }

}
