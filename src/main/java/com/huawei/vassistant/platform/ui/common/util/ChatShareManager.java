/*
 * Builds share payloads and a share image for chat content. Two static builders put routing extras
 * and a JSON string under OperationMsg into an Intent: one takes a list of BitmapInfo items, the
 * other a greeting card. generatePictureAndShare first makes a QR code from the URL. It then
 * stacks a header view, the caller's bitmaps and a footer holding the QR code over a scaled
 * background. The result is saved to one fixed file under the external pictures directory and
 * handed to a share call, and afterwards every bitmap that was drawn, including the caller's, is
 * recycled.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.bean.BitmapInfo;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 对话内容转图片分享图片管理类
 *
 **/
public class ChatShareManager {
    private static final String TAG = "ChatShareManager";
    private static final String SHARE_PICTURE_NAME = "chat_share_picture.png";
    /**
     * Lazily filled by getInstance; besides this field the class holds only constants, so one
     * instance serves all callers.
     */
    public static ChatShareManager instance = null;

    /**
     * 获取单例
     *
     * @return ChatShareManager实例
     **/
    public static synchronized ChatShareManager getInstance() {
        // The method is synchronized, so concurrent first calls through this path still create
        // only one instance.
        if (instance == null) {
            instance = new ChatShareManager();
        }
        return instance;
    }

