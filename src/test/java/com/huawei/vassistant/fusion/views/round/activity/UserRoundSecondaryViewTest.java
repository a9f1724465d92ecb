package com.huawei.vassistant.fusion.views.round.activity;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.fusion.R;
import com.huawei.vassistant.fusion.koin.KoinManager;
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo;
import com.huawei.vassistant.fusion.views.round.view.RoundAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The favorites page drops exactly the favorites that left the list, however many leave at once.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRoundSecondaryViewTest {
    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static List<BannerInfo> favorites(String... ids) {
        List<BannerInfo> favorites = new ArrayList<>();
        for (String id : ids) {
            favorites.add(new BannerInfo(id, id, "", "", "", "", "", "", "", "", "", id, false, "", false, "", "", "",
                "", "", "", "", "", new HashMap<String, Object>()));
        }
        return favorites;
    }

    @Test
    public void removingTwoFavoritesAtOnceDropsExactlyThoseTwo() {
        new KoinManager().startKoin(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity activity = controller.get();
        activity.setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        activity.setContentView(R.layout.user_voice_skill_secondary_layout);
        UserRoundSecondaryView view = new UserRoundSecondaryView(activity);
        view.initView();
        MutableLiveData<List<BannerInfo>> favorites = new MutableLiveData<>();
        view.showView(favorites, new ArrayList<>(), false);
        controller.start().resume();

        favorites.setValue(favorites("a", "b", "c", "d"));
        favorites.setValue(favorites("a", "d"));

        RecyclerView list = activity.findViewById(R.id.voice_skill_layout);
        List<String> shown = new ArrayList<>();
        for (Object item : ((RoundAdapter<?>) list.getAdapter()).getRoundList()) {
            shown.add(((BannerInfo) item).getContentId());
        }
        assertEquals(Arrays.asList("a", "d"), shown);
    }
}
