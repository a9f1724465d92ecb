/*
 * Builds and configures a custom dialog with an optional title, an optional caller-supplied
 * content view and up to two text buttons. Chained Builder setters only record settings; build()
 * creates the dialog, inflates the layout (a larger variant when AppUtils.isFontScaleL() is true)
 * and sizes the window by screen type. It then wires the buttons, title and content in that order.
 * The order matters because setContentMargin reads shouldShowButton and shouldShowTitle, which are
 * only computed inside build(). Button listeners receive the dialog instance from the most recent
 * build() call.
 */
package com.huawei.hiscenario.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * 带标题的通用弹窗
 *
 */
public class CommonTitleDialog extends Dialog {
    /**
     * Private, so instances are only created through Builder.build().
     */
    private CommonTitleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Builder
     *
     */
    public static class Builder {
        private HwTextView buttonCancel;
        private HwTextView buttonConfirm;
        private RelativeLayout buttonLayout;
        /**
         * Text of the negative (cancel) button; buttonStr2 holds the positive (confirm) button
         * text.
         */
        private String buttonStr1;
        private String buttonStr2;
        private View centerLine;
        /**
         * Set by build() and read lazily by the click lambdas, so listeners get whichever dialog
         * the last build() produced.
         */
        private CommonTitleDialog dialog;
        private RelativeLayout dialogContent;
        /**
         * When non-null, replaces the default MATCH_PARENT by WRAP_CONTENT params used to add the
         * inflated root to the dialog.
         */
        private RelativeLayout.LayoutParams dialogLayoutParams;
        private HwTextView dialogTitle;
        private final Context context;
        private String title;
        private View contentView;
        private RelativeLayout.LayoutParams contentLayoutParams;
        /**
         * The sentinel -1 makes build() fall back to R.style.CustomDialog.
         */
        private int theme = VALUE_1;
        /**
         * Both visibility flags are recomputed during build() by setButton and the title branch,
         * then consumed by setContentMargin.
         */
        private boolean shouldShowButton;
        private boolean shouldShowTitle;
        private boolean isCancelable = true;
        private boolean bottomMargin16;
        private boolean isContentList;
        private OnClickListener negativeButtonClickListener;
        private OnClickListener positiveButtonClickListener;
        private int dialogBackground = R.drawable.hiscenario_dialog_cancle_delete_shape_corner_light_mode;
        /**
         * A color resource id; 0 means the background drawable is not tinted.
         */
        private int backGroundColor = 0;
        /**
         * -1 means keep the layout's own text color; because opaque white is also the int -1,
         * passing white through the color setters leaves the color unchanged.
         */
        private int rightButtonTextColor = -1;
        private int leftButtonTextColor = -1;
        /**
         * Default placement; build() overrides it with CENTER_VERTICAL on Mate X and pad screens.
         */
        private int dialogGravity = Gravity.BOTTOM;
        /**
         * Only the value "center" has an effect; any other value or null keeps the layout's title
         * placement.
         */
        private String titlePos;

        private static final int VALUE_1 = -1;
        private static final int VALUE_8 = 8;
        private static final int VALUE_16 = 16;
        private static final int VALUE_24 = 24;

        /**
         * Builder 构造器
         *
         * @param context Context
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Chooses the button bar from which texts are non-empty and which listeners are set: none,
         * negative only, positive only, or both with the divider line shown.
         */
        private void setButton() {
            if (TextUtils.isEmpty(buttonStr1) && TextUtils.isEmpty(buttonStr2)) {
                shouldShowButton = false;
                buttonLayout.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(buttonStr1) && negativeButtonClickListener != null && TextUtils.isEmpty(buttonStr2)) {
                shouldShowButton = true;
                buttonLayout.setVisibility(View.VISIBLE);
                centerLine.setVisibility(View.GONE);
                buttonConfirm.setVisibility(View.GONE);
                setNegative();
            } else if (TextUtils.isEmpty(buttonStr1) && !TextUtils.isEmpty(buttonStr2) && positiveButtonClickListener != null) {
                shouldShowButton = true;
                buttonLayout.setVisibility(View.VISIBLE);
                centerLine.setVisibility(View.GONE);
                buttonCancel.setVisibility(View.GONE);
                setPositive();
            } else if (!TextUtils.isEmpty(buttonStr1) && negativeButtonClickListener != null && !TextUtils.isEmpty(buttonStr2) && positiveButtonClickListener != null) {
                shouldShowButton = true;
                buttonLayout.setVisibility(View.VISIBLE);
                centerLine.setVisibility(View.VISIBLE);
                setNegative();
                setPositive();
            } else {
                // Any other mix, for example a text whose listener is null, changes nothing: views
                // keep their inflated visibility and shouldShowButton keeps its previous value.
                FindBugs.nop();
            }
        }

