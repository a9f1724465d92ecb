/*
 * Plain holder of six boolean flags that DeviceManager's profiles fill and its isOption* queries
 * read as defaults when no override bit is set. All flags start false, and each getter and setter
 * only reads or writes its own field.
 */
package com.huawei.hwcommon.device;

public class DeviceOptions {
    /**
     * The fields are public, so code can also change a flag directly without going through the
     * setters.
     */
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;
    public boolean flagD;
    public boolean flagE;
    public boolean flagF;

    public boolean getFlagC() {
        return this.flagC;
    }

    public void setFlagC(boolean enabled) {
        this.flagC = enabled;
    }

    public boolean getFlagF() {
        return this.flagF;
    }

    public void setFlagF(boolean enabled) {
        this.flagF = enabled;
    }

    public boolean getFlagB() {
        return this.flagB;
    }

    public void setFlagB(boolean enabled) {
        this.flagB = enabled;
    }

    public boolean getFlagA() {
        return this.flagA;
    }

    public void setFlagA(boolean enabled) {
        this.flagA = enabled;
    }

    public boolean getFlagD() {
        return this.flagD;
    }

    public void setFlagD(boolean enabled) {
        this.flagD = enabled;
    }

    public boolean getFlagE() {
        return this.flagE;
    }

    public void setFlagE(boolean enabled) {
        this.flagE = enabled;
    }
}
