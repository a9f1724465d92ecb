/*
 * Reorders, counts and lists scenario cards for a home screen. It fetches scenario briefs from the
 * network services and turns them into ScenarioShortcut objects or counts for caller callbacks. A
 * reorder fetches the quick-menu list, then the full list, then shifts positions inside the full
 * list and stores it through CardRepository and ScenarioRepository. Card queries either call a
 * per-device endpoint and parse its JSON by hand, or fetch every brief and filter by template id
 * and type. The pre-scenario query keeps the last filtered list and its home id in DataStore, so a
 * repeat call for the same home answers from cache before the network reply arrives.
 */
package com.huawei.hiscenario.smarthome.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.AiHomeSceneChecker;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.interfaces.ScenarioChangeListener;
import com.huawei.hiscenario.common.interfaces.ScenarioNumberChangeListener;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.devices.scenelist.fragment.ScenarioShortcut;
import com.huawei.hiscenario.mine.repository.CardRepository;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.util.ScenarioCardLogoUtil;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.network.httpclient.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Holds only static methods and constants; anything that persists is kept outside the class, in
 * DataStore and the scenario repositories.
 */
public class AiLifeHomeSceneHelper {
    public static final String QUERY_SLOT_NAME_DEV_SCENARIO = "devScenario";

    public static final String QUERY_SLOT_NAME_DEV_ABILITY_CNT = "devAbilityScenarioCnt";

    public static final String QUERY_SLOT_NAME_DEV_SCENARIO_CNT = "devScenarioCnt";

    public static final String QUERY_INTENT_DEV_SCENARIO_LIST = "dev-scenario-list";

    public static final String SIZE_KEY = "size";

    public static final String SCENARIO_LIST_KEY = "scenarios";

    /**
     * Has the same value as SCENARIO_LIST_KEY, so both name one key.
     */
    public static final String SCENARIO_SINGLE_DEVICE_KEY = "scenarios";

    public static final String SCENARIO_SINGLE_DEVICE_NAME_KEY = "devScenarioAllScenes";
    /**
     * Filter keys read from the map given to queryScenarioCards: a deviceId key switches to the
     * per-device query, while templateId and type narrow the full list.
     */
    public static final String FILTER_DEVICE_ID = "deviceId";
    public static final String FILTER_TEMPLATE_ID = "templateId";
    public static final String FILTER_TYPE = "type";

    /**
     * JSON member names read from each card, and from each nested abScenes entry, in the
     * per-device response.
     */
    private static final String DATA = "data";

    private static final String LOGO = "logo";

    private static final String SCENARIO_CARDS = "scenarioCards";

    private static final String SCENARIO_CARD_ID = "scenarioCardId";

    private static final String TITLE = "title";

    private static final String ROOM_ID = "roomId";

    private static final String ROOM_NAME = "roomName";

    private static final String AB_SCENE_FLAG = "abSceneFlag";
    private static final String AB_SCENES = "abScenes";

    /**
     * DataStore key holding the JSON form of the last filtered pre-scenario list.
     */
    private static final String PRE_SCENARIO_CACHE = "fullHousePreScenarioCache";
    /**
     * Stored next to the cache to record the home id the list was fetched for; the cache is read
     * back only when this matches the requested home id.
     */
    private static final String LAST_HOME_ID = PRE_SCENARIO_CACHE + "_laseHomeId";

    /**
     * Private so the helper is never instantiated.
     */
    private AiLifeHomeSceneHelper() {

    }

    /**
     * Appends to allScenarioIndex, in quick-menu order, the position in allScenario of each
     * quick-menu brief, matched by scenario card id. A brief with no match adds nothing, so the
     * result can be shorter than scenarioBriefs. For example, allScenario [A, X, B, C] and quick
     * menu [A, B, C] give [0, 2, 3].
     */
    private static void inAllScenarioIndex(
            List<ScenarioBrief> allScenario, List<ScenarioBrief> scenarioBriefs,
            List<Integer> allScenarioIndex) {
        for (ScenarioBrief oneItem : scenarioBriefs) {
            String scenarioCardId = oneItem.getScenarioCardId();
            for (int i = 0; i < allScenario.size(); i++) {
                String id = allScenario.get(i).getScenarioCardId();
                // The first match wins; a repeated card id further on in allScenario is not
                // recorded.
                if (scenarioCardId.equals(id)) {
                    allScenarioIndex.add(i);
                    break;
                }
            }
        }
    }

