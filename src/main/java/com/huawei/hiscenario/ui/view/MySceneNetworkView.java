/*
 * Shows a no-network card only while the owner reports data and the device has no connection, and
 * opens NoNetworkActivity when tapped. Visibility follows network changes through a listener
 * registered with ListenerRegistry. The listener is registered on creation and on each attach and
 * removed on detach, and each attach rechecks the current connection. The card's side margins come
 * from the screen column helper.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.ListenerRegistry;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.fragment.mine.NoNetworkActivity;

import org.slf4j.LoggerFactory;

public class MySceneNetworkView extends FrameLayout implements View.OnClickListener {
    static {
        LoggerFactory.getLogger(MySceneNetworkView.class);
    }

    public TextView descText;

    /**
     * Holds one instance, so the unregister call passes the same object that was registered.
     */
    public ListenerRegistry.NetworkListener networkListener;

    public Context context;
    /**
     * Defaults to true so the card can appear before the owner reports anything.
     */
    public boolean hasData = true;

    public MySceneNetworkView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MySceneNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public final void initView() {
        // Inflating with this as root adds the layout as a child and returns this view, so a tap
        // anywhere on it reaches onClick.
        View root = LayoutInflater.from(context).inflate(R.layout.hiscenario_my_scene_nonetwork_view, this);
        root.setOnClickListener(this);
        descText = root.findViewById(R.id.no_network_des);
        TextView btnText = root.findViewById(R.id.no_network_btntext);
        String desc = getResources().getString(R.string.hiscenario_unconnect_network_tip);
        descText.setText(desc);
        // Kept in a field so the same instance can be unregistered in onDetachedFromWindow.
        // It is registered again in onAttachedToWindow, so a view re-attached after a detach keeps
        // getting updates.
        networkListener = this::updateVisibility;
        ListenerRegistry.INSTANCE.registerListener(networkListener);
        // Sets the starting visibility right away instead of waiting for a network callback.
        boolean networkConnected = WiFiUtil.isNetworkConnected(context);
        updateVisibility(networkConnected);

        View bg = findViewById(R.id.network_root_view);
        ViewGroup.LayoutParams params = bg.getLayoutParams();
        // The params must be FrameLayout.LayoutParams, the type the cast expects, so that they can
        // take start and end margins.
        LayoutParams paramsCard = FindBugs.cast(params);

        AutoScreenColumn columnHelper = new AutoScreenColumn(context);
        int margin = columnHelper.getCardLRMargin();
        // Start and end receive the same value, so the side margins are symmetric.
        paramsCard.setMarginStart(margin);
        paramsCard.setMarginEnd(margin);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ListenerRegistry.INSTANCE.registerListener(networkListener);
        // Rechecks the connection, since changes that happened while detached were not received.
        updateVisibility(WiFiUtil.isNetworkConnected(context));
    }

    @Override
    public void onDetachedFromWindow() {
        ListenerRegistry.INSTANCE.unregisterListener(networkListener);
        super.onDetachedFromWindow();
    }

    public final void updateVisibility(boolean networkConnected) {
        // Example: hasData true with no connection shows the card; a connection, or hasData false,
        // hides it.
        int visibility = hasData && !networkConnected ? View.VISIBLE : View.GONE;
        setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, NoNetworkActivity.class);
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    /**
     * Only stores the flag; visibility changes at the next network update or attach.
     */
    public void setHasDataFlag(boolean b) {
        this.hasData = b;
    }
}
