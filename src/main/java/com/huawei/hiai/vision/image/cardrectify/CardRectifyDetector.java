/*
 * Sends a bitmap to a vision plugin for card rectification, either synchronously into the caller's
 * result object or asynchronously through a VisionCallback. detect checks the image, calls
 * prepare, builds a parameter Bundle from the current configuration and passes it to getResult
 * together with an IHiAIVisionCallback. That callback parses the returned JSON and image into a
 * temporary result. It then either forwards the result to the caller's callback, or records a code
 * and signals a lock condition that detect also hands to getResult. In synchronous mode, detect
 * finally copies the temporary result into the caller's object.
 */
package com.huawei.hiai.vision.image.cardrectify;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.cardrectify.CardRectifyConfiguration;
import com.huawei.hiai.vision.visionkit.image.cardrectify.CardRectifyDetectResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CardRectifyDetector extends VisionBase {
    private static final int API_ID = 659516;

    private static final String TAG = CardRectifyDetector.class.getSimpleName();

    private static final int MAX_IMAGE_SIZE = 32767;

    private static final int MAX_DETECT_TIME = 20000;

    private CardRectifyConfiguration mCardRectifyConfiguration;

    public CardRectifyDetector(Context context) {
        super(context);
        this.mCardRectifyConfiguration = new CardRectifyConfiguration.Builder().build();
    }

    private boolean checkImage(VisionImage inputImage) {
        // Any value other than 210 from the base-class check rejects the image before the size
        // test.
        if (checkVisionImage(inputImage) != 210) {
            return false;
        }
        Bitmap bitmap = inputImage.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Both sides must lie strictly between 0 and 32767, so sizes from 1 to 32766 pixels pass.
        if (width <= 0 || width >= MAX_IMAGE_SIZE || height <= 0 || height >= MAX_IMAGE_SIZE) {
            return false;
        }
        return true;
    }

    private CardRectifyDetectResult convertResult(String json) {
        // A missing or unparsable string yields an empty result instead of an exception, so
        // callers always get a non-null object.
        if (json == null) {
            HiAILog.e(TAG, "Result object is null");
            return new CardRectifyDetectResult();
        }
        try {
            return getGson().fromJson(json, CardRectifyDetectResult.class);
        } catch (JsonSyntaxException e) {
            HiAILog.e(TAG, "convert json error");
            return new CardRectifyDetectResult();
        } catch (JsonParseException e2) {
            HiAILog.e(TAG, "parse json error");
            return new CardRectifyDetectResult();
        }
    }

    /**
     * resultCodes is a one-element array so the anonymous callback can write a code that detect
     * reads after getResult returns; lock and condition are the ones detect wraps in its
     * VisionParam.
     */
    private IHiAIVisionCallback getCardRectifyCallback(CardRectifyDetectResult cardRectifyDetectResult, VisionCallback<CardRectifyDetectResult> cardRectifyDetectCallBack, Lock lock, Condition condition, int[] resultCodes) {
        final boolean isAsync = cardRectifyDetectCallBack != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(CardRectifyDetector.TAG, "card rectify onResult");
                // Set before parsing, so a delivered result counts as success even when its JSON
                // or image is missing; the result then stays empty or has no image.
                resultCodes[0] = 0;
                String result = bundle.getString("card_rectify_data");
                cardRectifyDetectResult.copyData(CardRectifyDetector.this.convertResult(result));
                Object objImage = bundle.getParcelable("card_rectify_image");
                if (objImage instanceof Bitmap) {
                    cardRectifyDetectResult.setImage((Bitmap) objImage);
                } else {
                    HiAILog.d(CardRectifyDetector.TAG, "CARD_RECTIFY_IMAGE is not bitmap");
                }
                // Async mode hands the filled result to the caller and never touches the lock;
                // sync mode signals the condition so a thread waiting on it can wake.
                if (isAsync) {
                    cardRectifyDetectCallBack.onResult(cardRectifyDetectResult);
                    return;
                }
                lock.lock();
                try {
                    condition.signalAll();
                } finally {
                    HiAILog.d(CardRectifyDetector.TAG, "card rectify callback unlock onResult");
                    lock.unlock();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(CardRectifyDetector.TAG, "card rectify vision callback onError");
                if (isAsync) {
                    cardRectifyDetectCallBack.onError(errorCode);
                    return;
                }
                // Only sync mode stores the code, because async callers receive it directly.
                resultCodes[0] = errorCode;
                lock.lock();
                try {
                    condition.signalAll();
                } finally {
                    HiAILog.d(CardRectifyDetector.TAG, "card rectify callback unlock onError");
                    lock.unlock();
                }
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
            }
        };
    }

    @Override
    public int getAPIID() {
        return API_ID;
    }

    @Override
    public int getEngineType() {
        return 131105;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        PluginRequest pluginRequest = new PluginRequest(getAPIID());
        List<PluginRequest> requests = new ArrayList<>(1);
        requests.add(pluginRequest);
        return requests;
    }

    public int detect(VisionImage inputImage, CardRectifyDetectResult cardRectifyDetectResult, VisionCallback<CardRectifyDetectResult> cardRectifyDetectCallBack) {
        HiAILog.d(TAG, "detect card rectify in plugin");
        // With neither a result holder nor a callback there is nowhere to deliver output, so 200
        // is returned at once.
        if (cardRectifyDetectResult == null && cardRectifyDetectCallBack == null) {
            return 200;
        }
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        int[] resultCodes = new int[1];
        // The callback fills this object; in sync mode it is copied out only at the end, so the
        // caller's object stays untouched when detection fails.
        CardRectifyDetectResult tempResult = new CardRectifyDetectResult();
        IHiAIVisionCallback cardRectifyCallback = getCardRectifyCallback(tempResult, cardRectifyDetectCallBack, lock, condition, resultCodes);
        try {
            // Check and prepare failures are also sent through the callback, so async callers hear
            // of them as well as getting the return code.
            if (!checkImage(inputImage)) {
                cardRectifyCallback.onError(200);
                return 200;
            }
            int prepareResult = prepare();
            if (prepareResult != 0) {
                cardRectifyCallback.onError(prepareResult);
                return prepareResult;
            }
        } catch (RemoteException re) {
            // A RemoteException from the onError calls is logged here.
            HiAILog.e(TAG, "onError exception: " + re.getMessage());
        }
        Bundle params = this.mCardRectifyConfiguration.getParam();
        Bitmap bitmap;
        // Process mode 1 passes the bitmap through getTargetBitmap before sending it; any other
        // mode sends the input bitmap as it is.
        if (this.mCardRectifyConfiguration.getProcessMode() == 1) {
            bitmap = getTargetBitmap(inputImage);
        } else {
            bitmap = inputImage.getBitmap();
        }
        params.putParcelable("bitmap_input", bitmap);
        boolean isAsync = cardRectifyDetectCallBack != null;
        // The 20000 ms bound travels in VisionParam together with the lock and condition.
        int result = getResult(isAsync, params, this.mCardRectifyConfiguration.getProcessMode(), cardRectifyCallback, new VisionParam(lock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS));
        if (result != 0) {
            return result;
        }
        // Reached only when getResult returned 0; in sync mode onError may have stored a nonzero
        // code here.
        if (resultCodes[0] != 0) {
            HiAILog.e(TAG, "resultCodes[0] = " + resultCodes[0]);
            return resultCodes[0];
        }
        // the result holder is optional when a callback is given
        if (!isAsync && cardRectifyDetectResult != null) {
            // Async results already went to the callback, so only sync mode copies into the
            // holder.
            cardRectifyDetectResult.copyData(tempResult);
        }
        return result;
    }

    public void setConfiguration(CardRectifyConfiguration configuration) {
        this.mCardRectifyConfiguration = configuration;
    }

    @Override
    public CardRectifyConfiguration getConfiguration() {
        return this.mCardRectifyConfiguration;
    }

    public CardRectifyDetector(Context context, CardRectifyConfiguration configuration) {
        super(context);
        this.mCardRectifyConfiguration = configuration;
    }
}
