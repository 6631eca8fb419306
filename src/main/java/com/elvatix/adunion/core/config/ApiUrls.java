/*
 * Builds service URLs by appending a path and query postfix to one fixed base address.
 */
package com.elvatix.adunion.core.config;

public final class ApiUrls {
    public static String buildUrl(String postfix) {
        return "https://union.adsdk.example/" + postfix;
    }
}
