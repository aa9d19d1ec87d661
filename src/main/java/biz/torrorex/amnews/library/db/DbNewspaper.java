/*
 * Maps Newspaper objects to rows of the newspaper SQLite table and back. createTable and dropTable
 * manage the schema, insert writes a newspaper that passes isValid, and get reads the cursor's
 * current row. Of the tables defined here, only this one has a primary key, and the caller
 * supplies its id.
 */
package biz.torrorex.amnews.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import biz.torrorex.amnews.library.primitives.Newspaper;

public class DbNewspaper {

    final public static String StrTable        = "newspaper";
    final public static String StrId           = "id";
    final public static String StrName         = "name";
    final public static String StrCountryCode  = "countrycode";
    final public static String StrLangCode     = "langcode";
    final public static String StrCharEncoding = "charencoding";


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
        String createTableQuery = "CREATE TABLE " + DbNewspaper.StrTable + " ("
            + DbNewspaper.StrId           + " INTEGER PRIMARY KEY,"
            + DbNewspaper.StrName         + " TEXT,"
            + DbNewspaper.StrCountryCode  + " TEXT,"
            + DbNewspaper.StrLangCode     + " TEXT,"
            + DbNewspaper.StrCharEncoding + " TEXT"
            + ");";
        db.execSQL( createTableQuery );
    }

    /**
     * gen - get
     */
    public static Newspaper get(Cursor cursor) {
        int iId           = cursor.getColumnIndex(StrId);
        int iName         = cursor.getColumnIndex(StrName);
        int iCountryCode  = cursor.getColumnIndex(StrCountryCode);
        int iLangCode     = cursor.getColumnIndex(StrLangCode);
        int iCharEncoding = cursor.getColumnIndex(StrCharEncoding);

        // No conversion is needed on read, since every column is an int or plain text.
        return new Newspaper(
                cursor.getInt(iId),
                cursor.getString(iName),
                cursor.getString(iCountryCode),
                cursor.getString(iLangCode),
                cursor.getString(iCharEncoding)
            );
    }

    /**
     * INSERT
     */
    public static long insert( SQLiteDatabase db, Newspaper newspaper) {
        long rowId = -1;

        if (newspaper.isValid()) {
            ContentValues cv = new ContentValues();

            cv.put( StrId,           newspaper.id());
            cv.put( StrName,         newspaper.name());
            cv.put( StrCountryCode,  newspaper.countryCode());
            cv.put( StrLangCode,     newspaper.langCode());
            cv.put( StrCharEncoding, newspaper.charEncoding());

            // Inserting an id that already exists violates the primary key; SQLiteDatabase.insert
            // then returns -1 instead of throwing, the same value returned for an invalid
            // newspaper.
            rowId = db.insert( StrTable, null, cv );
        }

        return rowId;
    }
}
