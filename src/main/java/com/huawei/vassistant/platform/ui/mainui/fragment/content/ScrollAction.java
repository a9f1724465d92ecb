/*
 * Records one vertical drag: start, then onScroll calls, then end, then shouldTrigger. It triggers
 * when onScroll saw a position above startY and startY exceeds endY by more than 100, with both
 * flags also required in reverse mode. For example, start 500 and end 350 gives 150, which
 * triggers.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.content;

/**
 * 滑动操作
 *
 */
public class ScrollAction {
    public int startY = 0;

    public int endY = 0;

    public boolean scrolledUp = false;

    public boolean tracking = false;

    public boolean startFlag = false;

    public boolean endFlag = false;

    public boolean reverse;

    public boolean shouldTrigger() {
        if (reverse) {
            return scrolledUp && startY - endY > 100 && startFlag && endFlag;
        }
        return scrolledUp && startY - endY > 100;
    }

    public void onScroll(int newY) {
        if (tracking && newY < startY) {
            scrolledUp = true;
        }
    }

    public void start(int newY, boolean flag, boolean isReverse) {
        tracking = true;
        startY = newY;
        startFlag = flag;
        reverse = isReverse;
    }

    public void end(int newY, boolean flag) {
        tracking = false;
        endY = newY;
        endFlag = flag;
    }

    /**
     * reverse is not cleared here; the next start sets it.
     */
    public void reset() {
        startY = 0;
        endY = 0;
        scrolledUp = false;
        tracking = false;
        startFlag = false;
        endFlag = false;
    }
}
