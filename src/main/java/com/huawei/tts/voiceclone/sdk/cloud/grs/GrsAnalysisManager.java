/*
 * Resolves a server address offline from the bundled grs_configuration.json asset.
 * getServerUrlLocal reads the whole asset as UTF-8 text, and getServices turns it into
 * GrsServiceBean objects. The list holds the first application's custom services, followed by the
 * top-level common services. The service is then picked by name, the country code is mapped to a
 * group id, and the address stored for the route type is returned from the serving of that group.
 * Each failure yields "" or the empty list, and the asset is re-read and re-parsed on every call.
 */
package com.huawei.tts.voiceclone.sdk.cloud.grs;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.tts.voiceclone.utils.TLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GRS资产文件解析
 */
public class GrsAnalysisManager {
    /**
     * The asset's "applications" array holds "customservices" inside its first element, while
     * "services" sits at the top level of the document.
     */
    public static final String GRS_CONFIGURATION_FILE = "grs_configuration.json";
    public static final String APP_INFO_KEY = "applications";
    public static final String CUSTOM_SERVICES_KEY = "customservices";
    public static final String COMMON_SERVICES_KEY = "services";
    /**
     * getServices returns this one shared empty list on every failure, and getServerUrlLocal
     * detects it through size() == 0.
     */
    public static final List<GrsServiceBean> INVALID_GRS_SERVICE_BEAN_LIST = new ArrayList<>(0);
    public static final String TAG = "GrsAnalysisManager";
    public static Gson sGson;

    /**
     * 根据国家码获取对应的国家组
     */
    private String getCountryOrAreaGroups(
            List<CountryOrAreaGroupBean> countryOrAreaGroupsList, String countryOrArea) {
        // Returns the id of the first group whose country list contains the code, using equals, so
        // the match is case-sensitive. For example, a group "G1" listing ["DE", "FR"] gives "G1"
        // for "FR", while "US" gives "".
        TLog.d(TAG, "getCountryOrAreaGroups");
        if (countryOrAreaGroupsList == null) {
            TLog.e(TAG, "countryOrAreaGroupsList is null");
            return "";
        }
        for (CountryOrAreaGroupBean countryOrAreaGroupBean : countryOrAreaGroupsList) {
            if (countryOrAreaGroupBean == null) {
                TLog.e(TAG, "countryOrAreaGroupBean is null");
                continue;
            }
            List<String> countriesOrAreas = countryOrAreaGroupBean.getCountriesOrAreas();
            if (countriesOrAreas == null) {
                TLog.e(TAG, "countriesOrAreas is null");
                continue;
            }
            if (countriesOrAreas.contains(countryOrArea)) {
                return countryOrAreaGroupBean.getId();
            }
        }
        return "";
    }

    /**
     * The holder class is initialized only on the first getInstance call, so the single instance
     * is created lazily by the JVM.
     */
    private static final class InstanceHolder {
        public static final GrsAnalysisManager INSTANCE = new GrsAnalysisManager();
    }

    public static GrsAnalysisManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private String getServerAddress(
            List<GrsAddressBean> servingsList,
            String countryOrAreaGroups,
            String routeBy) {
        // The empty group string from a failed country lookup is still compared below, so it can
        // match a serving whose group is also empty.
        if (servingsList == null) {
            TLog.e(TAG, "servingsList is null");
            return "";
        }
        if (countryOrAreaGroups == null) {
            TLog.e(TAG, "countryOrAreaGroups is null");
            return "";
        }
        for (GrsAddressBean grsAddressBean : servingsList) {
            if (grsAddressBean == null) {
                TLog.e(TAG, "grsAddressBean is null");
                continue;
            }
            String countryOrAreaGroupString = grsAddressBean.getCountryOrAreaGroup();
            if (countryOrAreaGroups.equals(countryOrAreaGroupString)) {
                Map<String, String> addressesMap = grsAddressBean.getAddresses();
                if (addressesMap == null) {
                    TLog.e(TAG, "addressesMap is null");
                    return "";
                }
                // Only the first serving with the matching group is used. Unlike the other exits,
                // this one can return null when the map has no entry for routeBy.
                return addressesMap.get(routeBy);
            }
        }
        return "";
    }

    public static Gson getGson() {
        // The Gson instance is created on first use and reused afterwards.
        if (sGson == null) {
            sGson = new Gson();
        }
        return sGson;
    }

    /**
     * 获取资产文件中的源码内容
     *
     * @param context  全局context
     * @param fileName  资源文件名
     * @param encoding  编码格式
     * @return 资源文件内容
     */
    public String getContentsFromAssets(
            Context context, String fileName, String encoding) {
        TLog.d(TAG, "getContentsFromAssets");
        // A null context, an empty name or an empty encoding gives "" before any asset is opened.
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(encoding)) {
            TLog.w(TAG, "invalid input param.");
            return "";
        }
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            if (assetManager == null) {
                TLog.e(TAG, "assetManager is null");
                return "";
            }
            inputStream = assetManager.open(fileName);
            if (inputStream == null) {
                TLog.e(TAG, "inputStream is null");
                return "";
            }
            // available() is taken as the full size and read() is called once. If the read returns
            // fewer bytes, for example 300 of 512, the method gives "" rather than partial text.
            int length = inputStream.available();
            byte[] bytes = new byte[length];
            int readCount = inputStream.read(bytes);
            if (length != readCount) {
                TLog.e(TAG, "read failed: " + length);
                return "";
            }

