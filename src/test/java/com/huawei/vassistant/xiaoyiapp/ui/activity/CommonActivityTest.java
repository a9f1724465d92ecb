package com.huawei.vassistant.xiaoyiapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.AgentDiscoveryItemFragment;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.AgentListByDeveloperFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The common page opens the skills discovery list or a developer's agent list, as its caller names it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {
    private CommonActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(CommonActivity.class, started).setup().get();
    }

    @Test
    public void skillsPageShowsTheDiscoveryList() {
        CommonActivity.start5(RuntimeEnvironment.getApplication(), "Celia_Skills");
        CommonActivity page = open();
        assertTrue(page.contentFragment instanceof AgentDiscoveryItemFragment);
        assertEquals("Celia skills", page.pageTitle);
    }

    @Test
    public void developerPageNamesItsCreatorAndPassesTheBundleOn() {
        Bundle bundle = new Bundle();
        bundle.putString("creatorName", "Ann");
        bundle.putString("creatorId", "c7");
        CommonActivity.startWithBundle(RuntimeEnvironment.getApplication(), "Agentlist_Create_By_Developer", bundle);
        CommonActivity page = open();
        Fragment shown = page.getSupportFragmentManager().findFragmentByTag(AgentListByDeveloperFragment.class.getName());
        assertEquals("Agents of Ann", page.pageTitle);
        assertEquals("c7", shown.getArguments().getString("creatorId"));
    }

    @Test
    public void skillsPageShowsOneDiscoveryListAfterRecreate() {
        CommonActivity.start5(RuntimeEnvironment.getApplication(), "Celia_Skills");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CommonActivity> page = Robolectric.buildActivity(CommonActivity.class, started).setup();
        page.recreate();
        long shown = page.get().getSupportFragmentManager().getFragments().stream()
            .filter(fragment -> fragment.getId() == R.id.search_content).count();
        assertEquals(1, shown);
    }

    @Test
    public void pullWhileTheNextPageLoadsLetsTheListSpringBack() {
        Bundle bundle = new Bundle();
        bundle.putString("creatorName", "Bea");
        bundle.putString("creatorId", "c85");
        CommonActivity.startWithBundle(RuntimeEnvironment.getApplication(), "Agentlist_Create_By_Developer", bundle);
        AgentListByDeveloperFragment list = (AgentListByDeveloperFragment) open().getSupportFragmentManager()
            .findFragmentByTag(AgentListByDeveloperFragment.class.getName());
        View content = new View(list.getContext());
        content.setClickable(true);
        list.swipeRefreshLayout.addView(content);
        // The cloud answers the first page (no speech SDK here, so the test gives its empty answer).
        list.onQueryResult(false, null);
        ShadowLooper.idleMainLooper();

        // The list reached its end and asks for the next page; the user pulls before it comes.
        list.onLoadingMore();
        list.swipeRefreshLayout.layout(0, 0, 1000, 2000);
        content.layout(0, 0, 1000, 2000);
        long down = SystemClock.uptimeMillis();
        list.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 10, 1200, 0));
        list.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10, 1200, 0));
        list.onQueryResult(true, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(0f, content.getTranslationY(), 0f);
    }
}
