// Stand-in for the maker's audio device kit class com.huawei.audiodevicekit.aamsdk.listener.IAAMEventService:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.audiodevicekit.aamsdk.listener;

public interface IAAMEventService {
}
