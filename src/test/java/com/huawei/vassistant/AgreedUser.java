package com.huawei.vassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;

import org.robolectric.shadows.ShadowSettings;

/**
 * A user who has agreed: what the privacy page's agree button stores (PrivacyPresenter.agreeClick),
 * the permissions the app asks for granted, and the draw-over-apps permission its voice window needs,
 * which the app holds on the phone. The start command's -Dprivacy.agreed=true and the tests of agreed
 * screens begin here.
 */
public final class AgreedUser {
    private AgreedUser() {
    }

    public static void agree(Application app) throws PackageManager.NameNotFoundException {
        PrivacyBaseUtil.updatePrivacyVersion(app);
        PrivacyBaseUtil.setDefaultUserAgreeVersion(app);
        BasePrivacyUtil.setPrivacyAgreeDate(app);
        PrivacyUtil.applyPrivacyAgreement(app, true, "agreeClick");
        MasterSwitchesUtil.handleSwitchChange("fusion_assistant_privacy_on");
        PrivacyUtil.setOneshotPrivacyAgreed(app, true);
        shadowOf(app).grantPermissions(app.getPackageManager()
            .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
    }
}
