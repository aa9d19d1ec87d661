/*
 * Maps FeedArticle objects to and from rows of the feedarticle SQLite table. createTable and
 * dropTable manage the schema through the column-name constants, insert turns a valid article into
 * ContentValues, get rebuilds an article from the cursor's current row, and delete removes every
 * article of one feed. Dates are stored as text written through Global.DB_DATE_FORMAT and parsed
 * back with the same format, so both directions must keep using it.
 */
package biz.torrorex.amnews.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import biz.torrorex.amnews.library.Global;
import biz.torrorex.amnews.library.primitives.Feed;
import biz.torrorex.amnews.library.primitives.FeedArticle;

import java.text.ParseException;
import java.util.Date;

public class DbFeedArticle {

    /**
     * Column names shared by the schema, insert and get; a table already created keeps its old
     * column names until it is dropped and recreated.
     */
    final public static String StrTable          = "feedarticle";
    final public static String StrFeedId         = "feed_id";
    final public static String StrTitle          = "title";
    final public static String StrDescription    = "description";
    final public static String StrUtcPubDate     = "utcpubdate";
    final public static String StrUri            = "uri";
    final public static String StrOrder          = "artorder";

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
        // The table has no primary key, so inserting the same article twice stores two rows.
        String createTableQuery = "CREATE TABLE " + DbFeedArticle.StrTable + " ("
            + DbFeedArticle.StrFeedId             + " INTEGER,"
            + DbFeedArticle.StrTitle              + " TEXT,"
            + DbFeedArticle.StrDescription        + " TEXT,"
            + DbFeedArticle.StrUtcPubDate         + " DATE,"
            + DbFeedArticle.StrUri                + " TEXT,"
            + DbFeedArticle.StrOrder              + " INTEGER"
            + ");";
     db.execSQL( createTableQuery );
    }
    
    /**
     * gen - get
     */
    public static FeedArticle get(Cursor cursor) {
        int iFeedId         = cursor.getColumnIndex(StrFeedId);
        int iTitle          = cursor.getColumnIndex(StrTitle);
        int iDescription    = cursor.getColumnIndex(StrDescription);
        int iUtcPubDate     = cursor.getColumnIndex(StrUtcPubDate);
        int iUri            = cursor.getColumnIndex(StrUri);
        int iOrder          = cursor.getColumnIndex(StrOrder);

        // On a ParseException the date stays null, and the returned article then fails isValid,
        // which requires a non-null publication date.
        Date utcPubDate = null;
        try {
            utcPubDate = Global.DB_DATE_FORMAT.parse(cursor.getString(iUtcPubDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new FeedArticle(
             cursor.getInt(iFeedId),
             cursor.getString(iTitle),
             cursor.getString(iDescription),
             utcPubDate,
             Uri.parse(cursor.getString(iUri)),
             cursor.getInt(iOrder)
            );
    }

    /**
     * INSERT
     */
    public static long insert(SQLiteDatabase db, FeedArticle feedArticle) {
        // An article that fails isValid gets -1, the same value SQLiteDatabase.insert returns on
        // error, so callers see one failure code.
        long rowId = -1;

        if (feedArticle.isValid()) {
            ContentValues cv = new ContentValues();

            cv.put(StrFeedId,       feedArticle.feedId());
            cv.put(StrTitle,        feedArticle.title());
            cv.put(StrDescription,  feedArticle.description());
            cv.put(StrUtcPubDate,   Global.DB_DATE_FORMAT.format(feedArticle.utcPubDate()));
            cv.put(StrUri,          feedArticle.uri().toString());
            cv.put(StrOrder,        feedArticle.order());

            rowId = db.insert(StrTable, null, cv );
        }

        return rowId;
    }


    /**
     * DELETE db db, Feed
     */
    public static int delete( SQLiteDatabase db, Feed feed) {
        // The feed id is an int, so it is concatenated straight into the clause; for id 7 the
        // clause is feed_id=7. The result is the number of rows removed, 0 when the feed had none.
        String deleteWhereClause = DbFeedArticle.StrFeedId + "=" + feed.id();
        int nbrRowsAffected = db.delete(StrTable, deleteWhereClause, null);
        return nbrRowsAffected;
    }
}
