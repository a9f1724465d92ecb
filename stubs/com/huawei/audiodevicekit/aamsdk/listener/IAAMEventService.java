// Stand-in for the maker's audio device kit (AAM SDK) IAAMEventService: marks the client that delivers the
// service's data events to IAAMEventListeners (AAMClientManager); it declares no members of its own.
package com.huawei.audiodevicekit.aamsdk.listener;

public interface IAAMEventService {
}
