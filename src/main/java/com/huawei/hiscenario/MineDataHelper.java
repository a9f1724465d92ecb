package com.huawei.hiscenario;

import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Where the mine page keeps its briefs: the full list in the scenario repository, and the list a
 * page shows under that page's flag (the mine page's, or a device id) in the data store.
 */
public final class MineDataHelper {
    public static final Logger LOGGER = LoggerFactory.getLogger(MineDataHelper.class);

    public static final DataStore STORE = DataStore.getInstance();

    private MineDataHelper() {
    }

    /**
     * Stores the briefs a page shows under its flag; MineViewModel.restoreBriefs reads them back.
     */
    public static void saveBriefConfig(List<ScenarioBrief> briefs, String flag) {
        STORE.putString(flag, GsonUtils.toJson(briefs));
    }

    public static void saveBriefs(List<ScenarioBrief> briefs) {
        ScenarioRepository.INSTANCE.updateAll(new ArrayList<>(briefs));
    }

    public static List<ScenarioBrief> loadBriefs() {
        return ScenarioRepository.INSTANCE.getBriefs();
    }

    /**
     * The repository keeps its own copy, so a clone is handed over.
     */
    public static void updateBrief(ScenarioBrief brief) {
        ScenarioRepository.INSTANCE.replace(brief.myClone());
    }

    public static void updateTitle(String scenarioCardId, String title) {
        MVVMCardRepository.updateScenarioTitle(scenarioCardId, title);
    }

    public static void removeCard(String scenarioCardId) {
        MVVMCardRepository.deleteScenario(scenarioCardId);
    }

    /**
     * Shows the stored list again.
     */
    public static void loadCards(MineViewModel viewModel) {
        viewModel.reloadBriefs();
        viewModel.cardManager.buildCardList();
    }

    /**
     * The single-device page shows the list stored under the device id.
     */
    public static void saveCardSetting(MineViewModel viewModel, boolean isReset, String deviceId) {
        viewModel.restoreBriefs(deviceId);
        viewModel.cardManager.buildCardList();
    }

    public static void saveCards(MineViewModel viewModel) {
        saveBriefConfig(viewModel.getAllBriefs(), viewModel.getSearchText());
    }

    /**
     * Fetches the user's scenes from the cloud. Hidden briefs (show flag "1") and type 5 are
     * dropped; the rest replace the stored list and the page is told whether the load worked.
     * A reload while filtering or dragging keeps the cards the page shows.
     */
    public static void reloadCards(MineViewModel viewModel, boolean filterChange) {
        NetworkService.proxy().inquiry().enqueue(new NetResultCallback<List<ScenarioBrief>>() {
            @Override
            public void onNetResponse(Response<List<ScenarioBrief>> response) {
                if (!response.isOK()) {
                    LOGGER.error("inquiry scenario briefs failed, code={}", response.getCode());
                    viewModel.postCardList(loadResult(false, filterChange));
                    return;
                }
                List<ScenarioBrief> briefs = new ArrayList<>();
                if (response.getBody() != null) {
                    for (ScenarioBrief brief : response.getBody()) {
                        if (brief != null && !"1".equals(brief.getShowFlag()) && brief.getType() != 5) {
                            briefs.add(brief);
                        }
                    }
                }
                ScenarioRepository.INSTANCE.updateAll(briefs);
                HiScenario.INSTANCE.runOnUiThread(() -> {
                    loadCards(viewModel);
                    viewModel.postCardList(loadResult(true, filterChange));
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                LOGGER.error("inquiry scenario briefs failed");
                viewModel.postCardList(loadResult(false, filterChange));
            }
        });
    }

    private static CardListCommand loadResult(boolean success, boolean toAdd) {
        return new CardListCommand() {
            @Override
            public void execute(Object host) {
                ((MineCardCallback) host).onCardsLoaded(success, toAdd);
            }
        };
    }

    /**
     * Deletes a scene in the cloud. On success the page drops the card (and the engine the
     * scene); on failure the user is told. Either way the deleting overlay goes away.
     */
    public static void updateCardSettings(String cardId, List<String> vaIds, MineViewModel viewModel,
        boolean supportVa) {
        NetworkService.proxy().delete(cardId).enqueue(new NetResultCallback<Void>() {
            @Override
            public void onNetResponse(Response<Void> response) {
                if (response.isOK()) {
                    viewModel.postFilter(new ScenarioDeleteTask(cardId, vaIds, done -> {
                        if (MineFragment.instance != null) {
                            MineFragment.instance.hideProgress();
                        }
                        return null;
                    }, supportVa));
                } else {
                    LOGGER.error("delete scenario failed, code={}", response.getCode());
                    viewModel.postToast(deleteFailure());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LOGGER.error("delete scenario failed");
                viewModel.postToast(deleteFailure());
            }
        });
    }

    private static ToastCommand deleteFailure() {
        return new ToastCommand() {
            @Override
            public void execute(Object host) {
                ToastHelper.showToast(R.string.delete_failure_va);
                ((MineCardCallback) host).hideProgress();
            }
        };
    }
}
