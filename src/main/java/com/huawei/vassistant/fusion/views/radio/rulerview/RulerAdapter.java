/*
 * Feeds a scrolling ruler whose items repeat a short list of menus. getItemCount reports a fixed
 * 200 items, and every position maps to a menu by taking it modulo the list size, both when
 * binding and in getMenuAt. The setters only store styling values and the start, end and middle
 * positions. onBindViewHolder reads them on each bind, treats zero as "not set" for text size,
 * margins, paint color and needle count, and chooses the text color or gradient from where the
 * bound position lies. Taps are passed on by position to the RulerItemClickListener.
 */
package com.huawei.vassistant.fusion.views.radio.rulerview;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.fusion.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 刻度尺的adapter
 *
 */
public class RulerAdapter extends RecyclerView.Adapter<RulerViewHolder> {
    private static final String TAG = "RulerAdapter";
    public List<RulerMenu> menus;
    public int startPosition;
    public int endPosition;
    public int needleMargin;
    public int textBottomMargin;
    public int middlePosition;
    public int middleTextSize;
    public int selectedColor;
    public int normalColor;
    public int textSize;
    public int oneSideNeedleCount;
    public int paintColor;

    public RulerItemClickListener itemClickListener;

    private float defaultTextSize;

    public RulerAdapter(List<RulerMenu> menuList) {
        // A null list is replaced with an empty one, so the other methods see no items.
        if (menuList == null) {
            menus = new ArrayList<>();
        } else {
            menus = menuList;
        }
    }

    @NonNull
    @Override
    public RulerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VaLog.debug(TAG, "onCreateViewHolder");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ruler, parent, false);
        RulerViewHolder holder = new RulerViewHolder(v);
        // The text size from the inflated layout is kept, so binds without a configured textSize
        // can reset recycled rows that were enlarged as the middle item.
        defaultTextSize = holder.getTextView().getTextSize();
        return holder;
    }

    private void dispatchItemClick(int position, View view) {
        VaLog.debug(TAG, "onClick {}", position);
        if (itemClickListener != null) {
            itemClickListener.onItemClicked(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RulerViewHolder holder, int position) {
        VaLog.debug(TAG, "onBindViewHolder {} start {} end {} middlePosition {}", position, startPosition, endPosition, middlePosition);
        TextView textView = holder.getTextView();
        if (textSize != 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        }

        if (paintColor != 0) {
            holder.getNeedleView().setPaintColor(paintColor);
        }

        // Positions wrap around the menus: with three menus, position 7 uses menu 1.
        int index = position % menus.size();
        if (menus.get(index).getCode() > 0) {
            // The code goes to TextView.setText(int), which treats it as a string resource id; a
            // code of zero or below leaves the text unchanged.
            holder.getTextView().setText(menus.get(index).getCode());
        }

        if (needleMargin != 0) {
            applyBottomMargin(holder.getNeedleView(), needleMargin);
        }

        if (textBottomMargin != 0) {
            applyBottomMargin(holder.getTextView(), textBottomMargin);
        }

        if (oneSideNeedleCount != 0) {
            holder.getNeedleView().setOneSideNeedleCount(oneSideNeedleCount);
        }

        // The listener captures the position of this bind, so that is the position reported on a
        // tap.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(position, v));
        // This runs after the base text size is set above, so the middle item's size wins.
        if (position == middlePosition) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleTextSize);
        }

        VaLog.debug(TAG, "onBindViewHolder text {}", textView);
        // The start and end positions are checked before the middle one, so if they coincide the
        // gradient is used and the selected color is not applied.
        if (position == startPosition) {
            RulerViewHelper.applyTextLengthGradient(textView, normalColor);
        } else if (position == endPosition) {
            RulerViewHelper.applyMeasuredGradient(textView, normalColor);
        } else if (position == middlePosition) {
            RulerViewHelper.clearShader(textView);
            textView.setTextColor(selectedColor);
        } else {
            RulerViewHelper.clearShader(textView);
            textView.setTextColor(normalColor);
        }
    }

    @Override
    public int getItemCount() {
        if (menus == null || menus.size() == 0) {
            return 0;
        }
        // Any non-empty list reports 200 items, and the modulo mapping fills them with repeated
        // menus.
        return 200;
    }

    /**
     * 获取菜单个数
     *
     * @return 菜单个数
     */
    public int getMenuCount() {
        return menus == null ? 0 : menus.size();
    }

    /**
     * 获取指定项目
     *
     * @param position 位置
     * @return 菜单对象
     */
    public Optional<RulerMenu> getMenuAt(int position) {
        if (menus == null || menus.size() == 0) {
            return Optional.empty();
        }
        // This uses the same wrap-around as binding, so getMenuAt returns the menu shown at that
        // position.
        position = position % menus.size();

        return Optional.of(menus.get(position));
    }

    /**
     * 设置点击监听
     *
     * @param clickListener 点击监听
     */
    public void setItemClickListener(RulerItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * 设置刻度线底部边距
     *
     * @param margin 边距数
     */
    public void setNeedleMargin(int margin) {
        needleMargin = margin;
    }

    public final void applyBottomMargin(View view, int margin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view whose layout params carry no margins is left unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = margin;
            // Setting the params again makes the view lay out once more with the new margin.
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置画笔颜色
     *
     * @param color 画笔颜色
     */
    public void setPaintColor2(int color) {
        paintColor = color;
    }

    /**
     * 设置刻度尺文字底部边距
     *
     * @param margin 边距数
     */
    public void setTextBottomMargin(int margin) {
        textBottomMargin = margin;
    }

    /**
     * 设置刻度尺最小值的位置
     *
     * @param position 位置
     */
    public void setStartPosition(int position) {
        startPosition = position;
    }

    /**
     * 设置刻度尺最大值的位置
     *
     * @param position 位置
     */
    public void setEndPosition(int position) {
        endPosition = position;
    }

    /**
     * 设置中间位置
     *
     * @param position 中间位置
     */
    public void setMiddlePosition(int position) {
        middlePosition = position;
    }

    /**
     * 设置选中颜色
     *
     * @param color 颜色
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    /**
     * 设置中间文字尺寸
     *
     * @param size 文字尺寸
     */
    public void setMiddleTextSize(int size) {
        middleTextSize = size;
    }

    /**
     * 设置正常选中文字颜色
     *
     * @param color 文字颜色
     */
    public void setNormalColor(int color) {
        normalColor = color;
    }

    /**
     * 设置默认的文字大小
     *
     * @param size 文字大小
     */
    public void setTextSize(int size) {
        textSize = size;
    }

    /**
     * 设置展示几条刻度线
     *
     * @param count 刻度线的条数
     */
    public void setOneSideNeedleCount2(int count) {
        oneSideNeedleCount = count;
    }
}
