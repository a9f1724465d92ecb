/*
 * Binds one capability row and decides where a tap on it leads. When binding, the row shows a
 * locally held app icon for app-related categories whose package is in the icon map, and otherwise
 * loads the bean's icon URL with a default icon as fallback. It hides an empty description, dims
 * disabled rows and sets the spoken accessibility text. On a tap, a disabled row only shows its
 * disable reason. An enabled row is routed by sub type: 7 opens a second-level table or the media
 * page, -1 tries a custom page and then picks a page by English name, and any other value opens
 * the system capability page.
 */
package com.huawei.hiscenario.create.page.category.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.page.category.CreateClickUtil;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Map;

public class CreateEcaCapabilityProvider extends BaseItemProvider<CreateCapabilityBean> {

    /**
     * Key -> PackageName Value -> AppIcon
     */
    private Map<String, Drawable> iconMap;
    /**
     * Kept apart from getContext() because the local music jump is given this activity instead of
     * the provider's context.
     */
    private Activity activity;

    public CreateEcaCapabilityProvider(Activity activity, Map<String, Drawable> iconMap) {
        this.iconMap = iconMap;
        this.activity = activity;
    }

    @Override
    public int getItemViewType() {
        // Must equal the item type reported by capability beans, or the adapter will not use this
        // provider for them.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_system_action_list;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, CreateCapabilityBean item) {
        HwImageView icon = helper.findView(R.id.create_add_action_item_system_icon);
        RelativeLayout rlLayout = helper.findView(R.id.create_add_action_item_system);
        HwTextView text = helper.findView(R.id.create_add_action_item_system_title);
        HwTextView description = helper.findView(R.id.create_add_action_item_system_tip);
        String categoryEnName = item.getCategoryEnName();
        String packageName = item.getPackageName();
        if (isShowLocalAppIcon(categoryEnName, packageName)) {
            // A recycled holder may still have a Glide load running from an earlier bind, and that
            // load would later overwrite the local drawable, so it is cancelled first.
            GlideUtils.cancelRequest(icon);
            icon.setImageDrawable(iconMap.get(packageName));
        } else {
            GlideUtils.loadWithError(item.getIconUrl(), icon, R.drawable.hiscenario_scene_create_name_default_icon);
        }

        text.setText(item.getLabel());
        // A description that is null or empty hides the tip view, and it is shown again explicitly
        // because a recycled holder may still have it hidden.
        if (TextUtils.isEmpty(item.getDescription())) {
            description.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
            description.setText((item.getDescription()));
        }
        // Both branches set alpha, so a recycled row never keeps the dimmed look from an earlier
        // disabled item. 0.38 is the disabled opacity.
        if(item.isEnabled()){
            rlLayout.setAlpha(1);
        }else {
            rlLayout.setAlpha(0.38f);
        }
        // For label "A" and description "B", the spoken text is "A.B". For label "A" with an empty
        // description, it is just "A".
        AccessibilityAdapter.setViewWithActionClick(helper.itemView, TextUtils.isEmpty(item.getDescription())
            ? item.getLabel() : (item.getLabel() + "." + item.getDescription()));
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, CreateCapabilityBean item, int position) {
        super.onClick(helper, view, item, position);
        // Disabled rows still receive taps. They never navigate, and they show a toast only when a
        // disable reason is set.
        if(!item.isEnabled()){
            if(!TextUtils.isEmpty(item.getDisableDesc())){
                ToastHelper.showToast(item.getDisableDesc());
            }
            return ;
        }
        switch (item.getSubType()) {
            // second table item
            case 7:
                FastLogger.info("jump to second table");
                // Under sub type 7, only the English name "actionPlayMedia" goes to the media
                // page. Every other item opens the second-level table.
                if ("actionPlayMedia".equals(item.getEName())) {
                    FastLogger.info("jump to play media page");
                    CreateClickUtil.jump2ActionMedia(getContext(), item);
                } else {
                    CreateClickUtil.jump2SecondTable(getContext(), item);
                }
                break;
            // customization page item
            case -1:
                FastLogger.info("jump to Customization page");
                click2CustomizationPage(item);
                break;
            default:
                FastLogger.info("jump to mainPage");
                CreateClickUtil.jump2SystemCapability(getContext(), item);
                break;
        }
    }


    /**
     * Jump to target Customization page
     * <p>
     * Tip:if has no Customization page,jump to default main page
     * </p>
     *
     * @param item data
     */
    private void click2CustomizationPage(CreateCapabilityBean item) {
        // A true result means the custom page handled the tap, so the name-based fallback below is
        // skipped.
        if (CreateClickUtil.jump2CustomPage(getContext(), item)) {
            return;
        }
        // A switch on a String throws NullPointerException when the value is null, so the English
        // name must be set for items with sub type -1.
        switch (item.getEName()) {
            case "eventTime": {
                FastLogger.info("jump to event time page");
                CreateClickUtil.scheduleClick(getContext(), item);
                break;
            }
            case "actionSimulateClick": {
                FastLogger.info("jump to simulate click page");
                CreateClickUtil.jump2SimulateClick(getContext());
                break;
            }
            case "conditionTime": {
                FastLogger.info("jump to condition time page");
                CreateClickUtil.conditionScheduleClick(getContext(), item);
                break;
            }
            case "actionLocalMusic":
                FastLogger.info("jump to huawei music page");
                // This is the one path that passes the stored activity rather than the provider
                // context.
                CreateClickUtil.jump2HwMusic(activity, item);
                break;
            default:
                FastLogger.info("has no Customization page, jump to default main page");
                CreateClickUtil.jump2SystemCapability(getContext(), item);
                break;
        }
    }

    /**
     * Returns true only when the category is non-empty, the map exists, the map holds the package,
     * and the category is one of the four app or media categories. For example, "actionApp" with a
     * mapped package gives true, while "actionApp" with an unmapped package gives false.
     */
    private boolean isShowLocalAppIcon(String categoryEnName, String packageName) {
        if (TextUtils.isEmpty(categoryEnName)) {
            return false;
        }
        if (iconMap == null) {
            return false;
        }
        if (!iconMap.containsKey(packageName)) {
            return false;
        }

        return "eventApp".equals(categoryEnName) || "actionApp".equals(categoryEnName) || "conditionApp".equals(categoryEnName) || "actionPlayMedia".equals(categoryEnName);
    }

}
