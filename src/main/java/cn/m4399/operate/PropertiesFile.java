/*
 * Wraps a java.util.Properties file under the SDK main directory and keeps both keys and values in
 * PrefsManager's encoded form. open adds the .properties extension when it is absent, ensures the
 * file through FileUtils and loads it. The typed getters decode the stored string and parse it,
 * and they return the default when the file is invalid, the key is absent or parsing fails.
 * putValue changes only the in-memory map, so save must be called to write changes to disk.
 */
package cn.m4399.operate;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class PropertiesFile {

    private static final String EXTENSION = ".properties";
    private Properties mProperties;
    private String mFileName;

    private PropertiesFile() {
    }

    /**
     * If ensureFile fails, both fields stay null. Every getter then returns its default, putValue
     * does nothing and save returns early.
     */
    public static PropertiesFile open(String file) {
        PropertiesFile propertiesFile = new PropertiesFile();
        if (!file.endsWith(EXTENSION)) {
            file += EXTENSION;
        }
        File properties = new File(OperateSdk.getOptions().getMainDir(), file);
        if (FileUtils.ensureFile(properties)) {
            propertiesFile.mProperties = load(properties);
            propertiesFile.mFileName = file;
        }
        return propertiesFile;
    }

    /**
     * Checks again that the file still exists on disk, so a file deleted after open makes reads
     * return defaults and makes putValue drop its writes.
     */
    private boolean isValid() {
        return mProperties != null && !TextUtils.isEmpty(mFileName)
                && new File(OperateSdk.getOptions().getMainDir(), mFileName).exists();
    }

    /**
     * The key is encoded before lookup and the stored value is decoded before parsing; a stored
     * "abc" yields def, not an exception.
     */
    public Integer getInteger(String key, Integer def) {
        if (isValid() && mProperties.containsKey(PrefsManager.encode(key))) {
            String value = PrefsManager.decode(mProperties.getProperty(PrefsManager.encode(key)));
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    public Long getLong(String key, Long def) {
        if (isValid() && mProperties.containsKey(PrefsManager.encode(key))) {
            String value = PrefsManager.decode(mProperties.getProperty(PrefsManager.encode(key)));
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    public Float getFloat(String key, Float def) {
        if (isValid() && mProperties.containsKey(PrefsManager.encode(key))) {
            String value = PrefsManager.decode(mProperties.getProperty(PrefsManager.encode(key)));
            try {
                return Float.parseFloat(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    /**
     * Once the key is found there is no fallback to def: any decoded text other than "true"
     * (ignoring case) gives false.
     */
    public Boolean getBoolean(String key, Boolean def) {
        if (isValid() && mProperties.containsKey(PrefsManager.encode(key))) {
            String value = mProperties.getProperty(PrefsManager.encode(key));
            return Boolean.parseBoolean(PrefsManager.decode(value));
        }
        return def;
    }

    public String getString(String key, String def) {
        if (isValid() && mProperties.containsKey(PrefsManager.encode(key))) {
            String value = mProperties.getProperty(PrefsManager.encode(key));
            return PrefsManager.decode(value);
        }
        return def;
    }

    /**
     * The value is turned into text with String.valueOf, so null is stored as the text "null". The
     * object is returned for chaining.
     */
    public PropertiesFile putValue(String key, Object value) {
        if (isValid()) {
            mProperties.put(PrefsManager.encode(key), PrefsManager.encode(String.valueOf(value)));
        }
        return this;
    }

    /**
     * Writes the whole in-memory map and replaces the file's previous contents.
     */
    public void save() {
        if (TextUtils.isEmpty(mFileName)) {
            return;
        }
        File file = new File(OperateSdk.getOptions().getMainDir(), mFileName);
        if (FileUtils.ensureFile(file)) {
            store(file, mProperties);
        }
    }

    private static Properties load(File file) {
        Properties properties = new Properties();
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            properties.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }

    /**
     * Writes only when the file exists. I/O errors are printed and not rethrown, so callers get no
     * sign that a save failed.
     */
    private void store(File file, Properties properties) {
        FileOutputStream fos = null;
        try {
            if (file.exists()) {
                fos = new FileOutputStream(file);
                properties.store(fos, "");
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
