/*
 * Gives accessibility services the formatted date stored in dateMillis, with year, date and
 * weekday, when the window state changes. Other events are handled by the base class.
 */
package com.huawei.wisescenario.dialog.datepicker.animator;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ViewAnimator;

public class ScenarioAccessibleDateAnimator extends ViewAnimator {
    /**
     * Holds 0 until setDateMillis is called, so an early announcement reads that epoch value.
     */
    public long dateMillis;

    public ScenarioAccessibleDateAnimator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (event == null) {
            return false;
        }
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Existing text is cleared first so that the date is the only thing spoken for this
            // event.
            event.getText().clear();
            String selectedDateUtterance = DateUtils.formatDateTime(getContext(), dateMillis,
                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
            event.getText().add(selectedDateUtterance);
            return true;
        } else {
            return super.dispatchPopulateAccessibilityEvent(event);
        }
    }

    public void setDateMillis(long date) {
        dateMillis = date;
    }
}
