/*
 * A pair of Vocon timeouts, one for wakeup-word capture and one for command capture, built through
 * the nested Builder. The values are fixed at construction and read only by package code through
 * final getters.
 */
package com.ixnotec.engine;

public class NuanceEnginesTaskParam {

    /**
     * Both timeouts default to -1 when the builder setters are not called; the builder does not
     * check the values passed in.
     */
    public static final int DEFAULT_VOCON_WUW_TIMEOUT = -1;
    public static final int DEFAULT_VOCON_COM_TIMEOUT = -1;


    private int voconWuwTimeout;
    private int voconComTimeout;


    private NuanceEnginesTaskParam(Builder builder) {
        this.voconWuwTimeout = builder.voconWuwTimeout;
        this.voconComTimeout = builder.voconComTimeout;
    }
    final int getVoconWuwTimeout()
    {
        return voconWuwTimeout;
    }
    final int getVoconComTimeout()
    {
        return voconComTimeout;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Two instances are equal when their classes are identical and both timeouts match.
        NuanceEnginesTaskParam other = (NuanceEnginesTaskParam) obj; if (voconWuwTimeout != other.voconWuwTimeout) {
            return false;
        }
        if (voconComTimeout != other.voconComTimeout) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With both defaults the hash is 31*1+(-1)=30, then 31*30+(-1)=929.
        final int prime = 31;
        int result = 1;
        result = prime * result + voconWuwTimeout;
        result = prime * result + voconComTimeout;
        return result;
    }

    @Override
    public String toString() {
        return "NuanceEnginesTaskParam [_voconWuwTimeout=" + voconWuwTimeout
                + ", _voconComTimeout=" + voconComTimeout + "]";
    }

    public static class Builder
    {
        private int voconWuwTimeout = DEFAULT_VOCON_WUW_TIMEOUT;
        private int voconComTimeout = DEFAULT_VOCON_COM_TIMEOUT;

        public Builder(){};

        public Builder setVoconWuwTimeout(int voconWuwTimeout) {
            this.voconWuwTimeout = voconWuwTimeout;
            return this;
        }

        public Builder setVoconComTimeout(int voconComTimeout) {
            this.voconComTimeout = voconComTimeout;
            return this;
        }

        public NuanceEnginesTaskParam build()
        {
            return new NuanceEnginesTaskParam(this);
        }
    }
}
