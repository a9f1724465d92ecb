/* Stand-in for the phone maker's UI kit helper HwExpandedAppbarController (huawei.android.widget.appbar); no registry serves it. Its app bar (res/layout/stubs_platform_expanded_appbar.xml) is a toolbar over a title, a subtitle and the content; it stays expanded and does not shrink on scroll, so its toolbar shows no title. */
package huawei.android.widget.appbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import huawei.android.widget.HwToolbar;

public class HwExpandedAppbarController {
    private final Activity activity;
    private boolean actived;

    public HwExpandedAppbarController(Activity activity) {
        this.activity = activity;
    }

    private int resId(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private <T extends View> T find(String idName) {
        return activity.findViewById(resId(idName, "id"));
    }

    /** The same app bar layout for every type. */
    public int getLayoutRes(int type) {
        return resId("stubs_platform_expanded_appbar", "layout");
    }

    public void setContentView(int layoutRes) {
        ViewGroup content = find("stubs_platform_appbar_content");
        if (content != null) {
            LayoutInflater.from(activity).inflate(layoutRes, content, true);
        }
    }

    /** Expanded, the bar shows the title below the toolbar; the toolbar holds none (not the window's). */
    public void setTitle(String title) {
        TextView view = find("stubs_platform_appbar_title");
        if (view != null) {
            view.setText(title);
        }
        HwToolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitle("");
        }
    }

    public void setSubTitle(String subTitle) {
        TextView view = find("stubs_platform_appbar_subtitle");
        if (view != null) {
            view.setText(subTitle);
        }
    }

    public void setSubTitleBehavior(int behavior) {
    }

    public View getAppbar() {
        return find("stubs_platform_appbar");
    }

    public HwToolbar getToolbar() {
        return find("stubs_platform_appbar_toolbar");
    }

    public boolean isActived() {
        return actived;
    }

    public void setActived(boolean actived) {
        this.actived = actived;
    }

    /** Always 0, expanded. */
    public int getExpandedStatus() {
        return 0;
    }

    public void setExpanded(boolean expanded, boolean animate) {
    }

    public void notifyContentOverScroll(int overScroll) {
    }

    /** The height of the bar above the content. */
    public int getCurrentVisibleHeight() {
        View content = find("stubs_platform_appbar_content");
        return content == null ? 0 : content.getTop();
    }
}
