/*
 * A RecyclerView for the light list. It adds a StaggeredLightDecoration, whose drop-place marks
 * enableLight and disableLight switch, and keeps no recycled views for types -1 to 2. Its touch
 * listener tracks a drag: the first ACTION_MOVE stores a start point and later moves are measured
 * against it. Once either axis reaches itemSpacing, it dismisses the hosting activity's delete
 * popup if that popup is showing. ACTION_UP and ACTION_CANCEL clear all points and show again the
 * text last stored by LightListAdapter. The listener returns false, so the view's own touch
 * handling still runs.
 */
package com.huawei.hiscenario.features.musiclight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.features.musiclight.MusicLightActivity;
import com.huawei.hiscenario.features.musiclight.adapter.LightListAdapter;
import com.huawei.hiscenario.ui.view.CardRecyclerView.CardMoveListener;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.musiclight.view.StaggeredLightDecoration;

import java.lang.ref.Reference;

/**
 * Light list
 */

public class LightRecyclerView extends RecyclerView {
    /**
     * 12 dp converted to pixels once, when the class loads. It is the drag threshold for both
     * axes.
     */
    public static final int itemSpacing = SizeUtils.dp2px(12.0F);
    public StaggeredLightDecoration decoration;
    /**
     * When not null, this must be a MusicLightActivity, because handleTouch casts it to that type.
     */
    public CardMoveListener cardMoveListener;
    public Float downX;
    public Float moveX;
    public Float downY;
    public Float moveY;

    public LightRecyclerView(@NonNull final Context context) {
        this(context, null);
    }

    public LightRecyclerView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Construct a new LightRecyclerView.
     *
     * @param context The current context
     * @param attrs   The attribute set to apply to this view
     */
    public LightRecyclerView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    public final void setupView(final Context context) {
        decoration = new StaggeredLightDecoration(context);
        addItemDecoration(decoration);
        getRecycledViewPool().setMaxRecycledViews(-1, 0);
        // A limit of 0 means scrapped holders of types -1 to 2 are dropped instead of pooled.
        getRecycledViewPool().setMaxRecycledViews(0, 0);
        getRecycledViewPool().setMaxRecycledViews(1, 0);
        getRecycledViewPool().setMaxRecycledViews(2, 0);
        setOnTouchListener(this::handleTouch);
    }

    public final boolean handleTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (downX == null && downY == null) {
                    downX = event.getX();
                    downY = event.getY();
                } else {
                    moveX = event.getX();
                    moveY = event.getY();
                    // For example, with a start of (100, 200) and an itemSpacing of 36 px, a move
                    // to (105, 215) keeps the popup. A move to (140, 215) gives a distanceX of 40
                    // and dismisses it.
                    final float distanceX = Math.abs(moveX - downX);
                    final float distanceY = Math.abs(moveY - downY);
                    // Either axis alone is enough, and a distance exactly equal to itemSpacing
                    // counts.
                    if (distanceX >= itemSpacing || distanceY >= itemSpacing) {
                        if (cardMoveListener != null) {
                            // The listener is the hosting activity; hide its popup once the finger moves far enough
                            final MusicLightActivity activity = (MusicLightActivity) cardMoveListener;
                            final PopupWindow popupWindow = activity.deleteDevicePopup;
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A cancel clears state the same way but performs no click, so only a finished
                // lift counts as a click.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                // All four coordinates are cleared so the next gesture starts measuring from its
                // own first MOVE, and a name hidden by a long press shows again.
                downX = null;
                moveX = null;
                downY = null;
                moveY = null;
                final Reference<HwTextView> tappedText = LightListAdapter.lastTappedText;
                if (tappedText != null) {
                    // get() returns null once the referent is cleared, and then nothing is shown.
                    final HwTextView hwTextView = tappedText.get();
                    if (hwTextView != null) {
                        hwTextView.setVisibility(VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public final boolean performClick() {
        return super.performClick();
    }

    /**
     * The flag is ignored, so this call has no effect.
     */
    public void setAnimation(final boolean isSwipeLimit) {
        FindBugs.unused(isSwipeLimit);
    }

    /**
     * With a null listener, long moves never dismiss the popup.
     */
    public void setCardMoveListener(final CardMoveListener listener) {
        cardMoveListener = listener;
    }

    /**
     * Lights up the drop places while a light is dragged.
     */
    public void enableLight() {
        if (decoration != null) {
            decoration.setLightVisible(true);
        }
    }

    /**
     * Does nothing if the decoration has not been created.
     */
    public void disableLight() {
        if (decoration != null) {
            decoration.setLightVisible(false);
        }
    }
}
