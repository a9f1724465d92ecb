/*
 * Hosts a SingleDeviceSceneFragment for one device. onCreateImpl reads a HiLinkDeviceInfo from the
 * intent, sets the title, bar colours and cancel button, and then attaches the fragment
 * synchronously. Activity results are forwarded to that fragment, and finish applies the exit
 * animation taken from AutoScreenColumn.
 */
package com.huawei.hiscenario.devices.singleitem;

import android.os.Bundle;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.service.bean.message.HiLinkDeviceInfo;
import com.huawei.hiscenario.ui.activity.BaseActivity;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.io.Serializable;

public class SingleDeviceSceneActivity extends BaseActivity {

    public AutoScreenColumn screenColumn;
    public ImageButton cancelButton;
    public HwTextView titleView;
    public SingleDeviceSceneFragment sceneFragment;
    /**
     * Null when the intent lacks the "key_device_info" extra or it holds another type; it is
     * passed to the fragment as it is.
     */
    public HiLinkDeviceInfo deviceInfo;

    public final void setCancelClickListener() {
        cancelButton.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public final void finish() {
        super.finish();
        if (screenColumn != null) {
            // screenColumn is only set in onCreateImpl, so the check covers a finish that comes
            // before it; an enter value of 0 means no animation for the activity that appears.
            overridePendingTransition(0, screenColumn.getPendingTransitionExitAnim());
        }
    }

    @Override
    public final void onActivityResultImpl(int requestCode, int resultCode, SafeIntent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);
        if (sceneFragment == null) {
            return;
        }
        // Results arriving at the activity are passed on unchanged, with the SafeIntent used as
        // the fragment's Intent.
        sceneFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        FastLogger.info("scene list onCreate");
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_single_device_scene);
        DensityUtils.initDisplayMode(this.getWindow());
        screenColumn = new AutoScreenColumn(this);
        SafeIntent safeIntent = new SafeIntent(getIntent());
        Serializable serializable = safeIntent.getSerializableExtra("key_device_info");
        // The instanceof check leaves deviceInfo null on a missing or mismatched extra instead of
        // throwing a ClassCastException.
        if (serializable instanceof HiLinkDeviceInfo) {
            deviceInfo = (HiLinkDeviceInfo) serializable;
        }
        titleView = findViewById(R.id.hiscenario_tv_title);
        // The button must be found before setCancelClickListener runs, since that method
        // dereferences it directly.
        cancelButton = findViewById(R.id.hiscenario_ib_cancel);

        String title = getString(R.string.hiscenario_author_scene_tabitem);
        titleView.setText(title);
        //设置导航栏和状态栏的颜色为sub色
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat
                .getColor(this, R.color.hiscenario_color_sub_background), this);
        SceneFragmentHelper.initDeviceInfo();
        setCancelClickListener();

        // The fragment receives deviceInfo through its constructor, which may be null.
        sceneFragment = new SingleDeviceSceneFragment(deviceInfo);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitNow() attaches the fragment synchronously, so it is added by the time onCreateImpl
        // returns. The class name serves as its tag. replace drops a fragment the system restored.
        transaction.replace(R.id.scene_and_recommend, sceneFragment, sceneFragment.getClass().getName()).commitNow();
    }
}
