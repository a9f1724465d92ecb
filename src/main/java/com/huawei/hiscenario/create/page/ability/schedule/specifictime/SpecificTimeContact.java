/*
 * Declares the contract between the schedule-by-time screen and its presenter. The View is
 * implemented by SpecificTimeActivity, which exposes radio, unit and button state to the
 * presenter. The Presenter lists what the activity calls on user actions and lifecycle events, and
 * the Model lists the data the presenter can request.
 */
package com.huawei.hiscenario.create.page.ability.schedule.specifictime;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.BaseView2;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.create.adapter.SpecificTimeAdapter;
import com.huawei.hiscenario.create.bean.SpecificTimeBean;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;

public interface SpecificTimeContact {
    /**
     * Data side: a time lookup by city, repeat-setting JSON, unit label arrays, and the template
     * event and params, each built with a Context.
     */
    interface Model {
        void getLocationTime(String city);

        void getRepeatJson(Context context);

        String[] getSunriseUnitArray(Context context);

        String[] getSunsetUnitArray(Context context);

        ScenarioTriggerEvent getTemplateData(Context context);

        JsonObject getTemplateParams(Context context);

        String[] getTimeUnitArray(Context context);
    }

    /**
     * Called from the activity. Click handlers, permission and location lifecycle, sun-time
     * setters fed by bus events, and factories for the list's adapter, layout manager and
     * decoration.
     */
    interface Presenter {
        void addSpecificTimeItem(SpecificTimeBean bean);

        /**
         * A false result makes the activity revert the sun option the user just checked.
         */
        boolean checkLocationPermission(Activity context);

        void doNextStepClick();

        void doRepeatMoreClick();

        void doSpecificTimeClick();

        void doSunriseClick();

        void doSunsetClick();

        DialogParams getDialogParams();

        SpecificItemDirection getDirection();

        void getLocationPermission(Activity context);

        String[] getSunriseUnitArray(Context context);

        String[] getSunsetUnitArray(Context context);

        SpecificTimeAdapter getTimeAdapter();

        LinearLayoutManager getTimeLayoutManager();

        String[] getTimeUnitArray(Context context);

        void initLocation();

        void initRepeatIndicator();

        /**
         * The activity forwards only request codes 2 and 3 here.
         */
        void onRequestPermissionsResult(int requestCode);

        void removeLocationClient();

        void setGenericParams(GenericParams name);

        void setSunriseTime(String sunrise);

        void setSunsetTime(String sunset);
    }

    /**
     * Screen state the presenter reads and sets. Sun and time unit getters return the activity's
     * current selections.
     */
    interface View extends BaseView2 {
        void editItemTime(SpecificTimeBean bean);

        void finishActivity();

        String getRepeatIndicator();

        int getSunriseTimeUnit();

        int getSunriseUnit();

        int getSunsetTimeUnit();

        int getSunsetUnit();

        boolean isNextEnable();

        boolean isSpecificCheck();

        boolean isSunriseCheck();

        boolean isSunsetCheck();

        void setNextEnable(boolean enable);

        void setRepeatIndicator(String value);

        /**
         * The activity implementation posts the change to the UI thread, so this may be called
         * from any thread.
         */
        void setSunEnable(boolean b);

        void setSunSetting();

        void setSunriseUncheck();

        void setSunsetUncheck();

        void showTimePicker();
    }
}
