package com.huawei.hiscenario.util;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;

import com.huawei.hiscenario.common.dialog.bean.SystemRingtone;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's sounds of a kind ("alarm", "notification", other values: ringtones) for the ringtone
 * dialog: each with its title and address.
 */
public final class SystemRingHelper {
    private SystemRingHelper() {
    }

    private static int managerType(String ringType) {
        if ("alarm".equals(ringType)) {
            return RingtoneManager.TYPE_ALARM;
        }
        if ("notification".equals(ringType)) {
            return RingtoneManager.TYPE_NOTIFICATION;
        }
        return RingtoneManager.TYPE_RINGTONE;
    }

    public static List<SystemRingtone> getRingList(Context context, String ringType) {
        List<SystemRingtone> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(managerType(ringType));
        try (Cursor cursor = manager.getCursor()) {
            while (cursor != null && cursor.moveToNext()) {
                String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                String uri = manager.getRingtoneUri(cursor.getPosition()).toString();
                list.add(SystemRingtone.builder().ringType(ringType).title(title).uri(uri).clickable(true).build());
            }
        } catch (RuntimeException e) {
            FastLogger.error("read ringtones failed");
        }
        return list;
    }

    public static String getRingTitleName(Context context, String ringType) {
        int type = managerType(ringType);
        int res = type == RingtoneManager.TYPE_ALARM ? R.string.hiscenario_ring_title_alarm
            : type == RingtoneManager.TYPE_NOTIFICATION ? R.string.hiscenario_ring_title_notification
            : R.string.hiscenario_ring_title_ringtone;
        return context == null ? "" : context.getString(res);
    }
}
