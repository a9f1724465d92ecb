/*
 * Maps memory operations onto the local profile store through ProfileUtil and RegionProfileUtil.
 * Each single operation switches on the memory type and, when the object is the expected subclass,
 * reads or writes the matching profile field. For non-null data with a type, the listener is
 * answered before the method returns. Batch query and batch update run the single operation on
 * each item in list order. Addresses are converted between the profile's ProfileAddress and the
 * shared Address bean.
 */
package com.huawei.vassistant.phonebase.memory.access;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.common.Address;
import com.huawei.vassistant.memory.access.IMemoryInterface;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.phonebase.memory.databean.BirthDayMemory;
import com.huawei.vassistant.phonebase.memory.databean.CarNumberMemory;
import com.huawei.vassistant.phonebase.memory.databean.CompanyAddressMemory;
import com.huawei.vassistant.phonebase.memory.databean.GenderMemory;
import com.huawei.vassistant.phonebase.memory.databean.HomeAddressMemory;
import com.huawei.vassistant.phonebase.memory.databean.ParkingLocation;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.phonebase.util.RegionProfileUtil;
import com.huawei.ziri.util.ProfileAddress;

import java.util.List;
import java.util.Optional;

/**
 * Profile 服务本地数据操作实现类
 *
 */
public class OldProfileDataAccess implements IMemoryInterface.Model {

    /**
     * Fills the passed object in place and hands that same object back. A null or typeless input
     * is echoed back as it is, and a failed subclass check or an unlisted type such as AGE or
     * NICKNAME returns the object unchanged.
     */
    @Override
    public void query(BaseMemoryData data, IMemoryInterface.OnDataCallbackListener listener) {
        if (data == null || data.getMemoryType() == null) {
            listener.onQueryResult(data);
            return;
        }

        switch (data.getMemoryType()) {
            case GENDER:
                // The profile keeps sex as text, which is parsed to an int before it is stored as
                // the bean's ordinal.
                if (data instanceof GenderMemory) {
                    ((GenderMemory)data).setGenderOrdinal(NumberUtil.parseInt(ProfileUtil.getSex()));
                }
                break;
            case BIRTHDAY:
                if (data instanceof BirthDayMemory) {
                    ((BirthDayMemory)data).setBirthday(ProfileUtil.getBirthday());
                }
                break;
            case CAR_NUMBER:
                if (data instanceof CarNumberMemory) {
                    ((CarNumberMemory)data).setCarNumber(ProfileUtil.getCarNum());
                }
                break;
            case PARKING_LOCATION:
                if (data instanceof ParkingLocation) {
                    ((ParkingLocation)data).setParkingLocation(ProfileUtil.getParking());
                }
                break;
            case COMPANY_ADDRESS:
                if (data instanceof CompanyAddressMemory) {
                    ((CompanyAddressMemory)data).setCompanyAddress(
                            toAddress(ProfileUtil.getCompanyAddress()));
                }
                break;
            case HOME_ADDRESS:
                if (data instanceof HomeAddressMemory) {
                    ((HomeAddressMemory)data).setHomeAddress(toAddress(ProfileUtil.getHomeAddress()));
                }
                break;
            default:
                VaLog.i("OldProfileDataAccess", "not support query this type: {}", data.getMemoryType());
        }
        listener.onQueryResult(data);
    }

    /**
     * Copies each field of the profile address into a new Address; a null input gives an empty
     * Address rather than null, so the address setters never receive null from here.
     */
    public final Address toAddress(ProfileAddress profileAddress) {
        Address address = new Address();
        if (profileAddress == null) {
            return address;
        }
        address.setName(profileAddress.getName());
        address.setDetailAddress(profileAddress.getDetailAddress());
        address.setLatitude(profileAddress.getLatitude());
        address.setLongitude(profileAddress.getLongitude());
        address.setDistance(profileAddress.getDistance());
        address.setDesc(profileAddress.getDesc());
        address.setIndex(profileAddress.getIndex());
        return address;
    }

