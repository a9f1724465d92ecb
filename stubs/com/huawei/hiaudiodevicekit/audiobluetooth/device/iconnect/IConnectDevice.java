// Stand-in for the maker's audio device kit IConnectDevice: an earphone reached over the iConnect
// data channel, with the identity fields of BaseDevice (address = MAC). The device protocol stack that
// would parse received frames is not here, so received data is dropped.
package com.huawei.hiaudiodevicekit.audiobluetooth.device.iconnect;

import com.huawei.hiaudiodevicekit.audiobluetooth.device.base.BaseDevice;
import com.huawei.hiaudiodevicekit.utils.exception.ProcessException;

public class IConnectDevice extends BaseDevice {
    public IConnectDevice(String address) {
        setAddress(address);
    }

    public void receiveData(byte[] data) throws ProcessException {
        if (data == null) {
            throw new ProcessException("no data");
        }
    }
}
