/*
 * Gives typed access to the views of the hiscenario_author_scenario_detail card: three text views,
 * a rounded background image and a rounded mask image, all held in a CardView. Static bind and
 * inflate factories create the binding. The one- and three-argument forms add DataBindingUtil's
 * default component and delegate to deprecated overloads. Those overloads pass the layout id to
 * ViewDataBinding and cast the result to this type. No bindable variables are declared here, so
 * callers fill the views directly through the public fields.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.view.RoundCornerImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class HiscenarioAuthorScenarioDetailBinding extends ViewDataBinding {
    @NonNull
    public final HwTextView authorSecenarioBrown;
    @NonNull
    public final HwTextView authorTitle;
    @NonNull
    public final HwTextView authroScenarioTime;
    @NonNull
    public final RoundCornerImageView background;
    @NonNull
    public final CardView container;
    @NonNull
    public final RoundCornerImageView mask;

    /**
     * The six views are stored unchanged in the order of the parameters; the int is forwarded to
     * ViewDataBinding as its local field count.
     */
    public HiscenarioAuthorScenarioDetailBinding(Object obj, View view, int i, HwTextView hwTextView, HwTextView hwTextView2, HwTextView hwTextView3, RoundCornerImageView roundCornerImageView, CardView cardView, RoundCornerImageView roundCornerImageView2) {
        super(obj, view, i);
        this.authorSecenarioBrown = hwTextView;
        this.authorTitle = hwTextView2;
        this.authroScenarioTime = hwTextView3;
        this.background = roundCornerImageView;
        this.container = cardView;
        this.mask = roundCornerImageView2;
    }

    /**
     * Works only on a root inflated from hiscenario_author_scenario_detail, since the two-argument
     * overload casts the binding found for that layout id.
     */
    public static HiscenarioAuthorScenarioDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioAuthorScenarioDetailBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioAuthorScenarioDetailBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioAuthorScenarioDetailBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_author_scenario_detail);
    }

    @Deprecated
    @NonNull
    public static HiscenarioAuthorScenarioDetailBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioAuthorScenarioDetailBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_author_scenario_detail, viewGroup, z, obj);
    }

    @NonNull
    public static HiscenarioAuthorScenarioDetailBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HiscenarioAuthorScenarioDetailBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioAuthorScenarioDetailBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_author_scenario_detail, null, false, obj);
    }
}
