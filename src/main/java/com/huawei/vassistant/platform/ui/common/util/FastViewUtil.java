/*
 * Helpers for rendering fast-engine JS cards. createView builds an ExtFastView and renders it from
 * a FastViewInstance, choosing the render overload by whether parameters are present. JsDataLoader
 * returns the widget and script given to its constructor. RenderListener declares the
 * view-created, render-success, exception and route callbacks a card host implements.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.fastengine.fastview.JSBundleLoader;
import com.huawei.fastengine.fastview.WidgetInfo;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.ExtFastView;

public class FastViewUtil {
    private static final String TAG = "FastViewUtil";

    /**
     * 创建FastView
     *
     * @param context 上下文
     * @param jsData 要显示的内容
     * @param jsParameters 参数
     * @param fastViewInstance fastview的实例
     * @return ExtFastView
     */
    public static ExtFastView createView(Context context, String jsData, String jsParameters,
        FastViewInstance fastViewInstance) {
        VaLog.verbose(TAG, "[createView] jsData: {}", jsData);
        VaLog.verbose(TAG, "[createView] jsParameters: {}", jsParameters);
        ExtFastView fastView = new ExtFastView(context);
        // A null or empty parameter string selects the one-argument render overload, so an empty
        // string is never passed through as parameters.
        if (!TextUtils.isEmpty(jsParameters)) {
            fastView.render(fastViewInstance, jsParameters);
        } else {
            VaLog.i(TAG, "[createView] jsParameters is null");
            fastView.render(fastViewInstance);
        }
        VaLog.verbose(TAG, "[createView] fastView end: {}", fastView);
        return fastView;
    }

    /**
     * 渲染监听器
     */
    public interface RenderListener {

        /**
         * fastView创建完
         */
        void onViewCreated();

        /**
         * 渲染完
         */
        void onRenderSuccess();

        /**
         * 异常
         *
         * @param errorCode error code
         * @param errorMessage error message
         */
        void onException(String errorCode, String errorMessage);

        /**
         * 识别路由
         *
         * @param route 路由
         */
        void onRoute(String route);
    }

    /**
     * getScript ignores its widget argument and returns the constructor's content on every call;
     * loadWidget returns the constructor's WidgetInfo as given.
     */
    public static class JsDataLoader extends JSBundleLoader {
        private WidgetInfo info;

        private String content;

        public JsDataLoader(String pageId, WidgetInfo info, String content) {
            super(pageId);
            this.info = info;
            this.content = content;
        }

        @Override
        public WidgetInfo loadWidget() {
            return info;
        }

        @Override
        public String getScript(WidgetInfo widget) {
            return content;
        }
    }
}