            // An unsupported encoding name throws UnsupportedEncodingException, an IOException, so
            // it is caught below and yields "".
            return new String(bytes, encoding);
        } catch (IOException e) {
            TLog.e(TAG, "IOException");
        } finally {
            // This closes the stream on every exit after the asset was opened, including the early
            // returns inside the try block.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    TLog.e(TAG, "close inputStream IOException: ");
                }
            }
        }
        return "";
    }

    private GrsAnalysisManager() {
    }

    /**
     * 获取指定service对应的GrsServiceBean对象
     *
     * @param servicesList GRS服务列表
     * @param serviceName   服务名称
     * @return GrsServiceBean对象
     */
    private GrsServiceBean getTargetGrsService(
            List<GrsServiceBean> servicesList, String serviceName) {
        // Neither argument is null-checked; getServerUrlLocal guarantees a non-empty list and a
        // non-null name. With no match, a fresh bean with empty lists is returned, so the group
        // lookup gives "" and the address lookup finds no serving and gives "".
        TLog.d(TAG, "getTargetGrsService");
        for (GrsServiceBean service : servicesList) {
            if (null == service){
                continue;
            }
            if (serviceName.equals(service.getName())) {
                return service;
            }
        }
        return new GrsServiceBean();
    }

    /**
     * 解析本地GRS资产文件，获取服务地址
     *
     * @param context    全局context
     * @param serviceName 服务名
     * @param routeType        路由类型
     * @return 对应指定路由类型的服务地址
     */
    public String getServerUrlLocal(Context context, String countryOrArea, String serviceName, String routeType) {
        TLog.d(TAG, "getServerUrlLocal");
        // The context is not checked here; a null context makes getContentsFromAssets return "",
        // which surfaces as the empty services list.
        if (countryOrArea == null || serviceName == null || routeType == null) {
            TLog.e(TAG, "invalid input parameter");
            return "";
        }
        List<GrsServiceBean> servicesList =
                getServices(context, GRS_CONFIGURATION_FILE);
        if (servicesList == null || servicesList.size() == 0) {
            TLog.e(TAG, "invalid servicesList");
            return "";
        }
        GrsServiceBean grsServiceBean = getTargetGrsService(servicesList, serviceName);

        String countryOrAreaGroups = getCountryOrAreaGroups(grsServiceBean.getCountryOrAreaGroups(), countryOrArea);
        return getServerAddress((grsServiceBean.getServings()), countryOrAreaGroups, routeType);
    }

    private List<GrsServiceBean> getServices(Context context, String configurationFile) {
        TLog.d(TAG, "getServices");
        String contents =
                getContentsFromAssets(context, configurationFile, "UTF-8");
        if (TextUtils.isEmpty(contents)) {
            TLog.e(TAG, "invalid contents");
            return INVALID_GRS_SERVICE_BEAN_LIST;
        }
        try {
            JSONObject contentsJson = new JSONObject(contents);
            // getJSONArray throws JSONException when a key is missing or not an array, and
            // getJSONObject(0) throws when "applications" is empty. Both are caught below.
            JSONArray jsonArray = contentsJson.getJSONArray(APP_INFO_KEY);
            JSONArray customServicesJsonArray =
                    jsonArray.getJSONObject(0).getJSONArray(CUSTOM_SERVICES_KEY);
            String customServices = customServicesJsonArray.toString();
            // The array is turned back into a string so Gson can map each entry onto
            // GrsServiceBean through its SerializedName fields.
            List<GrsServiceBean> customServicesList =
                    getGson().fromJson(customServices, new TypeToken<ArrayList<GrsServiceBean>>() {
                    }.getType());
            if (customServicesList == null) {
                TLog.e(TAG, "invalid customServicesList");
                return INVALID_GRS_SERVICE_BEAN_LIST;
            }
            JSONArray commonServicesJsonArray =
                    contentsJson.getJSONArray(COMMON_SERVICES_KEY);
            String commonServices = commonServicesJsonArray.toString();
            List<GrsServiceBean> commonServicesList =
                    getGson().fromJson(commonServices, new TypeToken<ArrayList<GrsServiceBean>>() {
                    }.getType());
            if (commonServicesList == null) {
                TLog.e(TAG, "invalid commonServicesList");
                return INVALID_GRS_SERVICE_BEAN_LIST;
            }
            // addAll returns false only when the common list is empty, so failure means both lists
            // are empty. Because custom entries come first and getTargetGrsService takes the first
            // name match, a custom service shadows a common one with the same name.
            if (!customServicesList.addAll(commonServicesList) && customServicesList.isEmpty()) {
                return INVALID_GRS_SERVICE_BEAN_LIST;
            }
            return customServicesList;
        } catch (JSONException e) {
            TLog.e(TAG, "getServerUrlLocal occur JSONException");
            return INVALID_GRS_SERVICE_BEAN_LIST;
        }
    }
}
