package com.huawei.hilink.framework.kit.entity.model;

/**
 * WLAN capability flags of a router, each 0 or 1, filled by GlobalModuleSwitchEntityModel.
 */
public class WlanModeCapEntityModel extends BaseEntityModel {
    private int isNotSupportGuest5G;
    private int isReadOnlyMode;
    private int isSupportDiagnose2G;
    private int isSupportDiagnose5G;
    private int isSupportWifiPwdSeparate;
    private int isSupportZhSsid;
    private int isSupportRepeater;
    private int notSupportGuest5G;
    private int supportDetail;
    private int isSupportQosBwConfig;
    private int isSupportQosNewConfig;
    private int isSupportNextTimeUp;
    private int isSupportNewDeviceAdd;
    private int isSupportHilinkCap;
    private int supportCheckUsbRead;
    private int supportResetUpload;
    private int isSupportWlanTimeSwitchEnhance;
    private int isSupportHilinkMess;
    private int isSupportWifiDbho;
    private int isSupportGuestExtendRestTime;
    private int isSupportQueryAndSetChannel;
    private int isSupportWlanFilterEnhance;
    private int isSupportWifiMps;
    private int isSupportHilinkOpt;
    private int isSupportNtwkCapCompare;
    private int isSupportRepeaterConfig;
    private int isSupportHybrid;
    private int isSupportDelMpsDevice;
    private int supportRegType;

    public void setIsNotSupportGuest5G(int isNotSupportGuest5G) {
        this.isNotSupportGuest5G = isNotSupportGuest5G;
    }

    public void setIsReadOnlyMode(int isReadOnlyMode) {
        this.isReadOnlyMode = isReadOnlyMode;
    }

    public void setIsSupportDiagnose2G(int isSupportDiagnose2G) {
        this.isSupportDiagnose2G = isSupportDiagnose2G;
    }

    public void setIsSupportDiagnose5G(int isSupportDiagnose5G) {
        this.isSupportDiagnose5G = isSupportDiagnose5G;
    }

    public void setIsSupportWifiPwdSeparate(int isSupportWifiPwdSeparate) {
        this.isSupportWifiPwdSeparate = isSupportWifiPwdSeparate;
    }

    public void setIsSupportZhSsid(int isSupportZhSsid) {
        this.isSupportZhSsid = isSupportZhSsid;
    }

    public void setIsSupportRepeater(int isSupportRepeater) {
        this.isSupportRepeater = isSupportRepeater;
    }

    public void setNotSupportGuest5G(int notSupportGuest5G) {
        this.notSupportGuest5G = notSupportGuest5G;
    }

    public void setSupportDetail(int supportDetail) {
        this.supportDetail = supportDetail;
    }

    public void setIsSupportQosBwConfig(int isSupportQosBwConfig) {
        this.isSupportQosBwConfig = isSupportQosBwConfig;
    }

    public void setIsSupportQosNewConfig(int isSupportQosNewConfig) {
        this.isSupportQosNewConfig = isSupportQosNewConfig;
    }

    public void setIsSupportNextTimeUp(int isSupportNextTimeUp) {
        this.isSupportNextTimeUp = isSupportNextTimeUp;
    }

    public void setIsSupportNewDeviceAdd(int isSupportNewDeviceAdd) {
        this.isSupportNewDeviceAdd = isSupportNewDeviceAdd;
    }

    public void setIsSupportHilinkCap(int isSupportHilinkCap) {
        this.isSupportHilinkCap = isSupportHilinkCap;
    }

    public void setSupportCheckUsbRead(int supportCheckUsbRead) {
        this.supportCheckUsbRead = supportCheckUsbRead;
    }

    public void setSupportResetUpload(int supportResetUpload) {
        this.supportResetUpload = supportResetUpload;
    }

    public void setIsSupportWlanTimeSwitchEnhance(int isSupportWlanTimeSwitchEnhance) {
        this.isSupportWlanTimeSwitchEnhance = isSupportWlanTimeSwitchEnhance;
    }

    public void setIsSupportHilinkMess(int isSupportHilinkMess) {
        this.isSupportHilinkMess = isSupportHilinkMess;
    }

    public void setIsSupportWifiDbho(int isSupportWifiDbho) {
        this.isSupportWifiDbho = isSupportWifiDbho;
    }

    public void setIsSupportGuestExtendRestTime(int isSupportGuestExtendRestTime) {
        this.isSupportGuestExtendRestTime = isSupportGuestExtendRestTime;
    }

    public void setIsSupportQueryAndSetChannel(int isSupportQueryAndSetChannel) {
        this.isSupportQueryAndSetChannel = isSupportQueryAndSetChannel;
    }

    public void setIsSupportWlanFilterEnhance(int isSupportWlanFilterEnhance) {
        this.isSupportWlanFilterEnhance = isSupportWlanFilterEnhance;
    }

    public void setIsSupportWifiMps(int isSupportWifiMps) {
        this.isSupportWifiMps = isSupportWifiMps;
    }

    public void setIsSupportHilinkOpt(int isSupportHilinkOpt) {
        this.isSupportHilinkOpt = isSupportHilinkOpt;
    }

    public void setIsSupportNtwkCapCompare(int isSupportNtwkCapCompare) {
        this.isSupportNtwkCapCompare = isSupportNtwkCapCompare;
    }

    public void setIsSupportRepeaterConfig(int isSupportRepeaterConfig) {
        this.isSupportRepeaterConfig = isSupportRepeaterConfig;
    }

    public void setIsSupportHybrid(int isSupportHybrid) {
        this.isSupportHybrid = isSupportHybrid;
    }

    public void setIsSupportDelMpsDevice(int isSupportDelMpsDevice) {
        this.isSupportDelMpsDevice = isSupportDelMpsDevice;
    }

    public void setSupportRegType(int supportRegType) {
        this.supportRegType = supportRegType;
    }
}
