/*
 * Builds the privacy consent panel, which initView inflates into this LinearLayout: a back link,
 * an accept checkbox and a start button. The start button is dimmed to disabledAlpha while the
 * checkbox is unchecked. It forwards clicks to the listener only once the box is checked, so
 * consent gates onStartUsedClick. initView must run before any click or getAcceptState call,
 * because the child view fields stay null until then.
 */
package com.huawei.vassistant.drivemode.ui.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

public class DriveModePrivacyView extends LinearLayout implements View.OnClickListener {
    public CheckBox acceptCheckBox;
    public TextView backTextView;
    public OnPrivacyViewClickListener clickListener;
    /**
     * Alpha for the start button while consent is not given; enabledAlpha is used once the
     * checkbox is checked.
     */
    public float disabledAlpha = 0.2f;
    public float enabledAlpha = 1.0f;
    public LinearLayout nextLayout;
    public Context viewContext;

    public interface OnPrivacyViewClickListener {
        void onAcceptClick();

        void onBackClick();

        void onStartUsedClick();
    }

    public DriveModePrivacyView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.viewContext = context;
    }

    /**
     * Runs after the checkbox has already toggled itself on click, so it reads the new state and
     * brings the start button's alpha in line: checked gives 1.0 and unchecked gives 0.2.
     */
    public final void refreshAcceptState() {
        if (this.acceptCheckBox.isChecked()) {
            this.acceptCheckBox.setChecked(true);
            this.nextLayout.setAlpha(this.enabledAlpha);
            return;
        }
        this.acceptCheckBox.setChecked(false);
        this.nextLayout.setAlpha(this.disabledAlpha);
    }

    /**
     * Each call inflates and appends a new copy of the layout, and the fields then point at the
     * newest copy.
     */
    public void initView(int i, OnPrivacyViewClickListener onPrivacyViewClickListener, boolean accepted) {
        this.clickListener = onPrivacyViewClickListener;
        boolean isPhoneLandscape = VaUtils.isPhoneLandscape(getContext());
        View inflate;
        // Three cases: landscape with the super font size gets its own layout, plain landscape
        // gets the normal layout with an added header margin, and portrait gets the normal layout
        // unchanged.
        if (isPhoneLandscape && SuperFontSizeUtil.isSuperFontSize()) {
            inflate = LayoutInflater.from(this.viewContext).inflate(R.layout.drive_mode_privacy_view_super_font, (ViewGroup) this, false);
        } else if (isPhoneLandscape) {
            inflate = LayoutInflater.from(this.viewContext).inflate(R.layout.drive_mode_privacy_view, (ViewGroup) this, false);
            // Landscape layout gets an extra top margin on the header
            ViewGroup.LayoutParams layoutParams = ((LinearLayout) inflate.findViewById(R.id.header_title)).getLayoutParams();
            // The margin is applied only when the header's parameters are RelativeLayout ones; any
            // other parent keeps the layout's own margins.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).setMargins(0,
                        (int) this.viewContext.getResources().getDimension(R.dimen.drivemode_guide_layout_margin_32), 0, 0);
            }
        } else {
            inflate = LayoutInflater.from(this.viewContext).inflate(R.layout.drive_mode_privacy_view, (ViewGroup) this, false);
        }
        ActivityUtil.applyInsetsListener(inflate, this.viewContext);
        this.backTextView = (TextView) inflate.findViewById(R.id.iv_back_text);
        this.backTextView.setOnClickListener(this);
        SuperFontSizeUtil.scaleTextSizeFromRes(this.backTextView, R.dimen.text_size_16, 2.0f);
        this.acceptCheckBox = (CheckBox) inflate.findViewById(R.id.iv_accpet);
        this.acceptCheckBox.setChecked(accepted);
        this.nextLayout = (LinearLayout) inflate.findViewById(R.id.ll_three_guide_next);
        SuperFontSizeUtil.scaleTextSizeFromRes((TextView) inflate.findViewById(R.id.tv_start_use), R.dimen.text_size_16, 2.0f);
        // Matches the start button's dimming to the initial checkbox value, the same rule
        // refreshAcceptState applies later.
        if (accepted) {
            this.nextLayout.setAlpha(this.enabledAlpha);
        } else {
            this.nextLayout.setAlpha(this.disabledAlpha);
        }
        this.nextLayout.setOnClickListener(this);
        this.acceptCheckBox.setOnClickListener(this);
        addView(inflate);
    }

    public boolean getAcceptState() {
        return this.acceptCheckBox.isChecked();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // The three ids are checked in separate ifs, but a view has only one id, so at most one
        // branch runs per click.
        if (id == R.id.iv_back_text) {
            OnPrivacyViewClickListener listener = this.clickListener;
            if (listener != null) {
                listener.onBackClick();
            }
        }
        if (id == R.id.iv_accpet) {
            refreshAcceptState();
            OnPrivacyViewClickListener listener = this.clickListener;
            if (listener != null) {
                listener.onAcceptClick();
            }
        }
        // Clicks on the start button are dropped while the checkbox is unchecked or no listener is
        // set, and no feedback is shown.
        if (id == R.id.ll_three_guide_next && this.clickListener != null && this.acceptCheckBox.isChecked()) {
            this.clickListener.onStartUsedClick();
        }
    }
}
