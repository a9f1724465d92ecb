/*
 * Holds a device's descriptive attributes as plain strings, so that fastjson2 can read and write
 * them under short JSON keys and Java serialization can store them. Each field, its getter and its
 * setter carry the same @JSONField name, so a property keeps one key whether it is parsed or
 * emitted. No method checks or converts a value; setters store what they are given, null included.
 * toString builds a one-line description in which the serial number, three of the MAC fields, the
 * device name and the udid first pass through FuzzyData.maskByLength, while the other printed
 * values appear as stored.
 */
package com.huawei.hilink.framework.kit.entity;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

import java.io.Serializable;

public class DeviceInfoEntity implements Serializable {
	/**
	 * Fixed stream identifier for Java serialization; changing it makes instances written with the
	 * old value fail to deserialize, so change it only when the stored form is meant to become
	 * incompatible.
	 */
	private static final long serialVersionUID = 4839957009516051430L;

	/**
	 * This key is repeated on getSerialNumber and setSerialNumber; renaming it means changing all
	 * three places, or the property is read and written under different names.
	 */
	@JSONField(name = "sn")
	private String serialNumber;

	@JSONField(name = "manu")
	private String manufacturer;

	/**
	 * HiLinkDeviceEntity.getDeviceType reads this value and yields null when no DeviceInfoEntity
	 * is attached.
	 */
	@JSONField(name = "devType")
	private String deviceType;

	@JSONField(name = "model")
	private String model;

	/**
	 * Four separate MAC-style fields are kept; toString prints mac, bleMac and sleMac through
	 * maskByLength and leaves brMac out.
	 */
	@JSONField(name = "mac")
	private String mac;

	@JSONField(name = "bleMac")
	private String bleMac;

	@JSONField(name = "sleMac")
	private String sleMac;

	@JSONField(name = "brMac")
	private String brMac;

	/**
	 * Version values stay as received text, so no numeric parsing or ordering is applied to them
	 * here.
	 */
	@JSONField(name = "hiv")
	private String hiVersion;

	@JSONField(name = "fwv")
	private String firmwareVersion;

	@JSONField(name = "hwv")
	private String hardwareVersion;

	@JSONField(name = "swv")
	private String softwareVersion;

	/**
	 * HiLinkDeviceEntity.getProductId reads this value and returns an empty string instead when no
	 * DeviceInfoEntity is attached.
	 */
	@JSONField(name = "prodId")
	private String productId;

	@JSONField(name = "subProdId")
	private String subProductId;

	@JSONField(name = "protType")
	private String protocolType;

	@JSONField(name = "deviceName")
	private String deviceName;

	@JSONField(name = "udid")
	private String udid;

	@JSONField(name = "peerId")
	private String peerId;

	@JSONField(name = "setupType")
	private String setupType;

	@JSONField(name = "sn")
	public String getSerialNumber() {
		return serialNumber;
	}

	@JSONField(name = "sn")
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	@JSONField(name = "manu")
	public String getManufacturer() {
		return manufacturer;
	}

	@JSONField(name = "manu")
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	@JSONField(name = "devType")
	public String getDeviceType() {
		return deviceType;
	}

	@JSONField(name = "devType")
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	@JSONField(name = "model")
	public String getModel() {
		return model;
	}

	@JSONField(name = "model")
	public void setModel(String model) {
		this.model = model;
	}

	@JSONField(name = "mac")
	public String getMac() {
		return mac;
	}

	@JSONField(name = "mac")
	public void setMac(String mac) {
		this.mac = mac;
	}

	@JSONField(name = "bleMac")
	public String getBleMac() {
		return bleMac;
	}

	@JSONField(name = "bleMac")
	public void setBleMac(String bleMac) {
		this.bleMac = bleMac;
	}

	@JSONField(name = "sleMac")
	public String getSleMac() {
		return sleMac;
	}

	@JSONField(name = "sleMac")
	public void setSleMac(String sleMac) {
		this.sleMac = sleMac;
	}

	@JSONField(name = "brMac")
	public String getBrMac() {
		return brMac;
	}

	@JSONField(name = "brMac")
	public void setBrMac(String brMac) {
		this.brMac = brMac;
	}

	@JSONField(name = "hiv")
	public String getHiVersion() {
		return hiVersion;
	}

	@JSONField(name = "hiv")
	public void setHiVersion(String hiVersion) {
		this.hiVersion = hiVersion;
	}

	@JSONField(name = "fwv")
	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	@JSONField(name = "fwv")
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	@JSONField(name = "hwv")
	public String getHardwareVersion() {
		return hardwareVersion;
	}

	@JSONField(name = "hwv")
	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	@JSONField(name = "swv")
	public String getSoftwareVersion() {
		return softwareVersion;
	}

	@JSONField(name = "swv")
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	@JSONField(name = "prodId")
	public String getProductId() {
		return productId;
	}

	@JSONField(name = "prodId")
	public void setProductId(String productId) {
		this.productId = productId;
	}

	@JSONField(name = "subProdId")
	public String getSubProductId() {
		return subProductId;
	}

	@JSONField(name = "subProdId")
	public void setSubProductId(String subProductId) {
		this.subProductId = subProductId;
	}

	@JSONField(name = "protType")
	public String getProtocolType() {
		return protocolType;
	}

	@JSONField(name = "protType")
	public void setProtocolType(String protocolType) {
		this.protocolType = protocolType;
	}

	@JSONField(name = "deviceName")
	public String getDeviceName() {
		return deviceName;
	}

	@JSONField(name = "deviceName")
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	@JSONField(name = "udid")
	public String getUdid() {
		return udid;
	}

	@JSONField(name = "udid")
	public void setUdid(String udid) {
		this.udid = udid;
	}

	/**
	 * Concatenates the fields in a fixed order; peerId and brMac are not included, and setupType
	 * prints as stored. An identifying field added here needs the same FuzzyData.maskByLength
	 * wrapping as the existing ones, or it appears as stored.
	 */
	@Override
	public String toString() {
		return "DeviceInfoEntity{sn='" + FuzzyData.maskByLength(serialNumber) + '\'' + ", manu='" + manufacturer + '\''
			+ ", deviceType='" + deviceType + '\'' + ", model='" + model + '\'' + ", mac='"
			+ FuzzyData.maskByLength(mac) + '\'' + ", bleMac='" + FuzzyData.maskByLength(bleMac) + '\''
			+ ", sleMac='" + FuzzyData.maskByLength(sleMac) + '\'' + ", hiv='" + hiVersion + '\'' + ", fwv='"
			+ firmwareVersion + '\'' + ", hwv='" + hardwareVersion + '\'' + ", swv='" + softwareVersion + '\''
			+ ", productId='" + productId + '\'' + ", subProductId='" + subProductId + '\'' + ", protType='"
			+ protocolType + '\'' + ", setupType='" + setupType + '\''
			+ ", deviceName='" + FuzzyData.maskByLength(deviceName) + '\''
			+ ", udid='" + FuzzyData.maskByLength(udid) + '\'' + '}';
	}

	/**
	 * peerId round-trips through JSON like the other properties but is absent from toString.
	 */
	@JSONField(name = "peerId")
	public String getPeerId() {
		return peerId;
	}

	@JSONField(name = "peerId")
	public void setPeerId(String peerId) {
		this.peerId = peerId;
	}

	@JSONField(name = "setupType")
	public String getSetupType() {
		return setupType;
	}

	@JSONField(name = "setupType")
	public void setSetupType(String setupType) {
		this.setupType = setupType;
	}
}
