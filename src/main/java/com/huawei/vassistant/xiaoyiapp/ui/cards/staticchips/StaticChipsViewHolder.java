/*
 * Holds one chip's views and paints its content. The constructor looks up the root, text and icon
 * views by id. It prepares a reusable Glide request that decodes to BitmapDrawable with a
 * cross-fade and scales the text by 1.3 through SuperFontSizeUtil. The adapter then calls
 * setContentText, loadIcon or showIconResource, and applyChipState on each bind. Since holders are
 * recycled, each call sets visibility or colors explicitly rather than relying on earlier state.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.staticchips;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.xiaoyiapp.R;

public class StaticChipsViewHolder extends RecyclerView.ViewHolder {
    // 父布局
    public LinearLayout rootLayout;
    // 芯片文案
    public TextView contentText;
    // 芯片图标
    public ImageView iconView;
    // 加载SVG图片
    public RequestBuilder<BitmapDrawable> iconRequestBuilder;

    public StaticChipsViewHolder(@NonNull View itemView) {
        super(itemView);
        this.rootLayout = itemView.findViewById(R.id.root_layout);
        this.contentText = itemView.findViewById(R.id.content);
        this.iconView = itemView.findViewById(R.id.chips_icon);
        // Built once per holder with the application context, so the request follows the app's
        // lifecycle rather than an activity's; it is reused for each ".svg" load.
        this.iconRequestBuilder = Glide.with(AppConfig.getAppContext())
            .as(BitmapDrawable.class)
            .transition(DrawableTransitionOptions.withCrossFade());
        SuperFontSizeUtil.scaleTextSize(contentText, 1.3f);
    }

    public View getRootLayout() {
        return rootLayout;
    }

    // 加载Icon
    public void loadIcon(String icon) {
        // Without an icon view nothing is loaded; the warning is logged and the call ends.
        if (iconView == null) {
            VaLog.warn("StaticChipsViewHolder", "setChipsIcon mChipsIcon is null");
            return;
        }
        // TextUtils.isEmpty covers both null and "", hiding the icon; a non-empty value sets
        // VISIBLE again, which undoes a GONE left by an earlier bind.
        if (TextUtils.isEmpty(icon)) {
            iconView.setVisibility(View.GONE);
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        // The suffix check is case-sensitive, so "a.SVG" takes the other branch. That branch
        // caches the original source data on disk via DiskCacheStrategy.DATA.
        if (icon.endsWith(".svg")) {
            // SVG
            iconRequestBuilder.load(icon).into(iconView);
        } else {
            // 非SVG
            Glide.with(AppConfig.getAppContext())
                .load(icon)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(iconView);
        }
    }

    // 加载资源文件中的图片
    public void showIconResource(int resourceId) {
        if (iconView == null) {
            VaLog.warn("StaticChipsViewHolder", "setChipsIcon mChipsIcon is null");
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(resourceId);
        // The text stays hidden afterwards, because this method never sets it visible again.
        contentText.setVisibility(View.GONE);
    }

    public void setContentText(String content) {
        // Skips silently when the layout has no content view.
        if (contentText != null) {
            contentText.setText(content);
        }
    }

    /**
     * Both branches set background, icon tint, icon alpha and text color for the chosen theme.
     * Only the unselected branch reduces alpha.
     */
    public void applyChipState(boolean isSelected, boolean darkMode) {
        if (isSelected) {
            // 选中背景
            itemView.setBackgroundResource(darkMode ? R.drawable.deep_seek_select_bg_dark : R.drawable.deep_seek_select_bg);
            // 选中图标颜色
            iconView.setColorFilter(AppConfig.getAppContext().getColor(darkMode ? R.color.emui_activated_dark : R.color.emui_activated));
            iconView.setAlpha(1f);
            contentText.setTextColor(AppConfig.getAppContext().getColor(darkMode ? R.color.emui_activated_dark : R.color.emui_activated));
        } else {
            // 非选中背景
            itemView.setBackgroundResource(darkMode ? R.drawable.deep_seek_normal_bg_dark : R.drawable.deep_seek_normal_bg);
            // 非选中图标颜色
            iconView.setColorFilter(AppConfig.getAppContext().getColor(darkMode ? R.color.emui_color_text_primary_dark : R.color.emui_color_text_primary));
            iconView.setAlpha(0.9f);
            contentText.setTextColor(AppConfig.getAppContext().getColor(darkMode ? R.color.emui_color_text_primary_dark : R.color.emui_color_text_primary));
        }
    }
}
