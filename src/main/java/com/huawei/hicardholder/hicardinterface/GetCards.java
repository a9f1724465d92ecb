package com.huawei.hicardholder.hicardinterface;

import com.huawei.hicard.holder.Condition;
import com.huawei.hicardholder.HiCard;
import com.huawei.hicardholder.Scenes;

import java.util.List;

/**
 * Read interface provided by cards
 *
 */
public interface GetCards {
    /**
     * query method
     *
     * @param serviceType service type, 1 Service card, 2 decorative card, 4 inner screen card, literal
     *                    relations support accumulation, for example, service card|decorative card
     * @return query results
     */
    List<HiCard> getHiCards(int serviceType);

    /**
     * query method
     *
     * @param condition   query criteria
     * @param serviceType Service type, 1 Service card, 2 decorative card, 4 inner screen card, literal
     *                    relations support accumulation, for example, service card|decorative card
     * @return query results
     */
    List<HiCard> getHiCards(Condition condition, int serviceType);

    /**
     * query method
     *
     * @param scenes      scene
     * @param condition   query criteria
     * @param serviceType service type, 1 Service card, 2 decorative card, 4 inner screen card, literal
     *                    relations support accumulation, for example, service card|decorative card
     * @return query results
     */
    List<HiCard> getHiCards(Scenes scenes, Condition condition, int serviceType);

    /**
     * query method, asynchronous
     *
     * @param serviceType service type, 1 Service card,2 decorative card,4 inner screen card, literal
     *                    relations support accumulation, for example, service card|decorative card
     * @param callback    query callback
     */
    void getHiCardsAsync(int serviceType, GetCallback callback);

    /**
     * query method, asynchronous
     *
     * @param condition   query criteria
     * @param serviceType service type, 1 Service card, 2 decorative card, 4 inner screen card, literal
     *                    relations support accumulation, for example, service card|decorative card
     * @param callback    query callback
     */
    void getHiCardsAsync(Condition condition, int serviceType, GetCallback callback);

    /**
     * query method, asynchronous
     *
     * @param scenes      scene
     * @param condition   query criteria
     * @param serviceType Service type, 1 Service card, 2 decorative card, 4 inner screen card, literal
     *                    relations support accumulation, for example, service card|decorative card
     * @param callback    data change callback
     */
    void getHiCardsAsync(Scenes scenes, Condition condition, int serviceType, GetCallback callback);

    /**
     * registered cardholder data change callback
     *
     * @param serviceType service type, 1 Service card, 2 decorative card, 4 inner screen card, literal
     *                    relations support accumulation, for example, service card|decorative card
     * @param callback    data change callback
     */
    void registerQueryHiCardsCallback(int serviceType, HiCardUpdateCallback callback);

    /**
     * Registered cardholder data change callback.
     * The condition is to obtain the card where the field is still matched
     * after the effective field is completed.
     *
     * @param condition   condition
     * @param serviceType service type, 1 Service card, 2 decorative card, 4 inner screen card, literal
     *                    relations support accumulation, for example, service card|decorative card
     * @param callback    data change callback
     */
    void registerQueryHiCardsCallback(Condition condition, int serviceType, HiCardUpdateCallback callback);

    /**
     * Registered cardholder data change callback.
     * The condition is to obtain the card where the field is still matched after the
     * effective field is completed.
     *
     * @param scenes      general conditions, such as the publisher money, the version number
     * @param condition   condition
     * @param serviceType service type, 1 Service card, 2 decorative card, 4 inner screen card, literal
     *                    relations support accumulation, for example, service card|decorative card
     * @param callback    data change callback
     */
    void registerQueryHiCardsCallback(Scenes scenes, Condition condition, int serviceType,
        HiCardUpdateCallback callback);

    /**
     * Unregister interface data change callback
     */
    void unRegisterQueryHiCardsCallback();

    /**
     * Data change callback interface, provided by the cardholder.
     */
    interface HiCardUpdateCallback {
        /**
         * After marking the card data change, the cardholder has the responsibility to call
         * {@link #getHiCards} query data.
         *
         * @param hiCards list of changed cards
         */
        void onHiCardUpdated(List<HiCard> hiCards);

        /**
         * Mark card type data changes, the cardholder has a responsibility to call
         * {@link #getHiCards} query data.
         */
        void onHiCardTypeUpdated();
    }

    /**
     * Subscribe to the callback interface and push the status update event to the business service.
     */
    interface HiCardSubscribeCallback {
        /**
         * To subscribe to the callback interface, the feature developer updates the business data based on
         * the reason in the interface.
         *
         * @param reason    reason
         * @param isSuccess true, success; false, failed.
         */
        void subscribeCallback(String reason, boolean isSuccess);

        /**
         * To unsubscribe, the feature developer adopts feature independency policies.
         *
         * @param reason    unsubscribed reasons
         * @param isSuccess true, success; false, failed.
         */
        void unSubscribeCallback(String reason, boolean isSuccess);
    }


    /**
     * call back query interface to obtain card information
     */
    interface GetCallback {
        /**
         * Query card success.
         *
         * @param hiCards query the success card list and return empty list if there is no data.
         */
        void onSuccess(List<HiCard> hiCards);

        /**
         * Query card failed.
         *
         * @param code failed error code
         */
        void onFailed(int code);
    }
}
