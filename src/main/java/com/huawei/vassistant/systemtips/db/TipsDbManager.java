/*
 * Provides static read helpers over the shared TipsDbHelper database. They count today's local tip
 * showings, list the ids tip records for one screen, and read the local record for one screen.
 * When dbHelper is null, each returns a sentinel: -1 or an empty Optional. Each also catches
 * SQLException and IllegalStateException, logs, and returns what it had gathered. Where selections
 * is passed, it must hold the package name and then the activity name, filling the two
 * placeholders in that order.
 */
package com.huawei.vassistant.systemtips.db;

import android.database.Cursor;
import android.database.SQLException;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.systemtips.bean.LocalTipBean;
import com.huawei.vassistant.systemtips.bean.TipBean;
import com.huawei.vassistant.systemtips.bean.TipMatchRuleBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class TipsDbManager {
    private static final String KEY_SHOW_TIMES = "tipShowTimes";
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_ACTIVITY_NAME = "activityName";
    private static final String KEY_SHOW_TIME = "showTime";
    private static final String KEY_TIP_ID = "tipId";
    private static final String IDS_TIPS_RECORD = "ids_tips_record";
    private static final String LOCATION_TIPS_RECORD = "local_tips_record";

    /**
     * Only showTime is projected, because getTimesToday needs just the row count.
     */
    public static final String[] showTimeColumns = {KEY_SHOW_TIME};

    /**
     * Built once when the class loads, from the application context, and shared by every query
     * method.
     */
    public static TipsDbHelper dbHelper = TipsDbHelper.getInstance(AppConfig.getAppContext());

    /**
     * Counts local_tips_record rows whose showTime date equals today's date. Today is taken in
     * local time, while showTime is read as written, with no timezone shift. For example, two rows
     * timed earlier today and one from yesterday give 2. Returns -1 if dbHelper is null or the
     * query throws.
     */
    public static int getTimesToday() {
        if (dbHelper == null) {
            VaLog.e("TipsDbManager", "getTimesToday error , null return");
            return -1;
        }
        int timesToday = -1;
        try (Cursor cursor = dbHelper.getReadableDatabase().query(LOCATION_TIPS_RECORD, showTimeColumns,
                     "strftime('%Y-%m-%d','now','localtime') "
                             + "= strftime('%Y-%m-%d',showTime)",
                     null, null, null, null)) {
            if (cursor != null) {
                timesToday = cursor.getCount();
            }
            VaLog.d("TipsDbManager", "getTimesToday count : {}", timesToday);
        } catch (SQLException e) {
            VaLog.e("TipsDbManager", "queryRecord exception");
        } catch (IllegalStateException e2) {
            VaLog.e("TipsDbManager", "queryRecord IllegalStateException");
        }
        return timesToday;
    }

    /**
     * Returns one TipBean per ids_tips_record row for the given package and activity, with only
     * showTime and tipShowTimes copied into each rule bean. No rows gives an empty list. On a
     * caught error the Optional is still present and holds whatever rows were read before the
     * failure, so a failure shows up as an empty or shorter list.
     */
    public static Optional<List<TipBean>> queryIdsTipRecords(String[] selections) {
        if (dbHelper == null) {
            VaLog.e("TipsDbManager", "queryRecord error , null return");
            return Optional.empty();
        }
        List<TipBean> tipBeans = new ArrayList<>();
        try (Cursor cursor = dbHelper.getReadableDatabase().query(IDS_TIPS_RECORD, null,
                     KEY_PACKAGE_NAME + "=? and " + KEY_ACTIVITY_NAME + "=?",
                     selections, null, null, null)) {
            VaLog.d("TipsDbManager", "queryRecord count : {}", cursor.getCount());
            while (cursor.moveToNext()) {
                TipBean recordBean = new TipBean();
                recordBean.setPackageName(cursor.getString(cursor.getColumnIndex(KEY_PACKAGE_NAME)));
                recordBean.setActivityName(cursor.getString(cursor.getColumnIndex(KEY_ACTIVITY_NAME)));
                recordBean.setTipId(cursor.getInt(cursor.getColumnIndex(KEY_TIP_ID)));

                TipMatchRuleBean ruleBean = new TipMatchRuleBean();
                ruleBean.setShowTime(cursor.getString(cursor.getColumnIndex(KEY_SHOW_TIME)));
                ruleBean.setTipShowTimes(cursor.getInt(cursor.getColumnIndex(KEY_SHOW_TIMES)));
                recordBean.setData(ruleBean);
                tipBeans.add(recordBean);
            }
            VaLog.i("TipsDbManager", "queryRecord end");
        } catch (SQLException e) {
            VaLog.e("TipsDbManager", "queryRecord exception");
        } catch (IllegalStateException e2) {
            VaLog.e("TipsDbManager", "queryRecord IllegalStateException");
        }
        return Optional.of(tipBeans);
    }

    /**
     * Reads the local_tips_record row for the given package and activity. The primary key allows
     * at most one such row, but if more came back, the loop would keep the last row's values. An
     * empty Optional means no row, a null helper, or a caught error.
     */
    public static Optional<LocalTipBean> queryLocalTipRecord(String[] selections) {
        if (dbHelper == null) {
            VaLog.e("TipsDbManager", "getTimesToday error , null return");
            return Optional.empty();
        }
        try (Cursor cursor = dbHelper.getReadableDatabase().query(LOCATION_TIPS_RECORD, null,
                     KEY_PACKAGE_NAME + "=? and " + KEY_ACTIVITY_NAME + "=?",
                     selections, null, null, null)) {
            // Returning before any bean is built means that a present Optional always has its four
            // fields read from a real row.
            if (cursor == null || cursor.getCount() == 0) {
                return Optional.empty();
            }
            VaLog.d("TipsDbManager", "queryRecord count : {}", cursor.getCount());
            LocalTipBean localTipBean = new LocalTipBean();
            while (cursor.moveToNext()) {
                localTipBean.setPackageName(cursor.getString(cursor.getColumnIndex(KEY_PACKAGE_NAME)));
                localTipBean.setActivityName(cursor.getString(cursor.getColumnIndex(KEY_ACTIVITY_NAME)));
                localTipBean.setTipShowTimes(cursor.getInt(cursor.getColumnIndex(KEY_SHOW_TIMES)));
                localTipBean.setShowTime(cursor.getString(cursor.getColumnIndex(KEY_SHOW_TIME)));
            }
            VaLog.i("TipsDbManager", "queryRecord end");
            return Optional.of(localTipBean);
        } catch (SQLException e) {
            VaLog.e("TipsDbManager", "queryRecord exception");
        } catch (IllegalStateException e2) {
            VaLog.e("TipsDbManager", "queryRecord IllegalStateException");
        }
        return Optional.empty();
    }
}
