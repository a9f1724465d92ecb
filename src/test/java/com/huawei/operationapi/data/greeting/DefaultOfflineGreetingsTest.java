package com.huawei.operationapi.data.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import androidx.room.Room;

import com.huawei.vassistant.fusion.repository.data.OperationDatabase;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A new operation database is seeded with the bundled offline greetings, which the home title shows
 * by the hour when the cloud sends none: every hour has one, and seeding again replaces the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultOfflineGreetingsTest {
    @Test
    public void everyHourHasAGreetingAndSeedingTwiceKeepsOneSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OperationDatabase db = Room.inMemoryDatabaseBuilder(app, OperationDatabase.class)
            .allowMainThreadQueries().build();
        OfflineGreetingDao dao = db.offlineGreetingDao();
        new DefaultOfflineGreetings(app, dao).insertDefault();
        new DefaultOfflineGreetings(app, dao).insertDefault();
        for (int hour = 0; hour < 24; hour++) {
            int h = hour;
            OfflineGreeting greeting = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (s, c) -> FlowKt.first(dao.getOfflineGreetings(h), c));
            assertNotNull("hour " + h, greeting);
            assertTrue(greeting.getStartHour() <= h && h < greeting.getEndHour());
        }
        try (Cursor count = db.query("SELECT COUNT(*) FROM offline_greeting", null)) {
            count.moveToFirst();
            assertEquals(7, count.getInt(0));
        }
        db.close();
    }
}
