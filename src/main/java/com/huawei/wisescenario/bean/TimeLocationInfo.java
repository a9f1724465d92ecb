/*
 * Holds a place (city and province), a time string, a Gson JSON object and a Type that says
 * whether the time means sunset, sunrise or a plain time. Equality and hashing cover all five
 * fields and accept null in any of them. canEqual lets equals check both directions, and
 * Type.getName gives the lowercase constant name.
 */
package com.huawei.wisescenario.bean;

import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * TimeLocationInfo
 *
 */
public class TimeLocationInfo {
    public String city;

    public String province;

    public String timeValue;

    /**
     * Compared and hashed through JsonObject's own equals and hashCode, so changing its members
     * after the object is placed in a hash set or map changes its hash.
     */
    public JsonObject innerValue;

    public Type type;

    /**
     * Leaves every field null, which equals, hashCode and toString all accept.
     */
    public TimeLocationInfo() {
    }

    public TimeLocationInfo(String city, String province, String timeValue, JsonObject innerValue,
        Type type) {
        this.city = city;
        this.province = province;
        this.timeValue = timeValue;
        this.innerValue = innerValue;
        this.type = type;
    }

    /**
     * equals calls this on the other object, so a subclass that overrides it to reject plain
     * TimeLocationInfo keeps equality symmetric.
     */
    public boolean canEqual(final Object other) {
        return other instanceof TimeLocationInfo;
    }

    @Override
    public boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TimeLocationInfo)) {
            return false;
        }
        final TimeLocationInfo timeLocationInfo = (TimeLocationInfo) other;
        // Without this reverse check, a base instance could equal a subclass instance that does
        // not equal it back.
        if (!timeLocationInfo.canEqual(this)) {
            return false;
        }
        final Object cityInfo = this.getCity();
        final Object otherCity = timeLocationInfo.getCity();
        // Null-safe comparison: two nulls count as equal, one null and one value count as unequal,
        // otherwise the field's equals decides.
        if (cityInfo == null ? otherCity != null : !cityInfo.equals(otherCity)) {
            return false;
        }
        final Object provinceInfo = this.getProvince();
        final Object otherProvince = timeLocationInfo.getProvince();
        if (provinceInfo == null ? otherProvince != null : !provinceInfo.equals(otherProvince)) {
            return false;
        }
        final Object time = this.getTimeValue();
        final Object otherTime = timeLocationInfo.getTimeValue();
        if (time == null ? otherTime != null : !time.equals(otherTime)) {
            return false;
        }
        final Object inner = this.getInnerValue();
        final Object otherInner = timeLocationInfo.getInnerValue();
        if (inner == null ? otherInner != null : !inner.equals(otherInner)) {
            return false;
        }
        final Object typeInfo = this.getType();
        final Object otherType = timeLocationInfo.getType();
        if (typeInfo == null ? otherType != null : !typeInfo.equals(otherType)) {
            return false;
        }
        return true;
    }

    public String getCity() {
        return this.city;
    }

    public JsonObject getInnerValue() {
        return this.innerValue;
    }

    public String getProvince() {
        return this.province;
    }

    public String getTimeValue() {
        return this.timeValue;
    }

    public Type getType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in equals order, multiplies by 59 and adds the field's
        // hash or 43 for null. With all five null this gives 102, 6061, 357642, 21100921, then
        // 1244954382. Non-null hashes can overflow and wrap silently.
        final int Module_PRIME = 59;
        int result = 1;
        final Object cityInfo = this.getCity();
        result = result * Module_PRIME + (cityInfo == null ? 43 : cityInfo.hashCode());
        final Object provinceInfo = this.getProvince();
        result = result * Module_PRIME + (provinceInfo == null ? 43 : provinceInfo.hashCode());
        final Object time = this.getTimeValue();
        result = result * Module_PRIME + (time == null ? 43 : time.hashCode());
        final Object inner = this.getInnerValue();
        result = result * Module_PRIME + (inner == null ? 43 : inner.hashCode());
        final Object typeInfo = this.getType();
        result = result * Module_PRIME + (typeInfo == null ? 43 : typeInfo.hashCode());
        return result;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public void setInnerValue(final JsonObject innerValue) {
        this.innerValue = innerValue;
    }

    public void setProvince(final String province) {
        this.province = province;
    }

    public void setTimeValue(final String timeValue) {
        this.timeValue = timeValue;
    }

    public void setType(final Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Null fields print as "null", and innerValue prints as its JSON text.
        return "TimeLocationInfo(city=" + this.getCity() + ", province=" + this.getProvince() + ", timeValue=" + this.getTimeValue() + ", innerValue=" + this.getInnerValue() + ", type=" + this.getType() + ")";
    }

    /**
     * time类型
     *
     */
    public enum Type {
        SUNSET,
        // 日出
        SUNRISE,
        // 时间
        TIME;

        /**
         * get Name
         *
         * @return {@link String}
         */
        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
