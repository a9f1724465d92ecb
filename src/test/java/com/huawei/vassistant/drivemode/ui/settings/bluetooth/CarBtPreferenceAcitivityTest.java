package com.huawei.vassistant.drivemode.ui.settings.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Job: drive mode's car Bluetooth page lists each paired device by name under its group; tapping a device's
 * button and confirming marks it as the car, and it moves under the group that starts drive mode.
 */
@RunWith(RobolectricTestRunner.class)
public class CarBtPreferenceAcitivityTest {
    private static BluetoothDevice paired(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** The shown texts of the list's rows, top to bottom. */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown() && view.getWidth() > 0) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static View rowOf(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<>()).contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aPairedCarIsListedByNameAndATapMarksIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The car and the earbuds were paired on the phone before the user agreed to the app's privacy statement.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(
            paired("00:11:22:33:44:55", "Heather Estate"), paired("66:77:88:99:AA:BB", "Pixel Buds"))));
        // The app's start reads the drive mode state on a boot thread before the user agrees: this waits for that read.
        DriveModeManager.getInstance().initDriveModeManager();
        AgreedUser.agree(app);
        CarBtPreferenceAcitivity activity = Robolectric.buildActivity(CarBtPreferenceAcitivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CarBtPreferenceFragment fragment =
            (CarBtPreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        ViewGroup list = fragment.getListView();

        List<String> shown = texts(list, new ArrayList<>());
        assertTrue(shown.toString(), shown.indexOf("OTHER DEVICES") >= 0
            && shown.indexOf("OTHER DEVICES") < shown.indexOf("Heather Estate")
            && shown.indexOf("OTHER DEVICES") < shown.indexOf("Pixel Buds"));
        assertFalse(shown.toString(), shown.contains("STARTS DRIVE MODE"));

        View button = rowOf(list, "Heather Estate").findViewById(R.id.bt_iv);
        assertTrue(button.isShown() && button.getWidth() > 0);
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        shown = texts(list, new ArrayList<>());
        assertEquals(shown.toString(), shown.indexOf("STARTS DRIVE MODE") + 1, shown.indexOf("Heather Estate"));
        assertEquals(shown.toString(), shown.indexOf("OTHER DEVICES") + 1, shown.indexOf("Pixel Buds"));
    }
}
