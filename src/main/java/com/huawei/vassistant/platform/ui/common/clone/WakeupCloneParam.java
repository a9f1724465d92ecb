/*
 * Value holder for the wakeup clone conditions: product name, whether HarmonyOS is on, engine and
 * Harmony versions, and whether the platform supports clone. Values are collected on the nested
 * Builder through chained setters and copied in one step by the private constructor, which is the
 * only way to create an instance. The built object has no setters. Builder fields left unset keep
 * Java defaults: 0, false or null.
 */
package com.huawei.vassistant.platform.ui.common.clone;

public class WakeupCloneParam {
    private int engineVersion;

    private int harmonyVersion;

    private String product;

    private boolean isHarmonyOs;

    private boolean isPlatformSupportClone;

    /**
     * Copies the builder fields once; later changes to the builder do not affect this instance.
     */
    private WakeupCloneParam(Builder builder) {
        this.product = builder.product;
        this.isHarmonyOs = builder.harmonyOs;
        this.engineVersion = builder.engineVersion;
        this.harmonyVersion = builder.harmonyVersion;
        this.isPlatformSupportClone = builder.platformSupportClone;
    }

    public int getEngineVersion() {
        return engineVersion;
    }

    public int getHarmonyVersion() {
        return harmonyVersion;
    }

    public String getProduct() {
        return product;
    }

    public boolean isHarmonyOsEnabled() {
        return isHarmonyOs;
    }

    public boolean isPlatformSupportClone() {
        return isPlatformSupportClone;
    }

    @Override
    public String toString() {
        return "WakeupCloneParam{"
                + "product='"
                + product
                + ", isPlatformSupportClone="
                + isPlatformSupportClone
                + ", engineVersion="
                + engineVersion
                + ", harmonyVersion="
                + harmonyVersion
                + ", isHarmonyOs="
                + isHarmonyOs
                + '}';
    }

    /**
     * One builder may call build several times; each call yields a separate instance holding the
     * builder's values at that moment.
     */
    public static final class Builder {
        private int engineVersion;

        private boolean harmonyOs;

        private int harmonyVersion;

        private String product;

        private boolean platformSupportClone;

        public Builder setEngineVersion(int engineVersion) {
            this.engineVersion = engineVersion;
            return this;
        }

        public Builder setHarmonyVersion(int harmonyVersion) {
            this.harmonyVersion = harmonyVersion;
            return this;
        }

        public Builder setHarmonyOs(boolean harmonyOs) {
            this.harmonyOs = harmonyOs;
            return this;
        }

        public Builder setPlatformSupportClone(boolean platformSupportClone) {
            this.platformSupportClone = platformSupportClone;
            return this;
        }

        public Builder setProduct(String product) {
            this.product = product;
            return this;
        }

        /**
         * No validation: product may be null and both versions 0 if they were never set.
         */
        public WakeupCloneParam build() {
            return new WakeupCloneParam(this);
        }
    }
}
