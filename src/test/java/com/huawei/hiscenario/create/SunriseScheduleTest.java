package com.huawei.hiscenario.create;

import static com.huawei.hiscenario.create.SceneCreateJobTest.QUERY;
import static com.huawei.hiscenario.create.SceneCreateJobTest.headAdd;
import static com.huawei.hiscenario.create.SceneCreateJobTest.next;
import static com.huawei.hiscenario.create.SceneCreateJobTest.popupList;
import static com.huawei.hiscenario.create.SceneCreateJobTest.rowOf;
import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static com.huawei.hiscenario.create.SceneCreateJobTest.shown;
import static com.huawei.hiscenario.create.SceneCreateJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.page.ability.schedule.specifictime.SunriseSunsetActivity;
import com.huawei.hiscenario.create.page.ability.voice.VoiceCommonSkillActivity;
import com.huawei.hiscenario.create.page.category.MainAbilityActivity;
import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.service.init.utils.InitCallBackUtil;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;
import localserver.ScenarioStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Sunrise on the schedule page, on a phone whose location is on with a fix: the page finds the city (the map
 * site's reverse geocoding, here the loopback's, asked with the host app's map key) and its sun times (the scenario
 * cloud), the user checks "Sunrise", the pickers show "Before sunrise" and "45 minutes", and the trigger handed back to
 * the new scene reads so; saved with an action, the scene's trigger holds the city and the offset (-45).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp", shadows = SunriseScheduleTest.MapSite.class,
    instrumentedPackages = "com.huawei.hms.network.httpclient")
public class SunriseScheduleTest {
    @Test
    public void sunriseIsChosenWithThePhonesLocation() throws InterruptedException {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiSceniroUtil.initHiScenario();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        LocalCloud.put("/mapApi/v1/siteService/reverseGeocode", "{\"returnCode\":\"0\",\"addressComponent\":"
            + "{\"adminLevel1\":\"England\",\"adminLevel2\":\"London\",\"adminLevel3\":\"Westminster\"}}",
            "application/json");
        LocalCloud.put("/scenario-manager/v1/scenarios/cloud-inquiry#weather-city-sunrise-sunset",
            "{\"resCode\":200,\"data\":{\"sunrise\":\"06:12\",\"sunset\":\"18:30\"}}", "application/json");
        LocalCloud.put(QUERY + "#2/6", "[{\"label\":\"Assistant\",\"eName\":\"assistant\",\"bean\":[{\"id\":\"2\","
            + "\"eName\":\"actionToXiaoyi\",\"label\":\"Ask the assistant\",\"type\":\"2\",\"subType\":-1}]}]",
            "application/json");
        LocalCloud.put(QUERY + "#0/6", "[{\"label\":\"Time\",\"eName\":\"time\",\"bean\":[{\"id\":\"1\","
            + "\"eName\":\"eventTime\",\"label\":\"Schedule\",\"type\":\"0\",\"subType\":-1}]}]", "application/json");
        HiscenarioMainActivity main = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        InitCallBackUtil.callBack("MapManager.setPetalApiKey()", "test-map-key");
        tap(main.findViewById(R.id.frameLayoutAdd));
        tap(rowOf(popupList(), "Auto scene"));
        SceneCreateActivity create = next(AutoCreateActivity.class);
        RecyclerView rows = create.findViewById(R.id.rcv_create);
        tap(headAdd(rows, 0));
        tap(rowOf(next(MainAbilityActivity.class).findViewById(R.id.rv_capability), "Schedule"));
        SunriseSunsetActivity time = next(SunriseSunsetActivity.class);

        tap(time.findViewById(R.id.sunriseView));
        String event = shownText(time.findViewById(R.id.sunrise_picker_view));
        assertTrue(event, event.contains("before sunrise"));
        assertTrue(shownText(time.findViewById(R.id.sunrise_picker_unit)).contains("45 minutes"));
        tap(time.findViewById(R.id.nextStep));
        settle();
        rowOf(rows, "before sunrise 45 minutes");

        // saved with an action, the scene's sunrise trigger holds the place and the offset
        tap(headAdd(rows, 1));
        tap(rowOf(next(MainAbilityActivity.class).findViewById(R.id.rv_capability), "Ask the assistant"));
        VoiceCommonSkillActivity action = next(VoiceCommonSkillActivity.class);
        ((TextView) action.findViewById(R.id.edit_skill)).setText("open the curtains");
        tap(((GeneralTitleView) action.findViewById(R.id.baseGeneralTitleView)).getRightImageButton());
        tap(create.rightButton);
        assertTrue(create.isFinishing());
        List<JsonObject> kept = ScenarioStore.kept();
        JsonObject params = kept.get(kept.size() - 1).getAsJsonArray("flow").get(0).getAsJsonObject()
            .getAsJsonObject("trigger").getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonObject("params");
        assertEquals(params.toString(), "London",
            params.getAsJsonObject("location").getAsJsonObject("defaultValue").get("city").getAsString());
        assertEquals(params.toString(), "-45", params.getAsJsonObject("timeOffset").get("defaultValue").getAsString());
    }

    /** The value a picker shows (its text field), lower-cased; the picker must be on screen. */
    private static String shownText(View picker) {
        assertTrue(shown(picker));
        List<TextView> texts = new ArrayList<>();
        SceneCreateJobTest.collect(picker, texts);
        assertTrue(shown(texts.get(0)));
        return texts.get(0).getText().toString().toLowerCase(Locale.ENGLISH);
    }

    /** The map site the reverse geocoding asks, here the loopback cloud. */
    @Implements(className = "com.huawei.hms.network.httpclient.Request$Builder", isInAndroidSdk = false)
    public static class MapSite {
        @RealObject
        private Request.Builder builder;

        @Implementation
        protected Request.Builder url(String url) throws IOException {
            String routed = url.replace("https://siteapi.cloud.huawei.com", LocalCloud.start());
            return reflector(Builder.class, builder).url(routed);
        }

        @ForType(Request.Builder.class)
        interface Builder {
            @Direct
            Request.Builder url(String url);
        }
    }
}
