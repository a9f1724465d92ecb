/*
 * Settings header preference that uses its own header layout and fills the title, summary and
 * avatar on every bind, choosing them by device brand and app build. The constructor reads the
 * isFusionIcon XML attribute once into a final field. onBindViewHolder passes the bound item view
 * to updateHeaderViews, which sets the text and image resources and then resizes the banner and
 * avatar through ViewUtil. onResume and onPause only log.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;

/**
 * AssistantStartHeaderPreference
 *
 */
public class AssistantStartHeaderPreference extends BaseHeadPreference {
    /**
     * Set once from XML. It selects the fusion avatar drawables in the Honor branch and in the
     * non-Xiaoyi branch; the Xiaoyi build ignores it.
     */
    public final boolean fusionIcon;

    public AssistantStartHeaderPreference(Context context) {
        this(context, null);
    }

    public AssistantStartHeaderPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssistantStartHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AssistantStartHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
        // With null attrs the array holds no values, so fusionIcon falls back to false for the
        // code-built constructors.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AssistantStartHeaderPreference);
        fusionIcon = typedArray.getBoolean(R.styleable.AssistantStartHeaderPreference_isFusionIcon, false);
        VaLog.log("AssistantStartHeaderPreference", "isFusionIcon:{}", fusionIcon);
        typedArray.recycle();
        // The layout is set after super, so it overrides any layout resource given in XML
        // attributes.
        setLayoutResource(R.layout.layout_assistant_start_header);
    }

    @Override
    public void onResume() {
        VaLog.d("AssistantStartHeaderPreference", "onResume");
    }

    @Override
    public void onPause() {
        VaLog.d("AssistantStartHeaderPreference", "onPause");
    }

    /**
     * update header views
     *
     * @param view root view of the header
     */
    public final void updateHeaderViews(View view) {
        TextView headTitle = view.findViewById(R.id.header_text);
        TextView contentSummary = view.findViewById(R.id.tv_summary);
        ImageView avatar = view.findViewById(R.id.img_avatar);
        // Honor devices get the Honor slogan, avatar and wake-up tip. Every other device gets the
        // generic assistant title and summary. The summary is made visible in both branches.
        if (PropertyUtil.isHonor()) {
            headTitle.setText(R.string.slogan_honor);
            avatar.setImageResource(fusionIcon ? R.drawable.ic_fusion_hivoice_honor :
                R.drawable.avatar_light_honor);
            contentSummary.setVisibility(View.VISIBLE);
            contentSummary.setText(R.string.honor_wakeup_tips);
        } else {
            // The Xiaoyi build uses the launcher icon whatever fusionIcon holds.
            if (FeatureCustUtil.isXiaoyiApp) {
                avatar.setImageResource(R.mipmap.ic_launcher_icon);
            } else {
                avatar.setImageResource(fusionIcon ? R.drawable.ic_fusion_hivoice : R.drawable.avatar_light);
            }
            contentSummary.setVisibility(View.VISIBLE);
            contentSummary.setText(R.string.settings_smart_assistant_summary);
            headTitle.setText(R.string.settings_smart_assistant);
        }
        // Sizing runs on every bind, after the content is set. img_avatar is looked up again and
        // gives the same view as avatar above.
        ViewGroup bannerImage = view.findViewById(R.id.assistant_background);
        ViewUtil.adaptBannerWidth(getContext(), bannerImage, false);
        ImageView imageView = view.findViewById(R.id.img_avatar);
        ViewUtil.adaptBannerImageSize(getContext(), imageView);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // A null holder or item view only logs and leaves the header views untouched.
        if (holder == null || holder.itemView == null) {
            VaLog.i("AssistantStartHeaderPreference", "holder null");
            return;
        }
        updateHeaderViews(holder.itemView);
    }
}
