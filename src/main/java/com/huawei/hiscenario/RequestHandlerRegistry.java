package com.huawei.hiscenario;

import android.os.Bundle;

import com.huawei.hiscenario.deeplink.PageJumperHelper;

import java.util.Arrays;
import java.util.List;

/**
 * The deep links the entry page serves, in the order they are tried: a theme of a discovery tab,
 * a template, a scene's detail, a shared scene, a device's scene settings.
 */
public final class RequestHandlerRegistry {
    public static final List<RequestHandler> handlers = Arrays.asList(
        new RequestHandler(new String[] {"templateId", "tabId"}, false, "needAT", "switchTo", "from",
            "hiscenario_discovery_tab_id", "hiscenario_discovery_tab_name") {
            @Override
            public boolean handle(Bundle params, PageJumperHelper helper) {
                helper.handleThemeDetail(getLong(params, "templateId"), getLong(params, "tabId"), params);
                return false;
            }
        },
        new RequestHandler(new String[] {"templateId"}, false, "needAT", "switchTo", "from") {
            @Override
            public boolean handle(Bundle params, PageJumperHelper helper) {
                helper.handleTemplate(getLong(params, "templateId"), params);
                return false;
            }
        },
        new RequestHandler(new String[] {"sceneId"}, true, "switchTo", "from") {
            @Override
            public boolean handle(Bundle params, PageJumperHelper helper) {
                helper.handleSceneDetail(params.getString("sceneId"), params.getString("switchTo", ""), params);
                return false;
            }
        },
        new RequestHandler(new String[] {"shareJumpInfo"}, true, "switchTo") {
            @Override
            public boolean handle(Bundle params, PageJumperHelper helper) {
                helper.handleShareDetailDeferred(params.getString("shareJumpInfo"), params.getString("switchTo", ""));
                return false;
            }
        },
        new RequestHandler(new String[] {"deviceId", "path"}, true, "value", "homeId", "roomId") {
            @Override
            public boolean handle(Bundle params, PageJumperHelper helper) {
                helper.handleDeviceSceneConfig(params);
                return true;
            }
        });

    private RequestHandlerRegistry() {
    }
}
