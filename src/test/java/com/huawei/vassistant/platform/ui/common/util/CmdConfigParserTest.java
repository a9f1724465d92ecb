package com.huawei.vassistant.platform.ui.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import com.huawei.vassistant.base.util.AppConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Command config files: a JSON file in the app's resources folder is read up to its first blank
 * line with the bundle's placeholders replaced; a missing file gives null.
 */
@RunWith(RobolectricTestRunner.class)
public class CmdConfigParserTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppConfig.initAppContext(context);
    }

    @Test
    public void readsResourceFileWithPlaceholdersReplacedUpToTheFirstBlankLine() throws Exception {
        File file = new File(context.getDir("resources", Context.MODE_PRIVATE), "cmd.json");
        Files.write(file.toPath(),
            "{\"app\": \"$APP$\",\n\"mode\": 1}\n\n{ignored".getBytes(StandardCharsets.UTF_8));
        Bundle params = new Bundle();
        params.putString("$APP$", "music");

        JSONObject json = CmdConfigParser.getJsonFromFile("cmd.json", params, 1);

        assertEquals("music", json.getString("app"));
        assertEquals(1, json.getInt("mode"));
        assertFalse(json.has("ignored"));
        assertNull(CmdConfigParser.getJsonFromFile("missing.json", params, 1));
    }
}
