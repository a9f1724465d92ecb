/*
 * Provides two link spans for privacy-policy text. Both record exit type 9 on click and draw the
 * link in the theme link color with no underline; the second variant also sets a medium typeface.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.VaConstants;
import com.huawei.vassistant.platform.ui.R;

/**
 * 用户协议相关设置保存类
 *
 */
public class UserAgreementSettings {
    /**
     * 隐私政策链接样式
     */
    public static class PrivacyPolicyUrlSpan extends URLSpan {
        /**
         * Read in updateDrawState to resolve the theme color, so it must be assigned before the
         * span is drawn.
         */
        public Context context;

        /**
         * The span is built with a null URL. The protected constructor means instances come from
         * subclasses or from this package.
         */
        protected PrivacyPolicyUrlSpan() {
            super((String) null);
        }

        @Override
        public void onClick(View view) {
            // The base click runs first; the exit type is recorded afterwards.
            super.onClick(view);
            CommonOperationReport.setExitType("9");
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // A null paint leaves drawing untouched.
            if (paint == null) {
                return;
            }
            // 设置字体颜色
            paint.setColor(VaUtils.getThemeColor(context, R.color.attr_text_color_link));
            // 去除字体默认下划线
            paint.setUnderlineText(false);
        }
    }

    public static class PrivacyPolicyUrlSpanNormal extends URLSpan {
        /**
         * Same role as in the other span: it must be set before drawing for the color lookup.
         */
        public Context context;

        protected PrivacyPolicyUrlSpanNormal() {
            super((String) null);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            CommonOperationReport.setExitType("9");
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            if (paint == null) {
                return;
            }
            // 设置超链接字体
            paint.setTypeface(VaConstants.TYPEFACE_HWCHINESE_MEDIUM);
            paint.setColor(VaUtils.getThemeColor(context, R.color.attr_text_color_link));
            // 去除字体默认下划线
            paint.setUnderlineText(false);
        }
    }
}
