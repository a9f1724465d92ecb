package com.huawei.vassistant.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.huawei.vassistant.R;

/**
 * Used for the bubble tip view corresponding to the function
 */
public class BubbleTipsUtil {
    private static final String TAG = "BubbleTipsUtil";
    private static final String SHARED_PREF_TIPS = "tips";
    private static final String KEY_NO_INPUT_COUNT = "NO_INPUT";
    private static final String KEY_DO_NOT_SHOW_TIPS = "do_not_show_tips";
    private static final String KEY_ACTIVITY_ENTER_COUNT = "ENTER_ACTIVITY";
    private static final String KEY_LONG_CLICK_PERFORMED = "LONG_CLICK_PERFORMED";

    /**
     * When the count of trigger is 1 means showing the Bubble tips when open the VoiceSettings activity
     */
    private static final int SHOW_BUBBLE_COUNT_ENTER_ACTIVITY = 1;
    /**
     * Trigger counts at which a bubble may show; matching is exact, so counts such as 3 or 5 never
     * qualify.
     */
    private static final int[] CAN_SHOW_BUBBLE_COUNT = {1, 2, 4, 6, 8, 10, 15, 20, 25, 30, 35};
    /**
     * One past the last threshold: 35 + 1 = 36. saveTriggerCount stores at most this value, so the
     * stored count never passes 36.
     */
    private static int MAX_COUNT_TRIGGER = CAN_SHOW_BUBBLE_COUNT[CAN_SHOW_BUBBLE_COUNT.length - 1] + 1;

    /**
     * When the current page is finished,hide the tips view
     *
     * @param activity context
     */
    public static void hide(Activity activity) {
        VALog.i(TAG, "hide() called with: view = [" + activity + "]");
        // This lookup only supplies a view whose context leads back to the activity; hide(View)
        // finds the wrapper again from there.
        View wrapper = activity.findViewById(R.id.bubble_wrapper);
        hide(wrapper);
    }

    /**
     * When other functions are executed, hide this view
     *
     * @param view parent view
     */
    public static void hide(View view) {
        VALog.i(TAG, "hide() called with: view = [" + view + "]");
        if (view != null) {
            // Requires the view's context to be an Activity; a view created with another context
            // type fails this cast.
            View wrapper = ((Activity) view.getContext()).findViewById(R.id.bubble_wrapper);
            if (wrapper != null) {
                wrapper.setVisibility(View.GONE);
            }
        }
    }

    private static int getTriggerCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_TIPS, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_NO_INPUT_COUNT, 0);
    }

    /**
     * If the triggering count is less than the maximum count,
     * then the counting is recorded
     *
     * @param context context
     * @param slots start mode; mode 2 is not counted
     */
    public static void saveTriggerCount(Context context, int slots) {
        // Start mode 2 is excluded from the count.
        if (slots != 2) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_TIPS, Context.MODE_PRIVATE);
            int count = sharedPreferences.getInt(KEY_NO_INPUT_COUNT, 0);
            count++;
            VALog.d(TAG, "saveNoInputCount count : " + count);
            // Once the count would pass 36, nothing more is written, so later triggers leave the
            // stored value unchanged.
            if (count <= MAX_COUNT_TRIGGER) {
                sharedPreferences.edit().putInt(KEY_NO_INPUT_COUNT, count).apply();
            }
        }
    }

    /**
     * Mark the bubble tip switch
     *
     * @param context context
     */
    public static void saveDoNotShowClick(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_TIPS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(KEY_DO_NOT_SHOW_TIPS, true).apply();
    }

    /**
     * Read the bubble tip switch status
     *
     * @param context context
     * @return if do not show tips
     */
    private static boolean isDoNotShowClicked(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_TIPS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_DO_NOT_SHOW_TIPS, false);
    }

    /**
     * Mark that a long click has been performed
     *
     * @param context context
     */
    public static void setLongClickPerformed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_TIPS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(KEY_LONG_CLICK_PERFORMED, true).apply();
    }

    /**
     * Read the status of performing the long click event
     *
     * @param context context
     * @return is long click Performed
     */
    private static boolean isLongClickPerformed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_TIPS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_LONG_CLICK_PERFORMED, false);
    }

    /**
     * Linear exact-match search; counts between or past the listed values return false.
     */
    private static boolean isCurrentCountCanShow(int i) {
        boolean flag = false;
        for (int j = 0; j < CAN_SHOW_BUBBLE_COUNT.length; j++) {
            if (CAN_SHOW_BUBBLE_COUNT[j] == i) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    private static void generateLink(TextView textView, ClickableSpan clickableSpan, String involvedTotalInfo, String involveInfo) {
        // The trailing space keeps the link from ending on the last character;
        // setClickableSpanForTextView rejects a span whose end reaches the text length.
        String totalInfo = String.format(involvedTotalInfo, involveInfo) + " ";
        // lastIndexOf picks the inserted text even if the template repeats it earlier. For
        // example, "See %s" with "terms" gives "See terms ", start 4, end 9.
        int start = totalInfo.lastIndexOf(involveInfo);
        int end = start + involveInfo.length();
        setClickableSpanForTextView(textView, clickableSpan, totalInfo, start, end);
    }

    private static void setClickableSpanForTextView(TextView textView, ClickableSpan clickableSpan, String text,
                                                    int start, int end) {
        // Falls back to plain text when the range is empty, the text was not found (start -1), or
        // the range reaches the end of the text.
        if (start < 0 || start >= end || end >= text.length()) {
            textView.setText(text);
        } else {
            SpannableString spanableInfo = new SpannableString(text);
            spanableInfo.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanableInfo);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // These calls come after setMovementMethod, which turns focus and click handling on
            // for the view; set earlier, they would be overridden.
            textView.setFocusable(false);
            textView.setClickable(false);
            textView.setLongClickable(false);
        }
    }

}
