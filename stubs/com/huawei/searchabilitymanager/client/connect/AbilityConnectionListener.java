// Stand-in for the maker's search service SDK AbilityConnectionListener: holds what a search service
// connection needs (callback, client binder, context) and the connected service. No service is ever connected
// here (RemoteServiceConnection does not bind), so getSearchService answers null.
package com.huawei.searchabilitymanager.client.connect;

import android.content.Context;
import android.os.IBinder;

import com.huawei.nb.searchmanager.client.connect.ServiceConnectCallback;
import com.huawei.searchservice.service.IHOSPSearchServiceCall;

public class AbilityConnectionListener {
    private ServiceConnectCallback connectCallback;
    private IBinder clientBinder;
    private Context context;

    public void setConnectCallback(ServiceConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    public void setClientBinder(IBinder clientBinder) {
        this.clientBinder = clientBinder;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public IHOSPSearchServiceCall getSearchService() {
        return null;
    }
}
