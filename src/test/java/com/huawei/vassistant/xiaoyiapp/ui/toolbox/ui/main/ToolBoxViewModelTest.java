package com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolBoxColumn;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The tool box page shows the tool columns that voicekit returns for the TOOLBOX_PAGE.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolBoxViewModelTest {
    private static String tool(String title, String minVersion) {
        return "{\"title\":\"" + title + "\",\"serviceLink\":{\"deepLink\":{\"packageName\":\"com.huawei.vassistant\","
            + "\"minVersion\":\"" + minVersion + "\"}}}";
    }

    @Test
    public void toolboxPageBecomesColumnsOfUsableToolsAndStaysShownOnRefresh() throws Exception {
        ToolBoxViewModel model = new ToolBoxViewModel(RuntimeEnvironment.getApplication());
        model.onDataFetched(new JSONArray("[{\"pageType\":\"HOME_PAGE\",\"columns\":[]},"
            + "{\"pageType\":\"TOOLBOX_PAGE\",\"columns\":[{\"columnName\":\"Life\",\"contents\":["
            + tool("Taxi", "0") + "," + tool("Too new", "99999999999") + ",{\"subTitle\":\"untitled\"}]},"
            + "{\"columnName\":\"Empty\",\"contents\":[]}]}]"));
        ShadowLooper.idleMainLooper();
        List<ToolBoxColumn> columns = model.columnsLiveData.getValue();
        assertEquals(1, columns.size());
        assertEquals("Life:Taxi,;", model.columnsKey);
        assertEquals(RequestDataStatus.WITH_DATA, model.statusLiveData.getValue());
        model.refreshStatus();
        assertEquals(RequestDataStatus.WITH_DATA, model.statusLiveData.getValue());
    }

    @Test
    public void brokenOrMissingToolboxPageChangesNothing() throws Exception {
        ToolBoxViewModel model = new ToolBoxViewModel(RuntimeEnvironment.getApplication());
        model.onDataFetched(new JSONArray("[{\"pageType\":\"TOOLBOX_PAGE\",\"columns\":[{\"contents\":[]}]}]"));
        model.onDataFetched(new JSONArray("[{\"pageType\":\"HOME_PAGE\"}]"));
        model.onDataFetched(null);
        ShadowLooper.idleMainLooper();
        assertTrue(model.columnsLiveData.getValue().isEmpty());
        assertEquals(RequestDataStatus.INIT, model.statusLiveData.getValue());
    }
}
