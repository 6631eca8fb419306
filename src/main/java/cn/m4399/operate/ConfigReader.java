/*
 * Resolves a config value by key from SettingsReader, and falls back to the file
 * .SystemConfig/<key> when that throws or returns empty.
 */
package cn.m4399.operate;

import java.io.File;

/**
 * 读取配置，取不到时从 .SystemConfig 下读取
 */

public final class ConfigReader {

    public static String readConfig(String keyString) {

        String result = "";

        try {
            result = SettingsReader.read(keyString);
        } catch (Throwable ignored) {

        }

        if (StringUtils.isEmpty(result)) {
            result = ConfigFileReader.read(".SystemConfig" + File.separator + keyString);
        }
        return result;
    }
}
