/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the download button listener type. */
package com.ss.android.download.api.config;

public interface IDownloadButtonClickListener {
}
