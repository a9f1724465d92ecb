/*
 * Window and dialog helpers. enableCutoutLayout extends a window into the display cutout.
 * setLocationEnabled and setMessageMovementMethod reach dialog members through reflection and log
 * failures instead of throwing. setDialogPosition calls setLocationEnabled before moving a dialog
 * toward the top end corner in portrait aspect ratio.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.method.MovementMethod;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * AlertDialogUtil
 *
 */
public class AlertDialogUtil {
    private static final String TAG = "AlertDialogUtil";

    public static void enableCutoutLayout(Window window) {
        if (window != null) {
            // The full-screen flag plus short-edges cutout mode lets content extend into the
            // cutout area; setAttributes applies the changed attributes to the window. A null
            // window is ignored.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /**
     * 获取为dialog设置 大屏分隔线消失滑动条展示是否生效的变量mIsSetLocationEnable，并更改属性使其生效
     *
     * @param dialog 获取变量的窗口
     */
    public static void setLocationEnabled(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            // Only the direct superclass of the runtime class is searched, because
            // getDeclaredField does not look further up; a dialog declared deeper in the hierarchy
            // ends in NoSuchFieldException, which is logged and ignored.
            Class<?> dialogPro = dialog.getClass().getSuperclass();
            if (dialogPro == null) {
                return;
            }
            Field field = dialogPro.getDeclaredField("mIsSetLocationEnable");
            if (field == null) {
                return;
            }
            // Opens access in case the field is not public, so setBoolean does not throw
            // IllegalAccessException.
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            field.setBoolean(dialog, true);
        } catch (IllegalAccessException e) {
            VaLog.i(TAG, "Exception in getFieldObj :: IllegalAccessException");
        } catch (IllegalArgumentException e) {
            VaLog.i(TAG, "Exception in getFieldObj :: IllegalArgumentException");
        } catch (NoSuchFieldException e) {
            VaLog.i(TAG, "Exception in getFieldObj :: NoSuchFieldException");
        }
    }

    /**
     * 设置 AlertDialog 中文字显示的MovementMethod
     *
     * @param dialog AlertDialog对象
     * @param movementMethod 文字显示的MovementMethod
     */
    public static void setMessageMovementMethod(@NonNull AlertDialog dialog, @NonNull MovementMethod movementMethod) {
        try {
            Class<?>[] parameter = new Class[] {MovementMethod.class};
            // getDeclaredMethod only finds a method declared on AlertDialog itself; if none exists
            // the NoSuchMethodException is logged and the dialog keeps its current movement
            // method.
            Method method = AlertDialog.class.getDeclaredMethod("setMessageMovementMethod", parameter);
            method.setAccessible(true);
            method.invoke(dialog, movementMethod);
        } catch (NoSuchMethodException e) {
            VaLog.error(TAG, "setMessageMovementMethod NoSuchMethodException");
        } catch (IllegalAccessException | InvocationTargetException e) {
            VaLog.error(TAG, "setMessageMovementMethod IllegalAccessException");
        }
    }

    /**
     * 在竖屏比例状态下将dialog位置设置到右上角
     *
     * @param context activity
     * @param mDialog 需要设置位置的dialog
     */
    public static void setDialogPosition(Context context, AlertDialog mDialog) {
        if (context == null || mDialog == null) {
            return;
        }
        // Outside portrait aspect ratio the dialog is left untouched.
        if (IaUtils.isPortraitAspectRatio()) {
            setLocationEnabled(mDialog);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            // With END | TOP gravity, x is measured from the end edge and y from the top, so the
            // dialog sits the cs_12_dp dimension in from the end and one action bar height down.
            params.gravity = Gravity.END | Gravity.TOP;
            params.x = context.getResources().getDimensionPixelOffset(R.dimen.cs_12_dp);
            params.y = ScreenSizeUtil.getActionBarHeight(context);
        }
    }
}
