/*
 * Sizes and aligns chat card bubbles on the HwColumnSystem column grid, and wires the click
 * handlers for the assistant and user avatars. bindAvatars hides both avatars and attaches their
 * listeners; unless the card has no avatar, it then calls applyAvatarLayout. applyAvatarLayout
 * sets the parent's FrameLayout gravity from the avatar side and its width from
 * calculateCardWidth. calculateCardWidth reads the total column count, resolveColumnType picks a
 * 2-, 4- or 6-column span, and calculateColumnWidth turns that span into pixels. Both binding
 * steps do nothing unless ViewHolderUtil.isCustomCardVisible accepts the orientation.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;

/**
 * 卡片栅格宽度及头像布局适配
 */
public class XiaoYiHwColumnAdapter {
    //小艺头像监听
    public static final View.OnClickListener xiaoYiAvatarClickListener = (view) -> navigateToXiaoYiProfile(view);
    //用户头像监听
    public static final View.OnClickListener userAvatarClickListener = (view) -> navigateToMineProfile(view);
    private static final String TAG = "XiaoYiHwColumnAdapter";

    /**
     * Returns the pixel width of numColumns columns plus includeMargins gutters, using column type
     * 3. For example, with 60px columns and a 24px gutter, 4 columns and 3 gutters give 4*60 +
     * 3*24 = 312. The float sum is truncated, not rounded.
     */
    public static int calculateColumnWidth(Context context, int includeMargins,
                                            int numColumns) {
        HwColumnSystem hwColumnCal = new HwColumnSystem(context);
        hwColumnCal.setColumnType(3);
        float standardMargin = hwColumnCal.getGutter() * (float) includeMargins;
        float singleColumnWidth = hwColumnCal.getSingleColumnWidth() * (float) numColumns;
        return (int) (standardMargin + singleColumnWidth);
    }

    public static CardHwColumnType resolveColumnType(ViewEntry cardEntry, int totalColums,
                                                      int orientation) {
        // Template 71 always takes two columns, and this is checked before the grid size.
        if (cardEntry.getTemplateId() == 71) {
            return CardHwColumnType.COLUMN_2_NO_INDENT;
        }
        CardHwColumnType columnType;
        // A 4-column grid always gets the indented 4-column type. Larger grids use 6 columns for
        // special templates and unindented 4 columns for everything else.
        if (totalColums == 4) {
            columnType = CardHwColumnType.COLUMN_4_WITH_INDENT;
        } else if (isSixColumnLayout(cardEntry, totalColums, orientation)) {
            columnType = CardHwColumnType.COLUMN_6_NO_INDENT;
        } else {
            columnType = CardHwColumnType.COLUMN_4_NO_INDENT;
        }
        VaLog.debug(TAG, "cardEntry:{}, cardHwCardColumnType:{}", cardEntry.getTemplateName(),
                columnType.toString());
        return columnType;
    }

    /**
     * 计算卡片的宽度
     */
    public static int calculateCardWidth(Context context, ViewEntry cardEntry,
                                         int currentOrientation) {
        int gravityCardWidth = 0;
        //优先使用所属Activity的context
        Context contextProcessed = ActivityUtil.findActivity(context)
                .map(activity -> (Context) activity)
                .orElse(context);
        HwColumnSystem hwColumnCalculator = new HwColumnSystem(contextProcessed);
        int totalColums = hwColumnCalculator.getTotalColumnCount();
        VaLog.debug(TAG, "setCardWidth: columCount {}", totalColums);
        DisplayMetrics displayMetrics = contextProcessed.getResources().getDisplayMetrics();

        CardHwColumnType cardHwCardColumnType = resolveColumnType(cardEntry, totalColums,
                currentOrientation);

        switch (cardHwCardColumnType) {
            case COLUMN_2_NO_INDENT:
                //对于不带margin到子范围的类型计算宽度
                gravityCardWidth = calculateColumnWidth(contextProcessed, 1, 2);

                break;

            // The indented type removes 16dp on each side. For example, a 312px span at density 3
            // loses 2*16*3 = 96px, leaving 216px.
            case COLUMN_4_WITH_INDENT:
                //对于带margin的子范围的类型计算宽度
                gravityCardWidth =
                        (int) (calculateColumnWidth(contextProcessed, 3, 4) - 2 * 16 * displayMetrics.density);
                break;

            case COLUMN_4_NO_INDENT:
                //对于不带margin到子范围的类型计算宽度
                gravityCardWidth = calculateColumnWidth(contextProcessed, 3, 4);
                break;

            case COLUMN_6_NO_INDENT:
                //对于不带margin到子范围的类型计算宽度
                gravityCardWidth = calculateColumnWidth(contextProcessed, 5, 6);
                break;
        }

        //显示选择框时，气泡宽度需要减去选择框的宽度
        if (cardEntry.isShowCheckBox()) {
            // Showing a checkbox takes a further 28dp off the width, which is 84px at density 3.
            gravityCardWidth = gravityCardWidth - IaUtils.dpToPx(AppConfig.getAppContext(), 28.0f);
        }

        return gravityCardWidth;
    }

