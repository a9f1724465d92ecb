/*
 * Shows a like, dislike and close feedback card for one call record inside a RecyclerView and
 * stores the user's choice on that record. The shared click listener sends close taps to a
 * fade-out that removes the card from the adapter's list when it ends. Like and dislike taps go to
 * submitLike or goToFeedback, but only when the network is up and an activity can be found. Each
 * path writes an evaluate code to the record and saves it through the repository; a record whose
 * code is already nonzero only gets a toast saying feedback was given.
 */
package com.huawei.vassistant.callassistant.setting.recorddetail;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.CallAssistantTextBean;
import com.huawei.vassistant.callassistant.bean.CallRecordBean;
import com.huawei.vassistant.callassistant.databinding.CallRecordEvaluateBinding;
import com.huawei.vassistant.callassistant.db.CallRecordRepository;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.phonebase.report.DauReportUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.toast.KeyguardToast;

import java.util.List;

public class EvaluateHolder extends RecyclerView.ViewHolder {

    public final CallRecordEvaluateBinding binding;
    public final CallRecordBean record;
    public final Animator fadeOutAnimator;
    /**
     * Created during field initialization, before the constructor assigns record and
     * fadeOutAnimator; it reads those fields only when a click happens, by which time the
     * constructor has set them.
     */
    public View.OnClickListener actionClickListener = new View.OnClickListener() {

        public final void onActionClick(View view, Activity activity) {
            // Any nonzero code (this class sets 1 for like, 2 for dislike, 3 for close) blocks a
            // second evaluation.
            if (record.getEvaluate() != 0) {
                ToastUtil.showEmuiToastText(
                    activity.getString(R.string.call_record_have_provided_feedback),
                    Toast.LENGTH_SHORT);
                return;
            }
            // The two ids are checked separately, so a view matching neither does nothing.
            if (view.getId() == R.id.evaluate_like_layout) {
                submitLike(activity);
            }
            if (view.getId() == R.id.evaluate_dislike_layout) {
                goToFeedback(activity);
            }
        }

        @Override
        public void onClick(View view) {
            // Close skips both the network check and the already-evaluated check, so it works
            // offline and overwrites any earlier code with 3.
            if (view.getId() == R.id.close_layout) {
                if (fadeOutAnimator != null) {
                    fadeOutAnimator.start();
                }
                record.setEvaluate(3);
                CallRecordRepository.getInstance().updateRecordAsync(record);
                return;
            }
            // Like and dislike need the network; without it a KeyguardToast shows for 2000 ms and
            // nothing is saved.
            if (!VaNetWorkUtil.queryNetworkAvailable()) {
                Context appContext = AppConfig.getAppContext();
                KeyguardToast toast =
                    KeyguardToast
                        .makeToast(appContext, appContext.getString(R.string.networt_not_connect),
                            2000);
                toast.show();
                return;
            }
            // If the item's context does not resolve to an activity, the click is dropped without
            // feedback.
            ActivityUtil.findActivity(itemView.getContext()).ifPresent(
                activity -> this.onActionClick(view, activity));
        }
    };

    public EvaluateHolder(@NonNull CallRecordEvaluateBinding binding,
                          @NonNull CallRecordBean record) {
        super(binding.getRoot());
        this.binding = binding;
        Context context = binding.getRoot().getContext();
        this.record = record;
        binding.evaluateLikeLayout.setOnClickListener(actionClickListener);
        binding.evaluateDislikeLayout.setOnClickListener(actionClickListener);
        binding.closeLayout.setOnClickListener(actionClickListener);
        // The animator targets the root container, so the whole card fades over 300 ms before it
        // is removed from the list.
        fadeOutAnimator = AnimatorInflater.loadAnimator(context, R.animator.va_fadeout_alpha);
        fadeOutAnimator.setTarget(binding.rootContainer);
        fadeOutAnimator.setDuration(300L);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Adapter and position are read when the fade ends, not when close was tapped, so
                // they reflect any list changes made during the animation.
                RecyclerView.Adapter<?> bindingAdapter = getBindingAdapter();
                int position = getBindingAdapterPosition();
                if (bindingAdapter instanceof CallRecordDetailAdapter) {
                    CallRecordDetailAdapter adapter = (CallRecordDetailAdapter) bindingAdapter;
                    List<CallAssistantTextBean> list = adapter.getBeans();
                    // Skips removal when the holder is no longer bound (position -1) or the list
                    // has shrunk; for example, position 4 with 4 beans is skipped.
                    if (list != null && position < list.size() && position >= 0) {
                        list.remove(position);
                        // Rebinds every row rather than animating only the removed one.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        if (IaUtils.isDarkTheme2(context)) {
            binding.evaluateLikeView.setAnimation("finish/evaluate_like_dark.json");
            binding.evaluateDislikeView.setAnimation("finish/evaluate_step_dark.json");
        } else {
            binding.evaluateLikeView.setAnimation("finish/evaluate_like.json");
            binding.evaluateDislikeView.setAnimation("finish/evaluate_step.json");
        }
    }

    /**
     * Puts the adapter's current beans into the memory cache under the "callRecordBeanList" key; a
     * null or empty list is not stored, so any earlier cached value stays as it was.
     */
    public static void cacheRecordList(CallRecordDetailAdapter adapter) {
        List<CallAssistantTextBean> list = adapter.getBeans();
        if (list == null || list.isEmpty()) {
            return;
        }
        MemoryCache.put("callRecordBeanList", list);
    }

    public final void goToFeedback(Activity activity) {
        Intent intent = new Intent(activity, CallRecordFeedbackActivity.class);

        // Caches only when the binding adapter is a CallRecordDetailAdapter; otherwise the
        // feedback screen is started without caching.
        ClassUtil.castNonNullToOptional(getBindingAdapter(), CallRecordDetailAdapter.class)
            .ifPresent(EvaluateHolder::cacheRecordList);
        ActivityUtil.startActivityWithAnimation(activity, intent);
        // Marked 2 right after the launch request, so any later like or dislike tap on this card
        // hits the already-evaluated toast.
        record.setEvaluate(2);
        CallRecordRepository.getInstance().updateRecordAsync(record);
        CallAssistantReportUtil.reportMotionCode("15");
        binding.evaluateDislikeView.playAnimation();
    }

    public final void submitLike(Activity activity) {
        // Code 1 is set and saved before the toast and the like report, and the like animation
        // plays last.
        record.setEvaluate(1);
        CallRecordRepository.getInstance().updateRecordAsync(record);
        ToastUtil.showEmuiToastText(
            activity.getString(R.string.call_record_thanks_for_recognition),
            Toast.LENGTH_SHORT);
        DauReportUtil.reportAiCallLike();
        binding.evaluateLikeView.playAnimation();
    }
}
