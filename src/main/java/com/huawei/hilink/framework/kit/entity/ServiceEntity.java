/*
 * Carries one service entry of a device: its id, type, timestamp, a report id and a payload kept
 * as raw JSON text, all mapped to short fastjson2 keys. The payload stays a string when read and
 * written, and getDataMap parses it into a map only on request. toString prints a fixed '*' in
 * place of the payload.
 */
package com.huawei.hilink.framework.kit.entity;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

import java.io.Serializable;
import java.util.Map;

public class ServiceEntity implements Serializable {
	private static final long serialVersionUID = -947197657311272779L;

	@JSONField(name = "sid")
	private String serviceId;

	@JSONField(name = "st")
	private String serviceType;

	@JSONField(name = "ts")
	private String timestamp;

	@JSONField(name = "data")
	private String data;

	/**
	 * Defaults to "", so an entity built or parsed without reportId holds an empty string; an
	 * explicit setReportId(null) still stores null.
	 */
	@JSONField(name = "reportId")
	private String reportId = "";

	@JSONField(name = "data")
	public String getData() {
		return this.data;
	}

	/**
	 * Parses data through JsonUtil.parseJsonObject on each call, so edits to the returned map do
	 * not change data; serialize = false keeps the map from being written next to the raw "data"
	 * string.
	 */
	@JSONField(serialize = false)
	public Map<String, Object> getDataMap() {
		return JsonUtil.parseJsonObject(data);
	}

	@JSONField(name = "reportId")
	public String getReportId() {
		return this.reportId;
	}

	@JSONField(name = "sid")
	public String getServiceId() {
		return this.serviceId;
	}

	@JSONField(name = "st")
	public String getServiceType() {
		return this.serviceType;
	}

	@JSONField(name = "ts")
	public String getTimestamp() {
		return this.timestamp;
	}

	@JSONField(name = "data")
	public void setData(String data) {
		this.data = data;
	}

	@JSONField(name = "reportId")
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	@JSONField(name = "sid")
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	@JSONField(name = "st")
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	@JSONField(name = "ts")
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * The payload is replaced by '*' so its content never appears in this string; the other fields
	 * print unmasked.
	 */
	@Override
	public String toString() {
		return "ServiceEntity{" + "mServiceId='" + serviceId + '\'' + ", mServiceType='" + serviceType + '\''
			+ ", mTimeStamp='" + timestamp + '\'' + ", mData=" + '*' + ", mReportId=" + reportId + '}';
	}
}
