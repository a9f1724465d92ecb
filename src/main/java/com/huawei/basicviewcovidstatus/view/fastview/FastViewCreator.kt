/*
 * Builds a card view from a template script and a JSON data string through the fast view engine,
 * and handles downloading and setting up that engine. createView checks that the engine is
 * present, wraps the template in a loader and builds an instance sized to the screen density. It
 * then renders the data into a new FastView and keeps both objects so releaseFastView can destroy
 * and detach them later. The nested render listener logs engine callbacks and reports a click
 * whenever the card routes. The companion reads the download address from an asset file, downloads
 * the engine and initializes it only when the download succeeds.
 */
package com.huawei.basicviewcovidstatus.view.fastview

import android.app.Application
import android.content.Context
import android.view.View
import com.huawei.basicviewcovidstatus.view.CovidStatusReporter
import com.huawei.fastengine.fastview.FastSDKEngine
import com.huawei.fastengine.fastview.FastSDKEngine.IInitCallback
import com.huawei.fastengine.fastview.FastView
import com.huawei.fastengine.fastview.FastViewInstance
import com.huawei.fastengine.fastview.JSBundleLoader
import com.huawei.fastengine.fastview.RenderListener
import com.huawei.fastengine.fastview.WidgetInfo
import com.huawei.vassistant.base.util.FileUtil
import com.huawei.vassistant.base.util.VaLog
import org.json.JSONException
import org.json.JSONObject

/**
 * FastViewCreator
 */
class FastViewCreator(private val context: Context) {
    /**
     * Both fields live between createView and releaseFastView, and each createView call overwrites
     * them with the new instance and view.
     */
    private var fastView: FastView? = null
    private var fastViewInstance: FastViewInstance? = null

    /**
     * createView
     * @param cardTemplateContent cardTemplateContent
     * @param dataJson dataJson
     * @return view
     */
    fun createView(cardTemplateContent: String, dataJson: String): View? {
        // Returns null before any rendering when the engine reports no version, so callers must
        // handle a null view.
        if (!isFastAppInstalled(context)) {
            VaLog.e(TAG, "fast app not installed!")
            return null
        }
        if (cardTemplateContent.isEmpty() || dataJson.isEmpty()) {
            VaLog.e(TAG, "card template or data is empty!")
            return null
        }
        val dm = context.resources.displayMetrics
        VaLog.i(TAG, "dm.density:{" + dm + ".density}")
        // The fixed card width in dp is converted to pixels, e.g. 360 at density 3.0 gives 1080,
        // and toInt drops any fraction.
        val viewWidth = (CARD_VIEW_WIDTH * dm.density).toInt()
        VaLog.i(TAG, "viewWidth:{$viewWidth}")
        fastViewInstance = FastViewInstance.builder()
            .setContext(context.applicationContext)
            .setJSBundleLoader(object : JSBundleLoader("") {
                // Ignores the widget info and always hands back the template given to createView.
                override fun getScript(widgetInfo: WidgetInfo?): String {
                    return cardTemplateContent
                }

                override fun loadWidget(): WidgetInfo {
                    val widgetInfo = WidgetInfo()
                    // The host package name serves as both id and name of the widget.
                    widgetInfo.setId(context.packageName)
                    widgetInfo.name = context.packageName
                    return widgetInfo
                }
            })
            .setRenderListener(JsViewHolderRenderListener())
            .registerCardMessage { fastViewInstance: FastViewInstance?, jsData: String ->
                VaLog.i(
                    TAG, "onCardMessage jsData:$jsData")
            }
            .setViewWidth(viewWidth).build()
        val fastView = FastView(context)
        fastView.render(fastViewInstance, dataJson)
        this.fastView = fastView
        // Both specs 0 mean MeasureSpec.UNSPECIFIED, so the view measures itself without limits
        // before being returned.
        fastView.measure(0, 0)
        return fastView
    }

