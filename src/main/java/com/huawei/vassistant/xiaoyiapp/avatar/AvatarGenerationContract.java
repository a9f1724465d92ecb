package com.huawei.vassistant.xiaoyiapp.avatar;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * This pairs the avatar presenter with the view it drives. The presenter reports outcomes only
 * through View methods: loading, network failure, cloud exception, or a toast that also finishes
 * the activity. Lifecycle observers are added by the presenter once a generation result arrives.
 */
interface AvatarGenerationContract {
    /**
     *
     * Presenter interface
     *
     */
    interface Presenter {
        /**
         * start avatar generation process
         *
         */
        void startGeneration();
        /**
         * onDestroy
         *
         */
        void onDestroy();

        /**
         * get origin picture uri
         *
         */
        Uri getOriginBitmapUri();

        /**
         * set origin picture uri
         *
         */
        void setOriginBitmapUri(Bundle bundle);

        /**
         *
         * cancel avatar generation
         */
        void cancelGeneration();

        /**
         * restart generation process
         *
         * @param source the source that triggered the handling
         */
        void restartGeneration(String source);
    }

    /**
     *
     * View interface
     *
     */
    interface View {
        /**
         *
         * show avatar effect view
         *
         */
        void showAvatars();

        /**
         *
         * In the middle of the avatar processing
         *
         */
        void showLoading();

        /**
         *
         * The network connection fails
         *
         */
        void showNetworkFail();

        /**
         *
         * Cloud-side exception
         *
         */
        void showCloudException();

        /**
         *
         * getFragment's Context
         *
         */
        Context getContext();

        /**
         * show a specific toast and finish the activity
         *
         */
        void showSpecificToastAndFinishActivity(int resIdMsgId);

        /**
         * delete activity life observer
         *
         * lifecycle
         */
        void deleteLifeObserver();

        /**
         * add activity life observer
         *
         * lifecycle
         */
        void addLifeObserver();
    }
}
