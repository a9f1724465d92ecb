/*
 * Connected state that wraps the bound binder proxy and forwards each command to it. Every method
 * builds an Intent whose action is "AudioPlugin", with a "command" extra naming the command and,
 * for all but queryChannelInfo, an "args" extra. It then calls handleEvent with the caller's
 * callback, so any reply reaches that callback and not this object. The action and command strings
 * are the same ones that CommonServiceFactory and AudioPluginStrategy dispatch on.
 */
package com.huawei.wisescenario.aidl;

import android.content.Intent;
import android.os.RemoteException;

import com.huawei.hiscenario.core.IHiscenarioService;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.wisescenario.aidl.inf.IHiscenarioApp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State used once the service is bound; forwards each command to it.
 */
public class HiscenarioConnected implements IHiscenarioApp {
    public static final Logger LOG = LoggerFactory.getLogger(HiscenarioConnected.class);

    /**
     * Final and set once in the constructor; a null binder is caught per call by
     * checkConnectedState rather than here.
     */
    public final IHiscenarioService mHiscenarioService;

    public HiscenarioConnected(IHiscenarioService iHiscenarioService) {
        mHiscenarioService = iHiscenarioService;
    }

    @Override
    public boolean isServiceConnected() {
        // Returns true unconditionally, even if the wrapped service reference is null.
        return true;
    }

    @Override
    public void enableTextToSpeech(String args, IHiscenarioServiceCallback callback) {
        LOG.info("enableTextToSpeech is invoked");
        // When the service is null this sends a 401 reply and throws, so the Intent below is never
        // built.
        checkConnectedState(callback);
        try {
            Intent intent = new Intent("AudioPlugin");
            intent.putExtra("command", "enableTextToSpeech");
            intent.putExtra("args", args);
            mHiscenarioService.handleEvent(intent, callback);
        } catch (RemoteException e) {
            // A RemoteException from handleEvent is only logged, and the caller's callback is not
            // told of the failure.
            LOG.info("callback failed");
        }
    }

    @Override
    public void queryChannelInfo(IHiscenarioServiceCallback callback) {
        LOG.info("queryChannelInfo is invoked");
        checkConnectedState(callback);
        try {
            Intent intent = new Intent("AudioPlugin");
            // This command carries no "args" extra, since it takes no input.
            intent.putExtra("command", "queryChannelInfo");
            mHiscenarioService.handleEvent(intent, callback);
        } catch (RemoteException e) {
            LOG.info("callback failed");
        }
    }

    @Override
    public void queryCity(String args, IHiscenarioServiceCallback callback) {
        LOG.info("queryCity is invoked");
        checkConnectedState(callback);
        try {
            Intent intent = new Intent("AudioPlugin");
            intent.putExtra("command", "queryCity");
            intent.putExtra("args", args);
            mHiscenarioService.handleEvent(intent, callback);
        } catch (RemoteException e) {
            LOG.info("callback failed");
        }
    }

    @Override
    public void queryScenario(String args, IHiscenarioServiceCallback callback) {
        LOG.info("queryScenario is invoked");
        checkConnectedState(callback);
        try {
            Intent intent = new Intent("AudioPlugin");
            intent.putExtra("command", "queryScenario");
            intent.putExtra("args", args);
            mHiscenarioService.handleEvent(intent, callback);
        } catch (RemoteException e) {
            LOG.info("callback failed");
        }
    }

    @Override
    public void updateScenario(String args, IHiscenarioServiceCallback callback) {
        LOG.info("updateScenario is invoked");
        checkConnectedState(callback);
        try {
            Intent intent = new Intent("AudioPlugin");
            intent.putExtra("command", "updateScenario");
            intent.putExtra("args", args);
            mHiscenarioService.handleEvent(intent, callback);
        } catch (RemoteException e) {
            LOG.info("callback failed");
        }
    }

    /**
     * When no service is held, the caller gets code "401" with a message and then a
     * HiscenarioException is thrown. The exception is thrown even if delivering that reply failed,
     * so the caller always sees both the reply attempt and the exception.
     */
    private void checkConnectedState(IHiscenarioServiceCallback callback) {
        if (mHiscenarioService == null) {
            Intent intent = new Intent();
            intent.putExtra("code", "401");
            intent.putExtra("message", "AIDL certificate failed");
            try {
                callback.callback(intent);
            } catch (RemoteException e) {
                LOG.info("callback failed");
            }
            throw new HiscenarioException("AIDL certificate failed");
        }
    }
}
