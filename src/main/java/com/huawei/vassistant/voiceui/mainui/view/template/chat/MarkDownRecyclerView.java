/*
 * RecyclerView that records whether a finger is down and can hand its touch dispatch and
 * interception results to a RecycleViewNestedHwBottomSheetTouchHelper, so that it can share drags
 * with an enclosing bottom sheet. The helper exists only while nested handling is switched on, and
 * each touch override returns the helper's answer whenever it is present. When animation is
 * enabled, a height change larger than about 4 dp broadcasts a smooth-scroll-to-bottom message to
 * the voice UI and app units.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.Arrays;

public class MarkDownRecyclerView extends RecyclerView {

    /**
     * One shared static message instance is reused for every broadcast from every instance.
     */
    public static final VaMessage smoothScrollMessage =
            new VaMessage(PhoneEvent.SMOOTH_SCROLL_TO_LAST_ITEM_BOTTOM);
    /**
     * The 4 dp threshold is converted to pixels once, during construction, using this view's
     * context.
     */
    public final int sizeChangeThreshold = IaUtils.dpToPx(getContext(), 4.0F);
    public boolean animaEnabled = false;
    public boolean touching = false;
    /**
     * Kept in step with nestedTouchHelper by setNeedNestedTouchEventHandle: true means a helper
     * exists, false means it is null.
     */
    public boolean needNestedTouchEventHandle;

    public RecycleViewNestedHwBottomSheetTouchHelper nestedTouchHelper;

    public MarkDownRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkDownRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setTouching(boolean touching) {
        this.touching = touching;
    }

    public final boolean isNestedTouchActive() {
        return isNeedNestedTouchEventHandle() && nestedTouchHelper != null;
    }

    public boolean isNeedNestedTouchEventHandle() {
        return needNestedTouchEventHandle;
    }

    public boolean isTouching() {
        return touching;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super runs first so scrolling and children see the event, and its result is handed to
        // the helper, which may replace it.
        boolean result = super.dispatchTouchEvent(ev);
        // Only DOWN, UP and CANCEL change the flag; other actions leave it as it was.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTouching(true);
                break;
            case MotionEvent.ACTION_UP:
                // 不考虑多指的话
                // fall through
            case MotionEvent.ACTION_CANCEL:
                setTouching(false);
                break;
            default:
                break;
        }
        // With nested handling active, the helper's decision becomes the return value in place of
        // super's.
        if (isNestedTouchActive()) {
            return nestedTouchHelper.dispatchNestedTouchEvent(ev, result);
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Same delegation as dispatch: the helper receives super's interception result and returns
        // the final one.
        boolean result = super.onInterceptTouchEvent(ev);
        if (isNestedTouchActive()) {
            return nestedTouchHelper.handleInterceptTouchEvent(ev,result);
        }
        return result;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // While animation is off, size changes are neither logged nor broadcast.
        if (!animaEnabled) {
            return;
        }
        VaLog.d("MarkDownRecyclerView", "onSizeChanged,newHeight:{},oldHeight:{}", h, oldh);
        // A change to zero height never triggers the scroll message.
        if (h == 0) {
            return;
        }
        // Worked example: at 3x density the threshold is 12 px, so growing from 300 to 320 px (a
        // 20 px change) broadcasts, while 300 to 310 px does not.
        if (Math.abs(h - oldh) > sizeChangeThreshold) {
            VaBus.broadcast(Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP}),
                    smoothScrollMessage);
        }
    }

    public void setAnimaEnabled(boolean animaEnabled) {
        VaLog.d("MarkDownRecyclerView", "setAnimaEnabled:" + animaEnabled);
        this.animaEnabled = animaEnabled;
    }

    public void setNeedNestedTouchEventHandle(boolean needNestedTouchEventHandle) {
        // Setting the same value is ignored, so an existing helper is not recreated.
        if (this.needNestedTouchEventHandle == needNestedTouchEventHandle) {
            return;
        }
        this.needNestedTouchEventHandle = needNestedTouchEventHandle;
        if (needNestedTouchEventHandle) {
            // A helper that already exists is kept.
            nestedTouchHelper = nestedTouchHelper == null ? new RecycleViewNestedHwBottomSheetTouchHelper(this) :
                    nestedTouchHelper;
        } else {
            // Dropping the helper makes isNestedTouchActive false, so the touch overrides go back
            // to returning super's results.
            nestedTouchHelper = null;
        }
    }
}
