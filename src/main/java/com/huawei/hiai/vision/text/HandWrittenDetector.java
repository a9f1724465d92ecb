/*
 * Recognises handwriting from a group of touch points through the vision engine, either blocking
 * until a result arrives or reporting to a VisionCallback. detect checks the configuration, starts
 * the engine with prepare(), and trims the points through checkPointGroup using limits read from
 * mAbility. It then puts the configuration and the points into one bundle and hands it to
 * getResult. getResult receives a binder callback from getVisionCallback, plus a lock, a condition
 * and a 20000 ms limit wrapped in a VisionParam. In blocking mode that callback writes the text
 * and an error code into objects shared with detect, then signals the condition. convertResult
 * separately parses a "common_text" JSON string into Text with Gson.
 */
package com.huawei.hiai.vision.text;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.config.HandwrittenConfiguration;
import com.huawei.hiai.vision.visionkit.text.handwritten.HandwrittenPointGroup;
import com.huawei.hiai.vision.visionkit.text.handwritten.PointInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class HandWrittenDetector extends VisionBase {
    public static final String TAG = "HandWrittenDetector";
    public static final int MAX_DETECT_TIME = 20000;
    /**
     * Read on every detect call. When it is null, detect reports error 200 before starting the
     * engine.
     */
    public HandwrittenConfiguration mHandwrittenConfiguration;

    public HandWrittenDetector(Context context) {
        super(context);
        this.mHandwrittenConfiguration = (new HandwrittenConfiguration.Builder()).build();
    }

    public HandWrittenDetector(Context context, HandwrittenConfiguration handwrittenConfiguration) {
        super(context);
        this.mHandwrittenConfiguration = handwrittenConfiguration;
    }

    public void setVisionConfiguration(HandwrittenConfiguration configuration) {
        this.mHandwrittenConfiguration = configuration;
    }

    public VisionConfiguration getConfiguration() {
        return this.mHandwrittenConfiguration;
    }

    public int getEngineType() {
        return 196617;
    }

    public int getAPIID() {
        return 659515;
    }

    public List<PluginRequest> getPluginRequest() {
        PluginRequest request = new PluginRequest(this.getAPIID());
        List<PluginRequest> requests = new ArrayList(1);
        requests.add(request);
        return requests;
    }

    // Caps the point count at the engine limit and keeps only points inside the supported area.
    private int checkPointGroup(HandwrittenPointGroup pointInfoGroup) {
        // Returns 200 for a null group or point list, and -2 when no ability bundle is present. On
        // success the group's point list is replaced in place.
        if (pointInfoGroup != null && pointInfoGroup.getPointList() != null) {
            if (this.mAbility == null) {
                HiAILog.e(TAG, "mAbility is null!");
                return -2;
            }
            // Limits missing from the ability bundle read as 0, which leaves no points to keep.
            int maxWidth = this.mAbility.getInt("handwritten_support_max_width", 0);
            int maxHeight = this.mAbility.getInt("handwritten_support_max_height", 0);
            int maxPointNum = this.mAbility.getInt("handwritten_support_max_point_num", 0);
            // Process mode 1 takes its point limit from a separate ability key.
            if (this.mHandwrittenConfiguration.getProcessMode() == 1) {
                maxPointNum = this.mAbility.getInt("handwritten_support_max_point_num_out_mode", 0);
            }

            List<PointInfo> pointInfoList = pointInfoGroup.getPointList();
            int listSize = pointInfoList.size();
            // The loop bound becomes the smaller of the list size and the limit. For example, 120
            // points under a limit of 300 examine all 120, while 500 points examine only the first
            // 300.
            if (listSize <= maxPointNum) {
                maxPointNum = listSize;
            }

            List<PointInfo> outPointList = new ArrayList(maxPointNum);
            for (int i = 0; i < maxPointNum; ++i) {
                PointInfo pointInfo = pointInfoList.get(i);
                // Null points and points outside the half-open area are dropped. With maxWidth
                // 1080, x = 1079.5 is kept but x = 1080 is dropped, so fewer than maxPointNum
                // points may remain.
                if (pointInfo != null && pointInfo.getPointX() >= 0.0F && pointInfo.getPointX() < (float)maxWidth
                    && pointInfo.getPointY() >= 0.0F && pointInfo.getPointY() < (float)maxHeight) {
                    outPointList.add(pointInfo);
                }
            }
            pointInfoGroup.setPointList(outPointList);
            return 0;
        } else {
            HiAILog.e(TAG, "input point is null!");
            return 200;
        }
    }

    /**
     * Returns an empty Optional for a null object, a missing "common_text" key or a failed string
     * read. Optional.ofNullable also turns a null from Gson into an empty result.
     */
    public Optional<Text> convertResult(JSONObject result) {
        if (result == null) {
            HiAILog.e(TAG, "JSONObject is null");
            return Optional.empty();
        } else if (!result.has("common_text")) {
            HiAILog.e(TAG, "convertResult no common text result ");
            return Optional.empty();
        } else {
            Gson gson = this.getGson();
            try {
                String resultJsonString = result.getString("common_text");
                if (resultJsonString != null) {
                    return Optional.ofNullable((Text) gson.fromJson(resultJsonString, (new TypeToken<Text>() {
                    }).getType()));
                }
                HiAILog.d(TAG, "There is no text in the object(result)");
                return Optional.empty();
            } catch (JSONException e) {
                HiAILog.e(TAG, "get json string error");
                return Optional.empty();
            }
        }
    }

    /**
     * Returns 200 only when both the output Text and the callback are null. With a callback the
     * result is delivered asynchronously; without one it is copied into handwritten.
     */
    public int detect(HandwrittenPointGroup handwrittenPointGroup, Text handwritten, VisionCallback<Text> callback) {
        HiAILog.d(TAG, "detect hand write ocr in plugin");
        if (handwritten == null && callback == null) {
            return 200;
        } else {
            Lock callbackLock = new ReentrantLock();
            Condition condition = callbackLock.newCondition();
            // One-element array and a Text holder, so the binder callback can write an error code
            // and the text that detect reads once getResult returns.
            int[] resultCode = new int[1];
            Text asyncResult = new Text();
            IHiAIVisionCallback visionCallback = this.getVisionCallback(asyncResult, callback, callbackLock, condition, resultCode);

            try {
                // Early errors go through visionCallback.onError. It either forwards them to the
                // caller's callback or records them and signals the waiting lock.
                if (this.mHandwrittenConfiguration == null) {
                    visionCallback.onError(200);
                    return 200;
                }

                int prepareResult = this.prepare();
                if (prepareResult != 0) {
                    HiAILog.e(TAG, "Can't start engine, try restart app, status " + prepareResult);
                    visionCallback.onError(prepareResult);
                    return prepareResult;
                }

                int checkResult = this.checkPointGroup(handwrittenPointGroup);
                if (checkResult != 0) {
                    visionCallback.onError(checkResult);
                    return checkResult;
                }
            } catch (RemoteException e) {
                HiAILog.e(TAG, "onError exception: RemoteException");
            }

            // handwrittenPointGroup is non-null here, because checkPointGroup returns 200 for a
            // null group.
            Bundle bundle = this.mHandwrittenConfiguration.toBundle();
            bundle.putBundle("handwritten_point_object", handwrittenPointGroup.toBundle());
            boolean runAsync = callback != null;
            VisionParam param = new VisionParam(callbackLock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
            int result = this.getResult(runAsync, bundle, this.mHandwrittenConfiguration.getProcessMode(), visionCallback, param);
            // When getResult reports 0, an error code recorded by the callback still takes
            // precedence. In asynchronous mode onError never writes resultCode, so this check only
            // affects blocking calls.
            if (result == 0) {
                if (resultCode[0] != 0) {
                    return resultCode[0];
                }
                if (handwritten != null) {
                    handwritten.setText(asyncResult);
                }
            }

            return result;
        }
    }

    /**
     * In asynchronous mode results and errors go straight to the caller's callback. Otherwise they
     * are stored in the shared objects, and the lock is taken to signal the condition.
     */
    private IHiAIVisionCallback getVisionCallback(Text asyncResult, VisionCallback<Text> visionCallBack, Lock callbackLock, Condition condition, int[] resultCode) {
        final boolean runAsync = visionCallBack != null;
        return new IHiAIVisionCallback.Stub() {
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(HandWrittenDetector.TAG, "onResult");
                // The text is stored before the signal, so the woken thread in getResult sees it.
                resultCode[0] = 0;
                asyncResult.setText(Text.fromBundle(result));
                if (runAsync) {
                    visionCallBack.onResult(asyncResult);
                } else {
                    callbackLock.lock();

                    try {
                        // Condition.signalAll requires the lock to be held, which is why the lock
                        // is acquired first.
                        condition.signalAll();
                    } finally {
                        HiAILog.d(HandWrittenDetector.TAG, "handWritten callback unlock onResult");
                        callbackLock.unlock();
                    }
                }

            }

            // Info bundles from the engine are ignored.
            public void onInfo(Bundle info) throws RemoteException {
            }

            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(HandWrittenDetector.TAG, "handWritten visionCallback onError");
                if (runAsync) {
                    visionCallBack.onError(errorCode);
                } else {
                    // The error code is recorded before the signal, so detect can return it after
                    // getResult finishes.
                    resultCode[0] = errorCode;
                    callbackLock.lock();

                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(HandWrittenDetector.TAG, "handWritten callback unlock onError");
                        callbackLock.unlock();
                    }
                }

            }
        };
    }
}
