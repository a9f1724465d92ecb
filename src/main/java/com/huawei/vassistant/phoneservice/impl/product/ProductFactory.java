/*
 * Registers itself with the Router as the ProductService implementation and is created eagerly,
 * since isLazy is false. The constructor picks one concrete implementation once, from the
 * manufacturer and the SDK level. Every interface method then forwards to that delegate with its
 * arguments untouched, so the answers depend only on that single choice. The choice is not
 * re-checked later in the process.
 */
package com.huawei.vassistant.phoneservice.impl.product;

import android.os.Build;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.router.Router;

/**
 * product adapter
 *
 */
@Router(target = ProductService.class, isLazy = false)
public class ProductFactory implements ProductService {

    /**
     * It is public and non-final. It is assigned only in the constructor, so it is never null
     * after construction, and replacing it would change every forwarded answer.
     */
    public ProductService delegate;

    public ProductFactory() {
        // Both tests must hold. For example, MANUFACTURER "HONOR" on SDK 31 (S) gives
        // HonorProduct, because the match ignores case. "honor" on SDK 30, or any other
        // manufacturer, gives HuaweiProduct.
        if ("honor".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            delegate = new HonorProduct();
            VaLog.info("ProductFactory", "create S HonorProduct");
        } else {
            delegate = new HuaweiProduct();
            VaLog.info("ProductFactory", "create HuaweiProduct");
        }
    }

    @Override
    public String getHuaweiShareAction() {
        // Forwards without a null check. This relies on the constructor always setting delegate.
        return delegate.getHuaweiShareAction();
    }

    @Override
    public int getSupportMode(int defaultValue) {
        // The caller's default passes straight through, so the fallback rules stay those of the
        // delegate.
        return delegate.getSupportMode(defaultValue);
    }

    @Override
    public boolean isLite() {
        return delegate.isLite();
    }

    @Override
    public boolean isNovaProduct() {
        return delegate.isNovaProduct();
    }

    @Override
    public boolean isVoiceSupportPowerKey(boolean defaultValue) {
        return delegate.isVoiceSupportPowerKey(defaultValue);
    }

    @Override
    public String getOldClockIdExtraKey() {
        return delegate.getOldClockIdExtraKey();
    }

    @Override
    public String getNewClockIdExtraKey() {
        return delegate.getNewClockIdExtraKey();
    }

    @Override
    public String getBtDeviceType(String defaultValue) {
        return delegate.getBtDeviceType(defaultValue);
    }

    @Override
    public boolean isSupportHall() {
        return delegate.isSupportHall();
    }

    @Override
    public String getKeyGuardUri() {
        return delegate.getKeyGuardUri();
    }

    @Override
    public float getAspectRatioLandscape() {
        return delegate.getAspectRatioLandscape();
    }

    @Override
    public float getAspectRatioPortrait() {
        return delegate.getAspectRatioPortrait();
    }

    @Override
    public String getNotepadItemUri() {
        return delegate.getNotepadItemUri();
    }

    @Override
    public boolean isSupportCoordinator() {
        return delegate.isSupportCoordinator();
    }

    @Override
    public int getOptbValue(int defaultValue) {
        return delegate.getOptbValue(defaultValue);
    }

    @Override
    public String getHandFreeBroadcastAction() {
        return delegate.getHandFreeBroadcastAction();
    }

    @Override
    public String getHandFreeBroadcastState() {
        return delegate.getHandFreeBroadcastState();
    }

    @Override
    public String getHandFreeBroadcastPermission() {
        return delegate.getHandFreeBroadcastPermission();
    }

    @Override
    public String getGestureRange(String defaultValue) {
        return delegate.getGestureRange(defaultValue);
    }

    @Override
    public String getClockMuteKey() {
        return delegate.getClockMuteKey();
    }

    @Override
    public String getContactOneStepUri() {
        return delegate.getContactOneStepUri();
    }

    @Override
    public String getSkillShareLink(String s, String s2, String s3) {
        // The positions match skillName, funcName and calleUrl in the delegates, so callers must
        // keep that order. An empty first argument selects the shorter template.
        return delegate.getSkillShareLink(s, s2, s3);
    }

    @Override
    public int getForceDarkPolicy(int defaultValue) {
        // This is the last forwarded method. Each ProductService method here is a pure
        // pass-through with no caching.
        return delegate.getForceDarkPolicy(defaultValue);
    }
}
