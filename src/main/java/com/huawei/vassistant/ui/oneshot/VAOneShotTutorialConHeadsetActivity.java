/*
 * Shows a static help page on connecting an earphone, with the layout's tv text taken from
 * VAStringConvertUtil. onCreate sets the window bar flags, the up arrow, the title and the layout.
 * onMenuItemSelected closes the page for feature id 0 and then passes the event to the superclass.
 */
package com.huawei.vassistant.ui.oneshot;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.vassistant.R;
import com.huawei.vassistant.ui.VAStringConvertUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;

/**
 * One shot tutorial of connect earphone.
 */
public class VAOneShotTutorialConHeadsetActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window win = getWindow();
        win.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.eu3_va_ab_help_earphone);
        // The layout must be set before findViewById below, or the lookup finds no view.
        setContentView(R.layout.va_oneshot_tutorial_con_headset);

        TextView textView=(TextView) findViewById(R.id.tv);
        textView.setText(VAStringConvertUtil.stringConvert("eu3_va_ab_earphone_description"));

    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Feature id 0 is the options panel, which carries the action bar's up arrow, so any item
        // from it closes the page.
        if (0 == featureId) {
            finish();
        }
        return super.onMenuItemSelected(featureId, item);
    }
}
