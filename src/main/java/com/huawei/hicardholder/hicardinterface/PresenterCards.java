package com.huawei.hicardholder.hicardinterface;

import android.content.Context;
import android.view.View;

import com.huawei.hicardholder.HiCard;

import org.json.JSONObject;

/**
 * view presentation
 *
 */
public interface PresenterCards {
    /**
     * view generation method
     *
     * @param context    context information
     * @param card       card information
     * @param isUseCache reuse cache view
     * @param listener   event listening callback
     * @return view
     */
    View getViewByHiCard(Context context, HiCard card, boolean isUseCache, EventListener listener);

    /**
     * clear the view cache.
     */
    void clearViewCache();

    /**
     * List finds the entire view of the active component.
     */
    interface EventListener {
        /**
         * callback event listener
         *
         * @param view  view
         * @param event click event
         */
        void onEvent(View view, JSONObject event);
    }
}
