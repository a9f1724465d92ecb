/*
 * Writes events to voicecs_event.log in a given directory, one process-wide instance, each event
 * being three parts joined and stamped with the time.
 */
package com.huawei.tools;

import java.io.File;

public class EventStatistic extends BaseStatistic {

    /**
     * Volatile lets the unlocked first check see a fully built instance; the lock stops two
     * threads both creating one.
     */
    public static volatile EventStatistic instance;

    public static EventStatistic getInstance() {
        if (instance == null) {
            synchronized (EventStatistic.class) {
                if (instance == null) {
                    instance = new EventStatistic();
                }
            }
        }
        return instance;
    }
    public void initLogDirectory(File dir) {
        super.setLogFile(new File(dir, "voicecs_event.log"));
    }

    /**
     * Writes "<time>|a | b | c", but only after initLogDirectory has bound the file.
     */
    public void logEvent(String part1, String part2, String part3) {
        super.logWithTimestamp(EventId.joinThree(part1, part2, part3));
    }

}
