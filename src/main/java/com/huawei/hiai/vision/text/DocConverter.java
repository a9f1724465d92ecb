/*
 * Sends an image to the vision engine for document conversion and hands the results back to a
 * SlideCallback, one processing stage at a time. detectSlide checks the callback and the image,
 * starts the engine with prepare(), and adds the bitmap and its size to the configuration bundle.
 * It then calls mEngine.run with a binder stub built by getDocConverterCallback. That stub passes
 * each non-null result bundle to callBackResult, which picks the callback method from the
 * "convert_state" value. mVisionConfiguration is read on each run, so a configuration set with
 * setVisionConfiguration applies from the next detectSlide call.
 */
package com.huawei.hiai.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.config.DocConverterConfiguration;

import java.util.ArrayList;
import java.util.List;

public class DocConverter extends VisionBase {
    public static final String TAG = "DocConverter";
    /**
     * Default configuration from an unmodified builder, used until setVisionConfiguration replaces
     * it.
     */
    public DocConverterConfiguration mVisionConfiguration = new DocConverterConfiguration.Builder().build();

    public DocConverter(Context context) {
        super(context);
    }

    public void setVisionConfiguration(DocConverterConfiguration configuration) {
        mVisionConfiguration = configuration;
    }

    public VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    public int getEngineType() {
        return 196615;
    }

    public int getAPIID() {
        return 656465;
    }

    /**
     * A single request wrapping this detector's API id.
     */
    public List<PluginRequest> getPluginRequest() {
        PluginRequest request = new PluginRequest(getAPIID());
        List<PluginRequest> requests = new ArrayList(1);
        requests.add(request);
        return requests;
    }

    /**
     * When the callback is null it only returns 200. Any later failure is both returned and passed
     * to callback.onError. A return of 0 means only that the bundle was handed to the engine;
     * results arrive through the callback.
     */
    public int detectSlide(VisionImage image, SlideCallback callback) {
        HiAILog.d(TAG, "convert doc");
        if (callback == null) {
            HiAILog.e(TAG, "input is invalid");
            return 200;
        }
        // checkVisionImage reports a usable image as 210, not 0, so any other value is treated as
        // an error code.
        int checkResult = checkVisionImage(image);
        if (checkResult != 210) {
            HiAILog.e(TAG, "image is null!");
            callback.onError(checkResult);
            return checkResult;
        }
        int prepareResult = prepare();
        if (prepareResult != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + prepareResult);
            callback.onError(prepareResult);
            return prepareResult;
        } else {
            InputParametersForCvCallback cvCallbackInput = new InputParametersForCvCallback();
            cvCallbackInput.setCallback(callback);
            IHiAIVisionCallback cb = getDocConverterCallback(cvCallbackInput);
            Bitmap bitmap = getTargetBitmap(image);
            // The configuration's parameter bundle carries the input bitmap, its width and its
            // height to the engine.
            Bundle bundle = this.mVisionConfiguration.getParam();
            bundle.putParcelable("bitmap_input", bitmap);
            bundle.putInt("fix_width", bitmap.getWidth());
            bundle.putInt("fix_height", bitmap.getHeight());
            try {
                this.mEngine.run(bundle, cb);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "out-built run error: RemoteException");
                callback.onError(200);
                return 200;
            }
            return 0;
        }
    }

    /**
     * onInfo only logs. Engine errors are forwarded unchanged, and a null result bundle becomes
     * error 200.
     */
    private IHiAIVisionCallback getDocConverterCallback(InputParametersForCvCallback cvCallbackInput) {
        final SlideCallback convertCallback = cvCallbackInput.getCallback();
        return new IHiAIVisionCallback.Stub() {
            public void onResult(Bundle result) throws RemoteException {
                if (result == null) {
                    HiAILog.e(DocConverter.TAG, "bundle from engine is null!");
                    convertCallback.onError(200);
                } else {
                    callBackResult(result, convertCallback);
                }
            }

            public void onInfo(Bundle info) throws RemoteException {
                HiAILog.e(DocConverter.TAG, "onInfo");
            }

            public void onError(int errorCode) throws RemoteException {
                HiAILog.e(DocConverter.TAG, "onError: " + errorCode);
                convertCallback.onError(errorCode);
            }
        };
    }

    // Dispatches the engine result to the callback method matching the conversion state.
    private void callBackResult(Bundle result, SlideCallback convertCallback) {
        // Bundle.getInt returns 0 for a missing key, so a bundle without "result_code" counts as
        // success. A bundle without "convert_state" falls to the default branch, and no callback
        // method is invoked.
        int state = result.getInt("convert_state");
        int resultCode = result.getInt("result_code");
        if (resultCode != 0) {
            HiAILog.e(TAG, "Docconvert failed: " + resultCode + ", state: " + state);
            convertCallback.onError(resultCode);
        } else {
            // States 1 to 4 select document detection, refinement, super-resolution and text
            // recognition; any other state produces no callback.
            switch(state) {
                case 1:
                    try {
                        ArrayList<Integer> coordinateList = result.getIntegerArrayList("docrefine_detect");
                        // A missing or empty coordinate list is reported as error 200 instead of
                        // being passed to DocCoordinates.
                        if (coordinateList == null || coordinateList.size() == 0) {
                            convertCallback.onError(200);
                        } else {
                            DocCoordinates docCoordinates = DocCoordinates.toCoordinates(coordinateList);
                            convertCallback.onDocDetect(docCoordinates);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        HiAILog.e(TAG, "callBackResult IndexOutOfBoundsException.");
                    }
                    break;
                case 2:
                    Bitmap bitmap = (Bitmap)result.getParcelable("docrefine_refine");
                    convertCallback.onDocRefine(bitmap);
                    break;
                case 3:
                    Bitmap enhancedBitmap = (Bitmap)result.getParcelable("bitmap_output");
                    convertCallback.onSuperResolution(enhancedBitmap);
                    break;
                case 4:
                    Text text = Text.fromBundle(result);
                    convertCallback.onTextRecognition(text);
                default:
                    break;
            }
        }

    }

    /**
     * Holds the caller's SlideCallback so that getDocConverterCallback can capture it in the
     * binder stub.
     */
    private class InputParametersForCvCallback {
        public SlideCallback mCallback;

        public SlideCallback getCallback() {
            return this.mCallback;
        }

        public void setCallback(SlideCallback callback) {
            this.mCallback = callback;
        }
    }
}
