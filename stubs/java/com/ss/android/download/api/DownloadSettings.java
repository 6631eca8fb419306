/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the download settings type. */
package com.ss.android.download.api;

public class DownloadSettings {
}
