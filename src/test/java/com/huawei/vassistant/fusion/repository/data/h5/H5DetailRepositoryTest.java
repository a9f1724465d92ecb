package com.huawei.vassistant.fusion.repository.data.h5;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.vassistant.fusion.koin.KoinManager;
import com.huawei.vassistant.fusion.repository.data.OperationDatabase;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Each H5 page keeps its own banner details: new details for one page replace only that page's.
 */
@RunWith(RobolectricTestRunner.class)
public class H5DetailRepositoryTest {
    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static H5DetailInfo detail(String pageId) {
        return new H5DetailInfo(0L, pageId, "c", "col", "b", "id", "img", "");
    }

    @Test
    public void updatingOnePageKeepsTheOtherPagesDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new KoinManager().startKoin(app);
        H5DetailDao dao = OperationDatabase.Companion.getInstance(app).h5DetailDao();
        H5DetailRepository repository = new H5DetailRepository(dao);
        // Room refuses queries on the main thread.
        Object p1Count = BuildersKt.<Object>runBlocking(Dispatchers.getIO(), (s, c) -> {
            repository.updateH5DetailList(Collections.singletonList(detail("p1")), "p1", c);
            repository.updateH5DetailList(Collections.singletonList(detail("p2")), "p2", c);
            return dao.getH5DetailListImmediately("p1").size();
        });

        assertEquals(1, p1Count);
    }
}
