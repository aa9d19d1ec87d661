/*
 * Holds the database name and schema version that DatabaseHelper passes to SQLiteOpenHelper.
 */
package biz.torrorex.amnews.library.db;

public class DatabaseInfo {

	private String mName;
	private int mVersion;
	
	public DatabaseInfo(String name, int version) {
		mName = name;
		mVersion = version;
	}

	public String name() { return mName; }
	public int version() { return mVersion; }
}
