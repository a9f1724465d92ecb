/*
 * Data-binding adapters that turn a card's execution status, logo URLs and toggle state into what
 * the card's views show. The status text, status icon and toggle follow one ExecuteStatus value:
 * RUNNING shows the stop icon and hides and disables the toggle. Any status other than INITIAL or
 * RUNNING is held on screen and then reset to INITIAL through a main-thread handler that all cards
 * share.
 */
package com.huawei.hiscenario.mine.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.RecyclerSwitch;
import com.huawei.hiscenario.mine.sprite.SpriteAnimationView;
import com.huawei.hiscenario.ui.bean.mine.IMineCard;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.hiscenario.util.ParaseUrlUtil;

/**
 * binding
 *
 */
public class BindingAdapterUtils {

    /**
     * Shared across all cards; each posted reset is tagged with its card as the token, so one
     * card's reset can be removed without touching the others.
     */
    private static final Handler RESET_HANDLER = new Handler(Looper.getMainLooper());

    @BindingAdapter({"loadDynamicText_data", "loadDynamicTextStatus"})
    public static void loadDynamicText(TextView textView, final MineUICard mineUICard,
                                       ExecuteStatus executeStatus) {
        // executeStatus must not be null, because switching on a null enum throws
        // NullPointerException.
        switch (executeStatus) {
            case RUNNING:
            case INITIAL:
                textView.setText("");
                break;
            case SUCCESS:
                textView.setText(R.string.hiscenario_execute_success);
                break;
            case PARTIAL_SUCCESS:
                textView.setText(R.string.hiscenario_scene_execute_partially_successful);
                break;
            case STOPPING:
                // The text is left as it was, but STOPPING still schedules the reset below, since
                // only INITIAL and RUNNING skip it.
                FastLogger.warn("the card is stopping. no status shown on card.");
                break;
            case CANCELED:
                textView.setText(R.string.hiscenario_execute_canceled);
                break;
            case NO_NETWORK:
                textView.setText(R.string.hiscenario_no_network);
                break;
            // Any status not listed above, such as a failure, shows the generic failure text.
            default:
                textView.setText(R.string.hiscenario_execute_scenario_log_fail);
                break;
        }
        // Every final status stays on screen for 5000 ms. The card is then reset to INITIAL, which
        // clears the text on the next binding. A new status drops the card's earlier reset.
        RESET_HANDLER.removeCallbacksAndMessages(mineUICard);
        if (executeStatus != ExecuteStatus.INITIAL && executeStatus != ExecuteStatus.RUNNING) {
            RESET_HANDLER.postDelayed(() -> mineUICard.setExecuteStatus(ExecuteStatus.INITIAL), mineUICard, 5000L);
        }

    }

    @BindingAdapter({"setStatusLogo"})
    public static void setStatusLogo(ImageView imageView, ExecuteStatus executeStatus) {
        // The icon is visible only while RUNNING; for STOPPING the stop drawable is set but the
        // view stays invisible.
        if (executeStatus == ExecuteStatus.RUNNING) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }

        // Resource 0 clears the image for every status except RUNNING and STOPPING.
        imageView.setImageResource(executeStatus == ExecuteStatus.RUNNING
            || executeStatus == ExecuteStatus.STOPPING
            ? R.drawable.hiscenario_ic_item_stop : 0);
    }

    @BindingAdapter({"setSpritePicUrl"})
    public static void setSpritePicUrl(SpriteAnimationView spriteAnimationView, MineUICard mineUICard) {
        // Both the light and the dark logo URL are passed to ParaseUrlUtil.getShowUrl, and its
        // result is loaded into the sprite view.
        spriteAnimationView.setIconByUrl(ParaseUrlUtil.getShowUrl(mineUICard.getMineCardLogo(),
            mineUICard.getMineCardLogoDark()));
    }

    @BindingAdapter({"switchToggle"})
    public static void switchToggle(RecyclerSwitch rs, IMineCard.Toggle toggle) {
        boolean isOn = toggle.isOn();
        // A toggle flagged as changed by hand goes through applyChecked; any other change goes
        // through setOn.
        if (toggle.isByHand()) {
            rs.applyChecked(isOn);
        } else {
            rs.setOn(isOn);
        }
    }

    @BindingAdapter({"enableToggle"})
    public static void enableToggle(RecyclerSwitch rs, ExecuteStatus executeStatus) {
        // The switch shows only in INITIAL. For example, on SUCCESS it is hidden but enabled, and
        // it shows again after the reset to INITIAL is bound.
        if (executeStatus == ExecuteStatus.INITIAL) {
            rs.setVisibility(View.VISIBLE);
        } else {
            rs.setVisibility(View.INVISIBLE);
        }
        // Enabled for every status except RUNNING and STOPPING.
        boolean isEnable = false == (
            executeStatus == ExecuteStatus.RUNNING
                || executeStatus == ExecuteStatus.STOPPING);
        rs.setEnabled(isEnable);
    }
}
