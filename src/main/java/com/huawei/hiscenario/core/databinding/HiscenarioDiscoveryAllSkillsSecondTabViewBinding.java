/*
 * Provides typed access to three views of the hiscenario_discovery_all_skills_second_tab_view
 * layout: a relative card container, a sort logo image and a sort name text. The class declares no
 * bindable variables, so callers set the logo and name through the public fields. Static bind and
 * inflate shortcuts add DataBindingUtil's default component and delegate to deprecated overloads.
 * Those overloads pass this layout's id to ViewDataBinding and cast the binding it builds.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class HiscenarioDiscoveryAllSkillsSecondTabViewBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout secondTabCard;
    @NonNull
    public final HwImageView sortLogo;
    @NonNull
    public final HwTextView sortName;

    /**
     * Stores the three views in parameter order; the int is forwarded to ViewDataBinding as its
     * observed local field count.
     */
    public HiscenarioDiscoveryAllSkillsSecondTabViewBinding(Object obj, View view, int i, RelativeLayout relativeLayout, HwImageView hwImageView, HwTextView hwTextView) {
        super(obj, view, i);
        this.secondTabCard = relativeLayout;
        this.sortLogo = hwImageView;
        this.sortName = hwTextView;
    }

    /**
     * Expects a root inflated from hiscenario_discovery_all_skills_second_tab_view, because the
     * delegated overload casts the binding resolved for that layout id.
     */
    public static HiscenarioDiscoveryAllSkillsSecondTabViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryAllSkillsSecondTabViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioDiscoveryAllSkillsSecondTabViewBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioDiscoveryAllSkillsSecondTabViewBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_discovery_all_skills_second_tab_view);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryAllSkillsSecondTabViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioDiscoveryAllSkillsSecondTabViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_all_skills_second_tab_view, viewGroup, z, obj);
    }

    @NonNull
    public static HiscenarioDiscoveryAllSkillsSecondTabViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryAllSkillsSecondTabViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioDiscoveryAllSkillsSecondTabViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_all_skills_second_tab_view, null, false, obj);
    }
}
