package com.huawei.hiscenario.common.multiscreen;

/**
 * Keeps the widths of the curved left and right screen edges, as read from the display's safe
 * insets; both are 0 on flat screens.
 */
public final class HorizontalPaddingUtil {
    private static final HorizontalPaddingUtil INSTANCE = new HorizontalPaddingUtil();

    private volatile int leftEdgeWidth;

    private volatile int rightEdgeWidth;

    private HorizontalPaddingUtil() {
    }

    public static HorizontalPaddingUtil getInstance() {
        return INSTANCE;
    }

    public void setEdgeWidth(int left, int right) {
        leftEdgeWidth = left;
        rightEdgeWidth = right;
    }

    public int getLeftEdgeWidth() {
        return leftEdgeWidth;
    }

    public int getRightEdgeWidth() {
        return rightEdgeWidth;
    }
}
