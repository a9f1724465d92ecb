/*
 * Re-enrollment settings that also carry the wake-up engine parameters. The builder has no setter
 * for them, so callers assign its public engineParams field before build(), or the value is null.
 */
package com.huawei.vassistant.wakeup.engine.param;

import com.huawei.hisi.wakeup.engine.WakeupEngineParams;

public class ReEnrollParam extends BaseReEnrollParam {
    public WakeupEngineParams engineParams;

    public ReEnrollParam(Builder builder) {
        super(builder);
        this.engineParams = Builder.getEngineParams(builder);
    }

    /**
     * 声纹注册参数
     */
    public static final class Builder extends BaseBuilder<Builder, ReEnrollParam> {
        public WakeupEngineParams engineParams;

        public Builder() {
        }

        public static WakeupEngineParams getEngineParams(Builder builder) {
            return builder.engineParams;
        }

        @Override
        public Builder childBuilder() {
            // Lets the inherited setters return this concrete Builder for chaining.
            return this;
        }

        @Override
        public ReEnrollParam build() {
            return new ReEnrollParam(this);
        }
    }
}
