/*
 * Represents one device record, mapped to JSON keys by fastjson2 annotations: its home, room,
 * name, status, a nested DeviceInfoEntity, a list of ServiceEntity and links to child devices.
 * Entities sort by device name with unnamed devices last, falling back to devId, and count as
 * equal when devId and device name both match. devId is reachable through two property pairs,
 * deviceId and devId, which read and write the same field. Derived getters reach into deviceInfo
 * for device type and product id without storing either.
 */
package com.huawei.hilink.framework.kit.entity;

import android.text.TextUtils;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.ComparatorUtils;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HiLinkDeviceEntity implements Serializable, Comparable<HiLinkDeviceEntity> {
	/**
	 * Stream identifier for Java serialization; changing it breaks reading instances stored with
	 * the old value.
	 */
	private static final long serialVersionUID = 8211599399697008927L;

	@JSONField(name = "devId")
	private String devId;

	@JSONField(name = "homeId")
	private String homeId;

	@JSONField(name = "homeName")
	private String homeName;

	/**
	 * Boxed Long, so an absent roomId stays null rather than becoming 0.
	 */
	@JSONField(name = "roomId")
	private Long roomId;

	@JSONField(name = "roomName")
	private String roomName;

	@JSONField(name = "devName")
	private String deviceName;

	@JSONField(name = "status")
	private String status;

	@JSONField(name = "devInfo")
	private DeviceInfoEntity deviceInfo;

	@JSONField(name = "services")
	private List<ServiceEntity> services;

	@JSONField(name = "gatewayId")
	private String gatewayId;

	@JSONField(name = "nodeType")
	private String nodeType;

	@JSONField(name = "role")
	private String role;

	@JSONField(name = "operations")
	private List<String> operations;

	@JSONField(name = "homeType")
	private String homeType;

	@JSONField(name = "registryTime")
	private String registryTime;

	@JSONField(name = "familyGroupIds")
	private List<String> familyGroupIds;

	@JSONField(name = "devTags")
	private Map<String, String> devTags;

	@JSONField(name = "roomAliasNames")
	private List<String> roomAliasNames;

	@JSONField(name = "deviceAliasNames")
	private List<String> deviceAliasNames;

	@JSONField(name = "thirdPartyId")
	private String thirdPartyId;

	/**
	 * Primitive int, so an absent redPointFlag reads as 0 and can never be null.
	 */
	@JSONField(name = "redPointFlag")
	private int redPointFlag;

	/**
	 * Entries arrive under the "devIds" key, but each is a ChildrenDeviceEntity object with its
	 * own id and gatewayId, not a bare id string.
	 */
	@JSONField(name = "devIds")
	private List<ChildrenDeviceEntity> childDevices;

	/**
	 * Orders named devices before unnamed ones, comparing names through ComparatorUtils.compare
	 * and breaking ties on devId. For example, this named "Lamp" and o with an empty name gives
	 * -1, so this sorts first; both named "Lamp" falls through to comparing devId.
	 * TextUtils.isEmpty treats null and "" alike, so either counts as unnamed.
	 */
	@Override
	public int compareTo(HiLinkDeviceEntity o) {
		// A null argument returns -1, placing this entity before null instead of throwing.
		if (o == null) {
			return -1;
		}
		// When both are unnamed, their relative order depends only on devId.
		if (TextUtils.isEmpty(o.getDeviceName())) {
			if (TextUtils.isEmpty(this.getDeviceName())) {
				return ComparatorUtils.compare(this.devId, o.devId);
			}
			return -1;
		}
		// Only this one can be unnamed here, since the other's name was checked above, so this
		// sorts after o.
		if (TextUtils.isEmpty(this.getDeviceName())) {
			return 1;
		}
		// deviceName is read directly on this side and through the getter on o; both return the
		// same field.
		int compareResult = ComparatorUtils.compare(this.deviceName, o.getDeviceName());
		if (compareResult == 0) {
			return ComparatorUtils.compare(this.devId, o.devId);
		}
		return compareResult;
	}

	// Same value as devId, exposed under the "deviceId" key.
	@JSONField(name = "deviceId")
	public String getDeviceId() {
		return devId;
	}

	/**
	 * Writes the same devId field as setDevId; when input carries both deviceId and devId,
	 * whichever setter runs later overwrites the other.
	 */
	@JSONField(name = "deviceId")
	public void setDeviceId(String deviceId) {
		this.devId = deviceId;
	}

	@JSONField(name = "devId")
	public String getDevId() {
		return devId;
	}

	@JSONField(name = "devId")
	public void setDevId(String deviceId) {
		this.devId = deviceId;
	}

	@JSONField(name = "devInfo")
	public DeviceInfoEntity getDeviceInfo() {
		return deviceInfo;
	}

	@JSONField(name = "devInfo")
	public void setDeviceInfo(DeviceInfoEntity device) {
		this.deviceInfo = device;
	}

	/**
	 * Derived from deviceInfo and excluded from JSON output; returns null when deviceInfo is null.
	 */
	@JSONField(serialize = false)
	public String getDeviceType() {
		return deviceInfo != null ? deviceInfo.getDeviceType() : null;
	}

	@JSONField(name = "services")
	public List<ServiceEntity> getServices() {
		return services;
	}

	@JSONField(name = "services")
	public void setServices(List<ServiceEntity> services) {
		this.services = services;
	}

	@JSONField(name = "gatewayId")
	public String getGatewayId() {
		return gatewayId;
	}

	@JSONField(name = "gatewayId")
	public void setGatewayId(String gatewayId) {
		this.gatewayId = gatewayId;
	}

	@JSONField(name = "nodeType")
	public String getNodeType() {
		return nodeType;
	}

	@JSONField(name = "nodeType")
	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	@JSONField(name = "role")
	public String getRole() {
		return role;
	}

	@JSONField(name = "role")
	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * These accessors have no annotation; their default property name, "operations", matches the
	 * field's key.
	 */
	public List<String> getOperations() {
		return operations;
	}

	public void setOperations(List<String> operations) {
		this.operations = operations;
	}

	@JSONField(name = "homeType")
	public String getHomeType() {
		return homeType;
	}

	@JSONField(name = "homeType")
	public void setHomeType(String homeType) {
		this.homeType = homeType;
	}

	@JSONField(name = "registryTime")
	public String getRegistryTime() {
		return registryTime;
	}

	@JSONField(name = "registryTime")
	public void setRegistryTime(String registryTime) {
		this.registryTime = registryTime;
	}

	@JSONField(name = "familyGroupIds")
	public List<String> getFamilyGroupIds() {
		return familyGroupIds;
	}

	@JSONField(name = "familyGroupIds")
	public void setFamilyGroupIds(List<String> familyGroupIds) {
		this.familyGroupIds = familyGroupIds;
	}

	@JSONField(name = "devTags")
	public Map<String, String> getDevTags() {
		return devTags;
	}

	@JSONField(name = "devTags")
	public void setDevTags(Map<String, String> devTags) {
		this.devTags = devTags;
	}

	// Constant hash; equality is decided in equals by device id and name.
	@Override
	public int hashCode() {
		// Any two entities that equals accepts get the same value, as hashCode requires; a
		// field-based hash here would have to use only devId and deviceName to keep that.
		return 42;
	}

	@JSONField(name = "roomAliasNames")
	public List<String> getRoomAliasNames() {
		return roomAliasNames;
	}

	@JSONField(name = "roomAliasNames")
	public void setRoomAliasNames(List<String> roomAliasNames) {
		this.roomAliasNames = roomAliasNames;
	}

	@JSONField(name = "deviceAliasNames")
	public List<String> getDeviceAliasNames() {
		return deviceAliasNames;
	}

	@JSONField(name = "deviceAliasNames")
	public void setDeviceAliasNames(List<String> deviceAliasNames) {
		this.deviceAliasNames = deviceAliasNames;
	}

	/**
	 * The getClass comparison means an instance of a subclass never equals a HiLinkDeviceEntity,
	 * even with the same id and name.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		if (!(o instanceof HiLinkDeviceEntity)) {
			return false;
		}
		HiLinkDeviceEntity entity = (HiLinkDeviceEntity) o;
		// TextUtils.equals counts two nulls as equal but not null and "", so entities whose devId
		// and name are both null are equal, while a null name and an empty name differ.
		return TextUtils.equals(devId, entity.devId) && TextUtils.equals(deviceName, entity.getDeviceName());
	}

	/**
	 * One entry of the devIds list: the child's id under the "id" key plus a gatewayId.
	 */
	public static class ChildrenDeviceEntity implements Serializable {
		private static final long serialVersionUID = 8212647399696882925L;

		@JSONField(name = "id")
		private String childId;

		@JSONField(name = "gatewayId")
		private String gatewayId;

		@JSONField(name = "id")
		public String getChildId() {
			return this.childId;
		}

		@JSONField(name = "gatewayId")
		public String getGatewayId() {
			return this.gatewayId;
		}

		@JSONField(name = "id")
		public void setChildId(String childId) {
			this.childId = childId;
		}

		@JSONField(name = "gatewayId")
		public void setGatewayId(String gatewayId) {
			this.gatewayId = gatewayId;
		}
	}

	/**
	 * Prints only the listed fields; deviceInfo, services, the home fields and the child list are
	 * left out. devId and gatewayId go through FuzzyData.maskByLength, while the device and room
	 * names print as stored.
	 */
	@Override
	public String toString() {
		// Initial capacity of 1024 characters lets typical output append without regrowing; the
		// buffer still grows if that is exceeded.
		StringBuffer sb = new StringBuffer(1024);
		sb.append("HiLinkDeviceEntity{");
		sb.append("deviceId='").append(FuzzyData.maskByLength(devId));
		sb.append("'devName='").append(deviceName);
		sb.append("'roomName='").append(roomName);
		sb.append("'status='").append(status).append('\'');
		sb.append(", gatewayId='").append(FuzzyData.maskByLength(gatewayId)).append('\'');
		sb.append(", nodeType='").append(nodeType).append('\'');
		sb.append(", role=").append(role);
		sb.append(", operations=").append(operations);
		sb.append(", homeType=").append(homeType);
		sb.append(", registerTime=").append(registryTime);
		sb.append('}');
		return sb.toString();
	}

	@JSONField(name = "roomId")
	public Long getRoomId() {
		return roomId;
	}

	@JSONField(name = "roomId")
	public void setRoomId(Long roomId) {
		this.roomId = roomId;
	}

	@JSONField(name = "roomName")
	public String getRoomName() {
		return roomName;
	}

	@JSONField(name = "roomName")
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	@JSONField(name = "thirdPartyId")
	public String getThirdPartyId() {
		return thirdPartyId;
	}

	@JSONField(name = "thirdPartyId")
	public void setThirdPartyId(String thirdPartyId) {
		this.thirdPartyId = thirdPartyId;
	}

	@JSONField(name = "homeId")
	public String getHomeId() {
		return homeId;
	}

	@JSONField(name = "homeId")
	public void setHomeId(String homeId) {
		this.homeId = homeId;
	}

	@JSONField(name = "homeName")
	public String getHomeName() {
		return homeName;
	}

	@JSONField(name = "homeName")
	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	@JSONField(name = "status")
	public String getStatus() {
		return status;
	}

	@JSONField(name = "status")
	public void setStatus(String status) {
		this.status = status;
	}

	@JSONField(name = "devName")
	public String getDeviceName() {
		return deviceName;
	}

	@JSONField(name = "devName")
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	@JSONField(name = "redPointFlag")
	public int getRedPointFlag() {
		return redPointFlag;
	}

	@JSONField(name = "redPointFlag")
	public void setRedPointFlag(int redPointFlag) {
		this.redPointFlag = redPointFlag;
	}

	@JSONField(name = "devIds")
	public List<ChildrenDeviceEntity> getChildDevices() {
		return childDevices;
	}

	@JSONField(name = "devIds")
	public void setChildDevices(List<ChildrenDeviceEntity> childDevices) {
		this.childDevices = childDevices;
	}

	/**
	 * Returns "" rather than null when deviceInfo is null, unlike getDeviceType, and is not marked
	 * serialize = false the way getDeviceType is.
	 */
	public String getProductId() {
		return deviceInfo != null ? deviceInfo.getProductId() : "";
	}
}
