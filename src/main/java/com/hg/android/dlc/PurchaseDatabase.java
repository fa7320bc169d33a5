/*
 * Stores purchase states in a SQLite database that the constructor opens for writing.
 * updatePurchase records an order in the history table, then rebuilds the product's row in the
 * purchased table from all of that product's history rows, and queryAllPurchasedItems reads those
 * rows back. The purchased table is derived from history and is kept in step only through
 * updatePurchase; close() ends use of both tables.
 */
package com.hg.android.dlc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The market's purchase states as the device last heard them: one history row per order, and one
 * row per owned product whose "_id" is the product ID.
 */
public class PurchaseDatabase {
    /**
     * Version 1 is handed to SQLiteOpenHelper, whose onCreate runs on the first open on a device
     * without this database.
     */
    private static final String DATABASE_NAME = "purchase.db";
    private static final int DATABASE_VERSION = 1;

    private static final String PURCHASE_HISTORY_TABLE_NAME = "history";
    private static final String PURCHASED_ITEMS_TABLE_NAME = "purchased";

    /**
     * The order ID is the history table's primary key, so a new state for the same order replaces
     * that row instead of adding one.
     */
    private static final String HISTORY_ORDER_ID_COL = "_id";
    private static final String HISTORY_STATE_COL = "state";
    private static final String HISTORY_PRODUCT_ID_COL = "productId";
    private static final String HISTORY_PURCHASE_TIME_COL = "purchaseTime";
    private static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developerPayload";

    private static final String PURCHASED_PRODUCT_ID_COL = "_id";
    private static final String PURCHASED_QUANTITY_COL = "quantity";

    private final DatabaseHelper mDatabaseHelper;
    /**
     * Opened once in the constructor, and every query uses this handle until close().
     */
    private final SQLiteDatabase mDb;

    public PurchaseDatabase(Context context) {
        mDatabaseHelper = new DatabaseHelper(context);
        // getWritableDatabase may create the file and run onCreate, so the constructor can do disk
        // work.
        mDb = mDatabaseHelper.getWritableDatabase();
    }

    public void close() {
        mDatabaseHelper.close();
    }

    /**
     * One row per owned product, with the columns "_id" (the product ID) and "quantity".
     */
    public Cursor queryAllPurchasedItems() {
        return mDb.query(PURCHASED_ITEMS_TABLE_NAME, new String[] { PURCHASED_PRODUCT_ID_COL, PURCHASED_QUANTITY_COL },
                null, null, null, null, null);
    }

    /**
     * Stores the order's new state and recounts the product's standing purchases: a refunded or
     * cancelled order no longer counts. Returns that count.
     */
    synchronized int updatePurchase(String orderId, String productId, Consts.PurchaseState state, long purchaseTime, String developerPayload) {
        // The method is synchronized so that two updates cannot interleave between the history
        // write and the recount.
        ContentValues values = new ContentValues();
        values.put(HISTORY_ORDER_ID_COL, orderId);
        values.put(HISTORY_PRODUCT_ID_COL, productId);
        values.put(HISTORY_STATE_COL, state.ordinal());
        values.put(HISTORY_PURCHASE_TIME_COL, purchaseTime);
        values.put(HISTORY_DEVELOPER_PAYLOAD_COL, developerPayload);
        // replace inserts or overwrites by primary key, so an order first stored as PURCHASED and
        // then as REFUNDED ends as one REFUNDED row.
        mDb.replace(PURCHASE_HISTORY_TABLE_NAME, null, values);

        int quantity = 0;
        Cursor cursor = mDb.query(PURCHASE_HISTORY_TABLE_NAME, new String[] { HISTORY_STATE_COL },
                HISTORY_PRODUCT_ID_COL + "=?", new String[] { productId }, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // For example, three orders for a product with one refunded give a quantity of 2.
                if (cursor.getInt(0) == Consts.PurchaseState.PURCHASED.ordinal()) {
                    quantity++;
                }
            }
        } finally {
            cursor.close();
        }

        // With no standing purchase the product's row is deleted, so queryAllPurchasedItems lists
        // only owned products.
        if (quantity == 0) {
            mDb.delete(PURCHASED_ITEMS_TABLE_NAME, PURCHASED_PRODUCT_ID_COL + "=?", new String[] { productId });
        } else {
            values = new ContentValues();
            values.put(PURCHASED_PRODUCT_ID_COL, productId);
            values.put(PURCHASED_QUANTITY_COL, quantity);
            // replace is keyed by product ID here, so the stored quantity is overwritten, not
            // added to.
            mDb.replace(PURCHASED_ITEMS_TABLE_NAME, null, values);
        }
        return quantity;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Both tables use "_id" as their primary key, the column name Android's cursor
            // adapters expect.
            db.execSQL("CREATE TABLE " + PURCHASE_HISTORY_TABLE_NAME + "("
                    + HISTORY_ORDER_ID_COL + " TEXT PRIMARY KEY, "
                    + HISTORY_STATE_COL + " INTEGER, "
                    + HISTORY_PRODUCT_ID_COL + " TEXT, "
                    + HISTORY_PURCHASE_TIME_COL + " INTEGER, "
                    + HISTORY_DEVELOPER_PAYLOAD_COL + " TEXT)");
            db.execSQL("CREATE TABLE " + PURCHASED_ITEMS_TABLE_NAME + "("
                    + PURCHASED_PRODUCT_ID_COL + " TEXT PRIMARY KEY, "
                    + PURCHASED_QUANTITY_COL + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
