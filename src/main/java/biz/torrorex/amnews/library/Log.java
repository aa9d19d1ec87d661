package biz.torrorex.amnews.library;

public class Log {
	// Logs to the Android log with a category prefix and the calling thread id
    public static void ui(String logMsg) { log("UI " + logMsg); }
    public static void db(String logMsg) { log("DB " + logMsg); }
    public static void service(String logMsg) { log("SERVICE " + logMsg); }
    public static void parser(String logMsg) { log("PARSER " + logMsg); }
    private static void log(String logMsg) {
    	try {
    		// Every line has the "AM_NEWS" tag and starts with the thread id. Exceptions are
    		// swallowed so logging never breaks the caller.
    		android.util.Log.d("AM_NEWS", android.os.Process.myTid() + " " + logMsg);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
