package com.huawei.operationapi.data.hisuggestionreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.huawei.vassistant.fusion.repository.data.OperationDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * HiSuggestion report events wait in the operation database until they are sent, then are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyHiSuggestionReportRepositoryTest {
    @Test
    public void eventsAreKeptWithOwnIdsUntilCleared() {
        OperationDatabase database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
            OperationDatabase.class).allowMainThreadQueries().build();
        try {
            NotifyHiSuggestionReportRepository repository =
                new NotifyHiSuggestionReportRepository(database.notifyHiSuggestionReportDao());
            repository.insertNotifyHiSuggestionReportData(Arrays.asList(
                new NotifyHiSuggestionReportData("rec1", "svc", "show", 1L, 2L, 0L),
                new NotifyHiSuggestionReportData("rec2", "svc", "click", 3L, 4L, 0L)));

            List<NotifyHiSuggestionReportData> stored = repository.getNotifyHiSuggestionReportData();
            assertEquals(2, stored.size());
            assertNotEquals(stored.get(0).getDataBaseId(), stored.get(1).getDataBaseId());
            assertEquals("click", stored.get(1).getEvent());

            repository.clearNotifyHiSuggestionReportData();
            assertTrue(repository.getNotifyHiSuggestionReportData().isEmpty());
        } finally {
            database.close();
        }
    }
}
