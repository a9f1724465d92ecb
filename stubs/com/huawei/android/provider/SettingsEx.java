/* Stand-in for the phone maker's framework extension SettingsEx (com.huawei.android.provider); no registry serves it. Reads stock android.provider.Settings for the calling user; keys only the maker's phones keep give the default. */
package com.huawei.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsEx {
    public static class System {
        public static int getIntForUser(ContentResolver cr, String name, int def, int userId) {
            return Settings.System.getInt(cr, name, def);
        }
    }

    public static class Systemex {
        public static int getIntForUser(ContentResolver cr, String name, int def, int userId)
                throws Settings.SettingNotFoundException {
            return Settings.System.getInt(cr, name, def);
        }
    }

    public static class Secure {
        public static int getIntForUser(ContentResolver cr, String name, int def, int userId) {
            return Settings.Secure.getInt(cr, name, def);
        }
    }

    public static class Global {
        public static String getZen_Mode() {
            return "zen_mode";
        }

        public static int getZenModeOff() {
            return 0;
        }
    }
}
