package com.huawei.hiscenario.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hiscenario.ui.view.MySceneNetworkView;

/**
 * The bar a page shows while there is no network (the my-scene banner under the name this page's callers use);
 * a tap opens the page that helps to connect.
 */
public class NoNetworkView extends MySceneNetworkView {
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
