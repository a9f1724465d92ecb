/*
 * Holds one natural-language recognition result: domain, sub-domain and intent ids and names, a
 * final result object, and a list of slots, each carrying a list of values. getNormalValue is the
 * only method that derives anything, walking from the first slot to its first value. Slot and
 * Value are inner classes, so each instance belongs to an enclosing NlpRecognizer.
 */
package com.huawei.vassistant.commonservice.bean.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * NlpRecognizer
 *
 */
public class NlpRecognizer {
    private FinalNluResult finalNluResult;
    private String domainId;
    private String subDomainId;
    private String intentId;
    private String domainName;
    private String subDomainName;
    private String intentName;
    private List<Slot> slots;
    /**
     * Defaults to false when never set.
     */
    private boolean isLastTurn;

    public String getDomainId() {
        return this.domainId;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public FinalNluResult getFinalNluResult() {
        return this.finalNluResult;
    }

    public String getIntentId() {
        return this.intentId;
    }

    public String getIntentName() {
        return this.intentName;
    }

    /**
     * Returns the normalValue of the first value of the first slot. The fallback string
     * defaultNormalValue comes back when slots is null or empty, or when the first slot's value
     * list is null or empty; later slots are never searched. A first value whose normalValue is
     * null yields null, not the fallback. Example: slots [A, B], where A has no values and B has a
     * value with normalValue "x", returns the fallback, not "x".
     */
    public String getNormalValue() {
        // getSlots only returns the field, so both calls see the same list.
        if (getSlots() != null && !getSlots().isEmpty()) {
            List<Value> value = getSlots().get(0).getValue();
            return (value == null || value.isEmpty()) ? "defaultNormalValue" : value.get(0).getNormalValue();
        }
        return "defaultNormalValue";
    }

    public List<Slot> getSlots() {
        return this.slots;
    }

    public String getSubDomainId() {
        return this.subDomainId;
    }

    public String getSubDomainName() {
        return this.subDomainName;
    }

    public boolean isLastTurn() {
        return this.isLastTurn;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setFinalNluResult(FinalNluResult finalNluResult) {
        this.finalNluResult = finalNluResult;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setLastTurn(boolean lastTurn) {
        this.isLastTurn = lastTurn;
    }

    public void setSlots(List<Slot> slots) {
        this.slots = slots;
    }

    public void setSubDomainId(String subDomainId) {
        this.subDomainId = subDomainId;
    }

    public void setSubDomainName(String subDomainName) {
        this.subDomainName = subDomainName;
    }

    /**
     * Describes one named slot with its data type and the values filled into it; getNormalValue
     * reads only the value list.
     */
    public class Slot {
        private boolean isPositive;
        private String dataType;
        private String name;
        private List origPronounce;
        private List<Value> value;
        private boolean isLastOne;

        public Slot() {
        }

        public List<Value> getValue() {
            return this.value;
        }

        public boolean isLastOne() {
            return this.isLastOne;
        }

        public boolean isPositive() {
            return this.isPositive;
        }

        public void setLastOne(boolean lastOne) {
            this.isLastOne = lastOne;
        }

        public void setPositive(boolean positive) {
            this.isPositive = positive;
        }

        public void setValue(List<Value> value) {
            this.value = value;
        }
    }

    public class Value {
        /**
         * normalValue is what getNormalValue returns for a first value; the other fields are
         * stored as received, with no range check on the offset or sequence.
         */
        private String normalValue;
        private String oriText;
        private int charOffset;
        private int nature;
        private int sequence;
        /**
         * Gson maps this flag to the key user.extend, which could not be a Java field name.
         */
        @SerializedName("user.extend")
        private boolean isExtend;

        public Value() {
        }

        public int getCharOffset() {
            return this.charOffset;
        }

        public int getNature() {
            return this.nature;
        }

        public String getNormalValue() {
            return this.normalValue;
        }

        public String getOriText() {
            return this.oriText;
        }

        public int getSequence() {
            return this.sequence;
        }

        public boolean isExtend() {
            return this.isExtend;
        }

        public void setCharOffset(int charOffset) {
            this.charOffset = charOffset;
        }

        public void setExtend(boolean extend) {
            this.isExtend = extend;
        }

        public void setNature(int nature) {
            this.nature = nature;
        }

        public void setNormalValue(String normalValue) {
            this.normalValue = normalValue;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }
    }
}