        /**
         * Adjusts the content container margins. The cast requires the container's parent in the
         * layout to be a LinearLayout.
         */
        private void setContentMargin() {
            LinearLayout.LayoutParams dialogLayoutParams = FindBugs.cast(dialogContent.getLayoutParams());
            // With both title and buttons, only the bottom margin is set, to 8dp, and the top
            // margin stays as inflated.
            if (shouldShowTitle && shouldShowButton) {
                dialogLayoutParams.bottomMargin = SizeUtils.dp2px(VALUE_8);
            } else if (shouldShowTitle) {
                // Lists keep their inflated bottom margin so they can run to the dialog edge;
                // other content gets 24dp.
                if (!isContentList) {
                    dialogLayoutParams.bottomMargin = SizeUtils.dp2px(VALUE_24);
                }
            } else if (shouldShowButton) {
                // Without a title the content needs its own 24dp top spacing; the buttons below
                // get 8dp.
                dialogLayoutParams.topMargin = SizeUtils.dp2px(VALUE_24);
                dialogLayoutParams.bottomMargin = SizeUtils.dp2px(VALUE_8);
            } else {
                dialogLayoutParams.topMargin = SizeUtils.dp2px(VALUE_24);
                // With neither title nor buttons, setBottomMargin16 switches to 16dp bottom, left
                // and right margins; otherwise the bottom margin is 24dp and the sides are
                // untouched.
                if (bottomMargin16) {
                    dialogLayoutParams.bottomMargin = SizeUtils.dp2px(VALUE_16);
                    dialogLayoutParams.rightMargin = SizeUtils.dp2px(VALUE_16);
                    dialogLayoutParams.leftMargin = SizeUtils.dp2px(VALUE_16);
                } else {
                    dialogLayoutParams.bottomMargin = SizeUtils.dp2px(VALUE_24);
                }
            }
            dialogContent.setLayoutParams(dialogLayoutParams);
        }

