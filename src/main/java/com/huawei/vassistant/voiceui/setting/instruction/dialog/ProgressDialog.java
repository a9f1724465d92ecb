/*
 * Shows a full-screen progress overlay, with an optional message and background, on top of an
 * activity's content, and hides it again. The overlay is inflated and attached on the first show
 * call only. Later show and hide calls just toggle the visibility of that same view, so one
 * instance stays tied to the first activity it was shown in.
 */
package com.huawei.vassistant.voiceui.setting.instruction.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.vassistant.voiceui.R;

public class ProgressDialog {
    public View rootView;
    public TextView messageView;
    public View bgView;

    public void hide() {
        if (rootView == null) {
            return;
        }
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void show(Activity activity, String msg, boolean showBg) {
        if (rootView == null) {
            // Inflated once; later calls reuse this view, and the activity argument of those calls
            // is not used here.
            rootView = activity.getLayoutInflater().inflate(R.layout.my_skill_progress, null);
            bgView = rootView.findViewById(R.id.v_my_skill_progress_bg);
            View progressView = rootView.findViewById(R.id.skill_progress);
            progressView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            messageView = (TextView) rootView.findViewById(R.id.skill_progress_msg);
            ViewGroup viewGroup =
                    (FrameLayout) activity.findViewById(android.R.id.content);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Being clickable makes the overlay consume taps, so the views beneath it can't be
            // touched while it shows.
            rootView.setClickable(true);
            viewGroup.addView(rootView, layoutParams);
        }
        bgView.setVisibility(showBg ? View.VISIBLE : View.GONE);
        // A null message keeps whatever text the previous call set.
        if (msg != null) {
            messageView.setText(msg);
        }
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading(Activity activity, boolean showBg) {
        show(activity, activity.getString(R.string.skill_loading), showBg);
    }
}
