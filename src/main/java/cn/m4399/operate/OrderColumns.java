/*
 * Column-name constants for an order table, alongside BaseColumns' _ID and _COUNT.
 */
package cn.m4399.operate;

import android.provider.BaseColumns;

public final class OrderColumns implements BaseColumns {

    public static final String UID = "uid";
    public static final String UNAME = "uname";
    public static final String GNAME = "gname";
    public static final String GUNION = "gunion";
    public static final String SERVER = "server";
    public static final String CTYPE = "ctype";
    public static final String MARK = "mark";
    public static final String PMONEY = "pmoney";
    public static final String SUBJECT = "subject";
    public static final String PTIME = "ptime";
    public static final String PORDER = "porder";
    public static final String STATE = "state";
    /**
     * Computed once when the class initializes, by appending the game union from RechargeSettings
     * to "porder_". Later changes to the game union do not change this name.
     */
    public static final String ORDER_TABLE = "porder_" + RechargeSettings.getInstance().getGameUnion();
}