    /**
     * releaseFastView
     */
    fun releaseFastView() {
        VaLog.i(TAG, "releaseFastView: " + fastViewInstance + " " + fastView)
        // Destroys the instance before detaching its root view; because of the null checks a
        // repeated release does nothing.
        fastViewInstance?.onDestroy()
        if (fastViewInstance != null) {
            fastViewInstance?.attachRootView(null)
            fastViewInstance = null
        }
        fastView = null
    }

    class JsViewHolderRenderListener : RenderListener {
        /**
         * Created on first use only, and since each createView call makes a new listener, every
         * rendered card gets its own reporter.
         */
        private val covidStatusReporter: Lazy<CovidStatusReporter> = lazy {
            CovidStatusReporter()
        }

        fun getCovidStatusReporter(): CovidStatusReporter {
            return covidStatusReporter.value
        }

        override fun onViewCreated(fastViewInstance: FastViewInstance, view: View) {
            VaLog.d(TAG, "onViewCreated, view = {$view}")
        }

        override fun onRenderSuccess(fastViewInstance: FastViewInstance) {
            VaLog.d(TAG, "onRenderSuccess")
        }

        override fun onException(fastViewInstance: FastViewInstance, value: String, text: String) {
            VaLog.d(TAG, "onException value=$value, text=$text")
        }

        /**
         * Any route from the card counts as a click of the fixed type.
         */
        override fun onRoute(fastViewInstance: FastViewInstance, text: String) {
            VaLog.d(TAG, "onRoute, text = $text")
            reportClick(CARD_CLICK_TYPE)
        }

        override fun onRefreshSuccess(fastViewInstance: FastViewInstance) {
            VaLog.d(TAG, "onRefreshSuccess")
        }

        /**
         * 上报点击
         * @param type 点击类型
         */
        fun reportClick(type: String?) {
            // The type only reaches the log; the reporter call takes no arguments.
            VaLog.i(TAG, "reportClick: type=$type")
            getCovidStatusReporter().reportClick()
        }
    }

    companion object {
        private const val TAG = "FastViewCreator"
        private const val CARD_VIEW_WIDTH = 360
        private const val CARD_CLICK_TYPE = "QUICKAPP"

        fun initEngine(application: Application, callback: IInitCallback) {
            val url = getDownloadUrl(application)
            VaLog.d(TAG, "downloadUrl: $url")
            // Initialization is chained to the download result, so the given callback is reached
            // only through initialize.
            FastSDKEngine.downloadEngine(application, url) { code -> onEngineDownloaded(application, callback, code) }
        }

        fun isFastAppInstalled(context: Context): Boolean {
            // A version of -1 is treated as the engine being absent.
            return FastSDKEngine.getVersion(context) != -1
        }

        /**
         * 引擎下载成功后初始化引擎
         * @param application application
         * @param resultCode 下载结果，0：成功
         */
        private fun onEngineDownloaded(application: Application, callback: IInitCallback, resultCode: Int) {
            // On any nonzero code nothing further happens and the init callback is never called.
            if (resultCode == 0) {
                FastSDKEngine.initialize(application, callback)
            }
        }

        /**
         * 获取下载fast app服务的地址
         * @param context context
         * @return 下载地址
         */
        fun getDownloadUrl(context: Context): String {
            // Stays empty when the key is missing or the asset is not valid JSON, because parse
            // errors are swallowed.
            var downloadUrl = ""
            val serverConfig = FileUtil.readAssetAsString(
                context,
                "server_config/vassistant_server_config.json", "UTF-8"
            )
            try {
                val servers = JSONObject(serverConfig)
                if (servers.has("fast_app_download_server")) {
                    // optString yields an empty string if the nested object has no base_url.
                    downloadUrl = servers.getJSONObject("fast_app_download_server").optString("base_url")
                }
            } catch (jsone: JSONException) {
                // ignore ..
            }
            return downloadUrl
        }
    }
}