    /**
     * Left-avatar and disabled-avatar cards align to start, and right-avatar cards align to end.
     * Any other type returns -1, but bindAvatars never passes NONE_AVATAR here.
     */
    public static int getAvatarGravity(CardViewHolder.AvatarType avatarType) {
        switch (avatarType) {
            case LEFT_AVATAR:
            case LEFT_AVATAR_NO_RIGHT:
            case DISABLE_AVATAR:
                return Gravity.START;
            case RIGHT_AVATAR:
            case RIGHT_AVATAR_NO_LEFT:
                return Gravity.END;
            default:
                return -1;
        }
    }

    /**
     * Only templates with these seven ids can get the 6-column layout.
     */
    public static boolean isSpecialTemplate(ViewEntry cardEntry) {
        return cardEntry.getTemplateId() == 2
                || cardEntry.getTemplateId() == 1
                || cardEntry.getTemplateId() == 208
                || cardEntry.getTemplateId() == 137
                || cardEntry.getTemplateId() == 216
                || cardEntry.getTemplateId() == 217
                || cardEntry.getTemplateId() == 220;
    }

    public static void navigateToXiaoYiProfile(View view) {
        // Rapid repeated taps are dropped; otherwise a profile click event is posted on the
        // message bus to the app unit. The view argument is not used.
        if (!IaUtils.isRapidClick()) {
            VaBus.post(PhoneUnitName.XIAO_YI_APP,
                new VaMessage(PhoneEvent.CLICK_XIAOYI_PROFILE));
        }
    }

    public static void navigateToMineProfile(View view) {
        // Same pattern as the assistant avatar, but posts the click event for the user's own
        // profile.
        if (!IaUtils.isRapidClick()) {
            VaBus.post(PhoneUnitName.XIAO_YI_APP,
                new VaMessage(PhoneEvent.CLICK_MINE_PROFILE));
        }
    }

    /**
     * Returns true only for a special template on an 8- or 12-column grid, and only in the phone
     * screen layout or with orientation 0. For example, a special template on a 12-column grid
     * with orientation 1, outside the phone layout, gets false.
     */
    public static boolean isSixColumnLayout(ViewEntry cardEntry, int columnCount, int orientation) {
        boolean isSpecial = isSpecialTemplate(cardEntry);
        if (!isSpecial) {
            return false;
        }
        if (columnCount == 8 || columnCount == 12) {
            if (IaUtils.isPhoneScreenLayout()) {
                return true;
            }

            if (orientation == 0) {
                return true;
            }
        }
        return false;
    }


    public static void bindAvatars(Context context, ViewEntry cardEntry,
                                   View contentCl, View parentView, int currentOrientation) {
        if (!ViewHolderUtil.isCustomCardVisible(currentOrientation)) {
            return;
        }
        CardViewHolder.AvatarType avatarType = cardEntry.getAvatarType();
        View ivXiaoyi = contentCl.findViewById(R.id.avatar_xiaoyi);
        View ivUser = contentCl.findViewById(R.id.avatar_user);
        // Listeners are set and both avatars hidden on every bind, so a view that was bound
        // earlier never keeps an avatar shown.
        ivXiaoyi.setOnClickListener(xiaoYiAvatarClickListener);
        ivUser.setOnClickListener(userAvatarClickListener);
        ivXiaoyi.setVisibility(View.GONE);
        ivUser.setVisibility(View.GONE);

        if (CardViewHolder.AvatarType.NONE_AVATAR != avatarType) {
            applyAvatarLayout(context, cardEntry, parentView, currentOrientation, avatarType);
        }
    }

    public static void applyAvatarLayout(Context context, ViewEntry cardEntry,
                                          View parentView, int currentOrientation,
                                         CardViewHolder.AvatarType avatarType) {
        if (!ViewHolderUtil.isCustomCardVisible(currentOrientation)) {
            return;
        }

        if (parentView == null) {
            return;
        }
            // The parent must sit in a FrameLayout, because its layout params are cast to
            // FrameLayout.LayoutParams.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parentView.getLayoutParams();
            params.gravity = getAvatarGravity(avatarType);
            params.width = calculateCardWidth(context, cardEntry, currentOrientation);
            // Setting the params again makes the view lay out with the new gravity and width.
            parentView.setLayoutParams(params);
    }

    /**
     * 卡片宽度占用的栅格类型
     */
    public enum CardHwColumnType {
        COLUMN_2_NO_INDENT,    ///2列，无缩进
        COLUMN_4_WITH_INDENT,   ///4列，有缩进
        COLUMN_4_NO_INDENT,    ///4列，无缩进
        COLUMN_6_NO_INDENT    ///6列，无缩进
    }
}
