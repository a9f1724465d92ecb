/*
 * Nests empty types that name parts of a scene flow: trigger events, and actions with their input
 * and its target.
 */
package com.huawei.hilink.framework.kit.entity.scene;

public class FlowEntity {
    public static class TriggerEntity {
        public static class EventsEntity {
        }
    }

    public static class ActionsBaseEntity {
        public static class ActionsEntity {
            public static class InputEntity {
                public static class TargetEntityEntity {
                }
            }
        }
    }
}
