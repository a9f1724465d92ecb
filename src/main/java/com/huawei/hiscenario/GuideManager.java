package com.huawei.hiscenario;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Holds a guide shown over a page: its view, the page that shows it and whether it is showing.
 */
public class GuideManager {
    public final GuideView guideView;

    public Fragment fragment;

    public boolean showing;

    public GuideManager(Activity activity) {
        this.guideView = new GuideView(activity, this);
    }

    public void hide() {
        showing = false;
        guideView.hide();
    }

    /**
     * Takes the guide off the screen when its page goes away.
     */
    public void release() {
        hide();
        fragment = null;
    }

    /**
     * Builds the parameters of one step.
     */
    public interface StepFactory<T> {
        T create();
    }

    public interface ClickListener {
        void onClick(GuideManager manager, GuideView guideView, String tag);
    }
}
