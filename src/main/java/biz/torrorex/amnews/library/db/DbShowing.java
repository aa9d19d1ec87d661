/*
 * Persists Showing records, each saving which view type is shown, the ids and article URI it
 * points at, a show time, and a 3 by 3 grid of UI numbers. The grid is flattened into nine INTEGER
 * columns named uidata_i_j, where i is the ShowType ordinal and j the UiDataType ordinal.
 * createTable, get, insert and update all build those names with the same loops over
 * Showing.NO_OF_TYPES and NO_OF_UIDATA, and only showings passing Showing.isValid are written.
 */
package biz.torrorex.amnews.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import biz.torrorex.amnews.library.Global;
import biz.torrorex.amnews.library.primitives.Showing;

import java.text.ParseException;
import java.util.Date;

/**
 * 1. what showing type
 * 2. Id of newspaper, feed and article
 * 3. ui data per showing type
 */

public class DbShowing {
    
    final public static String StrTable          = "showing";
    final public static String StrShowType       = "showtype";

    final public static String StrNewspaperId    = "newspaperid";
    final public static String StrFeedId         = "feedid";
    final public static String StrArticleUri     = "articleuri";
    final public static String StrShowTime       = "showtime";
    final public static String StrUiData         = "uidata";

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

        // The fixed part ends with a comma because the uidata columns follow it.
        String createTableQuery = 
                "CREATE TABLE "  + StrTable       + " ("
                + StrShowType    + " INTEGER,"
                + StrNewspaperId + " INTEGER,"
                + StrFeedId      + " INTEGER,"
                + StrArticleUri  + " TEXT,"
                + StrShowTime    + " DATE,"
                ;

        // uidata sub cols
        for (int i = 0; i < Showing.NO_OF_TYPES; i++) {
            for (int j = 0; j < Showing.NO_OF_UIDATA; j++) {
                createTableQuery += StrUiData + "_" + i + "_" + j + " INTEGER";
                // The statement is closed only at i == 2 and j == 2, the last cell while both
                // counts are 3; with 3 and 3 the loops add uidata_0_0 through uidata_2_2, nine
                // columns.
                if ((i == 2) && (j == 2)) {
                    createTableQuery += ");";
                } else {
                    createTableQuery +=  ",";
                }
            }
        }

     db.execSQL( createTableQuery );
    }


    /**
     * gen - get
     */
    public static Showing get(Cursor cursor) {

        // The loop below overwrites each of these nine cells.
        int[][] uiData = { {-1, -1, -1}, 
                              {-1, -1, -1}, 
                              {-1, -1, -1} };

        int iShowType        = cursor.getColumnIndex(StrShowType);

        int iNewspaperId     = cursor.getColumnIndex(StrNewspaperId);
        int iFeedId          = cursor.getColumnIndex(StrFeedId);
        int iArticleUri      = cursor.getColumnIndex(StrArticleUri);
        int iShowTime        = cursor.getColumnIndex(StrShowTime);

        for (int i = 0; i < Showing.NO_OF_TYPES; i++) {
            for (int j = 0; j < Showing.NO_OF_UIDATA; j++) {
                // For i = 1, j = 2 this reads column uidata_1_2, the ZOOM cell of the FEED row.
                int index = cursor.getColumnIndex(StrUiData + "_" + i + "_" + j);
                uiData[i][j] = cursor.getInt(index);
            }
        }

        Date showTime = null;
        try {
            // An unparsable show time leaves showTime null, and Showing.isValid rejects a null
            // time.
            showTime = Global.DB_DATE_FORMAT.parse(cursor.getString(iShowTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new Showing(
                cursor.getInt(iShowType),
                cursor.getInt(iNewspaperId),
                cursor.getInt(iFeedId),
                Uri.parse(cursor.getString(iArticleUri)),
                showTime,
                uiData 
             );
    }

    /**
     * INSERT
     */
    public static long insert(SQLiteDatabase db, Showing showing) {
        long rowId = -1;

        if (showing.isValid()) {
            ContentValues cv = new ContentValues();

            cv.put(StrShowType,    showing.showType().ordinal());    // Save the enum ordinal.
            cv.put(StrNewspaperId, showing.newspaperId());
            cv.put(StrFeedId,      showing.feedId());
            cv.put(StrArticleUri,  showing.articleUri().toString());
            cv.put(StrShowTime,    Global.DB_DATE_FORMAT.format(showing.showTime()));

            // uidata sub cols
            for (int i = 0; i < Showing.NO_OF_TYPES; i++) {
                for (int j = 0; j < Showing.NO_OF_UIDATA; j++) {
                    String colName = StrUiData + "_" + i + "_" + j;
                    // uiData(i, j) returns the stored cell here because these loop bounds match
                    // Showing's own range checks; it returns -1 only for indexes outside them.
                    cv.put(colName, showing.uiData(i,j));
                }
            }

            rowId = db.insert( StrTable, null, cv );
        }

        return rowId;
    }

    /**
     * update db db, Showing
     */
    public static int update(SQLiteDatabase db, Showing showing) {

        int nbrRowsUpdated = -1;

        if (showing.isValid()) {
            ContentValues cv = new ContentValues();

            cv.put(StrShowType,    showing.showType().ordinal());    // Save the enum ordinal.
            cv.put(StrNewspaperId, showing.newspaperId());
            cv.put(StrFeedId,      showing.feedId());
            cv.put(StrArticleUri,  showing.articleUri().toString());
            cv.put(StrShowTime,    Global.DB_DATE_FORMAT.format(showing.showTime()));

            // uidata sub cols
            for (int i = 0; i < Showing.NO_OF_TYPES; i++) {
                for (int j = 0; j < Showing.NO_OF_UIDATA; j++) {
                    String colName = StrUiData + "_" + i + "_" + j;
                    cv.put(colName, showing.uiData(i,j));
                }
            }
            // With a null where clause and arguments, db.update writes these values into every row
            // of the table; the result is that row count, or -1 when the showing fails isValid.
            nbrRowsUpdated = db.update( StrTable, cv, null, null );
        }

        return nbrRowsUpdated;
    }

}
