/*
 * Keeps pay orders in an SQLite file inside the app's private "databases" directory. The
 * constructor makes the file, then either creates the order table or deletes expired orders, and
 * records whether the store is ready. Each operation opens its own connection, works inside a
 * transaction where it writes, and closes it again. Queries are limited to the current user's uid
 * from RechargeOrder and return the newest ptime first.
 */
package cn.m4399.operate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import cn.m4399.operate.recharge.model.OrderQuery;
import cn.m4399.operate.recharge.model.Order;
import cn.m4399.operate.recharge.model.RechargeOrder;

/**
 * Pay orders database.
 */
public class OrderDatabase {
    private final File dbFile;
    private final boolean ready;             // Sign if the database is ready for use.
    /**
     * Twelve columns in this order; insertSql fills them positionally from order.toArray(), so
     * that array must follow the same order. porder is the primary key.
     */
    private final String createTableSql = "CREATE TABLE " + OrderColumns.ORDER_TABLE
            + " (uid VARCHAR(32), uname VARCHAR(64), gname VARCHAR, "
            + "gunion VARCHAR(16), "
            + "server VARCHAR(8), ctype VARCHAR(8), mark VARCHAR(32), "
            + "pmoney VARCHAR(8), subject VARCHAR, ptime VARCHAR(64), "
            + "porder VARCHAR(32) PRIMARY KEY, state INTEGER)";
    /**
     * OR IGNORE leaves an existing row with the same porder unchanged and raises no error.
     */
    private final String insertSql = "INSERT OR IGNORE INTO " + OrderColumns.ORDER_TABLE
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    private final String querySql = "SELECT * FROM " + OrderColumns.ORDER_TABLE;
    /**
     * Lifetime in hours times 3,600,000 ms, e.g. 24 gives 86,400,000. The product is an int, so it
     * stays in range only for lifetimes up to 596 hours.
     */
    private final int expireMillis = PayConfig.getInstance().getPayOrderLifetime() * 60 * 60 * 1000;

    /**
     * Fair mode grants the lock in arrival order. Each lock is held only while a connection is
     * opened, not while it is used.
     */
    private ReadWriteLock rwLock = new ReentrantReadWriteLock(true);
    private Lock readLock = rwLock.readLock();
    private Lock writeLock = rwLock.writeLock();

    /**
     * A missing file makes the constructor throw, while a table setup error is only logged and
     * leaves ready false; after that, writes do nothing and queries return null.
     */
    public OrderDatabase(String directory) {
        dbFile = getDbFile(directory);
        if (dbFile == null) {
            throw new SQLException("Create order database failed!");
        }

        boolean flag = true;
        try {
            flag = initTable();
        } catch (SQLException e) {
            Logger.warn("Init database error: " + e.getMessage());
            flag = false;
        }
        ready = flag;
    }