    /**
     * Starts a reorder after the scenario scenariosId is moved from quick-menu position startIndex
     * to finalIndex. It fetches the current quick-menu list, allScenario then fetches the full
     * list, and scenarioSort rewrites the order. A failed request at either step is only logged
     * and nothing is stored.
     */
    public static void homeScenarioOrderChange(final String scenariosId, final int startIndex,
            final int finalIndex) {
        NetResultCallback<List<ScenarioBrief>> netResultCallback = new NetResultCallback<List<ScenarioBrief>>() {

            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("Inquiry quickMenu scenarioBrf failed.");
            }

            @Override
            public void onNetResponse(Response<List<ScenarioBrief>> response) {
                if (response.isOK()) {
                    // The quick-menu list is passed on unchanged and used only to locate
                    // positions.
                    allScenario(response.getBody(), scenariosId, startIndex, finalIndex);
                } else {
                    FastLogger.error("Inquiry quickMenu scenarioBrf failed, code = {}, message={}",
                            response.getCode(), response.getMessage());
                }
            }
        };
        NetworkService.proxy().inquiry("quickMenu").enqueue(netResultCallback);
    }

    /**
     * Second step of the reorder: fetches every brief and drops those with showFlag "1" or marked
     * hidden or excluded by AiHomeSceneChecker, so positions are computed on the visible list.
     */
    private static void allScenario(final List<ScenarioBrief> scenarioBriefs,
            final String scenariosId, final int startIndex, final int finalIndex) {
        NetResultCallback<List<ScenarioBrief>> netResultCallback = new NetResultCallback<List<ScenarioBrief>>() {

            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("Inquiry scenarioBrf failed.");
            }

            @Override
            public void onNetResponse(Response<List<ScenarioBrief>> response) {
                if (response.isOK()) {
                    List<ScenarioBrief> allScenario = response.getBody();
                    allScenario = StreamX.stream(allScenario)
                            .filter(oneItem -> !"1".equals(
                                    oneItem.getShowFlag()))
                            .filter(oneItem -> !AiHomeSceneChecker.isHiddenScene(
                                oneItem.getScenarioCardSettings()))
                            .filter(oneItem -> !AiHomeSceneChecker.isExcludedScene(
                                oneItem.getScenarioCardSettings()))
                            .collect(Collectors.toList());
                    scenarioSort(allScenario, scenarioBriefs, scenariosId, startIndex, finalIndex);
                } else {
                    FastLogger.error(
                        "Inquiry scenarioBrf failed, code = {}, message={}",
                        response.getCode(), response.getMessage());
                }
            }
        };
        FgcModel.instance().inquiry().enqueue(netResultCallback);
    }

    // Moves the scenario with scenariosId to the position of the quick-menu entry at finalIndex,
    // shifting the quick-menu entries in between inside the full scenario list.
    private static void scenarioSort(List<ScenarioBrief> allScenario,
            List<ScenarioBrief> scenarioBriefs, String scenariosId, int startIndex,
            int finalIndex) {
        // finalIndex must point into the quick-menu list; otherwise the fetched list is stored
        // unchanged and the change listener is told to refresh.
        if (finalIndex < scenarioBriefs.size()) {
            String finalScenarioId = scenarioBriefs.get(finalIndex).getScenarioCardId();
            int allScenarioStartIndex = -1;
            int allScenarioFinalIndex = -1;
            List<Integer> allScenarioIndex = new ArrayList<>();
            // The loop does not stop at a match, so a card id that occurs more than once keeps its
            // last position.
            for (int i = 0; i < allScenario.size(); i++) {
                String id = allScenario.get(i).getScenarioCardId();
                if (id.equals(scenariosId)) {
                    allScenarioStartIndex = i;
                }
                if (id.equals(finalScenarioId)) {
                    allScenarioFinalIndex = i;
                }
            }
            // If either card is absent from the visible list, that list is stored as fetched,
            // without reordering.
            if (allScenarioStartIndex == -1 || allScenarioFinalIndex == -1) {
                if (!CollectionUtils.isEmpty(allScenario)) {
                    ScenarioRepository.INSTANCE.updateAll(allScenario);
                }
                notifyAiLifeHomeRefresh();
                return;
            }
            // Maps quick-menu order onto full-list positions; scenarioStartIndex and
            // scenarioFinalIndex are the ranks of the two cards among the quick-menu entries
            // present in the full list.
            inAllScenarioIndex(allScenario, scenarioBriefs, allScenarioIndex);
            int scenarioStartIndex = allScenarioIndex.indexOf(allScenarioStartIndex);
            int scenarioFinalIndex = allScenarioIndex.indexOf(allScenarioFinalIndex);
            // The moved card is held aside because the shift below overwrites its slot;
            // finalScenario is the value carried from slot to slot.
            ScenarioBrief startScenario = allScenario.get(allScenarioStartIndex);
            ScenarioBrief finalScenario = allScenario.get(allScenarioIndex.get(scenarioFinalIndex));
            // The direction comes from the caller's indices, not the looked-up ranks. Only
            // full-list slots that hold quick-menu cards are written, so cards outside the quick
            // menu keep their positions.
            if (startIndex > finalIndex) {
                // Moving up: each card from the target rank to the rank just before the moved card
                // shifts one quick-menu slot later. Example: full list [A, X, B, C, Y, D], quick
                // menu [A, B, C, D], index list [0, 2, 3, 5], moving D to rank 1. B goes to slot 3
                // and C to slot 5, then the final set puts D in slot 2, giving [A, X, D, B, Y, C].
                while (scenarioFinalIndex <= scenarioStartIndex - 1) {
                    scenarioFinalIndex += 1;
                    ScenarioBrief scenarioBrief = allScenario.get(
                        allScenarioIndex.get(scenarioFinalIndex));
                    allScenario.set(allScenarioIndex.get(scenarioFinalIndex), finalScenario);
                    finalScenario = scenarioBrief;
                }
            } else {
                // Moving down: each card from the rank after the moved card up to the target rank
                // shifts one quick-menu slot earlier. With the same lists, moving A from rank 0 to
                // rank 2 puts C in slot 2 and B in slot 0, then A in slot 3, giving [B, X, C, A,
                // Y, D].
                while (scenarioFinalIndex >= scenarioStartIndex + 1) {
                    ScenarioBrief scenarioBrief = allScenario.get(
                        allScenarioIndex.get(scenarioFinalIndex - 1));
                    allScenario.set(allScenarioIndex.get(scenarioFinalIndex - 1), finalScenario);
                    scenarioFinalIndex += -1;
                    finalScenario = scenarioBrief;
                }
            }
            // Places the moved card in the target card's old slot, which neither loop writes.
            allScenario.set(allScenarioFinalIndex, startScenario);
            CardRepository.updateOrder(allScenario);
            if (!CollectionUtils.isEmpty(allScenario)) {
                ScenarioRepository.INSTANCE.updateAll(allScenario);
            }
            // A stored reorder publishes on LifeCycleBus instead of calling the scenario change
            // listener that the other branches use.
            onRefreshMyScene();
        } else {
            if (!CollectionUtils.isEmpty(allScenario)) {
                ScenarioRepository.INSTANCE.updateAll(allScenario);
            }
            notifyAiLifeHomeRefresh();
        }
    }

    /**
     * Calls the registered scenario change listener; does nothing when HiScenario has none set.
     */
    public static void notifyAiLifeHomeRefresh() {
        ScenarioChangeListener scenarioChangeListener
                = HiScenario.INSTANCE.getScenarioChangeListener();
        if (scenarioChangeListener != null) {
            scenarioChangeListener.scenarioShowChange();
        }
    }

    /**
     * Same as notifyAiLifeHomeRefresh, but for the scenario number listener.
     */
    public static void notifyAiLifeHomeRefreshNumber() {
        ScenarioNumberChangeListener scenarioNumberChangeListener
                = HiScenario.INSTANCE.getScenarioNumberChangeListener();
        if (scenarioNumberChangeListener != null) {
            scenarioNumberChangeListener.scenarioNumberChange();
        }
    }

    /**
     * Publishes 1010 under "MINE_OPERATE_SCENE"; scenarioSort calls it after a reorder is stored.
     */
    public static void onRefreshMyScene() {
        LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE",
            1010);
    }

    /**
     * Lists scenario shortcuts for result, narrowed by filters. A logged-out account fails at
     * once; a deviceId key hands off to the per-device endpoint. Otherwise every brief is fetched,
     * hidden and excluded ones are dropped, and the template and type filters are applied. Unlike
     * the reorder and count paths, briefs with showFlag "1" are kept here.
     */
    public static void queryScenarioCards(
            HiScenario.QueryManualScenarioShortcutResult result,
            Map<String, String> filters) {
        FastLogger.info("enter into queryScenarioCards");
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            FastLogger.error("queryManualScenario fail, account not login");
            result.onFailure();
            return;
        }

        // The deviceId filter takes precedence: templateId and type are ignored on that path.
        if (filters.containsKey(FILTER_DEVICE_ID)) {
            queryScenarioCardsByDeviceId(result, filters.get(FILTER_DEVICE_ID));
            return;
        }

        NetResultCallback<List<ScenarioBrief>> netResultCallback
                = new NetResultCallback<List<ScenarioBrief>>() {
            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("queryManualScenario fail");
                result.onFailure();
            }

            @Override
            public void onNetResponse(Response<List<ScenarioBrief> > response) {
                if (response.isOK()) {
                    List<ScenarioBrief> scenarioBriefs = response.getBody();
                    scenarioBriefs = StreamX.stream(scenarioBriefs)
                            .filter(oneItem -> !AiHomeSceneChecker.isHiddenScene(
                                oneItem.getScenarioCardSettings()))
                            .filter(oneItem -> !AiHomeSceneChecker.isExcludedScene(
                                oneItem.getScenarioCardSettings()))
                            .collect(Collectors.toList());
                    generateScenarioCardsResult(scenarioBriefs, result, filters);
                } else {
                    FastLogger.error("queryManualScenario fail, responseCode={}",
                            response.getCode());
                    result.onFailure();
                }
            }
        };
        FgcModel.instance().inquiry().enqueue(netResultCallback);
    }

    /**
     * Applies the template and type filters, converts each remaining brief to a shortcut in list
     * order, and reports success even when nothing remains.
     */
    private static void generateScenarioCardsResult(
            @NonNull List<ScenarioBrief> scenarioBriefs,
            @NonNull HiScenario.QueryManualScenarioShortcutResult result,
            Map<String, String> filters) {
        List<ScenarioBrief> shortcutFiltered = filterScenarioShortcuts(scenarioBriefs, filters);
        List<ScenarioShortcut> shortcuts = new ArrayList<>();
        for (ScenarioBrief scenarioBrief : shortcutFiltered) {
            shortcuts.add(generateScenarioShortcut(scenarioBrief));
        }
        result.onSuccess(shortcuts);
    }

    /**
     * Keeps a brief only if it passes both filters; a filter whose key is absent or mapped to null
     * matches everything, so an empty map keeps the whole list.
     */
    private static List<ScenarioBrief> filterScenarioShortcuts(
        List<ScenarioBrief> scenarioList,
        Map<String, String> filters) {
        return StreamX.stream(scenarioList)
               .filter(item -> {
                           if (!filters.containsKey(FILTER_TEMPLATE_ID)) {
                               return true;
                           }
                           if (filters.get(FILTER_TEMPLATE_ID) == null) {
                               return true;
                           }
                           // The filter value is the receiver of equals, so a brief whose
                           // templateId is null never matches a non-null filter.
                           return filters.get(FILTER_TEMPLATE_ID).equals(item.getTemplateId());
                       })
               .filter(item -> {
                           if (!filters.containsKey(FILTER_TYPE)) {
                               return true;
                           }
                           if (filters.get(FILTER_TYPE) == null) {
                               return true;
                           }
                           // The brief's type is turned into text with String.valueOf before
                           // comparing, so the filter must equal that text exactly: a type of 2
                           // matches only "2".
                           return filters.get(FILTER_TYPE).equals(String.valueOf(item.getType()));
                       })
               .collect(Collectors.toList());
    }

    /**
     * Copies a brief's display fields into a new shortcut. logo and facetedIcon both keep the logo
     * value unchanged; every other icon becomes the domain that ScenarioCardLogoUtil derives from
     * logo followed by the brief's value.
     */
    private static ScenarioShortcut generateScenarioShortcut(final ScenarioBrief scenarioBrief) {
        ScenarioShortcut scenarioShortcut = new ScenarioShortcut();
        scenarioShortcut.setTitle(scenarioBrief.getTitle());
        scenarioShortcut.setScenarioId(scenarioBrief.getScenarioCardId());
        String logo = scenarioBrief.getLogo();
        String backendIcon = scenarioBrief.getBackendIcon();
        String darkIcon = scenarioBrief.getDarkIcon();
        String facetedIcon = logo;
        String linearIcon = scenarioBrief.getLinearIcon();
        String gifIcon = scenarioBrief.getGifIcon();
        String darkGifIcon = scenarioBrief.getGifDarkIcon();

        String domain = ScenarioCardLogoUtil.getAbsoluteUrl(logo);
        scenarioShortcut.setLogo(logo);
        scenarioShortcut.setBackendIcon(domain + backendIcon);
        scenarioShortcut.setDarkIcon(domain + darkIcon);
        scenarioShortcut.setFacetedIcon(facetedIcon);
        scenarioShortcut.setGifIcon(domain + gifIcon);
        scenarioShortcut.setLinearIcon(domain + linearIcon);
        scenarioShortcut.setGifDarkIcon(domain + darkGifIcon);
        scenarioShortcut.setBackgroundColor(scenarioBrief.getBackgroundColor());

        scenarioShortcut.setRoomId(scenarioBrief.getRoomId());
        scenarioShortcut.setRoomName(scenarioBrief.getRoomName());
        scenarioShortcut.setHomeId(scenarioShortcut.getHomeId());
        return scenarioShortcut;
    }

    /**
     * Loads the pre-scenario shortcuts for a home. A rejected service, an empty homeId or a
     * logged-out account fails synchronously. When the cached list belongs to the same homeId it
     * is delivered first and the network request is still sent, so result can get onSuccess twice,
     * cached and then fresh, or a cached onSuccess followed by onFailure.
     */
    public static void queryManualAIPreScenario(
            String homeId, HiScenario.QueryManualScenarioShortcutResult result) {
        FastLogger.info("queryManualAIPreScenario()");
        if (HiScenario.INSTANCE.isServiceRejected()) {
            FastLogger.info("queryManualAIPreScenario(), user reject service");
            result.onFailure();
            return;
        }
        if (TextUtils.isEmpty(homeId)) {
            FastLogger.info("queryManualAIPreScenario(), homeId is null");
            result.onFailure();
            return;
        }
        // Like the two checks above, this return reports failure through result.
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            FastLogger.info("queryManualAIPreScenario() account not login");
            result.onFailure();
            return;
        }

        // Only an exact match with the stored id uses the cache; homeId is known to be non-empty
        // here.
        if (Objects.equals(
            DataStore.getInstance().getString(LAST_HOME_ID), homeId)) {
            try {
                List<ScenarioBrief> cacheArray = GsonUtils.fromJson(
                    DataStore.getInstance().getString(PRE_SCENARIO_CACHE),
                    new TypeToken<List<ScenarioBrief> >(){}.getType());
                homeScenarioExecuteStatusRefresh(cacheArray, result);
            } catch (GsonUtilException exception) {
                // A cache that fails to parse is only logged; the network request below still runs
                // and replaces the cache on success.
                FastLogger.error("queryManualAIPreScenario gson from string failed");
            }
        }
        int quickMenu = 1;
        int responseMaxCount = 2;
        NetResultCallback<List<ScenarioBrief>> netResultCallback
                = new NetResultCallback<List<ScenarioBrief>>() {
            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("queryManualAIPreScenario() failed");
                result.onFailure();
            }
            @Override
            public void onNetResponse(Response<List<ScenarioBrief> > response) {
                if (response.isOK()) {
                    List<ScenarioBrief> scenarioBriefs = response.getBody();
                    // The list is narrowed by HiScenario.filterScenarioShortcuts before use, while
                    // the log below reports the unfiltered size.
                    List<ScenarioBrief> filteredBriefs = HiScenario.INSTANCE.filterScenarioShortcuts(scenarioBriefs);
                    FastLogger.info(
                        "queryManualAIPreScenario() from network success {}", scenarioBriefs.size());
                    // The fresh list is delivered before it is cached, and the list is written
                    // before the home id that marks it as valid for this home.
                    homeScenarioExecuteStatusRefresh(filteredBriefs, result);
                    DataStore.getInstance().putString(PRE_SCENARIO_CACHE, GsonUtils.toJson(filteredBriefs));
                    DataStore.getInstance().putString(LAST_HOME_ID, homeId);
                } else {
                    FastLogger.error(
                        "queryManualAIPreScenario() failed, responseCode={}", response.getCode());
                    result.onFailure();
                }
            }
        };
        NetworkService.proxy().queryFullHouseBriefs(quickMenu, homeId, responseMaxCount)
                .enqueue(netResultCallback);
    }

    /**
     * Converts briefs to shortcuts in order and reports them, skipping null entries; an empty list
     * still yields onSuccess with an empty list. It serves both the cached and the network copy.
     */
    public static void homeScenarioExecuteStatusRefresh(
            @NonNull List<ScenarioBrief> scenarioBriefs,
            @NonNull HiScenario.QueryManualScenarioShortcutResult result) {
        List<ScenarioShortcut> scenarioShortcutList = new ArrayList<>();
        for (ScenarioBrief scenarioBrief : scenarioBriefs) {
            if (scenarioBrief != null) {
                scenarioShortcutList.add(generateScenarioShortcut(scenarioBrief));
            }
        }
        result.onSuccess(scenarioShortcutList);
    }

    /**
     * Callback for querySceneNumber: onSuccess gets the count of visible scenarios, and onFailure
     * covers a failed request or a non-OK response.
     */
    public interface QuerySceneNumberResult {
        void onSuccess(int number);
        void onFailure();
    }

    /**
     * Counts scenarios with the same three filters as the reorder path, so the number matches the
     * list that reordering works on. For example, five briefs of which one has showFlag "1" and
     * one is hidden give 3.
     */
    public static void querySceneNumber(final QuerySceneNumberResult result) {
        NetResultCallback<List<ScenarioBrief> > netResultCallback
                = new NetResultCallback<List<ScenarioBrief> >() {
            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("querySceneNumber() from network failed.");
                result.onFailure();
            }
            @Override
            public void onNetResponse(Response<List<ScenarioBrief> > response) {
                if (response.isOK()) {
                    FastLogger.info("querySceneNumber() from network");
                    List<ScenarioBrief> scenarioBriefs = response.getBody();
                    List<ScenarioBrief> finalScenarioBriefList = StreamX
                            .stream(scenarioBriefs)
                            .filter(i -> !"1".equals(i.getShowFlag()))
                            .filter(i -> !AiHomeSceneChecker.isHiddenScene(i.getScenarioCardSettings()))
                            .filter(i -> !AiHomeSceneChecker.isExcludedScene(i.getScenarioCardSettings()))
                            .collect(Collectors.toList());
                    result.onSuccess(finalScenarioBriefList.size());
                } else {
                    FastLogger.error("querySceneNumber() from network failed, code = {},"
                        + " message={}", response.getCode(), response.getMessage());
                    result.onFailure();
                }
            }
        };
        FgcModel.instance().inquiry().enqueue(netResultCallback);
    }

    /**
     * Queries the cards bound to one device and parses the raw JSON body into shortcuts, including
     * nested abScenes entries.
     */
    private static void queryScenarioCardsByDeviceId(
            HiScenario.QueryManualScenarioShortcutResult result, String deviceId) {
        if (deviceId == null) {
            return;
        }
        NetResultCallback<String> netResultCallback
                = new NetResultCallback<String>() {
            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("queryScenarioCardsByDeviceId fail");
                result.onFailure();
            }

            @Override
            public void onNetResponse(Response<String> response) {
                if (response.isOK()) {
                    String body = response.getBody();
                    try {
                        // A body that GsonUtils cannot parse is reported through onFailure by the
                        // catch below.
                        JsonObject jsonObject = GsonUtils.fromJson(body, JsonObject.class);
                        // A body without a scenarioCards member fails the whole query; an empty
                        // array succeeds with no shortcuts.
                        if (!jsonObject.has(SCENARIO_CARDS)) {
                            FastLogger.error("response body format is error.");
                            result.onFailure();
                            return;
                        }
                        JsonArray scenes = jsonObject.getAsJsonArray(SCENARIO_CARDS);
                        List<ScenarioShortcut> scenarioShortcuts = new ArrayList<>();
                        for (JsonElement element : scenes) {
                            // Each card must be a JSON object in which scenarioCardId, title, data
                            // and abSceneFlag are present, since they are read without a null
                            // check; logo, roomId and roomName are optional.
                            JsonObject sceneObj = (JsonObject) element;
                            ScenarioShortcut scenarioShortcut = new ScenarioShortcut();
                            scenarioShortcut.setScenarioId(sceneObj.get(SCENARIO_CARD_ID)
                                    .getAsString());
                            scenarioShortcut.setTitle(sceneObj.get(TITLE).getAsString());
                            // data keeps the member's JSON text via toString, so an object is
                            // stored in serialized form rather than parsed further.
                            scenarioShortcut.setData(sceneObj.get(DATA).toString());
                            scenarioShortcut.setAbSceneFlag(sceneObj.get(AB_SCENE_FLAG)
                                    .getAsBoolean());
                            if (sceneObj.get(LOGO) != null) {
                                scenarioShortcut.setLogo(sceneObj.get(LOGO).getAsString());
                            }
                            if (sceneObj.get(ROOM_ID) != null) {
                                scenarioShortcut.setRoomId(sceneObj.get(ROOM_ID).getAsString());
                            }
                            if (sceneObj.get(ROOM_NAME) != null) {
                                scenarioShortcut.setRoomName(sceneObj.get(ROOM_NAME).getAsString());
                            }
                            // Nested scenes are built only when abSceneFlag is true and abScenes
                            // is present; otherwise setAbScenes is not called for this card.
                            if (sceneObj.get(AB_SCENE_FLAG).getAsBoolean()
                                && sceneObj.get(AB_SCENES) != null) {
                                JsonArray abScenes = sceneObj.get(AB_SCENES).getAsJsonArray();
                                List<ScenarioShortcut> abScenarioShortcuts = new ArrayList<>();
                                for (JsonElement abSceneElement : abScenes) {
                                    // In nested entries logo is required along with scenarioCardId
                                    // and title, while roomId, roomName and data are optional, so
                                    // logo and data are handled the other way round from the outer
                                    // card.
                                    JsonObject abSceneObj = (JsonObject) abSceneElement;
                                    ScenarioShortcut abScene = new ScenarioShortcut();
                                    abScene.setScenarioId(abSceneObj.get(SCENARIO_CARD_ID)
                                        .getAsString());
                                    abScene.setTitle(abSceneObj.get(TITLE).getAsString());
                                    abScene.setLogo(abSceneObj.get(LOGO).getAsString());
                                    if (abSceneObj.get(ROOM_ID) != null) {
                                        abScene.setRoomId(abSceneObj.get(ROOM_ID).getAsString());
                                    }
                                    if (abSceneObj.get(ROOM_NAME) != null) {
                                        abScene.setRoomName(abSceneObj.get(ROOM_NAME)
                                            .getAsString());
                                    }
                                    if (abSceneObj.get(DATA) != null) {
                                        abScene.setData(abSceneObj.get(DATA).toString());
                                    }
                                    abScenarioShortcuts.add(abScene);
                                }
                                scenarioShortcut.setAbScenes(abScenarioShortcuts);
                            }
                            scenarioShortcuts.add(scenarioShortcut);
                        }
                        FastLogger.info("queryScenarioCardsByDeviceId scenes size is {}",
                            scenarioShortcuts.size());
                        result.onSuccess(scenarioShortcuts);
                    } catch (GsonUtilException exception) {
                        FastLogger.error("response format failed.");
                        result.onFailure();
                    }
                } else {
                    FastLogger.error("queryScenarioCardsByDeviceId response fail");
                    result.onFailure();
                }
            }
        };
        NetworkService.proxy().getScenariosByDeviceId(deviceId).enqueue(netResultCallback);
    }
}
