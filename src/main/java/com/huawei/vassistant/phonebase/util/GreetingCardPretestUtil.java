/*
 * Checks whether a photo holds one usable face and, if so, computes a crop rectangle around it
 * with a width-to-height ratio of 0.7714. getPretestResult is the entry point. It releases any
 * earlier detector, creates a new one and checks readiness. It then detects faces, requires
 * exactly one large, roughly frontal face, and passes that face's box to computeRect. Each failure
 * returns emptyResult, whose four values are -1. The shared instance keeps its detector in a field
 * between calls; getPretestResult replaces it each time and release frees it.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hiai.vision.face.FaceDetector;
import com.huawei.hiai.vision.visionkit.face.Face;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.greeting.FaceDetectResult;
import com.huawei.vassistant.phonebase.bean.greeting.GreetingCardPretestResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 生成头像卡片的工具类
 */
public class GreetingCardPretestUtil {
    public static final String TAG = "GreetingCardPretestUtil";

    // 卡片宽高比
    private static final double CARD_WIDTH_HEIGHT_RATIO = 0.7714;

    /**
     * Fraction of the crop height placed above the face's vertical centre, so the face centre sits
     * 38.2% down the crop.
     */
    private static final double TOP_COEFFICIENT = 0.382;

    /**
     * Both denominators halve a length, either to find a face centre or to centre the crop
     * horizontally.
     */
    private static final double TOP_COEFFICIENT_DENOMINATOR = 2.0;

    private static final double LEFT_COEFFICIENT_DENOMINATOR = 2.0;

    // 人脸框最小边长
    private static final int MIN_DETECT_SIZE = 224;

    // 人脸偏转角度阈值
    private static final float ANGLE_THRESHOLD = 30.0F;

    /**
     * Set afresh by each getPretestResult. While null, doFaceDetect finds no faces and
     * getDetectorStatus takes -10 as the detector status.
     */
    public HiAiFaceDetector detector = null;

    public static GreetingCardPretestUtil getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 保证静态内部类加载时的线程安全
     */
    public static class SingletonHolder {
        public static final GreetingCardPretestUtil INSTANCE = new GreetingCardPretestUtil();

        public static GreetingCardPretestUtil getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 处理无人脸或非法图片的情况进行处理
     *
     * @return GreetingCardPretestResult
     */
    public final GreetingCardPretestResult emptyResult() {
        return new GreetingCardPretestResult(-1, -1, -1, -1);
    }

