/*
 * Loads a Lottie weather animation from files on disk and reports the result to a listener.
 * prepareForLottieShow stores the animation and launches work on the work coroutine scope, which
 * passes its JSON and image paths to loadComposition. loadComposition checks that both paths exist
 * and cancels any running animation on the UI context. It then parses the JSON synchronously and,
 * on success, sets an image delegate for the image folder before handing the composition to the
 * listener; otherwise it calls onResourceLoadFail. show and hide only change visibility.
 */
package com.huawei.tabfragmenthome.weather

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieImageAsset
import com.huawei.operationapi.data.weather.animation.WeatherAnimation
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 天气动画资源加载器
 */
class WeatherDynamicResourceLoader(private val context: Context, private val lottieView: LottieAnimationView,
                                   private val listener: LottieAnimationViewSourceStateListener) {
    /**
     * WeatherAnimation
     */
    private var animation: WeatherAnimation? = null

    /**
     * 获取动画控件
     *
     * @return LottieAnimationView
     */
    fun getLottieView(): LottieAnimationView {
        return lottieView
    }

    /**
     * 隐藏新天气动画
     */
    fun hide() {
        lottieView.visibility = View.INVISIBLE
    }

    /**
     * 显示新天气动画
     */
    fun show() {
        lottieView.visibility = View.VISIBLE
    }

    /**
     * getListener
     *
     * @return LottieAnimationViewSourceStateListener
     */
    fun getListener(): LottieAnimationViewSourceStateListener {
        return listener
    }

    /**
     * 数据准备并在协程中加载动画资源
     */
    fun prepareForLottieShow(animation: WeatherAnimation) {
        this.animation = animation
        Coroutines.getWorkCoroutineScope().launch {
            // Reads the field when the coroutine runs, not the argument, so if a newer call has
            // already replaced it, this coroutine loads the newer animation.
            this@WeatherDynamicResourceLoader.animation?.let {
                VaLog.d(TAG, "refreshLottie:" + it)
                val jsonFilePath = it.jsonPath
                val imagePath = it.imagePath
                loadComposition(jsonFilePath, imagePath)
            }
        }
    }

    /**
     * 设置LottieImageAsset decode补充LottieAnimationView.setImageAssetsFolder保证图片显示稳定性
     *
     * @param imagePath：微件的image资源文件
     */
    fun bindImageAssets(imagePath: String) {
        // Lottie calls this delegate for each image asset the composition needs, so bitmaps come
        // straight from the image folder.
        lottieView.setImageAssetDelegate {
            decodeImageAsset(imagePath, it)
        }
    }

    private fun decodeImageAsset(imagePath: String, lottieImageAsset: LottieImageAsset): Bitmap? {
        val options = BitmapFactory.Options()
        options.inScaled = true
        // The path is plain concatenation, so imagePath must end with a separator: "/w/img/" plus
        // "a.png" gives "/w/img/a.png".
        return BitmapFactory.decodeFile(imagePath + lottieImageAsset.fileName, options)
    }

    /**
     * 实现Lottie动画资源加载
     *
     * @param jsonFilePath：微件描述文件
     * @param imagePath：微件用到的图片资源
     */
    private suspend fun loadComposition(jsonFilePath: String, imagePath: String) {
        val file = File(jsonFilePath)
        // A missing file only logs and returns, so the listener gets neither callback.
        if (!file.exists()) {
            VaLog.e(TAG, "prepareComposition: File not found error jsonFile")
            return
        }
        val imageFile = File(imagePath)
        if (!imageFile.exists()) {
            VaLog.e(TAG, "prepareComposition: File not found error imagePath")
            return
        }
        FileInputStream(file).use { jsonStream ->
            withContext(Coroutines.getUiCoroutineScope().coroutineContext) {
                // The view call runs on the UI context, while parsing below stays on the worker
                // thread.
                getLottieView().cancelAnimation()
            }
            // Parses in the calling worker thread; a null cache key keeps the result out of
            // Lottie's cache.
            val composition = LottieCompositionFactory.fromJsonInputStreamSync(jsonStream, null)
            val result = composition.getValue()
            // A failed parse returns a result with a null value instead of throwing.
            if (result != null) {
                VaLog.i(TAG, "prepareComposition:success")
                // The delegate is set before the listener receives the composition, so images
                // resolve once it is applied.
                bindImageAssets(imagePath)
                // Both listener callbacks run on the worker thread, not the UI thread.
                getListener().onResourceLoadSuccess(result)
            } else {
                VaLog.i(TAG, "prepareComposition:fail")
                getListener().onResourceLoadFail()
            }
        }
    }

    companion object {
        private const val TAG = "WeatherDynamicResourceLoader"
    }
}
