/*
 * Keeps the name of the selected assets configuration file in one static field and loads that
 * file. selectConfiguration must run first to set the name, either from its argument or from the
 * first asset under "configurations" whose name starts with "configuration_". loadConfiguration
 * then reads that asset, decrypting names that end in "_e.json", and passes the parsed JSON to
 * ConfigParser and then WifiDetectConfig. A failed selection or load clears the name, which makes
 * later isAbroad and isPreRelease calls return false and later loads return -1. getConfigLabel
 * maps the name to a ConfigVariant label.
 */
package pelmelix.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pelmelix.common.tcc.TccCryptor;

public abstract class ConfigManager2 {

    /**
     * Empty means no configuration is selected.
     */
    private static String configName = "";

    /**
     * Known configuration file names paired with display labels; getConfigLabel finds a label by
     * exact file name.
     */
    public enum ConfigVariant {
        DOMESTIC("configuration_common_domestic.json", 0, "国内正式"),
        DOMESTIC_PRE("configuration_common_domestic_pre.json", 1, "国内预发布"),
        HUAWEI_ABROAD("configuration_huawei_abroad.json", 2, "华为海外正式"),
        SINGAPORE_ABROAD("configuration_singapore_abroad.json", 3, "新加坡海外正式"),
        SINGAPORE_ABROAD_PRE("configuration_singapore_abroad_pre.json", 4, "新加坡海外预发布"),
        FRANKFURT_ABROAD("configuration_frankfurt_abroad.json", 5, "法兰克福海外正式"),
        COMMON_POC_ABROAD("configuration_common_poc_abroad.json", 6, "通用POC专用海外正式")
        ;

        private final String fileName;
        private final int index;
        private final String label;

        ConfigVariant(String fileName, int index, String label) {
            this.fileName = fileName;
            this.index = index;
            this.label = label;
        }

        public String getFileName() {
            return fileName;
        }

        public String getLabel() {
            return label;
        }
    }

    public static String getConfigName() {
        return configName;
    }

    /**
     * Returns -1 when no name is selected, 1 after a successful parse, and 0 when the asset cannot
     * be read or is not valid JSON.
     */
    public static int loadConfiguration(Context context) {
        if (configName == null || configName.isBlank()) {
            Log.e("PELMELIX_init", "TMS configuration file does not exist !");
            return -1;
        } else {
            InputStream inputStream = null;
            long l = System.currentTimeMillis();
            int logLevel;
            try {
                inputStream = context.getAssets().open("configurations" + File.separator + configName);
                String configContent;
                if (configName.endsWith("_e.json")) {
                    // The encrypted asset is read in a single read call sized by available(), and
                    // those bytes are decrypted as a whole.
                    byte[] encryptedBytes = new byte[inputStream.available()];
                    inputStream.read(encryptedBytes);
                    configContent = new String(TccCryptor.decrypt(encryptedBytes, null));
                } else {
                    configContent = StreamUtils.readFully(inputStream);
                }
                JSONObject configJson = new JSONObject(new JSONTokener(configContent));

                // Both consumers read the same JSONObject, with ConfigParser first.
                ConfigParser.parse(configJson);
                WifiDetectConfig.loadConfig(configJson);

                long l2 = System.currentTimeMillis();
                TMSLog.logWarn("FileConfigurations", "initializetime:" + (l2 - l));
                return 1;
            } catch (JSONException | IOException e) {
                Log.e("PELMELIX_init", "TMS configuration file is corrupt !");
                // Clearing the name means a retry returns -1 until selectConfiguration runs again.
                configName = "";
                TMSLog.logInfo("FileConfigurations", "Failed to initialize configuration", e);
                // Despite its name, logLevel carries the return code 0 for a failed load.
                logLevel = 0;
            } finally {
                // The stream is closed on every path, including success; a failure to close is
                // only logged.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        TMSLog.logInfo("FileConfigurations", "Failed to initialize configuration", e);
                    }
                }
            }
            return logLevel;
        }
    }

    public static boolean selectConfiguration(Context context, String file) {
        try {

            if (file == null || file.isBlank()) {
                // With no explicit file, the first listed asset starting with "configuration_"
                // wins, in the order the asset list returns them.
                String[] names = context.getAssets().list("configurations");
                if (names != null) {
                    for (String name : names) {
                        if (name.startsWith("configuration_")) {
                            file = name;
                            break;
                        }
                    }
                }
            }

            if (file == null || file.isBlank()) {
                Log.e("PELMELIX_init", "TMS configuration file does not exist !");
                return false;
            } else {
                TMSLog.logWarn("FileConfigurations", "configuration name:" + file);
                // Any non-blank name is accepted without checking that the asset exists; a missing
                // file shows up later as 0 from loadConfiguration through its IOException.
                configName = file;
            }

            return true;
        } catch (IOException e) {
            Log.e("PELMELIX_init", "TMS configuration file is corrupt !");
            configName = "";
            TMSLog.logInfo("FileConfigurations", "Failed to initialize configuration", e);
            return false;
        }
    }

    public static String getConfigLabel() {
        String name = configName;
        if (name == null) return "";
        // Encrypted names share the label of their plain form; for example,
        // configuration_huawei_abroad_e.json becomes configuration_huawei_abroad.json and yields
        // HUAWEI_ABROAD's label. Names that match no variant, including "", are returned
        // unchanged.
        if (name.contains("_e.json")) {
            name = name.replace("_e.json", ".json");
        }
        for (ConfigVariant variant : ConfigVariant.values()) {
            if (variant.getFileName().equals(name)) {
                return variant.getLabel();
            }
        }
        return name;
    }

    /**
     * 是否为海外配置
     * @return true 为海外正式或预发布
     * */
    public static boolean isAbroad() {
        // A blank name, meaning nothing was selected or a load failed, counts as not abroad.
        if (configName.isBlank())
            return false;
        return configName.contains("_abroad");
    }

    public static boolean isPreRelease() {
        if (configName.isBlank())
            return false;
        // This is a substring test, so it holds for both the plain and "_e.json" forms of the two
        // pre-release files, e.g. configuration_singapore_abroad_pre_e.json.
        return configName.contains("_pre");
    }
}