    /**
     * 分享对话
     * @param list 看看透传分享内容
     * @return intent
     */
    public static Intent createShareIntent(List<BitmapInfo> list) {
        Intent intent = new Intent();
        // These routing extras match createGreetingCardIntent; only the OperationMsg payload
        // differs between the two builders.
        intent.putExtra("messageName", "dialogShare");
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "searchGate");
        // Every BitmapInfo becomes one entry of the content array, in list order; the list must be
        // non-null because it is iterated directly.
        JsonObject shareDataParam = buildShareH5Params(list);
        String shareDataParamStr = GsonUtils.toJson(shareDataParam);
        VaLog.i(TAG, "requestShareLink getShareH5Params {}", shareDataParamStr);
        intent.putExtra("OperationMsg", shareDataParamStr);
        return intent;
    }

    /**
     * 分享贺卡
     * @param cardUrl 贺卡链接
     * @param cardName 贺卡名称
     * @param cardContent 贺卡显示内容
     * @return intent
     */
    public static Intent createGreetingCardIntent(String cardUrl, String cardName, String cardContent) {
        Intent intent = new Intent();
        intent.putExtra("messageName", "dialogShare");
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "searchGate");
        JsonObject data = new JsonObject();
        JsonArray content = new JsonArray();
        data.addProperty("scene", "app");
        data.addProperty("domainType", "greeting_card");
        // The array is attached before the card is added to it; JsonArray is held by reference, so
        // the card added later still appears in the serialized data.
        data.add("content", content);

        JsonObject card = new JsonObject();
        // A new random id and the current time in milliseconds are set on each call, so two
        // intents for the same card differ in id.
        card.addProperty("id", UUID.randomUUID().toString());

        // cardUrl为空时不添加imageURL
        if (!TextUtils.isEmpty(cardUrl)) {
            JsonArray imageUrl = new JsonArray();
            imageUrl.add(cardUrl);
            // imageURL is stored as the string form of a one-element JSON array, not as a nested
            // array.
            card.addProperty("imageURL", imageUrl.toString());
        }

        card.addProperty("cardName", cardName);
        card.addProperty("createTime", System.currentTimeMillis());
        JsonObject contentJson = new JsonObject();
        contentJson.addProperty("text", cardContent);
        // content is likewise a JSON string, wrapping cardContent under the key text.
        card.addProperty("content", contentJson.toString());

        content.add(card);

        String shareDataParamStr = GsonUtils.toJson(data);
        VaLog.i(TAG, "requestShareLink getShareH5Params {}", shareDataParamStr);
        intent.putExtra("OperationMsg", shareDataParamStr);
        return intent;
    }

    /**
     * 获取看看解析的内容
     *
     * @param list 数据
     * @return shareH5Params
     */
    public static JsonObject buildShareH5Params(List<BitmapInfo> list) {
        JsonObject shareH5Params = new JsonObject();
        JsonArray contentArray = new JsonArray();
        shareH5Params.addProperty("scene", "app");
        shareH5Params.addProperty("appid", AppConfig.getProcessName());
        shareH5Params.add("content", contentArray);
        list.forEach(bitmapInfo -> addBitmapInfoToArray(contentArray, bitmapInfo));
        return shareH5Params;
    }

    /**
     * 看看解析的组装数据
     *
     * @param contentArray JsonArray
     * @param bitmapInfo 封装信息
     */
    public static void addBitmapInfoToArray(JsonArray contentArray, BitmapInfo bitmapInfo) {
        JsonObject itemJsonObj = new JsonObject();
        // Fields are filled from getters by position: id from title, content from type, dialogId
        // from name, cardType from file size, cardName from description, source from level,
        // createTime from hint and reference from content.
        itemJsonObj.addProperty("id", bitmapInfo.getTitle());
        itemJsonObj.addProperty("content", bitmapInfo.getType());
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(bitmapInfo.getExtraJson());
        // cards holds the extra JSON wrapped in a one-element array and then turned into a string,
        // so serialized JSON is nested inside a string field.
        itemJsonObj.addProperty("cards", jsonArray.toString());
        // imageURL is omitted when params is empty; otherwise it lists the map's values in the
        // map's iteration order, again as a string.
        if (!bitmapInfo.getParams().isEmpty()) {
            JsonArray jsonArrayImageUrl = new JsonArray();
            bitmapInfo.getParams().values().forEach(jsonArrayImageUrl::add);
            itemJsonObj.addProperty("imageURL", jsonArrayImageUrl.toString());
        }
        // agentId comes from whichever agent is in front in BusinessSession at call time, the same
        // for every item in one build.
        itemJsonObj.addProperty("agentId", BusinessSession.getFrontAgent().getId());
        itemJsonObj.addProperty("dialogId", bitmapInfo.getName());
        itemJsonObj.addProperty("cardType", bitmapInfo.getFileSize());
        itemJsonObj.addProperty("cardName", bitmapInfo.getDescription());
        itemJsonObj.addProperty("source", bitmapInfo.getLevel());
        itemJsonObj.addProperty("createTime", bitmapInfo.getHint());
        itemJsonObj.addProperty("reference", bitmapInfo.getContent());
        contentArray.add(itemJsonObj);
    }

    /**
     * 生成底部的二维码信息对象
     *
     * @param qrCode  分享的二维码图片
     * @param picWidth  图片宽度
     * @return 二维码对应的bitmap对象
     */
    @NonNull
    public final BitmapInfo createBottomBitmapInfo(@NonNull Bitmap qrCode, int picWidth) {
        // Inflated without a parent, so the footer is sized only by the explicit measure and
        // layout below.
        View bottomView = LayoutInflater.from(AppConfig.getAppContext())
                .inflate(R.layout.chat_share_bottom, null, false);
        ImageView imageView = bottomView.findViewById(R.id.share_qr_code);
        imageView.setImageBitmap(qrCode);

        // 针对底部title和description适老化处理
        TextView bottomTitle = bottomView.findViewById(R.id.bottom_title);
        SuperFontSizeUtil.scaleTextSize(bottomTitle, 1.0f);
        TextView bottomDescription = bottomView.findViewById(R.id.bottom_description);
        SuperFontSizeUtil.scaleTextSize(bottomDescription, 1.0f);

        // Width is forced to picWidth and height left unspecified, so the footer takes its natural
        // content height; layout then gives it real bounds, which viewToBitmap needs because it
        // reads getWidth and getHeight.
        bottomView.measure(View.MeasureSpec.makeMeasureSpec(picWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        bottomView.layout(0, 0, bottomView.getMeasuredWidth(), bottomView.getMeasuredHeight());

        return new BitmapInfo(viewToBitmap(bottomView), 0,
                AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.help_margin_24));
    }

    /**
     * 生成顶部logo+标题View的bitmap对象
     *
     * @param picWidth 图片宽度
     * @return 顶部图片对应的bitmap对象
     */
    @NonNull
    public final BitmapInfo createTopBitmapInfo(int picWidth) {
        View topView = LayoutInflater.from(AppConfig.getAppContext()).inflate(R.layout.chat_share_top, null, false);
        // 针对顶部title和description适老化处理
        TextView topTitle = topView.findViewById(R.id.top_title);
        SuperFontSizeUtil.scaleTextSize(topTitle, 1.0f);
        TextView topDescription = topView.findViewById(R.id.top_description);
        SuperFontSizeUtil.scaleTextSize(topDescription, 1.0f);

        // Same measure-then-layout sequence as the footer; without layout the view would report
        // zero size and viewToBitmap would fall back to its placeholder image.
        topView.measure(View.MeasureSpec.makeMeasureSpec(picWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        topView.layout(0, 0, topView.getMeasuredWidth(), topView.getMeasuredHeight());
        return new BitmapInfo(viewToBitmap(topView));
    }

    /**
     * View转Bitmap对象
     *
     * @param view 需转换的view
     * @return 转后的bitmap对象
     */
    @NonNull
    public Bitmap viewToBitmap(@NonNull View view) {
        try {
            // The view must already be laid out: a zero width or height makes createBitmap throw,
            // and any exception here returns the small no-picture drawable decoded from resources
            // instead of the view's content.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            VaLog.w(TAG, "viewToBitmap error {}", e.getMessage());
            return BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), R.drawable.dangkr_no_picture_small);
        }
    }

    /**
     * 生成分享图片，遍历所有内容依次绘制
     *
     * @param bitmapInfoList 需分享的内容名称
     * @param url 二维码链接
     * @param picWidth 图片宽度
     */
    public void generatePictureAndShare(@Nullable List<BitmapInfo> bitmapInfoList, @Nullable String url, int picWidth) {
        final long startTime = System.currentTimeMillis();
        // Empty input or a non-positive width returns silently, without a toast and before any
        // bitmap is created.
        if (CollectionUtil.isEmpty(bitmapInfoList) || picWidth <= 0) {
            VaLog.w(TAG, "generatePictureAndShare: bitmapInfoList is empty or picWidth <= 0");
            return;
        }
        // 生成二维码
        Bitmap qrCodeBitmap = generateQrCode(url);
        // A null or empty url, or an encoding failure, yields no QR code and shows the share-error
        // toast.
        if (qrCodeBitmap == null) {
            showShareErrorToast();
            return;
        }
        List<BitmapInfo> totalInfoList = null;
        Bitmap mergeBitmap = null;

        try {
            // 内容部分
            totalInfoList = assembleBitmapInfos(bitmapInfoList, qrCodeBitmap, picWidth);
            // A return here still runs the finally block, so the QR code and header/footer bitmaps
            // are recycled on this path too.
            if (CollectionUtil.isEmpty(totalInfoList)) {
                VaLog.w(TAG, "createBitmap: bitmapInfos is empty");
                return;
            }

            int height = calculateTotalHeight(totalInfoList);

            // The canvas is exactly picWidth wide and as tall as the computed sum, so the loop
            // below fills it top to bottom.
            mergeBitmap = Bitmap.createBitmap(picWidth, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mergeBitmap);
            Paint paint = new Paint();

            // 绘制背景
            Bitmap background = loadBackgroundBitmap(picWidth, height);
            // When the background drawable is not a BitmapDrawable nothing is drawn underneath,
            // and uncovered areas stay transparent.
            if (background != null) {
                canvas.drawBitmap(background, 0, 0, paint);
            }

            // 绘制内容
            int y = 0;
            for (BitmapInfo bitmapInfo : totalInfoList) {
                // 此处用辅助坐标系剪切开始坐标y，因此需要先把y加上再绘制，最后总高度也需要加上该部分值
                y += bitmapInfo.getCropY();
                // cropX is used directly as the horizontal offset; a bitmap wider than picWidth
                // minus cropX is clipped at the right edge.
                canvas.drawBitmap(bitmapInfo.getBitmap(), bitmapInfo.getCropX(), y, paint);
                // Example: a 100 px header with cropY 0 is drawn at y 0, leaving y at 100; a 300
                // px item with cropY 20 is drawn at y 120, leaving y at 420. This matches
                // calculateTotalHeight, which sums height plus cropY per item.
                y += bitmapInfo.getBitmapHeight();
            }

            // 保存bitmap并分享
            saveBitmapAndShare(mergeBitmap);
        } catch (Exception e) {
            // Any failure while drawing or saving is only logged at debug level; no toast is shown
            // and nothing is shared.
            VaLog.d(TAG, "generatePictureAndShare: exception {}", e.getMessage());
        } finally {
            // 释放分享图片中的所有bitmap
            recycleBitmaps(totalInfoList, mergeBitmap, qrCodeBitmap);
        }
        // Reached after success or a caught exception; the early returns above skip this timing
        // log.
        final long endTime = System.currentTimeMillis();
        VaLog.d(TAG, "generatePictureAndShare: end, costTime {}", endTime - startTime);
    }

    /**
     * 加载背景bitmap
     *
     * @param bgWidth 背景宽
     * @param bgHeight 背景长
     * @return 背景bitmap
     */
    @Nullable
    public final Bitmap loadBackgroundBitmap(int bgWidth, int bgHeight) {
        // extractThumbnail scales the resource bitmap and center-crops it to exactly bgWidth by
        // bgHeight, so a tall share image shows a cropped middle strip of the background.
        final Drawable backgroundDrawable =
                ContextCompat.getDrawable(AppConfig.getAppContext(), R.drawable.share_backgroud);
        if (backgroundDrawable instanceof BitmapDrawable) {
            return ThumbnailUtils.extractThumbnail(((BitmapDrawable) backgroundDrawable).getBitmap(), bgWidth, bgHeight);
        } else {
            // Non-bitmap drawables such as vectors lead here, and the caller then skips drawing a
            // background.
            return null;
        }
    }

    /**
     * 组装所有bitmap信息
     *
     * @param bitmapInfoList 中间内容bitmap列表信息
     * @param qrCodeBitmap 二维码bitmap
     * @param picWidth 图片宽度
     * @return 所有bitmap列表信息
     */
    public final List<BitmapInfo> assembleBitmapInfos(@NonNull List<BitmapInfo> bitmapInfoList,
        @NonNull Bitmap qrCodeBitmap, int picWidth) {
        // 顶部logo和title
        List<BitmapInfo> totalInfoList = new ArrayList<>();
        // List order defines the vertical stacking: header first, then the caller's items in their
        // order, then the footer. The caller's BitmapInfo objects themselves are placed in the
        // list, so recycling the list recycles their bitmaps.
        totalInfoList.add(createTopBitmapInfo(picWidth));
        // 中间内容部分
        totalInfoList.addAll(bitmapInfoList);
        // 底部分享二维码提示部分
        totalInfoList.add(createBottomBitmapInfo(qrCodeBitmap, picWidth));
        return totalInfoList;
    }

    /**
     * 生成二维码
     *
     * @param url 分享链接
     * @return 二维码图片
     */
    @Nullable
    public final Bitmap generateQrCode(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            QRCodeWriter writer = new QRCodeWriter();
            // The requested QR size is the help_margin_56 dimension in pixels; the encoded matrix
            // includes a blank margin that cropMatrix removes, so the final bitmap can be smaller
            // than this size.
            int size = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.help_margin_56);
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, size, size);
            BitMatrix bitMatrix = cropMatrix(matrix);
            // The cropped matrix is treated as square: its width is used for both sides of the
            // pixel array and the bitmap.
            int width = bitMatrix.getWidth();
            int[] pixels = new int[width * width];

            // Pixels are row-major at index y * width + x, black for set bits and white otherwise;
            // with width 150, the bit at x 3, y 2 lands at index 303.
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, width);
            return bitmap;
        } catch (WriterException e) {
            VaLog.w(TAG, "generateQRCode: exception {}", e.getMessage());
            return null;
        }
    }

    /**
     * matrix裁剪去掉二维码的空边
     *
     * @param matrix 裁前二维码bit集合
     * @return 裁后二维码bit集合
     **/
    public static BitMatrix cropMatrix(@NonNull BitMatrix matrix) {
        // getEnclosingRectangle gives left, top, width and height of the set bits; for a 200 by
        // 200 matrix whose code spans 16 to 183 on both axes it yields 16, 16, 168, 168, giving a
        // 168 by 168 result.
        int[] rect = matrix.getEnclosingRectangle();
        int startX = rect[0];
        int startY = rect[1];
        int matrixWidth = rect[2];
        int matrixHeight = rect[3];

        // 生成新的矩阵，由边界矩形宽高定义
        BitMatrix newMatrix = new BitMatrix(matrixWidth, matrixHeight);
        // Starts the new matrix all unset, so only bits copied below end up set.
        newMatrix.clear();
        // 检测边界矩形内容像素，若存在则设置（从缺失空白部分复制矩阵数据）
        for (int x = 0; x < matrixWidth; x++) {
            for (int y = 0; y < matrixHeight; y++) {
                // Source coordinates are offset by the rectangle's corner, so 0,0 in the new
                // matrix is the top-left corner of the set area in the old one.
                if (matrix.get(x + startX, y + startY)) {
                    newMatrix.set(x, y);
                }
            }
        }
        return newMatrix;
    }

    /**
     * 计算总高度
     *
     * @param infoList 所有bitmap信息列表
     * @return 高度信息
     */
    public final int calculateTotalHeight(@NonNull List<BitmapInfo> infoList) {
        // Must add the same cropY per item that the draw loop adds, or the canvas height would not
        // match the drawn content.
        int height = 0;
        for (BitmapInfo bitmapInfo : infoList) {
            height += (bitmapInfo.getBitmapHeight() + bitmapInfo.getCropY());
        }
        return height;
    }

    /**
     * 释放分享图片中产生的bitmap
     *
     * @param selectedBitmapInfo 当前被选中的bitmap列表
     * @param mergeBitmap 需释放的其他bitmap
     */
    public void recycleBitmaps(@Nullable List<BitmapInfo> selectedBitmapInfo, @Nullable Bitmap... mergeBitmap) {
        // Every bitmap in the list is recycled, including the caller's content bitmaps, so callers
        // must not draw or reuse them after generatePictureAndShare returns.
        if (!CollectionUtil.isEmpty(selectedBitmapInfo)) {
            for (BitmapInfo bitmapInfo : selectedBitmapInfo) {
                if (bitmapInfo != null && bitmapInfo.getBitmap() != null) {
                    bitmapInfo.getBitmap().recycle();
                }
            }
        }
        // Null entries in the varargs are skipped, so the merged bitmap may be null when drawing
        // failed before it was created.
        if (mergeBitmap != null) {
            for (Bitmap bitmap : mergeBitmap) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * 保存bitmap到文件并启动分享
     *
     * @param bitmap bitmap对象
     */
    public void saveBitmapAndShare(@NonNull Bitmap bitmap) {
        String writePath = getSharePicturePath();
        // The file has a fixed name, so each share overwrites the previous picture at the same
        // path.
        boolean result = FileUtil.saveBitmapToFile(writePath, bitmap);
        if (result) {
            // Sharing starts only when saving succeeded; the path is passed with an image MIME
            // type and a provider authority string.
            ViewHolderUtil.shareFile(AppConfig.getAppContext(), writePath, "image/*", "com.huawei.vassistant.provider");
        }
        VaLog.d(TAG, "generatePictureAndShare: writeBitmapToFile, result {}", result);
    }

    /**
     * Joins the external storage path from FileUtil, the standard Pictures directory name and the
     * fixed file name.
     */
    public final String getSharePicturePath() {
        return FileUtil.getExternalStoragePath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator
            + SHARE_PICTURE_NAME;
    }

    /**
     * Shows the generic share error text as a short toast; generatePictureAndShare calls it when
     * no QR code could be generated.
     */
    public final void showShareErrorToast() {
        ToastUtil.showEmuiToastText(AppConfig.getAppContext().getString(R.string.share_toast_error),
            Toast.LENGTH_SHORT);
    }
}
