package com.huawei.hiscenario.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The bar a page shows while there is no network; a tap opens the page that helps to connect.
 */
public class NoNetworkView extends FrameLayout {
    public NoNetworkView(Context context) {
        super(context);
        init();
    }

    public NoNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(view -> getContext().startActivity(new Intent(getContext(), NoNetworkActivity.class)));
    }

    public void updateNetworkState(boolean connected) {
        setVisibility(connected ? View.GONE : View.VISIBLE);
    }
}
