/*
 * Builds a typed handle over the call_record_evaluate layout, so callers reach its close icon,
 * close area and the like and dislike layouts with their Lottie animation views without repeated
 * lookups. inflate creates the view tree without attaching it, adds it to the given parent only
 * when asked, then passes it to bind. bind looks each required child up by id in a fixed order and
 * throws a NullPointerException naming the first id it cannot find. All references are final and
 * fixed once the binding is built.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.vassistant.callassistant.R;

public final class CallRecordEvaluateBinding implements ViewBinding {
    @NonNull
    public final ImageView closeIv;
    @NonNull
    public final LinearLayout closeLayout;
    @NonNull
    public final LinearLayout evaluateDislikeLayout;
    @NonNull
    public final LottieAnimationView evaluateDislikeView;
    @NonNull
    public final LinearLayout evaluateLikeLayout;
    @NonNull
    public final LottieAnimationView evaluateLikeView;
    @NonNull
    public final LinearLayout root;
    /**
     * bind passes the bound view for both this and root, so a binding built through bind holds the
     * same LinearLayout object in both fields.
     */
    @NonNull
    public final LinearLayout rootContainer;

    public CallRecordEvaluateBinding(@NonNull LinearLayout root, @NonNull ImageView closeIv, @NonNull LinearLayout closeLayout, @NonNull LinearLayout evaluateDislikeLayout, @NonNull LottieAnimationView evaluateDislikeView, @NonNull LinearLayout evaluateLikeLayout, @NonNull LottieAnimationView evaluateLikeView, @NonNull LinearLayout rootContainer) {
        this.root = root;
        this.closeIv = closeIv;
        this.closeLayout = closeLayout;
        this.evaluateDislikeLayout = evaluateDislikeLayout;
        this.evaluateDislikeView = evaluateDislikeView;
        this.evaluateLikeLayout = evaluateLikeLayout;
        this.evaluateLikeView = evaluateLikeView;
        this.rootContainer = rootContainer;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static CallRecordEvaluateBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflating against the parent with attachToRoot false lets it supply layout params, but
        // the view joins the parent only through the explicit addView below.
        View view = layoutInflater.inflate(R.layout.call_record_evaluate, viewGroup, false);
        // When z is true viewGroup must be non-null, because addView is called on it directly.
        if (z) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static CallRecordEvaluateBinding bind(@NonNull View view) {
        // i always holds the id of the latest lookup, so a failed check names exactly the missing
        // view; if close_layout is absent, for example, i equals R.id.close_layout when the throw
        // runs.
        int i = R.id.close_iv;
        ImageView closeIv = (ImageView) ViewBindings.findChildViewById(view, i);
        if (closeIv != null) {
            i = R.id.close_layout;
            LinearLayout closeLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
            if (closeLayout != null) {
                i = R.id.evaluate_dislike_layout;
                LinearLayout evaluateDislikeLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                if (evaluateDislikeLayout != null) {
                    i = R.id.evaluate_dislike_view;
                    LottieAnimationView evaluateDislikeView = (LottieAnimationView) ViewBindings.findChildViewById(view, i);
                    if (evaluateDislikeView != null) {
                        i = R.id.evaluate_like_layout;
                        LinearLayout evaluateLikeLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                        if (evaluateLikeLayout != null) {
                            i = R.id.evaluate_like_view;
                            LottieAnimationView evaluateLikeView = (LottieAnimationView) ViewBindings.findChildViewById(view, i);
                            if (evaluateLikeView != null) {
                                // The root is the passed view cast directly, not looked up, so
                                // bind needs that view itself to be a LinearLayout or a
                                // ClassCastException results.
                                LinearLayout root = (LinearLayout) view;
                                return new CallRecordEvaluateBinding(root, closeIv, closeLayout, evaluateDislikeLayout, evaluateDislikeView, evaluateLikeLayout, evaluateLikeView, root);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the six lookups returns null; getResourceName turns id i into
        // its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
