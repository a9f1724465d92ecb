/*
 * Creates banner view holders for the template with id 68 and name BANNER. It picks a phone or pad
 * layout from the window state, inflates it and wraps it in a BannerViewHolder.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;

/**
 * 操作位 template 创建类
 */
public class BannerTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        int layoutId = resolveLayoutId(context);
        // With attachToRoot false, the parent only supplies layout params and the view is not
        // added to it here.
        View bannerLayout = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BannerViewHolder(bannerLayout, viewType);
    }

    /**
     * A multi-window context always gets the phone layout, whatever the screen size. Otherwise a
     * vertical phone gets the phone layout and every other case gets the pad layout.
     */
    public final int resolveLayoutId(Context context) {
        if (ActivityUtil.isContextMultiWindow(context)) {
            return R.layout.main_page_banner_layout_phone;
        }
        if (VaUtils.isPhoneVertical()) {
            return R.layout.main_page_banner_layout_phone;
        }
        return R.layout.main_page_banner_layout_pad;
    }

    @Override
    public int getTemplateId() {
        return 68;
    }

    @Override
    public String getTemplateName() {
        return "BANNER";
    }
}
