/*
 * Classifies icon bitmaps with a TensorFlow Lite model held in static state. init first loads the
 * model from assets with a batch size of 10, then reads the prototype array and the label map, and
 * sets init_ only when all three are present. predictImages scales the inputs to 32x32 and groups
 * them into batches of ten, padding with the first bitmap. DeepLearningModel.predict turns each
 * batch into one 64-float feature row per slot. decodeLabels maps each real row to the nearest
 * prototype's label, or to an empty string when that distance is not below betaMin, so init must
 * succeed before predictImages returns anything.
 */
package com.huawei.vgui.alog;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import com.huawei.voice.match.util.PhotoUtil;
import com.huawei.voice.match.util.TwoTuple;
import com.huawei.voice.match.util.VoiceLogUtil;
import com.huawei.voice.match.util.npy.ReadNpyUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.tensorflow.lite.Interpreter;

/**
 * 基于深度模型，进行相似图标识别
 */
public class DeepLearningIconParse {
    private static final String TAG = "DeepLearningIconParse";

    // tflite已load成功，可对外提供服务
    public static boolean init_ = false;

    /**
     * Keyed by the prototype index that decodeLabels gets from the nearest-distance search; it
     * stays null until loadPrototypesAndLabels reads it, and init treats null as failure.
     */
    public static Map<Integer, String> labelMap;

    /**
     * Owns one Interpreter and the batch size it was loaded with; the private constructor means
     * instances are created only inside the outer class, as its loadModel does.
     */
    public static class DeepLearningModel {
        public String modelPath = new String();

        /**
         * Null until loadModel succeeds; predict returns empty while it is null.
         */
        public Interpreter interpreter;
        /**
         * Sets both the first input dimension and the number of output rows in predict;
         * predictImages always hands over exactly ten bitmaps to match the 10 given at load time.
         */
        public int batchSize;

        private DeepLearningModel() {
        }

        /**
         * 调用tflite模型推理，获得特征参数
         *
         * @param btmapList: 输入的一组图标bitmap
         * @return Optional.of(float[][])labels: 每个图标64维的特征, 输入为空或转换失败时为空
         */
        public synchronized Optional<float[][]> predict(List<Bitmap> btmapList) {
            // The method is synchronized, so concurrent callers use the shared interpreter one run
            // at a time; a null or empty list or an unloaded model returns empty without touching
            // the interpreter.
            if (btmapList == null || btmapList.isEmpty() || interpreter == null) {
                VoiceLogUtil.logWarning(TAG, "calcLabel input bitmap list is null");
                return Optional.empty();
            }

            // 把bitmap转成byte数组
            Optional<ByteBuffer> bitmapsByteBuffer =
                            PhotoUtil.bitmapsToFloatBuffer(btmapList, new int[] {batchSize, 4, 32, 32});
            // A failed conversion in PhotoUtil ends the call with empty before any output array is
            // allocated.
            if (!bitmapsByteBuffer.isPresent()) {
                return Optional.empty();
            }

            // One 64-float row per batch slot, padded slots included; run writes the features into
            // this array in place.
            float[][] labels = new float[batchSize][64];

            // 调用模型推理，获得特征参数
            long startTime = System.currentTimeMillis();
            // Only IllegalArgumentException from run is caught, logged with the input length and
            // turned into empty; other runtime exceptions reach the caller.
            try {
                interpreter.run(bitmapsByteBuffer.get(), labels);
            } catch (IllegalArgumentException e) {
                // The exception is logged and no result is returned.
                VoiceLogUtil.logError(TAG,
                                "calcLabel interpreter run error, len : " + bitmapsByteBuffer.get().array().length);
                return Optional.empty();
            }
            long timeCost = System.currentTimeMillis() - startTime;
            VoiceLogUtil.debugLongMessage(TAG, "calcLabel time: " + timeCost + "ms");
            return Optional.of(labels);
        }

        /**
         * 初始化TFlite模型
         *
         * @param applicationContext: Context
         * @param modelFile:    模型位置
         * @param batchSize:    每批推理的图标数
         * @return init success or not
         */
        public boolean loadModel(Context applicationContext, String modelFile, int batchSize) {
            // Returns true at once if an interpreter already exists, keeping the earlier batch
            // size; the outer loadModel always builds a fresh instance, so this matters only when
            // one instance is loaded twice.
            if (interpreter != null) {
                VoiceLogUtil.logWarning(TAG, "mInterpreter is not null");
                return true;
            }

            // Stored before the buffer is loaded, so it stays set even when loading fails and
            // false is returned.
            this.batchSize = batchSize;
            Optional<MappedByteBuffer> mappedByteBufferOptional = loadModelBuffer(applicationContext, modelFile);
            if (!mappedByteBufferOptional.isPresent()) {
                VoiceLogUtil.logWarning(TAG, "loadTFLiteModel init failed");
                return false;
            }
            interpreter = new Interpreter(mappedByteBufferOptional.get());
            VoiceLogUtil.logInfo(TAG, "loadTFLiteModel init success");
            return true;
        }

