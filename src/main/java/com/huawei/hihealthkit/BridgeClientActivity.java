/*
 * Relays a request from the launching app to another app's activity and hands back that activity's
 * result. onCreate reads the JSON string extra request_target and takes target_package_name,
 * target_activity_name and the request_data object from it. It then starts that component for a
 * result with request code 101, passing request_data as the string extra request_json_data.
 * onActivityResult copies the returned result code and finishes. Bad input ends the activity
 * through finishWithError with code 2, or with code 4 when the JSON fails to parse or the target
 * activity is not found.
 */
package com.huawei.hihealthkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeClientActivity extends Activity
{
    private static final String TAG = "BridgeClientActivity";

    /**
     * Sets only a result code, with no data Intent, before finishing; finish() does not stop the
     * calling method, so each caller in onCreate returns right after it.
     */
    public final void finishWithError(int resultCode, String errorMessage)
    {
        Log.w(TAG, "finishErrorResturn resultCode:" + resultCode + " errorMessage:" + errorMessage);
        setResult(resultCode);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Only request code 101, the code used when starting the target, ends the bridge; a result
        // for any other code leaves it open.
        if (requestCode == 101)
        {
            Log.i(TAG, "onActvityResult finish");
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "BridgeClientActivity onCreate");
        Intent intent = getIntent();
        if (intent == null)
        {
            finishWithError(2, "BridgeClientActivity intent null");
            return;
        }

        String targetStr = intent.getStringExtra("request_target");
        if (TextUtils.isEmpty(targetStr))
        {
            finishWithError(2, "targetJson is null");
            return;
        }

        String targetActivityName = null;
        String targetPackageName = null;
        String requestJsonStr = null;
        try
        {
            JSONObject targetJson = new JSONObject(targetStr);
            // All three keys must be present, e.g.
            // {"target_package_name":"p","target_activity_name":"p.A","request_data":{}}; if any
            // key is missing the activity finishes with code 2.
            if (targetJson.has("target_package_name")
                    && targetJson.has("target_activity_name")
                    && targetJson.has("request_data"))
            {
                targetActivityName = targetJson.getString("target_activity_name");
                targetPackageName = targetJson.getString("target_package_name");
                // request_data must be a JSON object; any other value makes getJSONObject throw,
                // and the activity finishes with code 4.
                requestJsonStr = targetJson.getJSONObject("request_data").toString();
            }
            else
            {
                finishWithError(2, "targetJson is invalid");
                return;
            }
        }
        catch (JSONException e)
        {
            // return here: the values left unset are not checked again below
            finishWithError(4, "startBridgeServiceActivity JSONException");
            return;
        }

        // has() also accepts keys whose value is an empty string, so empty names are caught here.
        if (TextUtils.isEmpty(targetActivityName)
                || TextUtils.isEmpty(targetPackageName)
                || TextUtils.isEmpty(requestJsonStr))
        {
            finishWithError(2, "targetActivityName or targetPackageName or requestDataJson isEmpty");
            return;
        }

        if (targetPackageName.equals(getPackageName()))
        {
            finishWithError(2, "targetPackageName is invalid");
            return;
        }

        Intent requestIntent = new Intent();
        requestIntent.setPackage(targetPackageName);
        requestIntent.setClassName(targetPackageName, targetActivityName);
        requestIntent.putExtra("request_json_data", requestJsonStr);
        try
        {
            startActivityForResult(requestIntent, 101);
        }
        catch (ActivityNotFoundException e)
        {
            finishWithError(4, "startBridgeServiceActivity ActivityNotFoundException");
        }
    }
}
