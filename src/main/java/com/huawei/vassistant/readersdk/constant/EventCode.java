/*
 * Declares four nested classes, Panel, ReportProgress, FloatBall and Notification, without
 * members.
 */
package com.huawei.vassistant.readersdk.constant;

public class EventCode {

    public class Panel {
    }

    public class ReportProgress {
    }

    public class FloatBall {
    }

    public class Notification {
    }
}