        /**
         * 获得模型的MappedByteBuffer
         */
        public final Optional<MappedByteBuffer> loadModelBuffer(Context applicationContext, String modelFile) {
            // A null context or an empty name returns empty; a null modelFile would throw at
            // isEmpty.
            if (applicationContext == null || modelFile.isEmpty()) {
                VoiceLogUtil.logWarning(TAG, "loadTFLiteModel param is null");
                return Optional.empty();
            }

            AssetFileDescriptor fileDescriptor = null;
            FileInputStream inputStream = null;
            FileChannel fileChannel = null;
            try {
                // openFd gives a descriptor of the package file plus the asset's offset and
                // length, so only that byte range is mapped read-only; an asset stored compressed
                // cannot be opened this way and ends in the IOException branch.
                fileDescriptor = applicationContext.getApplicationContext().getAssets().openFd(modelFile);
                inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
                fileChannel = inputStream.getChannel();
                long startOffset = fileDescriptor.getStartOffset();
                long declaredLength = fileDescriptor.getDeclaredLength();
                return Optional.of(fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength));
            } catch (IOException e) {
                VoiceLogUtil.logWarning(TAG, "loadTFLiteModel catch: IOException");
            } finally {
                // Closing runs on success too, and a mapped buffer stays valid after its channel
                // closes; an exception from one close skips the closes after it.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileDescriptor != null) {
                        fileDescriptor.close();
                    }
                    if (fileChannel != null) {
                        fileChannel.close();
                    }
                } catch (IOException e) {
                    VoiceLogUtil.logWarning(TAG, "loadTFLiteModel finally IOException");
                }
            }
            // Reached only after an IOException.
            return Optional.empty();
        }
    }

    public static DeepLearningModel model;

    /**
     * Each row is a prototype that decodeLabels compares a 64-float feature against; set by
     * loadPrototypesAndLabels and required to be non-null by init.
     */
    public static float[][] prototypes;
    /**
     * Exclusive upper bound on the nearest-prototype distance for a label to be accepted.
     */
    private static final double betaMin = 1.2;

    /**
     * 解析tflite模型的输出featureList
     *
     *@param validBitMapSize: 原输入图标数目
     *@param featureList: 模型结果的输出
     */
    public static List<String> decodeLabels(int validBitMapSize, float[][] featureList) {
        // Only the first validBitMapSize rows are read, so padded rows in featureList are ignored
        // and the list gets exactly one entry per real bitmap.
        List<String> labelList = new ArrayList<>(validBitMapSize);
        for (int bitID = 0; bitID < validBitMapSize; bitID++) {
            // 1. 提取前64维特征
            float[] f = featureList[bitID];
            float[] feature = new float[f.length];
            System.arraycopy(f, 0, feature, 0, f.length);
            int len = 64;
            int start = 0;
            // Keeps indices 0 to 63 of the copied row; copyOfRange would pad with zeros if a row
            // were shorter than 64.
            float tempf[] = Arrays.copyOfRange(feature, start, len);

            // 2. 根据特征找出分类结果
            float[] distances = ReadNpyUtil.computeDistances(tempf, prototypes);
            // The tuple's first value is used as the labelMap key and its second is compared with
            // betaMin.
            TwoTuple<Integer, Float> tt = ReadNpyUtil.findMinimum(distances);
            Integer integer = tt.a();
            Float aFloat = tt.b();
            // Example: a smallest distance of 0.9 adds labelMap's entry for that index, while 1.5,
            // or exactly 1.2, adds an empty string, so positions stay aligned with the input
            // bitmaps.
            if (aFloat < betaMin) {
                // 阈值法判断是否在范围内
                String s = labelMap.get(integer);
                VoiceLogUtil.debugLongMessage(TAG, "TFLite index result, " + integer + ":" + s);
                labelList.add(s);
            } else {
                VoiceLogUtil.debugLongMessage(TAG, "TFLite predict result " + integer + " out of range " + betaMin);
                labelList.add("");
            }
        }

        return labelList;
    }

    /**
     * Once init_ is true, this does nothing; any failure returns with init_ still false, so a
     * later call retries from model loading.
     */
    public static void init(Context applicationContext) {
        VoiceLogUtil.logInfo(TAG, "init start");
        if (init_) {
            // 已经init了
            return;
        }

        // The model is loaded first, and a failure skips both asset reads.
        boolean tfsuccessful = loadModel(applicationContext);
        if (!tfsuccessful) {
            VoiceLogUtil.logWarning(TAG, "load tflite model failed");
            return;
        }

        loadPrototypesAndLabels(applicationContext);
        // loadPrototypesAndLabels only logs IOExceptions, so success is judged here by both fields
        // being non-null.
        if (prototypes == null || labelMap == null) {
            VoiceLogUtil.logWarning(TAG, "load prototypes or labels failed");
            return;
        }

        // 模型加载成功
        init_ = true;
        VoiceLogUtil.logInfo(TAG, "init successful");
    }

    /**
     * Each call replaces model with a new instance; the batch size 10 must match the batches of
     * ten built in predictImages.
     */
    public static boolean loadModel(Context applicationContext) {
        model = new DeepLearningModel();
        boolean tfsuccessful = model.loadModel(applicationContext, "img_rec-10.tflite", 10);
        if (!tfsuccessful) {
            return false;
        }
        return true;
    }

    /**
     * Both assets are read in one try block: if the prototype asset fails, the label map is not
     * attempted, and values set by an earlier successful call stay in the fields.
     */
    public static void loadPrototypesAndLabels(Context applicationContext) {
        InputStream inputStream = null;
        InputStream inputStreamMap = null;
        try {
            inputStream = applicationContext.getApplicationContext().getAssets().open("support_protype.npy");
            prototypes = ReadNpyUtil.readFloatArray(inputStream);

            inputStreamMap = applicationContext.getApplicationContext().getAssets().open("labelmap31.json");
            labelMap = ReadNpyUtil.readLabelMap(inputStreamMap);
        } catch (IOException e) {
            VoiceLogUtil.debugLongMessage(TAG, "loadNumpy result: load exception: " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    VoiceLogUtil.debugLongMessage(TAG, "InputStream close: " + e.toString());
                }
            }
            if (inputStreamMap != null) {
                try {
                    inputStreamMap.close();
                } catch (IOException e) {
                    VoiceLogUtil.debugLongMessage(TAG, "inputStreamMap close: " + e.toString());
                }
            }
        }
    }

    /**
     * step3，分类。对图标进行TFlite模型推理，获得分类结果
     *
     *@param validBitmaps: 原始图标bitmap
     *@return 模型推理后的分类结果，失败为空
     */
    public static List<String> predictImages(List<Bitmap> validBitmaps) {
        // An empty list is returned here, when init_ is false and when any batch fails, so an
        // empty result does not say which case occurred.
        if (validBitmaps == null || validBitmaps.isEmpty()) {
            VoiceLogUtil.logWarning(TAG, "predictImages bitmap is null");
            return new ArrayList<>();
        }

        VoiceLogUtil.logInfo(TAG, "predictImages bitmaps size: " + validBitmaps.size());
        if (!init_) {
            VoiceLogUtil.logWarning(TAG, "predictImages tflite-10 model has not been initialized successful");
            return new ArrayList<>();
        }

        // 1. 处理输入图标的尺寸，不足一批时用第一张图标补齐
        List<String> labels = new ArrayList<>();
        // idx also advances for padded slots, so after a short final batch it passes the list size
        // and the loop stops. Example: 23 bitmaps give batches of 10, 10, then 3 real ones plus 7
        // copies of the first bitmap; the last decodeLabels call gets validBitMapSize 3 and 23
        // labels come back in input order.
        int idx = 0;
        int batchSize = 10;
        while (idx < validBitmaps.size()) {
            int validBitMapSize = 0;
            List<Bitmap> scaledBitmaps = new ArrayList<>(batchSize);
            for (int bitID = 0; bitID < batchSize; bitID++) {
                if (idx < validBitmaps.size()) {
                    // Each bitmap is scaled to 32x32 with filtering, matching the 32x32 part of
                    // the shape predict builds.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(validBitmaps.get(idx), 32, 32, true);
                    scaledBitmaps.add(scaledBitmap);
                    validBitMapSize++;
                } else {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(validBitmaps.get(0), 32, 32, true);
                    scaledBitmaps.add(scaledBitmap);
                }
                idx++;
            }

            // step3. 模型推理，获得特征
            Optional<float[][]> features = model.predict(scaledBitmaps);
            // A failure in any batch drops the labels already collected from earlier batches.
            if (!features.isPresent()) {
                return new ArrayList<>();
            }

            // step4. 对模型结果进行分类，获得分类结果
            List<String> curLabels = decodeLabels(validBitMapSize, features.get());
            labels.addAll(curLabels);
        }
        return labels;
    }
}
