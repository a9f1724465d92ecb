/*
 * Hosts a tone selection view that is looked up and built by reflection, then added to the
 * window's content frame. The view is constructed with this activity and the call_assistant topic,
 * and its close button is wired to onCloseButtonClick, which goes through onBackPressed. If the
 * class or any reflected member cannot be found or called, the error is logged and the activity
 * stays open with no tone view.
 */
package com.huawei.vassistant.callassistant.setting.tone;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToneActivity extends SafeActivity {
    private static final String TOPIC = "call_assistant";
    private static final String TAG = "ToneActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phone-sized layouts are locked to portrait; other layouts follow the sensor in all four
        // orientations.
        if (IaUtils.isPhoneScreenLayout()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        addToneSelectView();
    }

    public final void addToneSelectView() {
        try {
            // Looked up by name, so there is no compile-time reference to this class; if it is
            // missing, the ClassNotFoundException branch runs.
            Class classname = Class.forName("com.huawei.vassistant.sondclone.ui.widget.ToneSelectView");
            // Requires a public constructor taking a Context and a String; the String receives
            // TOPIC.
            Constructor constructor = classname.getConstructor(Context.class, String.class);
            Object toneObject = constructor.newInstance(this, TOPIC);
            Class classArray[] = {View.OnClickListener.class};
            // getDeclaredMethod finds the method only if that class declares it itself, not if it
            // is only inherited.
            Method method = classname.getDeclaredMethod("setCloseButtonClickListener", classArray);
            method.invoke(toneObject, (View.OnClickListener) view -> ToneActivity.this.onCloseButtonClick(view));
            // An object that is not a View is built and wired but never shown.
            if (toneObject instanceof View) {
                FrameLayout toneSelectLayout = findViewById(Window.ID_ANDROID_CONTENT);
                View toneView = (View) toneObject;
                toneSelectLayout.addView(toneView);
            }
        } catch (ClassNotFoundException classNotFoundException) {
            VaLog.error(TAG, "addToneSelectView ClassNotFoundException");
        } catch (NoSuchMethodException noSuchMethodException) {
            VaLog.error(TAG, "addToneSelectView NoSuchMethodException");
        } catch (IllegalAccessException illegalAccessException) {
            VaLog.error(TAG, "addToneSelectView IllegalAccessException");
        } catch (InvocationTargetException invocationTargetException) {
            VaLog.error(TAG, "addToneSelectView InvocationTargetException");
        } catch (InstantiationException e) {
            VaLog.error(TAG, "addToneSelectView InstantiationException");
        }
    }

    public final void onCloseButtonClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // ColorDrawable(0) is fully transparent, so the window background is cleared before the
        // default back handling runs.
        ColorDrawable drawable = new ColorDrawable(0);
        super.getWindow().setBackgroundDrawable(drawable);
        super.onBackPressed();
    }
}
