package com.huawei.hiscenario;

import android.view.View;

/**
 * What one guide step shows: a view lit up through the dimmed screen (with rounded corners), or a
 * skip text placed under an anchor view.
 */
public class GuideParams {
    public View highlightView;

    public int highlightRadius;

    public View skipAnchor;

    public String skipText;
}
