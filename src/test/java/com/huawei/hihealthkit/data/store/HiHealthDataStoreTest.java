package com.huawei.hihealthkit.data.store;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HiHealthDataStoreTest {
    private final List<Integer> codes = new ArrayList<>();

    private final HiRealTimeListener listener = new HiRealTimeListener() {
        @Override
        public void onResult(int resultCode) {
            codes.add(resultCode);
        }

        @Override
        public void onChange(int resultCode, String value) {
        }
    };

    @Test
    public void heartRateWithoutHealthAppReportsNotConnected() {
        // The health app is not installed, so the caller check fails with code 1.
        HiHealthDataStore.startReadingHeartRate(RuntimeEnvironment.getApplication(), listener);
        assertEquals(List.of(1), codes);
    }

    @Test
    public void missingContextReportsCodeFourOnStartAndStop() {
        HiHealthDataStore.startReadingHeartRate(null, listener);
        HiHealthDataStore.stopReadingHeartRate(null, listener);
        assertEquals(List.of(4, 4), codes);
    }
}
