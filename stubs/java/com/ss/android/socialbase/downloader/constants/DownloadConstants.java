/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the downloader's constants. */
package com.ss.android.socialbase.downloader.constants;

public class DownloadConstants {
    /** The engine downloads app packages. */
    public static final String MIME_TYPE = "application/vnd.android.package-archive";
}
