package com.huawei.vassistant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Instrumentation;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.huawei.vassistant.startup.VoiceStateSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Robolectric's device is a phone whose set-up wizard has not finished; a phone a user holds has
 * finished it. Before each test's Application is created, this marks the device provisioned and its
 * user set up (Settings.Global, and Settings.Secure where older code reads the same keys), and gives
 * its storage free room (Robolectric's reports none): 16 GiB of 64 GiB free. It also starts the app as a
 * new process would, without the start-state snapshot (VoiceStateSession, trusted for a second) that the
 * previous test's boot thread may have taken after its phone was torn down.
 * <p>
 * It is the phone the app is made for: the maker's OS at API level 27 (EMUI 12, the highest level the
 * code's checks ask for) on a Kirin 990 chip (a model with drive mode), online on a validated Wi-Fi.
 * It has the maker's wake-up engine: sound trigger 2.0 in its audio HAL and the engine's resources in its
 * customisation folder (the engine itself, below the app's code, is stubs' ShadowWakeupEngine). It keeps the app's
 * keys in its AndroidKeyStore (Robolectric has none), registered afresh for each test.
 * Where Robolectric is stricter than a phone, the shadows below (robolectric.properties) act as the
 * phone does, and binding one of the app's own services creates it and hands back its onBind binder.
 */
public class SetUpPhone implements TestEnvironmentLifecyclePlugin {
    /** 4 KiB blocks: 64 GiB in all, 16 GiB free. */
    private static final int BLOCKS = 16 * 1024 * 1024;

    private static final int FREE_BLOCKS = 4 * 1024 * 1024;

    @Override
    public void onSetupApplicationState() {
        Settings.Global.putInt(null, Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(null, Settings.Secure.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(null, "user_setup_complete", 1);
        ShadowStatFs.registerStats("/", BLOCKS, FREE_BLOCKS, FREE_BLOCKS);
        VoiceStateSession.getInstance().sessions.clear();
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "27");
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_12.0.0");
        ShadowSystemProperties.override("ro.hardware", "kirin990");
        System.setProperty("robolectric.bindRealServices", "true");
        Connectivity.onWifi();
        // The phone trusts the loopback cloud before the app builds any client; the cloud holds nothing yet.
        localserver.LocalCloud.prepare();
        // The phone's key store: each phone has its own, empty until the app makes its keys.
        PhoneKeyStore.KEYS.clear();
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new PhoneKeyStore());
    }

    /** A network callback hears the network that it asks for as soon as it registers, as on Android. */
    @Implements(ConnectivityManager.class)
    public static class Connectivity extends ShadowConnectivityManager {
        /** The default network: a Wi-Fi that is connected, validated and reaches the internet. */
        static void onWifi() {
            Connectivity phone = new Connectivity();
            phone.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            NetworkCapabilities.Builder wifi = new NetworkCapabilities.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            for (int capability : new int[] {NetworkCapabilities.NET_CAPABILITY_INTERNET,
                NetworkCapabilities.NET_CAPABILITY_VALIDATED, NetworkCapabilities.NET_CAPABILITY_NOT_METERED,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING,
                NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED, NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED,
                NetworkCapabilities.NET_CAPABILITY_FOREGROUND, NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED}) {
                wifi.addCapability(capability);
            }
            phone.setNetworkCapabilities(phone.getActiveNetwork(), wifi.build());
        }

        @Override
        @Implementation
        protected void registerNetworkCallback(NetworkRequest request, ConnectivityManager.NetworkCallback callback,
            Handler handler) {
            super.registerNetworkCallback(request, callback, handler);
            tellCallbacks();
        }

        @Override
        @Implementation
        protected void registerDefaultNetworkCallback(ConnectivityManager.NetworkCallback callback, Handler handler) {
            super.registerDefaultNetworkCallback(callback, handler);
            tellCallbacks();
        }

        /**
         * The active network's state is told afresh: the new callback, when it asks for that network, hears
         * onAvailable and its capabilities; those that heard it before, onCapabilitiesChanged.
         */
        private void tellCallbacks() {
            if (getActiveNetwork() != null) {
                setNetworkCapabilities(getActiveNetwork(), getNetworkCapabilities(getActiveNetwork()));
            }
        }
    }

    /**
     * A phone takes "key=value" without the trailing ';' that Robolectric's AudioManager asks for. Its audio HAL
     * has the maker's sound trigger 2.0 (asked as "audio_capability#soundtrigger_version").
     */
    @Implements(AudioManager.class)
    public static class Audio extends ShadowAudioManager {
        @Override
        @Implementation
        protected void setParameters(String keyValuePairs) {
            super.setParameters(keyValuePairs.endsWith(";") ? keyValuePairs : keyValuePairs + ";");
        }

        @Override
        @Implementation
        protected String getParameters(String keys) {
            return "audio_capability#soundtrigger_version".equals(keys) ? "2.0" : super.getParameters(keys);
        }
    }

    /**
     * The maker's customisation folder (HwCfgFilePolicy's policy directory), holding the maker's wake-up engine's
     * resources (asr/hw_voice/wakeup), as on the maker's phones; the folder is made once for the test run.
     */
    @Implements(className = "com.huawei.cust.HwCfgFilePolicy", isInAndroidSdk = false)
    public static class CustFolder {
        private static final String CUST = makeCustFolder();

        private static String makeCustFolder() {
            try {
                Path cust = Files.createTempDirectory("phone-cust");
                Files.createDirectories(cust.resolve("asr/hw_voice/wakeup"));
                return cust.toFile().getCanonicalPath();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Implementation
        protected static String[] getCfgPolicyDir(int type) {
            return new String[] {CUST};
        }
    }

    /** Installed as on a phone: the network permissions, which Android grants at install, are granted. */
    @Implements(Instrumentation.class)
    public static class Install extends ShadowInstrumentation {
        @Implementation
        protected void callApplicationOnCreate(Application app) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET);
            app.onCreate();
        }
    }

    /**
     * A receiver of the connectivity broadcast, sticky on a phone, gets the current one on its handler
     * once it is registered (Robolectric would call it inside registerReceiver, before its caller goes on).
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Receivers extends ShadowContextImpl {
        /** Receivers whose sticky connectivity broadcast is on its way; unregistering one drops it. */
        private static final Set<BroadcastReceiver> PENDING = ConcurrentHashMap.newKeySet();

        @RealObject
        private Context real;

        @Override
        @Implementation
        protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            return connectivity(filter, receiver, null, super.registerReceiver(receiver, filter));
        }

        @Override
        @Implementation
        protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
            return connectivity(filter, receiver, null, super.registerReceiver(receiver, filter, flags));
        }

        @Override
        @Implementation
        protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission,
            Handler handler) {
            return connectivity(filter, receiver, handler,
                super.registerReceiver(receiver, filter, permission, handler));
        }

        @Override
        @Implementation
        protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission,
            Handler handler, int flags) {
            return connectivity(filter, receiver, handler,
                super.registerReceiver(receiver, filter, permission, handler, flags));
        }

        @Override
        @Implementation
        protected void unregisterReceiver(BroadcastReceiver receiver) {
            PENDING.remove(receiver);
            super.unregisterReceiver(receiver);
        }

        private Intent connectivity(IntentFilter filter, BroadcastReceiver receiver, Handler handler, Intent sticky) {
            if (!filter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return sticky;
            }
            NetworkInfo active = real.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            Intent current = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, active)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, active == null || !active.isConnected());
            if (receiver != null) {
                Context context = ReflectionHelpers.callInstanceMethod(real, "getOuterContext");
                PENDING.add(receiver);
                new Handler(handler != null ? handler.getLooper() : Looper.getMainLooper()).post(() -> {
                    if (PENDING.remove(receiver)) {
                        receiver.onReceive(context, current);
                    }
                });
            }
            return current;
        }
    }

    /**
     * Android's ThreadPoolExecutor lets the core size pass the maximum for a moment, the JVM's throws:
     * Picasso's thread count follows the network (4 threads on Wi-Fi) as on a phone.
     */
    @Implements(className = "com.squareup.picasso.PicassoExecutorService", isInAndroidSdk = false)
    public static class PicassoThreads {
        @RealObject
        private ThreadPoolExecutor pool;

        @Implementation
        protected void setThreadCount(int count) {
            if (count > pool.getMaximumPoolSize()) {
                pool.setMaximumPoolSize(count);
            }
            pool.setCorePoolSize(count);
            pool.setMaximumPoolSize(count);
        }
    }

    /**
     * The wallpaper service answers as a phone's does: Robolectric's own WallpaperManager shadow names a class of a
     * later SDK (android.app.wallpaper.WallpaperDescription) and can't be loaded on this one, so this one stands in.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
    }

    /**
     * The phone's AndroidKeyStore: AES keys made under their KeyGenParameterSpec alias or put in with their
     * KeyProtection, kept while the phone stands (one test). The spec is read by name: a thread of an earlier test
     * (another sandbox) hands in its own copy of the class.
     */
    public static final class PhoneKeyStore extends Provider {
        static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

        PhoneKeyStore() {
            super("AndroidKeyStore", "1", "the test phone's key store");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static final class Generator extends KeyGeneratorSpi {
            private AlgorithmParameterSpec spec;

            @Override
            protected void engineInit(SecureRandom random) {
            }

            @Override
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                spec = params;
            }

            @Override
            protected void engineInit(int keysize, SecureRandom random) {
            }

            @Override
            protected SecretKey engineGenerateKey() {
                byte[] bytes = new byte[ReflectionHelpers.<Integer>callInstanceMethod(spec, "getKeySize") / 8];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                KEYS.put(ReflectionHelpers.callInstanceMethod(spec, "getKeystoreAlias"), key);
                return key;
            }
        }

        public static final class Store extends KeyStoreSpi {
            @Override
            public Key engineGetKey(String alias, char[] password) {
                return KEYS.get(alias);
            }

            @Override
            public boolean engineContainsAlias(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public Enumeration<String> engineAliases() {
                return Collections.enumeration(KEYS.keySet());
            }

            @Override
            public int engineSize() {
                return KEYS.size();
            }

            @Override
            public boolean engineIsKeyEntry(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public void engineDeleteEntry(String alias) {
                KEYS.remove(alias);
            }

            @Override
            public void engineLoad(java.io.InputStream stream, char[] password) {
            }

            @Override
            public Certificate[] engineGetCertificateChain(String alias) {
                return null;
            }

            @Override
            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            @Override
            public Date engineGetCreationDate(String alias) {
                return null;
            }

            @Override
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                KEYS.put(alias, key);
            }

            @Override
            public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protection) {
                if (entry instanceof KeyStore.SecretKeyEntry) {
                    KEYS.put(alias, ((KeyStore.SecretKeyEntry) entry).getSecretKey());
                }
            }

            @Override
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            }

            @Override
            public void engineSetCertificateEntry(String alias, Certificate cert) {
            }

            @Override
            public boolean engineIsCertificateEntry(String alias) {
                return false;
            }

            @Override
            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }

            @Override
            public void engineStore(java.io.OutputStream stream, char[] password) {
            }
        }
    }
}
