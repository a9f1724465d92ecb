package com.huawei.hiscenario.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.detail.widgets.SingleLineSwitchButtonListItem;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * A scene's settings page, where the hilink framework and the assistant both support asking before a scene runs:
 * turning that on and cancelling the dialog that asks leaves the switch off, as the setting stays. A list item's text
 * takes the text attributes of the item's own styleable.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void cancellingTheConfirmDialogPutsTheSwitchBack() {
        HiSceniroUtil.initHiScenario();
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo hilink = new PackageInfo();
        hilink.packageName = "com.huawei.hilink.framework";
        hilink.applicationInfo = new ApplicationInfo();
        hilink.applicationInfo.packageName = hilink.packageName;
        hilink.applicationInfo.metaData = new Bundle();
        hilink.applicationInfo.metaData.putBoolean("is_support_confirm_before_execute", true);
        packages.installPackage(hilink);
        ApplicationInfo own = packages.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        own.metaData = own.metaData == null ? new Bundle() : own.metaData;
        own.metaData.putString("is_support_confirm_before_execute", "true");
        Intent intent = new Intent(app, SettingsActivity.class).putExtra("intent_key_scene_type", 0)
            .putExtra("scenario_id", "s1");
        SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        CompoundButton confirm = page.confirmBeforeExecItem.switchButton;
        assertTrue(confirm.isShown());

        confirm.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        assertFalse(confirm.isChecked());
    }

    @Test
    public void aSingleLineItemsOwnAttributesStyleItsText() {
        Application app = RuntimeEnvironment.getApplication();
        SingleLineSwitchButtonListItem.StyleAttrs style = new SingleLineSwitchButtonListItem.StyleAttrs();
        style.attrs = R.styleable.SingleLineSwitchButtonListItem;
        style.textAttr = R.styleable.SingleLineSwitchButtonListItem_android_text;
        style.textSizeAttr = R.styleable.SingleLineSwitchButtonListItem_android_textSize;
        style.textColorAttr = R.styleable.SingleLineSwitchButtonListItem_android_textColor;
        style.fontFamilyAttr = R.styleable.SingleLineSwitchButtonListItem_android_fontFamily;
        style.defaultTextColor = R.color.emui_text_primary;
        HwTextView text = new HwTextView(app);
        SingleLineSwitchButtonListItem.applyTextStyle(text, app,
            Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Ask before running").build(), style);
        assertEquals("Ask before running", text.getText().toString());
    }
}
