package com.huawei.vassistant.commonservice.bean.clock;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ParamsToClockTest {
    private static ParamsToClock paramsOf(TimeParam timeParam) {
        AlarmPayload payload = new AlarmPayload();
        payload.setTimeParams(Collections.singletonList(timeParam));
        return new ParamsToClock(payload);
    }

    private static AlarmItem alarmAt(int hour, int minutes) {
        AlarmItem alarmItem = new AlarmItem(null);
        alarmItem.setAlarmHour(hour);
        alarmItem.setAlarmMinutes(minutes);
        return alarmItem;
    }

    @Test
    public void timePointThatIsNotDateTMatchesNoAlarm() {
        TimeParam timeParam = new TimeParam();
        timeParam.setTime("20191230T08:00:00T09:00:00");

        assertFalse(paramsOf(timeParam).isAlarmMatched(alarmAt(7, 15)));
    }

    @Test
    public void periodWhoseEndLacksTimeMatchesNoAlarmInsteadOfThrowing() {
        TimeParam timeParam = new TimeParam();
        timeParam.setStart("20191230T08:00:00");
        timeParam.setEnd("20191230");

        assertFalse(paramsOf(timeParam).isAlarmMatched(alarmAt(8, 30)));
    }
}
