/*
 * Fronts whichever provider-specific map service matches the provider name passed to init,
 * forwarding every call to it unchanged. init resolves the provider through VoiceRouter, falls
 * back to PseudoMapServiceImpl when nothing is found, initializes that delegate and returns it.
 * Until init runs, every call does nothing and preResponse returns false, so init must come first.
 */
package com.huawei.vassistant.phoneservice.impl.navigation;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.commonservice.api.navigation.CallBackContract;
import com.huawei.vassistant.commonservice.api.navigation.MapService;
import com.huawei.vassistant.commonservice.bean.navigation.NavigationToBean;
import com.huawei.vassistant.commonservice.bean.navigation.PreResponseBean;
import com.huawei.vassistant.commonservice.bean.navigation.RedirectQueryBean;
import com.huawei.vassistant.commonservice.bean.navigation.RouteQueryBean;
import com.huawei.vassistant.router.Router;

/**
 * Registered against the MapService interface itself, unlike provider implementations such as
 * HuaweiMapServiceImpl, which register under a provider path.
 */
@Router(target = MapService.class)
public class MapServiceImpl implements MapService {

    /**
     * Null until init; each forwarding method checks it, so earlier calls are silently ignored.
     */
    public MapService delegate;

    @Override
    public MapService init(String mapProvider) {
        // An empty Optional from the router falls back to a new PseudoMapServiceImpl, so delegate
        // is never null once init has run.
        delegate = VoiceRouter.navigate(mapProvider, MapService.class).orElseGet(PseudoMapServiceImpl::new);
        // The delegate is initialized with the same provider name and returned instead of this
        // front, so the caller may use it directly.
        delegate.init(mapProvider);
        return delegate;
    }

    @Override
    public void locationQuery(String location, String city) {
        if (delegate != null) {
            delegate.locationQuery(location, city);
        }
    }

    @Override
    public void routeQuery(RouteQueryBean routeQueryBean) {
        if (delegate != null) {
            delegate.routeQuery(routeQueryBean);
        }
    }

    @Override
    public boolean preResponse(PreResponseBean preResponseBean) {
        if (delegate != null) {
            return delegate.preResponse(preResponseBean);
        }
        // Without a delegate there is nothing to pre-respond with.
        return false;
    }

    @Override
    public void preferenceUpdate(int driverMode) {
        if (delegate != null) {
            delegate.preferenceUpdate(driverMode);
        }
    }

    @Override
    public void redirectQuery(RedirectQueryBean redirectQueryBean) {
        if (delegate != null) {
            delegate.redirectQuery(redirectQueryBean);
        }
    }

    @Override
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
    }

    @Override
    public void startNavi(NavigationToBean navigationToBean) {
        if (delegate != null) {
            delegate.startNavi(navigationToBean);
        }
    }

    @Override
    public void exitNavigation() {
        if (delegate != null) {
            delegate.exitNavigation();
        }
    }

    @Override
    public void transpotationQuery(String transpotation, String location, int driverMode) {
        if (delegate != null) {
            delegate.transpotationQuery(transpotation, location, driverMode);
        }
    }

    @Override
    public void navigationRoadInfoQuery() {
        if (delegate != null) {
            delegate.navigationRoadInfoQuery();
        }
    }

    @Override
    public void operateVolumeAdjust(int operate) {
        if (delegate != null) {
            delegate.operateVolumeAdjust(operate);
        }
    }

    @Override
    public void operateBroadCastMode(int broadcastModel) {
        if (delegate != null) {
            delegate.operateBroadCastMode(broadcastModel);
        }
    }

    @Override
    public void operateFullRoute(int operate) {
        if (delegate != null) {
            delegate.operateFullRoute(operate);
        }
    }

    @Override
    public void operateRadarDetector(int operate) {
        if (delegate != null) {
            delegate.operateRadarDetector(operate);
        }
    }

    @Override
    public void operateMapZoom(int operate) {
        if (delegate != null) {
            delegate.operateMapZoom(operate);
        }
    }

    @Override
    public void alongWayQuery(int driverMode) {
        if (delegate != null) {
            delegate.alongWayQuery(driverMode);
        }
    }

    @Override
    public void operateTrafficStatus(int operate) {
        if (delegate != null) {
            delegate.operateTrafficStatus(operate);
        }
    }

    @Override
    public void howLongQuery(int driverMode) {
        if (delegate != null) {
            delegate.howLongQuery(driverMode);
        }
    }

    @Override
    public void howFarQuery(int driverMode) {
        if (delegate != null) {
            delegate.howFarQuery(driverMode);
        }
    }

    @Override
    public void volumeMute(int playMode) {
        if (delegate != null) {
            delegate.volumeMute(playMode);
        }
    }

    @Override
    public void setExecuteTtsCallBack(@Nullable CallBackContract.ExecuteTtsCallBack callBack) {
        // The TTS callback is only handed to the delegate, so it must be set after init; a
        // callback set earlier is dropped.
        if (delegate != null) {
            delegate.setExecuteTtsCallBack(callBack);
        }
    }
}
