package com.huawei.hiscenario.create.basecapability.selectapp;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.service.bean.dialog.AppInfo;

import java.util.List;

/**
 * Gson type of the app list handed to the download page.
 */
public class AppInfoListTypeToken extends TypeToken<List<AppInfo>> {
}
