/*
 * Times one named operation. start records wall-clock ms. reportElapsed sends the difference,
 * keyed "a | b", to the runtime collector.
 */
package com.huawei.tools;

public class FuncRunStatistic {
    public String eventKey;
    public long startTime;

    public FuncRunStatistic(String part1, String part2) {
        this.eventKey = EventId.joinTwo(part1, part2);
    }

    public void start() {
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Without a prior start, startTime is 0 and the value sent is the full epoch time.
     */
    public void reportElapsed() {
        RuntimeStatistic.getInstance().recordRuntime(this.eventKey,
                System.currentTimeMillis() - this.startTime);
    }
}
