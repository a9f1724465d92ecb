package com.huawei.vassistant.caption.logic;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.caption.logic.ability.CaptionAsrResultBean;
import com.huawei.vassistant.caption.logic.acquisition.CaptionAudioSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Caption logic: captions of a call, while captions in calls are not allowed, do not start, and the
 * one who asked for them is told why.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptionLogicTest {
    @Test
    public void callCaptionsRefusedByTheSwitchAreReportedToTheirCaller() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        List<String> errors = new ArrayList<>();
        CaptionLogic.Callback caller = new CaptionLogic.Callback() {
            @Override
            public void onCaptionContent(CaptionAsrResultBean captionResultBean, boolean isPartialResult) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                errors.add(errorCode + " " + errorMsg);
            }

            @Override
            public void onEvent(int event) {
            }
        };

        new CaptionLogic().init(new CaptionParams("zh_CN", CaptionAudioSource.CALL, 0),
            CaptionLogic.InitMode.ALL, caller);

        assertEquals(List.of(CaptionLogic.Callback.ERR_CALL_OTHER + " callingModeSwitchOff"), errors);
    }
}
