package com.huawei.hiscenario;

import android.text.TextUtils;

import com.huawei.hiscenario.common.util.DataStore;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The cards the user has not opened or run yet since they were added ("new" cards of the mine page),
 * kept across starts.
 */
public final class CardStatusRecorder {
    private static final String KEY_NEW_CARDS = "hiscenario_new_card_ids";

    private CardStatusRecorder() {
    }

    private static synchronized Set<String> load() {
        String ids = DataStore.getInstance().getString(KEY_NEW_CARDS);
        Set<String> set = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(ids)) {
            set.addAll(Arrays.asList(ids.split(",")));
        }
        return set;
    }

    private static synchronized void save(Set<String> set) {
        DataStore.getInstance().putString(KEY_NEW_CARDS, TextUtils.join(",", set));
    }

    /**
     * A card was added: it counts as new.
     */
    public static synchronized void add(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        Set<String> set = load();
        if (set.add(cardId)) {
            save(set);
        }
    }

    public static void onCardAdded(String cardId) {
        add(cardId);
    }

    public static void recordStatus(String cardId) {
        add(cardId);
    }

    /**
     * The user opened or ran the card: it is not new any more.
     */
    public static synchronized void record(String cardId) {
        remove(cardId);
    }

    public static synchronized void remove(String cardId) {
        Set<String> set = load();
        if (set.remove(cardId)) {
            save(set);
        }
    }
}
