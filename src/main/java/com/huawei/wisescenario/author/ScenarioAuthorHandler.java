/*
 * Handles messages for an author works fragment: loaded card data is passed to the fragment, and a
 * tapped scenario or article opens its detail page. The handler is built with the given lifecycle
 * owner for SafeHandlerEx. The fragment is held only weakly so that a pending message does not
 * keep it alive. Once the fragment has been collected, the message is dropped.
 */
package com.huawei.wisescenario.author;

import android.content.Intent;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.hiscenario.service.bean.AuthorCardBean;
import com.huawei.hiscenario.ui.fragment.discovery.DiscoverySceneDetailActivity;
import com.huawei.hiscenario.ui.fragment.discovery.theme.ThemeDetailActivity;
import com.huawei.hiscenario.features.author.fragment.AuthorScenarioFragment;

import java.lang.ref.WeakReference;

/**
 *
 * @Description 主页事件处理器
 */
public class ScenarioAuthorHandler extends SafeHandlerEx {

    public final WeakReference<AuthorScenarioFragment> fragmentRef;

    public ScenarioAuthorHandler(AuthorScenarioFragment fragment, LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessageSafely(@NonNull Message message) {
        Intent intent;
        String sceneJson;
        AuthorScenarioFragment fragment;
        switch (message.what) {
            // Codes 1 and 2 both deliver an AuthorCardBean; any other object type is ignored.
            case 1:
            case 2:
                if (message.obj instanceof AuthorCardBean) {
                    fragment = fragmentRef.get();
                    if (null != fragment) {
                        FindBugs.cast(message.obj);
                        fragment.onCardsLoaded((AuthorCardBean) message.obj);
                    }
                }
                break;
            // Codes 4 and 6, and any unknown code, are ignored.
            case 4:
            case 6:
            default:
                break;
            // Code 5 opens a scenario detail, and message.obj must be the scenario JSON string or
            // the cast fails. The intent is built before the fragment check, so nothing starts if
            // the fragment is gone.
            case 5:
                intent = new Intent(AppContext.getContext(), DiscoverySceneDetailActivity.class);
                FindBugs.cast(message.obj);
                sceneJson = (String) message.obj;
                intent.putExtra("sceneJsonString", sceneJson);
                intent.putExtra("sceneAuthorType", "authorItem");
                fragment = fragmentRef.get();
                if (null == fragment) {
                    return;
                }
                // The click is reported with the fragment's extra id before the activity starts.
                BiUtils.getHiScenarioClick("click_see_scenario_detail", "page_author_home_page", BiUtils.getTraceId(),
                    fragment.getExtraId(), "succ", "", "");
                intent.putExtra("from", "fromAuthor");
                SafeIntentUtils.safeStartActivityForResult(fragment, intent, 1101);
                break;
            case 7:
                // Code 7 opens an article detail in the same way, but without the author type
                // extra and with no extra id in the click report.
                intent = new Intent(AppContext.getContext(), ThemeDetailActivity.class);
                FindBugs.cast(message.obj);
                sceneJson = (String) message.obj;
                intent.putExtra("sceneJsonString", sceneJson);
                fragment = fragmentRef.get();
                if (null == fragment) {
                    return;
                }
                BiUtils.getHiScenarioClick("click_see_article_scenario_detail", "page_author_home_page", BiUtils.getTraceId(),
                    "", "succ", "", "");
                intent.putExtra("from", "fromAuthor");
                SafeIntentUtils.safeStartActivityForResult(fragment, intent, 1101);
                break;
        }
    }
}