        private void setNegative() {
            buttonCancel.setVisibility(View.VISIBLE);
            buttonCancel.setText(buttonStr1);
            if (leftButtonTextColor != VALUE_1) {
                buttonCancel.setTextColor(leftButtonTextColor);
            }
            // The lambda reads the dialog field at click time and reports
            // DialogInterface.BUTTON_NEGATIVE.
            buttonCancel.setOnClickListener(v -> negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
        }

        private void setPositive() {
            buttonConfirm.setVisibility(View.VISIBLE);
            buttonConfirm.setText(buttonStr2);
            if (rightButtonTextColor != VALUE_1) {
                buttonConfirm.setTextColor(rightButtonTextColor);
            }
            buttonConfirm.setOnClickListener(
                    v -> positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        }

        /**
         * Centers the title horizontally and adds a 10dp top margin. The title's params are cast
         * to LinearLayout.LayoutParams, so the title's parent must be a LinearLayout.
         */
        private void setTitlePos() {
            if ((titlePos != null)) {
                if (titlePos.equals("center")) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dialogTitle.getLayoutParams();
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    lp.topMargin = SizeUtils.dp2px(10);
                    dialogTitle.setLayoutParams(lp);
                }
            }
        }

        /**
         * build CommonTitleDialog
         *
         * @return CommonTitleDialog
         */
        public CommonTitleDialog build() {
            if (theme == VALUE_1) {
                dialog = new CommonTitleDialog(context, R.style.CustomDialog);
            } else {
                dialog = new CommonTitleDialog(context, theme);
            }
            // The inflated root is attached with a null parent, so its own layout params come from
            // addContentView below.
            LayoutInflater inflater = FindBugs.cast(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            int layoutId = R.layout.hiscenario_layout_common_title_dialog;
            if (AppUtils.isFontScaleL()) {
                layoutId = R.layout.hiscenario_layout_common_title_dialog_big;
            }
            final View layout = inflater.inflate(layoutId, null);
            View dialogBackground = layout.findViewById(R.id.dialog_background);
            dialogBackground.setBackground(context.getDrawable(this.dialogBackground));
            // Tints the chosen background drawable with the color resource, resolved through the
            // application context, using SRC_ATOP so the drawable's shape and corners are kept.
            if (backGroundColor != 0) {
                dialogBackground.getBackground().setColorFilter(AppUtils.getAppContext().getResources().getColor(backGroundColor), PorterDuff.Mode.SRC_ATOP);
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (dialogLayoutParams == null) {
                dialog.addContentView(layout, layoutParams);
            } else {
                dialog.addContentView(layout, dialogLayoutParams);
            }
            Window window = dialog.getWindow();
            // Without a window, the dialog is returned with no cancelable flag, gravity, width,
            // buttons, title or content applied.
            if (window == null) {
                return dialog;
            }
            dialog.setCancelable(isCancelable);
            window.setGravity(dialogGravity);
            WindowManager.LayoutParams lp = window.getAttributes();
            AutoScreenColumn autoScreenColumn = new AutoScreenColumn(context);
            if (autoScreenColumn.getScreenType() == ScreenType.SCREEN_MATE_X
                    || autoScreenColumn.getScreenType() == ScreenType.SCREEN_PAD) {
                window.setGravity(Gravity.CENTER_VERTICAL);
            }
            int fullWidth = autoScreenColumn.getFullWidth();
            // Pad width removes 8 card intervals and 9 gutters; for example, fullWidth 1600 with
            // interval 24 and gutter 12 gives 1600 - 192 - 108 = 1300px.
            if (autoScreenColumn.getScreenType() == ScreenType.SCREEN_PAD) {
                int padRowNum = 8;
                int padColNum = 9;
                lp.width =
                        fullWidth - ((autoScreenColumn).getCardInterval() * padRowNum) - ((autoScreenColumn).getCardGutter() * padColNum);
            } else if (autoScreenColumn.getScreenType() == ScreenType.SCREEN_MATE_X) {
                int mateXRowNum = 4;
                int location = 5;
                lp.width =
                        fullWidth - ((autoScreenColumn).getCardInterval() * mateXRowNum) - ((autoScreenColumn).getCardGutter() * location);
            } else {
                // Other screens lose the card left/right margin on each side; for example, 1080 -
                // 2*48 = 984px.
                lp.width = fullWidth - ((autoScreenColumn).getCardLRMargin() * 2);
            }
            window.setAttributes(lp);

            // The views must be looked up before setButton, setNegative, setPositive and
            // setContentMargin use them.
            centerLine = layout.findViewById(R.id.center_line);
            buttonCancel = layout.findViewById(R.id.button_cancel);
            buttonConfirm = layout.findViewById(R.id.button_confirm);
            dialogTitle = layout.findViewById(R.id.dialog_title);
            dialogContent = layout.findViewById(R.id.dialog_content);
            buttonLayout = layout.findViewById(R.id.button_layout);
            setButton();
            // Runs after setButton so the accessibility labels use the configured button texts, or
            // the layout defaults when a button was not configured.
            AccessibilityAdapter.setViewWithButton(buttonCancel, buttonCancel.getText().toString());
            AccessibilityAdapter.setViewWithButton(buttonConfirm, buttonConfirm.getText().toString());
            // Computes shouldShowTitle before content margins are applied below.
            if (!TextUtils.isEmpty(title)) {
                shouldShowTitle = true;
                dialogTitle.setVisibility(View.VISIBLE);
                dialogTitle.setText(title);
                setTitlePos();
            } else {
                dialogTitle.setVisibility(View.GONE);
                shouldShowTitle = false;
            }
            // Content margins are only adjusted when a content view was supplied;
            // contentLayoutParams, if given, replace whatever params addView assigned.
            if (contentView != null) {
                dialogContent.addView(contentView);
                if (contentLayoutParams != null) {
                    contentView.setLayoutParams(contentLayoutParams);
                }
                setContentMargin();
            }
            return dialog;
        }

        /**
         * 设置背景颜色资源
         *
         * @param backGroundColor int
         * @return Builder
         */
        public Builder setBackGroundColorResource(@ColorRes int backGroundColor) {
            this.backGroundColor = backGroundColor;
            return this;
        }

        /**
         * 设置下边距为16dp
         *
         * @param bottomMargin16 boolean
         * @return Builder
         */
        public Builder setBottomMargin16(boolean bottomMargin16) {
            this.bottomMargin16 = bottomMargin16;
            return this;
        }

        /**
         * 设置按钮Negative
         *
         * @param buttonStr1                      String
         * @param negativeButtonClickListener DialogInterface.OnClickListener
         * @return Builder
         */
        public Builder setButtonNegative(String buttonStr1, OnClickListener negativeButtonClickListener) {
            this.buttonStr1 = buttonStr1;
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        /**
         * 设置按钮Positive
         *
         * @param buttonStr2                      String
         * @param positiveButtonClickListener DialogInterface.OnClickListener
         * @return Builder
         */
        public Builder setButtonPositive(String buttonStr2, OnClickListener positiveButtonClickListener) {
            this.buttonStr2 = buttonStr2;
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        /**
         * 设置弹窗可取消
         *
         * @param isCancelable boolean
         * @return Builder
         */
        public Builder setCancel(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * 设置内容LayoutParams
         *
         * @param contentLayoutParams RelativeLayout.LayoutParams
         * @return Builder
         */
        public Builder setContentLayoutParams(RelativeLayout.LayoutParams contentLayoutParams) {
            this.contentLayoutParams = contentLayoutParams;
            return this;
        }

        /**
         * 内容为列表
         *
         * @param isContentList boolean
         * @return Builder
         */
        public Builder setContentList(boolean isContentList) {
            this.isContentList = isContentList;
            return this;
        }

        /**
         * 自定义内容视图
         *
         * @param contentView View
         * @return Builder
         */
        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * 设置背景图
         *
         * @param dialogBackground int
         * @return Builder
         */
        public Builder setDialogBackgroundResource(@DrawableRes int dialogBackground) {
            this.dialogBackground = dialogBackground;
            return this;
        }

        /**
         * 设置对话框在屏幕中显示的位置
         *
         * @param dialogGravity int
         * @return Builder
         */
        public Builder setDialogGravity(int dialogGravity) {
            this.dialogGravity = dialogGravity;
            return this;
        }

        /**
         * setDialogLayoutParams
         *
         * @param dialogLayoutParams RelativeLayout.LayoutParams
         * @return Builder
         */
        public Builder setDialogLayoutParams(RelativeLayout.LayoutParams dialogLayoutParams) {
            this.dialogLayoutParams = dialogLayoutParams;
            return this;
        }

        /**
         * 主题
         *
         * @param theme int
         * @return Builder
         */
        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /**
         * 弹窗标题
         *
         * @param title String
         * @return Builder
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        /**
         * 弹窗标题
         *
         * @param title    String
         * @param titlePos String
         * @return Builder
         */
        public Builder setTitle(String title, String titlePos) {
            this.title = title;
            this.titlePos = titlePos;
            return this;
        }


        /**
         * 设置按钮Negative
         *
         * @param buttonStr1         String
         * @param color              int
         * @param onClickListener DialogInterface.OnClickListener
         * @return Builder
         */
        public Builder setButtonNegative(String buttonStr1, int color, OnClickListener onClickListener) {
            this.buttonStr1 = buttonStr1;
            this.negativeButtonClickListener = onClickListener;
            leftButtonTextColor = color;
            return this;
        }

        /**
         * 设置按钮Positive
         *
         * @param buttonStr2         String
         * @param color              int
         * @param onClickListener DialogInterface.OnClickListener
         * @return Builder
         */
        public Builder setButtonPositive(String buttonStr2, int color, OnClickListener onClickListener) {
            this.buttonStr2 = buttonStr2;
            this.positiveButtonClickListener = onClickListener;
            rightButtonTextColor = color;
            return this;
        }
    }
}