    /**
     * 计算人脸框大小即坐标
     *
     * @param faceDetectResult 人脸检测结果
     * @param imgWidth 图片宽度
     * @param imgHeight 图片高度
     * @return 人脸框结果
     */
    public final GreetingCardPretestResult computeRect(FaceDetectResult faceDetectResult, int imgWidth,
            int imgHeight) {
        VaLog.d(TAG, "image width is {}, image height is {}", imgWidth, imgHeight);
        VaLog.d(TAG, "doAestheticDetect face height is {}, face width is {}",
                faceDetectResult.getHeight(), faceDetectResult.getWidth());
        // The preferred crop is 3.6 face heights tall, rounded up; a face height of 301 gives
        // 1084. spareHeight is the room from the face top to the image bottom.
        int rectHeight = (int) Math.ceil(3.6 * faceDetectResult.getHeight());
        int spareHeight = imgHeight - faceDetectResult.getTop();
        GreetingCardPretestResult greetingCardPretestResult = new GreetingCardPretestResult();
        if (rectHeight <= spareHeight) {
            double rectWidth = rectHeight * CARD_WIDTH_HEIGHT_RATIO;
            // If the width at that height fits, both are kept with the width floored: height 1084
            // gives 836.1976, stored as 836, in an image 1000 wide. Otherwise the full image width
            // is used and the height follows from the ratio.
            if (rectWidth < imgWidth) {
                greetingCardPretestResult.setRectHeight(rectHeight);
                greetingCardPretestResult.setRectWidth((int) Math.floor(rectWidth));
            } else {
                greetingCardPretestResult.setRectHeight((int) Math.floor(imgWidth / CARD_WIDTH_HEIGHT_RATIO));
                greetingCardPretestResult.setRectWidth(imgWidth);
            }
            // Puts the face centre 38.2% down the crop and clamps the crop inside the image.
            // Example: face top 200 and height 301 give 350.5 - 414.088 = -63.588, so top becomes
            // 0.
            double top = faceDetectResult.getTop() + faceDetectResult.getHeight() / TOP_COEFFICIENT_DENOMINATOR -
                    greetingCardPretestResult.getRectHeight() * TOP_COEFFICIENT;
            if (top < 0) {
                greetingCardPretestResult.setTop(0);
            } else if (top + greetingCardPretestResult.getRectHeight() > imgHeight) {
                greetingCardPretestResult.setTop(imgHeight - greetingCardPretestResult.getRectHeight());
            } else {
                greetingCardPretestResult.setTop((int) Math.floor(top));
            }
            // Centres the crop horizontally on the face, then clamps it between 0 and imgWidth
            // minus the crop width.
            double left = faceDetectResult.getLeft() + faceDetectResult.getWidth() / LEFT_COEFFICIENT_DENOMINATOR -
                    greetingCardPretestResult.getRectWidth() / LEFT_COEFFICIENT_DENOMINATOR;
            if (left < 0) {
                greetingCardPretestResult.setLeft(0);
            } else if (left + greetingCardPretestResult.getRectWidth() > imgWidth) {
                greetingCardPretestResult.setLeft(imgWidth - greetingCardPretestResult.getRectWidth());
            } else {
                greetingCardPretestResult.setLeft((int) Math.floor(left));
            }
        } else {
            // Otherwise the height is 1.2 times the space from the face top down to the image
            // bottom, truncated and capped at the image height; 500 px of space gives 600.
            rectHeight = Math.min((int) (spareHeight * 1.2), imgHeight);
            double rectWidth = rectHeight * CARD_WIDTH_HEIGHT_RATIO;
            // When the width fits, top and left are computed and clamped exactly as in the first
            // case.
            if (rectWidth < imgWidth) {
                greetingCardPretestResult.setRectHeight(rectHeight);
                greetingCardPretestResult.setRectWidth((int) Math.floor(rectWidth));
                double top = faceDetectResult.getTop() + faceDetectResult.getHeight() / TOP_COEFFICIENT_DENOMINATOR -
                        greetingCardPretestResult.getRectHeight() * TOP_COEFFICIENT;
                if (top < 0) {
                    greetingCardPretestResult.setTop(0);
                } else if (top + greetingCardPretestResult.getRectHeight() > imgHeight) {
                    greetingCardPretestResult.setTop(imgHeight - greetingCardPretestResult.getRectHeight());
                } else {
                    greetingCardPretestResult.setTop((int) Math.floor(top));
                }
                double left = faceDetectResult.getLeft() + faceDetectResult.getWidth() / LEFT_COEFFICIENT_DENOMINATOR -
                        greetingCardPretestResult.getRectWidth() / LEFT_COEFFICIENT_DENOMINATOR;
                if (left < 0) {
                    greetingCardPretestResult.setLeft(0);
                } else if (left + greetingCardPretestResult.getRectWidth() > imgWidth) {
                    greetingCardPretestResult.setLeft(imgWidth - greetingCardPretestResult.getRectWidth());
                } else {
                    greetingCardPretestResult.setLeft((int) Math.floor(left));
                }
            } else if ((double) imgWidth / imgHeight > CARD_WIDTH_HEIGHT_RATIO) {
                greetingCardPretestResult.setRectHeight(imgHeight);
                greetingCardPretestResult.setRectWidth((int) Math.floor(imgHeight * CARD_WIDTH_HEIGHT_RATIO));
                greetingCardPretestResult.setTop(0);
                double left = faceDetectResult.getLeft() + faceDetectResult.getWidth() / LEFT_COEFFICIENT_DENOMINATOR -
                        greetingCardPretestResult.getRectWidth() / LEFT_COEFFICIENT_DENOMINATOR;
                if (left < 0) {
                    greetingCardPretestResult.setLeft(0);
                } else if (left + greetingCardPretestResult.getRectWidth() > imgWidth) {
                    greetingCardPretestResult.setLeft(imgWidth - greetingCardPretestResult.getRectWidth());
                } else {
                    greetingCardPretestResult.setLeft((int) Math.floor(left));
                }
            } else {
                // Here the full image width is used, the height follows from the ratio, left is
                // pinned to 0, and only the vertical position is computed.
                greetingCardPretestResult.setRectWidth(imgWidth);
                greetingCardPretestResult.setRectHeight((int) Math.floor(imgWidth / CARD_WIDTH_HEIGHT_RATIO));
                greetingCardPretestResult.setLeft(0);
                double top = faceDetectResult.getTop() + faceDetectResult.getHeight() / TOP_COEFFICIENT_DENOMINATOR -
                        greetingCardPretestResult.getRectHeight() * TOP_COEFFICIENT;
                if (top < 0) {
                    greetingCardPretestResult.setTop(0);
                } else if (top + greetingCardPretestResult.getRectHeight() > imgHeight) {
                    greetingCardPretestResult.setTop(imgHeight - greetingCardPretestResult.getRectHeight());
                } else {
                    greetingCardPretestResult.setTop((int) Math.floor(top));
                }
            }
        }
        VaLog.d(TAG, "greetingCardPretestResult left is {}, top is {}, width is {}, height is {}",
                greetingCardPretestResult.getLeft(), greetingCardPretestResult.getTop(),
                greetingCardPretestResult.getRectWidth(), greetingCardPretestResult.getRectHeight());
        return greetingCardPretestResult;
    }