    @Override
    public void update(BaseMemoryData data, IMemoryInterface.OnDataCallbackListener listener) {
        // Null data or a null type returns without a callback, unlike query.
        if (data == null || data.getMemoryType() == null) {
            return;
        }

        // Stays true only when the type is listed and the object is the matching subclass; in both
        // cases the listener gets an empty code string.
        boolean canUpdate = true;
        switch (data.getMemoryType()) {
            case GENDER:
                if (data instanceof GenderMemory) {
                    // Gender is saved as the text of getGenderIndex, while query reads it back as
                    // a number through setGenderOrdinal.
                    ProfileUtil.saveSex(String.valueOf(((GenderMemory) data).getGenderIndex()));
                } else {
                    canUpdate = false;
                }
                break;
            case BIRTHDAY:
                if (data instanceof BirthDayMemory) {
                    ProfileUtil.saveBirthday(((BirthDayMemory)data).getBirthday());
                } else {
                    canUpdate = false;
                }
                break;
            case CAR_NUMBER:
                if (data instanceof CarNumberMemory) {
                    ProfileUtil.saveCarNum(((CarNumberMemory)data).getCarNumber());
                } else {
                    canUpdate = false;
                }
                break;
            case PARKING_LOCATION:
                if (data instanceof ParkingLocation) {
                    // Parking, company and home addresses are written through RegionProfileUtil;
                    // the other fields use ProfileUtil.
                    RegionProfileUtil.saveParkingAddress(((ParkingLocation)data).getParkingLocation());
                } else {
                    canUpdate = false;
                }
                break;
            case COMPANY_ADDRESS:
                if (data instanceof CompanyAddressMemory) {
                    RegionProfileUtil.saveCompanyAddress(
                            new ProfileAddress(((CompanyAddressMemory)data).getCompanyAddress()));
                } else {
                    canUpdate = false;
                }
                break;
            case HOME_ADDRESS:
                if (data instanceof HomeAddressMemory) {
                    RegionProfileUtil.saveHomeAddress(
                            new ProfileAddress(((HomeAddressMemory)data).getHomeAddress()));
                } else {
                    canUpdate = false;
                }
                break;
            default:
                VaLog.i("OldProfileDataAccess", "not support update this type: {}", data.getMemoryType());
                canUpdate = false;
        }
        listener.onUpdateResult(data.getMemoryType(), canUpdate, "");
    }

    @Override
    public void delete(BaseMemoryData data, IMemoryInterface.OnDataCallbackListener listener) {
        if (data == null || data.getMemoryType() == null) {
            return;
        }

        // Delete clears by type alone, with no subclass check. Sex, birthday and car number are
        // removed by key, while the region-backed fields are overwritten with an empty string or
        // an empty ProfileAddress.
        boolean canDeleted = true;
        switch (data.getMemoryType()) {
            case GENDER:
                ProfileUtil.removeProfileValue("key_profile_sex");
                break;
            case BIRTHDAY:
                ProfileUtil.removeProfileValue("key_profile_birthday");
                break;
            case CAR_NUMBER:
                ProfileUtil.removeProfileValue("key_profile_car_num");
                break;
            case PARKING_LOCATION:
                RegionProfileUtil.saveParkingAddress("");
                break;
            case COMPANY_ADDRESS:
                RegionProfileUtil.saveCompanyAddress(new ProfileAddress());
                break;
            case HOME_ADDRESS:
                RegionProfileUtil.saveHomeAddress(new ProfileAddress());
                break;
            default:
                VaLog.i("OldProfileDataAccess", "not support delete this type: {}",
                        data.getMemoryType());
                canDeleted = false;
        }
        listener.onDeleteResult(data.getMemoryType(), canDeleted);
    }

    @Override
    public void batchQuery(List<BaseMemoryData> data, IMemoryInterface.OnDataCallbackListener listener) {
        // Without a listener no work is done, since every per-item call reports to it; a null list
        // is skipped as well.
        if (listener == null) {
            return;
        }
        Optional.ofNullable(data).ifPresent(memoryInfos -> queryAll(listener, memoryInfos));
    }

    @Override
    public void batchUpdate(List<BaseMemoryData> datas, IMemoryInterface.OnDataCallbackListener listener) {
        if (listener == null) {
            return;
        }
        Optional.ofNullable(datas).ifPresent(memoryInfos -> updateAll(listener, memoryInfos));
    }

    @Override
    public void doInit() {
        VaLog.debug("OldProfileDataAccess", "init do nothing");
    }

    @Override
    public void doRelease() {
        VaLog.debug("OldProfileDataAccess", "release do nothing");
    }

    /**
     * Takes the listener first, matching queryAll, and delegates to query.
     */
    public final void queryOne(IMemoryInterface.OnDataCallbackListener listener, BaseMemoryData data) {
        query(data, listener);
    }

    /**
     * Items are handled one at a time in list order, and query gives each one its own callback,
     * including null items.
     */
    public final void queryAll(IMemoryInterface.OnDataCallbackListener listener, List<BaseMemoryData> datas) {
        datas.forEach(data -> queryOne(listener, data));
    }

    public final void updateOne(IMemoryInterface.OnDataCallbackListener listener, BaseMemoryData data) {
        update(data, listener);
    }

    /**
     * Each item is updated separately; a null item is skipped without a callback, so the listener
     * can get fewer results than there are items.
     */
    public final void updateAll(IMemoryInterface.OnDataCallbackListener listener, List<BaseMemoryData> datas) {
        datas.forEach(data -> updateOne(listener, data));
    }
}
