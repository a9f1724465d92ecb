/*
 * Styles rendered markdown through the Paint callbacks of MarkwonTheme, taking colors from app
 * resources and converting dp and sp sizes with the application context on every call. The
 * backgroundDark flag is false after construction and is changed by setBackgroundDark. It picks
 * the dark or light color resource in the link, inline code, block quote and list item styles, and
 * it is read each time a style is applied. Headings get bold sizes by level, heading breaks and
 * thematic breaks are drawn transparent, and the code block overrides defer to MarkwonTheme.
 */
package io.noties.markwon.ext.core;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;

import io.noties.markwon.core.MarkwonTheme;

/**
 * MarkwonTheme for custom theme
 *
 */
public class CustomMarkwonTheme extends MarkwonTheme {
    private static final float BLOCK_QUOTE_WIDTH = 4.0F;
    private static final float BULLET_LISTITEM_STROKE_WIDTH = 1.0F;
    private static final float BULLET_WIDTH = 5.0F;
    private static final float THEMATIC_BREAK_HEIGHT = 0.5F;
    /**
     * When true, dark-background color resources are used; it is read on every style call rather
     * than cached.
     */
    private boolean backgroundDark;

    /**
     * constructor for CustomMarkwonTheme
     *
     * @param builder builder
     */
    public CustomMarkwonTheme(@NonNull MarkwonTheme.Builder builder) {
        super(builder);
        this.backgroundDark = false;
    }

    @Override
    public void applyLinkStyle(@NonNull Paint paint) {
        paint.setUnderlineText(false);
        paint.setColor(AppConfig.getAppContext().getColor(backgroundDark
                ? R.color.emui_functional_blue_dark : R.color.emui_functional_blue));
    }

    @Override
    public void applyHeadingTextStyle(@NonNull Paint paint, int level) {
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Levels 1 to 3 get 17 minus the level in sp, so level 1 is 16sp, 2 is 15sp and 3 is 14sp;
        // deeper levels stay at 14sp, the same as level 3.
        if (level > 3) {
            paint.setTextSize(IaUtils.spToPx(AppConfig.getAppContext(), 14.0F));
        } else {
            paint.setTextSize(IaUtils.spToPx(AppConfig.getAppContext(), 17 - level));
        }
    }

    @Override
    public void applyHeadingBreakStyle(@NonNull Paint paint) {
        // A transparent color hides the rule the base theme draws under headings.
        paint.setColor(AppConfig.getAppContext().getColor(R.color.transparent));
    }

    @Override
    public void applyCodeTextStyle(@NonNull Paint paint) {
        super.applyCodeTextStyle(paint);
        // Color and background are set only for a TextPaint, since bgColor is a TextPaint field; a
        // plain Paint keeps whatever the base style applied.
        if (paint instanceof TextPaint) {
            paint.setColor(
                    AppConfig.getAppContext().getColor(backgroundDark
                            ? R.color.emui_text_hint_dark : R.color.emui_text_hint));
            ((TextPaint) paint).bgColor = AppConfig.getAppContext().getColor(backgroundDark
                    ? R.color.emui_color_subheader_divider_dark
                    : R.color.emui_color_subheader_divider);
        }
    }

    @Override
    public void applyBlockQuoteStyle(@NonNull Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(AppConfig.getAppContext().getColor(backgroundDark
                ? R.color.emui_switch_outline_off_dark : R.color.emui_switch_outline_off));
    }

    @Override
    public void applyListItemStyle(@NonNull Paint paint) {
        paint.setColor(AppConfig.getAppContext().getColor(backgroundDark
                ? R.color.emui_color_primary_dark
                : R.color.emui_color_primary));
        // The 1dp stroke is converted to pixels on each call, so it follows the current display
        // density.
        paint.setStrokeWidth(ScreenSizeUtil.dpToPx(BULLET_LISTITEM_STROKE_WIDTH,
                AppConfig.getAppContext()));
    }

    @Override
    public void applyThematicBreakStyle(@NonNull Paint paint) {
        paint.setColor(AppConfig.getAppContext().getColor(R.color.transparent));
    }

    /**
     * This TextPaint overload also makes links bold, unlike the Paint overload above.
     */
    @Override
    public void applyLinkStyle(@NonNull TextPaint paint) {
        paint.setUnderlineText(false);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(AppConfig.getAppContext().getColor(backgroundDark
                ? R.color.emui_functional_blue_dark : R.color.emui_functional_blue));
    }

    @Override
    public int getBlockMargin() {
        return ScreenSizeUtil.dpToPx(12.0F, AppConfig.getAppContext());
    }

    @Override
    public int getCodeBackgroundColor(@NonNull Paint paint) {
        return super.getCodeBackgroundColor(paint);
    }

    @Override
    public int getCodeBlockBackgroundColor(@NonNull Paint paint) {
        return super.getCodeBlockBackgroundColor(paint);
    }

    @Override
    public int getCodeBlockMargin() {
        return super.getCodeBlockMargin();
    }

    @Override
    public int getBlockQuoteWidth() {
        return ScreenSizeUtil.dpToPx(BLOCK_QUOTE_WIDTH, AppConfig.getAppContext());
    }

    @Override
    public void applyCodeBlockTextStyle(@NonNull Paint paint) {
        super.applyCodeBlockTextStyle(paint);
    }

    /**
     * The same 5dp width is returned for every nesting level.
     */
    @Override
    public int getBulletWidth(int level) {
        return ScreenSizeUtil.dpToPx(BULLET_WIDTH, AppConfig.getAppContext());
    }

    /**
     * set is dark font of background
     *
     * @param dark isDarkColorOfBackground
     */
    public void setBackgroundDark(boolean dark){
        backgroundDark = dark;
    }
}
