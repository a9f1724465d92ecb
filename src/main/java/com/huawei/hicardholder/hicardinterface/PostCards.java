package com.huawei.hicardholder.hicardinterface;

import android.content.Context;

import com.huawei.hicardholder.HiCard;

import java.util.List;

/**
 * data emitter interface
 *
 */
public interface PostCards {
    /**
     * Register as a data release master and register a card with a higher priority.
     *
     * @param context       the context provides the environment information required by the calling party, such as the package name.
     * @param holderId      publisher ID, unique identifier, compilation release requirements.
     * @param callback      card data changes and update callback, within the callback: card data is ready for update; card type is ready for update.
     * @return code, success: {@link ConstantValue#SUCCESS}, failed: {@link ConstantValue#FAIL}, condition: holderId is null or length is 0.
     */
    int registerAsHolder(Context context, String holderId, PostCallback callback);

    /**
     * Unregister as a data publisher, used to log off the operation.
     *
     * @param context       context provides the environment information required by the publisher, such as the package name.
     * @return code, success: {@link ConstantValue#SUCCESS}, failed: {@link ConstantValue#FAIL}, condition: context is null.
     */
    int unregisterAsHolder(Context context);

    /**
     * Data and status change callback
     */
    interface PostCallback {
        /**
         * Card data change callback. Cardholder has obligation to call {@link #registerAsHolder(Context, String, PostCallback)}
         * and obtain the data.
         *
         * @param hiCards list of readiness cards
         */
        void onSuccess(List<HiCard> hiCards);

        /**
         * Callback of Database change .
         */
        void onHiCardDbUpdate();

        /**
         * Abnormal callback.
         *
         * @param code error code
         */
        void onFailed(int code);
    }
}
