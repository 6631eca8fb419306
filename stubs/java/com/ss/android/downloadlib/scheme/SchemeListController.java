/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the scheme list controller, a singleton. */
package com.ss.android.downloadlib.scheme;

public class SchemeListController {
    private static final SchemeListController INSTANCE = new SchemeListController();

    public static SchemeListController getInstance() {
        return INSTANCE;
    }
}