    /**
     * Insert a pay order to database.
     * <p/>
     * An order is useless without porder, do not store it.
     *
     * @param order The pay order.
     */
    public void insertOrder(Order order) {
        // porder is the primary key, so a null or empty porder is not stored.
        if (TextUtils.isEmpty(order.getPorder())) {
            Logger.debug("No porder, ignore insert operation");
            return;
        }

        SQLiteDatabase database = openWriteDb();
        if (isAvailable(database)) {
            database.beginTransaction();
            try {
                database.execSQL(insertSql, order.toArray());

                // Add an new order in database.
                Logger.info("Add a new order in record: " + String.valueOf(order));
                // Reached only if execSQL succeeded; otherwise endTransaction rolls back and the
                // exception is only printed.
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
            database.close();
        }
    }

    public void syncOrderState(Order order) {
        updateState(order.getPorder(), order.getState().getCode());
    }

    public Order[] queryUnfinishedOrders() {
        // uidFilter ends with a space, so the clause reads e.g. "WHERE uid=123 AND (state=3 OR
        // state=2)".
        String where = "WHERE " + uidFilter()
                + "AND (state=3 OR state=2)";
        return queryOrders(where, null);
    }

    /**
     * Query all orders of the current user.
     *
     * @return Orders of the current user.
     */
    public Order[] queryAllOrders() {
        String where = "WHERE " + uidFilter();
        return queryOrders(where, null);
    }

    public Order[] queryByState(OrderQuery state) {
        // Gives e.g. "WHERE state=1 AND uid=123 " for a query whose code is 1.
        String where = "WHERE state=" + String.valueOf(state.getCode()) + " AND " + uidFilter();
        return queryOrders(where, null);
    }

    public void updateState(String porder, int state) {
        SQLiteDatabase database = openWriteDb();
        if (isAvailable(database)) {
            ContentValues value = new ContentValues();
            value.put("state", state);

            database.beginTransaction();
            try {
                // A porder with no matching row updates zero rows and raises no error.
                database.update(OrderColumns.ORDER_TABLE, value, "porder=?", new String[] { porder });

                Logger.warn("Update order: " + porder + ", " + state);
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
            database.close();
        }
    }

    private File getDbFile(String directory) {
        // The argument is used as a file name inside this directory. Any failure to make the
        // directory or file returns null, and the constructor then throws.
        File dir = AppEnv.getAppContext().getDir("databases", Context.MODE_PRIVATE);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }

        File file = new File(dir.getAbsoluteFile() + File.separator + directory);
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                Logger.warn(e.getMessage());
                return null;
            }
        }
        return file;
    }

    /**
     * Create the order table if it is missing, otherwise remove the expired orders.
     */
    private boolean initTable() throws SQLException {
        // Returns false when no writable connection can be opened; SQLException from the
        // statements propagates to the constructor.
        boolean ready = true;

        SQLiteDatabase db = openWriteDb();
        if (db != null && db.isOpen() && !db.isReadOnly()) {
            String table = OrderColumns.ORDER_TABLE;
            // A row in sqlite_master with this name means the table already exists.
            Cursor cursor = db.rawQuery(
                    "SELECT DISTINCT tbl_name from sqlite_master WHERE tbl_name = '" +
                            table + "'", null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // Remove expired orders after initializing.
                    int n = db.delete(table, "ptime<?",
                            new String[] { String.valueOf(System.currentTimeMillis() - expireMillis) });
                    Logger.warn("Remove" + n + " expired order");
                } else {
                    db.execSQL(createTableSql);
                }
                cursor.close();
            } else {
                db.execSQL(createTableSql);
            }
            db.close();
        } else {
            ready = false;
        }

        Logger.warn("m4399SDK.db is ready?: " + ready);
        return ready;
    }

    private SQLiteDatabase openReadDb() {
        readLock.lock();

        try {
            // On SQLException this logs and falls through to return null, which isAvailable then
            // rejects; openWriteDb does the same.
            return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.warn("Open database error: %s", e.getMessage());
        } finally {
            readLock.unlock();
        }
        return null;
    }

    private SQLiteDatabase openWriteDb() {
        writeLock.lock();

        try {
            return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.warn("Open database error: %s", e.getMessage());
        } finally {
            writeLock.unlock();
        }
        return null;
    }

    public void deleteOrder(String porder) {
        SQLiteDatabase database = openWriteDb();
        if (isAvailable(database)) {
            database.beginTransaction();
            try {
                Logger.warn("Delete an order: " + porder);
                database.delete(OrderColumns.ORDER_TABLE, "porder=?", new String[] { porder });
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
            database.close();
        }
    }

    private String uidFilter() {
        // The uid is appended unquoted with a trailing space that callers rely on before "AND".
        return "uid=" + RechargeOrder.getInstance().getUid() + " ";
    }

    /**
     * Returns null when the database is unavailable or the cursor is null, and an empty array when
     * no row matches. Otherwise the array is sized from the cursor count and filled in
     * ptime-descending order.
     */
    private Order[] queryOrders(String where, String[] args) {
        Logger.warn(where);
        SQLiteDatabase database = openReadDb();
        Order[] orders = null;
        if (isAvailable(database)) {
            Cursor cursor = database.rawQuery(querySql + " " + where + " ORDER BY ptime DESC", args);
            if (cursor != null) {
                orders = new Order[cursor.getCount()];
                for (int index = 0; cursor.moveToNext(); index++) {
                    orders[index] = new Order(cursor.getString(cursor.getColumnIndex("uid")),
                            cursor.getString(cursor.getColumnIndex("uname")),
                            cursor.getString(cursor.getColumnIndex("gname")),
                            cursor.getString(cursor.getColumnIndex("gunion")),
                            cursor.getString(cursor.getColumnIndex("server")),
                            cursor.getString(cursor.getColumnIndex("ctype")),
                            cursor.getString(cursor.getColumnIndex("mark")),
                            cursor.getString(cursor.getColumnIndex("pmoney")),
                            cursor.getString(cursor.getColumnIndex("subject")),
                            cursor.getString(cursor.getColumnIndex("ptime")),
                            cursor.getString(cursor.getColumnIndex("porder")),
                            cursor.getInt(cursor.getColumnIndex("state")));
                }
                cursor.close();
            }
            database.close();
        }
        return orders;
    }

    private boolean isAvailable(SQLiteDatabase database) {
        // ready is fixed in the constructor, so a failed setup disables every operation for this
        // instance.
        return ready && database != null && database.isOpen();
    }
}