    /**
     * 人脸检测，开始计时
     *
     * @param imageBitmap 原始图片
     * @return 人脸列表结果
     */
    public final List<Face> doFaceDetect(Bitmap imageBitmap) {
        // A null bitmap returns null rather than an empty list; isFaceValid treats both as no
        // face.
        if (imageBitmap == null) {
            VaLog.d(TAG, "doFaceDetect imageBitmap is null");
            return null;
        }
        List<Face> faceList = new ArrayList<>();
        long current = System.currentTimeMillis();
        // 运行检测算法，返回人脸列表，列表为空代表无人脸
        Optional.ofNullable(detector).ifPresent(hiAiFaceDetector -> runFaceDetect(imageBitmap, faceList, hiAiFaceDetector));
        VaLog.d(TAG, "doFaceDetect time cost {}", System.currentTimeMillis() - current);
        for (int index = 0; index < faceList.size(); index++) {
            VaLog.d(TAG, "face {} height is {}, width is {}, positionx is {}, positiony is {}, pitch is {}," +
                            " roll is {}, yaw is {}", index, faceList.get(index).getFaceRect().getHeight(),
                    faceList.get(index).getFaceRect().getWidth(), faceList.get(index).getFaceRect().getLeft(),
                    faceList.get(index).getFaceRect().getTop(), faceList.get(index).getPitch(),
                    faceList.get(index).getRoll(), faceList.get(index).getYaw());
        }
        return faceList;
    }

    private void runFaceDetect(Bitmap imageBitmap, List<Face> faceList, HiAiFaceDetector hiAiFaceDetector) {
        hiAiFaceDetector.detectFaces(imageBitmap, faceList);
    }

    /**
     * 判断当前检测器状态
     *
     * @return int
     */
    public final int getDetectorStatus() {
        // -9 is returned only when both the detector status and the FaceDetector availability are
        // non-zero. If only the availability check fails, the detector's own status is returned.
        int detectorStatus = Optional.ofNullable(detector).map(HiAiFaceDetector::prepare).orElse(-10);
        Context contextApp = AppConfig.getAppContext();
        FaceDetector faceDetector = new FaceDetector(contextApp);
        int hiAiStatus = faceDetector.getAvailability();
        if (detectorStatus != 0 && hiAiStatus != 0) {
            // ai模型文件和hiai服务都没有准备好
            return -9;
        }
        return detectorStatus;
    }

    public GreetingCardPretestResult getPretestResult(Bitmap imageBitmap) {
        // Frees any detector left from an earlier call before creating a new one, so the instance
        // holds at most one.
        release();
        detector = new HiAiFaceDetector();
        int detectorStatus = getDetectorStatus();
        if (detectorStatus != 0) {
            VaLog.d(TAG, "hiai face detector prepare failed");
            return emptyResult();
        }
        List<Face> faceList = doFaceDetect(imageBitmap);
        if (!isFaceValid(faceList)) {
            VaLog.d(TAG, "face detect result is invalid");
            return emptyResult();
        }
        // Uses the single face's box together with the bitmap's own dimensions.
        return computeRect(toFaceDetectResult(faceList), imageBitmap.getWidth(), imageBitmap.getHeight());
    }

    public boolean isFaceValid(List<Face> faceList) {
        if (faceList == null || faceList.isEmpty()) {
            VaLog.d(TAG, "face detect result contains no face");
            return false;
        }
        // More than one face also fails, so a group photo gives emptyResult.
        if (faceList.size() != 1) {
            VaLog.d(TAG, "face detect result contains multi faces");
            return false;
        }
        // Both sides must be at least 224 px; a 223 by 400 face fails.
        if (faceList.get(0).getFaceRect().getHeight() < MIN_DETECT_SIZE ||
                faceList.get(0).getFaceRect().getWidth() < MIN_DETECT_SIZE) {
            VaLog.d(TAG, "face detect result is too small");
            return false;
        }
        // Yaw, pitch and roll must each lie within -30 to 30, inclusive, so exactly 30 passes.
        if (faceList.get(0).getYaw() > ANGLE_THRESHOLD || faceList.get(0).getYaw() < -ANGLE_THRESHOLD ||
                faceList.get(0).getPitch() > ANGLE_THRESHOLD || faceList.get(0).getPitch() < -ANGLE_THRESHOLD ||
                faceList.get(0).getRoll() > ANGLE_THRESHOLD || faceList.get(0).getRoll() < -ANGLE_THRESHOLD) {
            VaLog.d(TAG, "face rotate angle is too large");
            return false;
        }
        VaLog.d(TAG, "face detect valid check pass");
        return true;
    }

    public void release() {
        if (detector != null) {
            // The field is cleared right after releaseAsync is started, so a following call can
            // create a new detector at once.
            detector.releaseAsync();
            detector = null;
        }
    }

    public final FaceDetectResult toFaceDetectResult(List<Face> faceList) {
        // Reads only the first face. Callers check the list first, since an empty list would throw
        // IndexOutOfBoundsException.
        return new FaceDetectResult(faceList.get(0).getFaceRect().getLeft(),
                faceList.get(0).getFaceRect().getTop(),
                faceList.get(0).getFaceRect().getWidth(),
                faceList.get(0).getFaceRect().getHeight());
    }
}
