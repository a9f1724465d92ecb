/*
 * Connects to the HiAI plugin service to query, subscribe to and unsubscribe from voice wakeup
 * models, and passes model-update broadcasts on to a single listener. initModelService stores the
 * listener, binds the plugin service and registers the update receiver. Query and subscribe calls
 * work only after the connection callback has resolved the model core binder; before that they
 * return empty or false. File descriptors opened for model URIs are kept in a list and closed only
 * by destroyModelService, which also unbinds the service and unregisters the receiver. Binding and
 * registering are each guarded by their field being null, so calling init again does not bind
 * twice.
 */
package com.huawei.vassistant.phoneservice.impl.wakeup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hiai.pdk.aimodel.IModelCore;
import com.huawei.hiai.pdk.aimodel.oucmodel.ModelQueryResult;
import com.huawei.hiai.pdk.pluginbridge.ICoreService;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.wakeup.ModelResult;
import com.huawei.vassistant.service.api.wakeup.ModelService;
import com.huawei.vassistant.service.api.wakeup.listener.OnModelListener;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 语音唤醒模型服务
 *
 */
@Router(target = ModelService.class)
public class ModelServiceImpl implements ModelService {
    private static final String TAG = "ModelServiceImpl";
    /**
     * Set in onServiceConnected through the core service binder and null until then; every model
     * call checks it before use.
     */
    public IModelCore modelCore;

    public ICoreService coreService;

    /**
     * A non-null value means a bind has been requested; bindPluginService and unbindPluginService
     * use it as the bound flag.
     */
    public HiAiServiceConnection serviceConnection;

    /**
     * A non-null value means the receiver is registered; it is the flag for the register and
     * unregister methods.
     */
    public HiAiModelUpdateBroadcastReceiver modelUpdateReceiver;

    /**
     * Gets the connection and model-update callbacks; only initModelService sets it.
     */
    public OnModelListener listener;

    /**
     * Keeps every ParcelFileDescriptor opened by getModelFileDescriptor, so the raw FileDescriptor
     * handed out stays open until closeModelFileDescriptors runs.
     */
    private final List<ParcelFileDescriptor> modelFileDescriptors = new ArrayList<>();

    @Override
    public void initModelService(Context context, OnModelListener modelListener) {
        // Both values are required; if either is null, nothing is bound or registered and the
        // previous listener is kept.
        if (context == null || modelListener == null) {
            VaLog.i(TAG, "init model param is error!");
            return;
        }
        this.listener = modelListener;
        bindPluginService(context);

        // 动态注册模型升级广播
        registerModelUpdateReceiver(context);
    }

    @Override
    public void destroyModelService(Context context) {
        // The unbind and unregister steps check their field for null first, so calling destroy twice, or after
        // unbindModelService, does not fail.
        unbindPluginService(context);
        unregisterModelUpdateReceiver(context);
        closeModelFileDescriptors();
    }

    /**
     * Closing each ParcelFileDescriptor also closes the raw FileDescriptor returned earlier, so
     * callers must not use that descriptor after destroy.
     */
    private void closeModelFileDescriptors() {
        for (ParcelFileDescriptor pfd : modelFileDescriptors) {
            try {
                pfd.close();
            } catch (IOException e) {
                VaLog.e(TAG, "IOException:closeModelFileDescriptors");
            }
        }
        // Clearing the list means a second destroy does not try to close the same descriptors
        // again.
        modelFileDescriptors.clear();
    }

    @Override
    public Optional<ModelResult> queryModel(String resCode) {
        // Before the service connects, the method goes straight to returning empty.
        if (modelCore != null) {
            try {
                // The remote API takes a list, so the single code is wrapped in one, and only the
                // first result is read.
                List<String> resCodeList = new ArrayList<>(1);
                resCodeList.add(resCode);
                List<ModelQueryResult> modelQueryResults = modelCore.queryModel(resCodeList);
                // An empty result list or a null first entry gives empty, the same as a remote
                // failure.
                if (!CollectionUtil.isEmpty(modelQueryResults) && modelQueryResults.get(0) != null) {
                    ModelQueryResult queryResult = modelQueryResults.get(0);
                    ModelResult result = new ModelResult(queryResult.getVersion(), queryResult.getResId(),
                        queryResult.getModelPath(), queryResult.getUriList());
                    return Optional.of(result);
                }
            } catch (RemoteException e) {
                VaLog.e(TAG, "RemoteException:queryWakeupModel");
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean subscribeModel(String resId) {
        // False covers three cases: not connected, the remote call threw, or the service refused
        // the request.
        boolean subscribeResult = false;
        if (modelCore != null) {
            try {
                subscribeResult = modelCore.subscribeModel(resId);
                VaLog.d(TAG, "subscribe model of {}, result is {}", resId, subscribeResult);
            } catch (RemoteException e) {
                VaLog.e(TAG, "RemoteException:subscribeModel");
            }
        }
        return subscribeResult;
    }

    @Override
    public boolean unSubscribeModel(String resId) {
        boolean unSubscribeResult = false;
        if (modelCore != null) {
            try {
                unSubscribeResult = modelCore.unSubscribeModel(resId);
                VaLog.d(TAG, "unSubscribe model of voice wakeup, result is {}", unSubscribeResult);
            } catch (RemoteException e) {
                VaLog.e(TAG, "RemoteException:unSubscribeModel");
            }
        }
        return unSubscribeResult;
    }

    @Override
    public int deleteModelByUrl(Context context, String url) {
        // Returns 0 for bad input or an untrusted provider, the same value as a delete that
        // matched no rows.
        if (context == null || TextUtils.isEmpty(url)) {
            VaLog.i(TAG, "deleteModelByUrl param is error!");
            return 0;
        }
        Uri uri = Uri.parse(url);
        // Only URIs whose provider passes the security check are ever deleted.
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.i(TAG, "uri is invalid!");
            return 0;
        }
        return context.getContentResolver().delete(uri, null, null);
    }

    @Override
    public Optional<FileDescriptor> getModelFileDescriptor(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.i(TAG, "getModelFileDescriptor uri invalid");
            return Optional.empty();
        }

        try {
            // The file is opened read-write, and the descriptor is recorded before the inner null
            // check, so it is closed on destroy even when empty is returned.
            ParcelFileDescriptor fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "rw");
            if (fileDescriptor == null) {
                return Optional.empty();
            }
            modelFileDescriptors.add(fileDescriptor);
            FileDescriptor descriptor = fileDescriptor.getFileDescriptor();
            if (descriptor == null) {
                return Optional.empty();
            }
            return Optional.of(descriptor);
        } catch (FileNotFoundException e) {
            VaLog.e(TAG, "FileNotFoundException:getModelFileDescriptor");
        } catch (SecurityException e) {
            VaLog.e(TAG, "SecurityException:getModelFileDescriptor");
        }
        // File-not-found and permission failures both end here as empty.
        return Optional.empty();
    }

