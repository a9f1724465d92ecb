/* Stand-in for the phone maker's UI kit helper ActionBarEx (huawei.android.widget); no registry serves it. Sets the start and end icons and a custom title on an HwToolbar. */
package huawei.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBarEx {
    public static void setStartIcon(ActionBar actionBar, HwToolbar toolbar, boolean show, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar != null) {
            toolbar.setStartIcon(show, icon, listener);
        }
    }

    public static void setEndIcon(ActionBar actionBar, HwToolbar toolbar, boolean show, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar != null) {
            toolbar.setEndIcon(show, icon, listener);
        }
    }

    public static void setStartContentDescription(HwToolbar toolbar, String description) {
        if (toolbar != null) {
            toolbar.setStartContentDescription(description);
        }
    }

    public static void setEndContentDescription(HwToolbar toolbar, String description) {
        if (toolbar != null) {
            toolbar.setEndContentDescription(description);
        }
    }

    public static void setCustomTitle(ActionBar actionBar, HwToolbar toolbar, View view) {
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(view == null);
            actionBar.setDisplayShowCustomEnabled(view != null);
            actionBar.setCustomView(view);
        } else if (toolbar != null && view != null && view.getParent() == null) {
            toolbar.setTitle(null);
            toolbar.addView(view);
        }
    }

    /** The maker's split (bottom) action bar does not exist here. */
    public static void setSplitBackgroundDrawable(HwToolbar toolbar, Drawable drawable) {
    }

    /** The maker's column layout of the toolbar does not exist here. */
    public static void setColumnEnabled(HwToolbar toolbar, boolean enabled) {
    }
}
