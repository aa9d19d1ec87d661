/*
 * Stores and reads Fetching records in the fetching SQLite table, one row per fetch holding its
 * type, the URI being fetched and the start time. insert writes the type as its enum ordinal and
 * the time through Global.DB_DATE_FORMAT, get reverses both, and delete removes rows by URI text.
 */
package biz.torrorex.amnews.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import biz.torrorex.amnews.library.Global;
import biz.torrorex.amnews.library.primitives.Fetching;

import java.text.ParseException;
import java.util.Date;

/**
 * 1. fetching type
 * 2. uri
 * 3. start time
 */
public class DbFetching {

    final public static String StrTable          = "fetching";
    final public static String StrFetchType      = "fetchtype";
    final public static String StrUri            = "fetchuri";
    final public static String StrFetchingStartTime = "starttime";

    /**
     * DROP TABLE
     */
    public static void dropTable(SQLiteDatabase db) {
        String dropTable = "DROP TABLE IF EXISTS " + StrTable;
        db.execSQL( dropTable );
    }

    /**
     * CREATE TABLE
     */
    public static void createTable(SQLiteDatabase db) {
        String createTableQuery = "CREATE TABLE " + DbFetching.StrTable + " ("
            + DbFetching.StrFetchType  + " INTEGER,"
            + DbFetching.StrUri        + " TEXT,"
            + DbFetching.StrFetchingStartTime + " DATE"
            + ");";
     db.execSQL( createTableQuery );
    }
    
    /**
     * gen - get
     * @param cursor
     * @return
     */
    public static Fetching get(Cursor cursor) {

        int iFetchType = cursor.getColumnIndex(StrFetchType);
        int iUri = cursor.getColumnIndex(StrUri);
        int iFetchingStartTime = cursor.getColumnIndex(StrFetchingStartTime);

        // If the stored time cannot be parsed, the start time stays null, which makes the result
        // fail Fetching.isValid.
        Date fetchingStartTime = null;
        try {
            fetchingStartTime = Global.DB_DATE_FORMAT.parse(cursor.getString(iFetchingStartTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The int overload of the Fetching constructor turns the stored ordinal back into a type;
        // any value other than the ARTICLE ordinal yields FEED.
        return new Fetching(
                cursor.getInt(iFetchType),
                Uri.parse(cursor.getString(iUri)),
                fetchingStartTime
             );
    }

    /**
     * INSERT
     */
    public static long insert(SQLiteDatabase db, Fetching fetching) {
        long rowId = -1;

        if (fetching.isValid()) {
            ContentValues cv = new ContentValues();

            // The ordinal depends on the order of Fetching.Type's constants, so reordering them
            // changes the meaning of rows already stored.
            cv.put(StrFetchType,  fetching.fetchType().ordinal());
            cv.put(StrUri,        fetching.uri().toString());
            cv.put(StrFetchingStartTime, Global.DB_DATE_FORMAT.format(fetching.fetchingStartTime()));

            rowId = db.insert( StrTable, null, cv );
        }

        return rowId;
    }


    /**
     * DELETE db db,   fetching uri
     */
    public static int delete(SQLiteDatabase db,   Uri fetchingUri) {
        // The URI is bound as a ? argument rather than concatenated, so its characters need no
        // escaping; every row whose text equals it exactly is deleted and the count returned.
        String deleteWhereClause = DbFetching.StrUri + "=?";
        int nbrRowsAffected = db.delete(StrTable, deleteWhereClause, new String[] { fetchingUri.toString() });
        return nbrRowsAffected;
    }
}
