/*
 * Builds and shows a confirmation dialog that offers to fetch a music or movie app. The two show
 * methods pass a tip message and a keyword string resource to showDownloadDialog. Its positive
 * button forwards the keyword to searchInAppMarket, and its negative button closes the dialog. The
 * market search is launched from the application context, so no activity is needed.
 */
package com.huawei.vassistant.fusion.views.radio.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.StringRes;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.fusion.R;
import com.huawei.vassistant.fusion.basic.dialog.DialogManager;
import com.huawei.vassistant.fusion.basic.util.AppUtil;

public class DownloadHwMusicMovieManager {

    /**
     * The string resource is resolved to text here and sent as the search keyword. The dialog and
     * which parameters mirror the button click signature, so the lambda in showDownloadDialog can
     * forward them.
     */
    public static void searchInAppMarket(@StringRes int stringRes, DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction("com.huawei.appmarket.appmarket.intent.action.SearchActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("keyWord", AppConfig.getContext().getString(stringRes));
        // Setting the package makes the intent resolve only inside the market app, not in any
        // other handler of the action.
        intent.setPackage("com.huawei.appmarket");
        AmsUtil.startActivity(AppConfig.getContext(), intent);
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void showMovieDownloadDialog() {
        showDownloadDialog(R.string.download_hw_movie_tip, R.string.hw_movie_name);
    }

    public static void showMusicDownloadDialog() {
        showDownloadDialog(R.string.download_hw_music_tip, R.string.hw_music_name);
    }

    /**
     * The message is the text shown in the dialog. keyWord is not shown; it is only passed on to
     * the market search when the positive button is pressed.
     */
    public static void showDownloadDialog(@StringRes int message, @StringRes int keyWord) {
        AlertDialog.Builder builder = DialogManager.Companion.create(AppConfig.getContext())
                .createBuilder();
        builder.setMessage(message);

        builder.setPositiveButton(R.string.download, (dialog, which) -> searchInAppMarket(keyWord, dialog, which));
        builder.setNegativeButton(R.string.install_app_no, DownloadHwMusicMovieManager::dismissDialog);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // The window type must be changed before the dialog is shown, so it is set here ahead
            // of showDialog.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        DialogManager.Companion.showDialog(dialog);
    }
}