    /**
     * 处理接收到模型更新广播消息，并将模型信息通知给调用者
     *
     * @param intent 广播的intent
     */
    public final void handleModelUpdate(Intent intent) {
        // Missing extras give version 0 and a null resId; the model path is always passed as an
        // empty string.
        int version = SecureIntentUtil.safeGetIntExtra(intent, "version", 0);
        String resId = SecureIntentUtil.safeGetStringExtraOrNull(intent, "resid");
        VaLog.d(TAG, "receive model update, resId:{}", resId);

        ModelResult result = new ModelResult(version, resId, "",
            SecureIntentUtil.safeGetStringArrayListExtra(intent, "uri"));

        // Nothing is delivered if initModelService never set a listener.
        Optional.ofNullable(listener).ifPresent(modelListener -> modelListener.onModelResult(result));
    }

    @Override
    public void unbindModelService(Context context) {
        unbindPluginService(context);
    }

    /**
     * 绑定服务
     *
     * @param context 绑定参数
     */
    public final void bindPluginService(Context context) {
        // While a connection object exists, repeated calls do nothing.
        if (serviceConnection == null) {
            serviceConnection = new HiAiServiceConnection();
            Intent pluginServiceIntent = new Intent();
            pluginServiceIntent.setComponent(new ComponentName("com.huawei.hiai",
                "com.huawei.hiai.plugin.PluginService"));
            context.bindService(pluginServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 解绑插件服务
     *
     * @param context 入参
     */
    public final void unbindPluginService(Context context) {
        if (serviceConnection != null) {
            // The field is cleared after unbinding, so a later bindPluginService creates a new
            // connection and binds again.
            AmsUtil.unbindServiceSafely(context, serviceConnection);
            serviceConnection = null;
        }
    }

    /**
     * 注册广播
     *
     * @param context 入参
     */
    public final void registerModelUpdateReceiver(Context context) {
        if (modelUpdateReceiver == null) {
            modelUpdateReceiver = new HiAiModelUpdateBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huawei.hiai.ACTION_VOICE_WAKEUP_MODEL_UPDATE");
            // Only senders holding the given permission can deliver this broadcast; with a null
            // handler, onReceiveMsg runs on the main thread.
            context.registerReceiver(modelUpdateReceiver, filter,
                "com.huawei.wakeup.permission.VOICE_WAKEUP_MODEL_UPDATE", null);
        }
    }

    /**
     * 取消注册广播
     *
     * @param context 入参
     */
    public final void unregisterModelUpdateReceiver(Context context) {
        if (modelUpdateReceiver != null) {
            context.unregisterReceiver(modelUpdateReceiver);
            // Clearing the field lets registerModelUpdateReceiver register a new receiver later.
            modelUpdateReceiver = null;
        }
    }

    /**
     * 插件Service绑定服务类
     */
    public class HiAiServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VaLog.d(TAG, "onServiceConnected");
            // Three binders are chained: the plugin service gives the host binder, that gives the
            // core service, and the core service gives the model core.
            IPluginService pluginService = IPluginService.Stub.asInterface(service);
            try {
                coreService = ICoreService.Stub.asInterface(pluginService.getHostBinder());
                if (coreService != null) {
                    modelCore = IModelCore.Stub.asInterface(coreService.getModelCoreBinder());
                }
            } catch (RemoteException e) {
                // After a remote failure the listener is still told the service connected, even
                // though modelCore may not have been set.
                VaLog.e(TAG, "RemoteException:onServiceConnected");
            }

            Optional.ofNullable(listener).ifPresent(modelListener -> modelListener.onServiceConnected());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VaLog.d(TAG, "onServiceDisconnected");
            // Only the listener is told; no field is changed here.
            Optional.ofNullable(listener).ifPresent(modelListener -> modelListener.onServiceDisconnected());
        }
    }

    /**
     * 动态注册广播类
     */
    public class HiAiModelUpdateBroadcastReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            VaLog.d(TAG, "onReceive");
            // Null intents and any action other than the model update are ignored.
            if (intent != null
                && TextUtils.equals(intent.getAction(), "com.huawei.hiai.ACTION_VOICE_WAKEUP_MODEL_UPDATE")) {
                handleModelUpdate(intent);
            }
        }
    }
}
