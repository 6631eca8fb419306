/* Stand-in for the outside download engine (com.ss.android), which no registry serves: an ad record. */
package com.ss.android.downloadlib.addownload.model;

public class AdRecord {
}
