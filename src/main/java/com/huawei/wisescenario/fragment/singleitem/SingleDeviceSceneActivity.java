/*
 * Hosts a SingleDeviceSceneFragment for one HiLink device under a fixed title, with a cancel
 * button that behaves as back. onCreateImpl reads the device from the "key_device_info" extra and
 * sets the title, bar colors and DiscoveryConfig. It then reuses a fragment the FragmentManager
 * restored under the class-name tag, or adds a new one synchronously. onActivityResult hands every
 * result to that fragment.
 */
package com.huawei.wisescenario.fragment.singleitem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hiscenario.common.constant.ScenarioConstants.DiscoveryConfig;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.message.HiLinkDeviceInfo;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.activity.BaseActivity;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleDeviceSceneActivity extends BaseActivity {
    public static final Logger LOG = LoggerFactory.getLogger(SingleDeviceSceneActivity.class);
    public HwTextView titleView;
    public ImageButton cancelButton;
    public SingleDeviceSceneFragment sceneFragment;
    /**
     * Null when the extra is absent or of another type, and passed to the fragment either way.
     */
    public HiLinkDeviceInfo deviceInfo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        LOG.info("scene list onCreate");
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_single_device_scene);
        DensityUtils.initDisplayMode(getWindow());

        Intent intent = new SafeIntent(getIntent());
        Serializable infoObj = intent.getSerializableExtra("key_device_info");
        // The instanceof check also rejects a null extra.
        if (infoObj instanceof HiLinkDeviceInfo) {
            this.deviceInfo = (HiLinkDeviceInfo) infoObj;
        }

        titleView = findViewById(R.id.hiscenario_tv_title);
        cancelButton = findViewById(R.id.hiscenario_ib_cancel);
        String switchName = getString(R.string.hiscenario_author_scene_tabitem);
        titleView.setText(switchName);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        DiscoveryConfig.init();

        // Must come after cancelButton is found, since the listener is set on it.
        bindCancelListener();

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment restored = fragmentManager.findFragmentByTag(SingleDeviceSceneFragment.class.getName());
        if (restored instanceof SingleDeviceSceneFragment) {
            // A fragment restored by the system is reused; its no-argument constructor left the device unset.
            sceneFragment = (SingleDeviceSceneFragment) restored;
            sceneFragment.mHiLinkDeviceInfo = deviceInfo;
            // Returning here keeps the restored fragment from being added a second time.
            return;
        }
        // Otherwise a new fragment is made.
        sceneFragment = new SingleDeviceSceneFragment(deviceInfo);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tag is the class name, the same one looked up above, so a recreated activity finds
        // this fragment. commitNow attaches it before onCreateImpl returns.
        fragmentTransaction.add(R.id.scene_and_recommend, sceneFragment, sceneFragment.getClass().getName()).commitNow();
    }

    public final void bindCancelListener() {
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View view) {
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment can still be null if a result arrives before onCreateImpl has assigned it.
        if (sceneFragment == null) {
            return;
        }
        // Forwarded for every request code and result code without filtering.
        sceneFragment.onActivityResult(requestCode, resultCode, data);
    }
}
