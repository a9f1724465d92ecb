/*
 * A settings object that tells the engines manager which engines to bring up and for which task,
 * built through the nested Builder. Builder fields start at the DEFAULT_ constants, and build
 * copies them into a new instance; no method changes an instance afterwards. The getters are
 * package-private, so only com.ixnotec.engine code reads the values. equals and hashCode cover all
 * five values, so equal settings compare equal and can serve as map keys.
 */
package com.ixnotec.engine;

public class NuanceEnginesInitParam {

    public static final boolean DEFAULT_ELVIS_ENABLE = true;
    public static final boolean DEFAULT_VOCON_ENABLE = true;
    public static final boolean DEFAULT_VOCON_CLEAN_DATA = false;
    public static final boolean DEFAULT_NVSL_ENABLE = true;

    /**
     * Task codes for initForAction; setInitForAction accepts any int without checking it against
     * these four.
     */
    public static final int INIT_FOR_ENROLL = 1; // Enroll
    public static final int INIT_FOR_LP_WAKEUP = 2; // low power wakeup
    public static final int INIT_FOR_LP_WAKEUP_SEAMLESS = 3; // low power wakeup, seamless mode
    public static final int INIT_FOR_ASR_ONLY = 4; // ASR only

    public static final int DEFAULT_INIT_TASK = INIT_FOR_ENROLL;

    private boolean elvisEnable;
    private boolean voconEnable;
    private boolean voconCleanData;
    private boolean nvslEnable;
    private int initForAction;

    /**
     * Copies the builder's primitive fields, so later changes to the builder do not alter an
     * instance already built.
     */
    private NuanceEnginesInitParam(Builder builder) {
        this.elvisEnable = builder.elvisEnable;
        this.voconEnable = builder.voconEnable;
        this.voconCleanData = builder.voconCleanData;
        this.nvslEnable = builder.nvslEnable;
        this.initForAction = builder.initForAction;
    }

    /**
     * Package-private final getters, so only code in com.ixnotec.engine reads these settings.
     */
    final boolean isElvisEnable() {
        return elvisEnable;
    }

    final boolean isVoconEnable() {
        return voconEnable;
    }

    final boolean isVoconCleanData() {
        return voconCleanData;
    }

    final boolean isNvslEnable() {
        return nvslEnable;
    }

    final int getInitForAction() {
        return initForAction;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The getClass comparison means a subclass instance never equals a base instance, even
        // with identical settings.
        if (getClass() != obj.getClass()) {
            return false;
        }
        NuanceEnginesInitParam other = (NuanceEnginesInitParam) obj;
        if (elvisEnable != other.elvisEnable) {
            return false;
        }
        if (voconEnable != other.voconEnable) {
            return false;
        }
        if (voconCleanData != other.voconCleanData) {
            return false;
        }
        if (nvslEnable != other.nvslEnable) {
            return false;
        }
        if (initForAction != other.initForAction) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash using 1231 and 1237 for the booleans, matching
        // Boolean.hashCode. With all defaults: 31+1=32, then 2223, then 70144, then 2175701 (clean
        // data false adds 1237), and finally 67447962.
        final int prime = 31;
        int result = 1;
        result = prime * result + initForAction;
        result = prime * result + (elvisEnable ? 1231 : 1237);
        result = prime * result + (voconEnable ? 1231 : 1237);
        result = prime * result + (voconCleanData ? 1231 : 1237);
        result = prime * result + (nvslEnable ? 1231 : 1237);
        return result;
    }

    @Override
    public String toString() {
        return "NuanceEnginesInitParam [" + "_isElvisEnable=" + elvisEnable + ", _isVoconEnable=" + voconEnable
                + ", _isVoconCleanData=" + voconCleanData + ", _isNvslEnable=" + nvslEnable + ", _initForAction="
                + initForAction + "]";
    }

    /**
     * Chained setters return the same builder; build may be called more than once to make separate
     * instances with the same values.
     */
    public static class Builder {

        private boolean elvisEnable = DEFAULT_ELVIS_ENABLE;
        private boolean voconEnable = DEFAULT_VOCON_ENABLE;
        private boolean voconCleanData = DEFAULT_VOCON_CLEAN_DATA;
        private boolean nvslEnable = DEFAULT_NVSL_ENABLE;
        private int initForAction = DEFAULT_INIT_TASK;

        public Builder setElvisEnable(boolean elvisEnable) {
            this.elvisEnable = elvisEnable;
            return this;
        }

        public Builder setVoconEnable(boolean voconEnable) {
            this.voconEnable = voconEnable;
            return this;
        }

        public Builder setVoconCleanData(boolean voconCleanData) {
            this.voconCleanData = voconCleanData;
            return this;
        }

        public Builder setNvslEnable(boolean nvslEnable) {
            this.nvslEnable = nvslEnable;
            return this;
        }

        public Builder setInitForAction(int initForAction) {
            this.initForAction = initForAction;
            return this;
        }

        public NuanceEnginesInitParam build() {
            return new NuanceEnginesInitParam(this);
        }
    }
}
