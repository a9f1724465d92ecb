/*
 * Picks one OcrService implementation when constructed and forwards every call to it, except
 * getAbilityType, which is answered from the class of the chosen implementation. The choice is
 * fixed for the proxy's lifetime: HiaiOcrServiceImpl when isHiaiSupported holds, otherwise
 * LocalOcrServiceImpl.
 */
package com.huawei.vassistant.service.impl.ocr;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.api.ocr.OcrService;
import com.huawei.vassistant.service.impl.ocr.local.LocalOcrServiceImpl;

import java.util.Map;

/**
 * OCR代理类
 */
@Router(target = OcrService.class)
public class OcrProxy implements OcrService {
    private static final String TAG = "OcrProxy";
    /**
     * Set only in the constructor and never null after it.
     */
    public OcrService proxy;

    public OcrProxy() {
        if (isHiaiSupported()) {
            proxy = new HiaiOcrServiceImpl();
            VaLog.d(TAG, "create hiai ocr impl");
        } else {
            proxy = new LocalOcrServiceImpl();
            VaLog.d(TAG, "create local ocr impl");
        }
    }

    /**
     * Both conditions must hold, a non-lite product and an EmuiService check against SDK level 25;
     * if either fails, the local implementation is used.
     */
    public final boolean isHiaiSupported() {
        ProductService productService = VoiceRouter.createService(ProductService.class);
        boolean isLite = productService.isLite();
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
        boolean isAboveSdk = emuiService.isAboveEmuiSdk(25);
        return !isLite && isAboveSdk;
    }

    @Override
    public void init() {
        proxy.init();
    }

    @Override
    public void destroy() {
        proxy.destroy();
    }

    @Override
    public boolean isConnected() {
        return proxy.isConnected();
    }

    @Override
    public boolean isAvailable() {
        return proxy.isAvailable();
    }

    @Override
    public Map<Rect, String> detectText(Bitmap bitmap, Rect clipRect, String target) {
        return proxy.detectText(bitmap, clipRect, target);
    }

    /**
     * Returns 1 for HiAI and 0 for local, matching the implementation chosen in the constructor.
     */
    @Override
    public int getAbilityType() {
        return proxy instanceof HiaiOcrServiceImpl ? 1 : 0;
    }

}
