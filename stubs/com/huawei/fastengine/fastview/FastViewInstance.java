// Stand-in for the maker's quick app (FastView) SDK class com.huawei.fastengine.fastview.FastViewInstance:
// one card instance as its Builder sets it up; the card engine itself is not available here, so nothing renders.
package com.huawei.fastengine.fastview;

import android.content.Context;
import android.view.View;

public class FastViewInstance {
    private Context context;
    private JSBundleLoader jsBundleLoader;
    private RenderListener renderListener;
    private ICardMessage cardMessage;
    private int viewWidth;
    private View rootView;

    public static void sendMessageToCard(String message) {
    }

    public void onDestroy() {
        rootView = null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void attachRootView(View view) {
        rootView = view;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final FastViewInstance instance = new FastViewInstance();

        public Builder setContext(Context context) {
            instance.context = context;
            return this;
        }

        public Builder setJSBundleLoader(JSBundleLoader loader) {
            instance.jsBundleLoader = loader;
            return this;
        }

        public Builder setRenderListener(RenderListener listener) {
            instance.renderListener = listener;
            return this;
        }

        public Builder registerCardMessage(ICardMessage cardMessage) {
            instance.cardMessage = cardMessage;
            return this;
        }

        public Builder setViewWidth(int width) {
            instance.viewWidth = width;
            return this;
        }

        public FastViewInstance build() {
            return instance;
        }
    }
}
