/*
 * Routes info and error messages to logcat, to a log file, to both or to nothing, chosen by the
 * shared static logLevel. Both paths go through the same switch, and a log-file case falls into
 * the file-writing code. The file output uses the static logFile and dateFormat, so those must be
 * set before a level that writes to the file is active. Each file record is written and flushed
 * within one call.
 */
package app.log;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Logger {
    /**
     * In the switch, LEVEL_LOGCAT writes only to logcat and LEVEL_LOGCAT_FILE writes to logcat and
     * then to the file. LEVEL_FILE writes only to the file, and LEVEL_OFF matches no case, so
     * nothing is written.
     */
    private final static int LEVEL_LOGCAT = 0;
    private final static int LEVEL_LOGCAT_FILE = 1;
    private final static int LEVEL_FILE = 2;
    private final static int LEVEL_OFF = 3;
    /**
     * Shared by info and error. When it is null, the file branch writes only a "file is null"
     * notice to logcat.
     */
    private static FileOutputStream logFile = null;
    private static SimpleDateFormat dateFormat = null;
    /**
     * Selects the switch branch on every call; starts at LEVEL_OFF.
     */
    private static int logLevel = LEVEL_OFF;

    /**
     * Uses the Logger class itself as the tag and class name.
     */
    public static void info(String msg) {
        info(Logger.class, msg);
    }

    public static void info(Class t, String msg) {
        switch (logLevel) {
        case LEVEL_LOGCAT:
            Log.i(t.getSimpleName(), msg);
            break;
        // There is no break here, so this level logs to logcat and then runs the LEVEL_FILE code
        // as well.
        case LEVEL_LOGCAT_FILE:
            Log.i(t.getSimpleName(), msg);
        case LEVEL_FILE:
            Date d = new Date();
            String format = dateFormat.format(d);
            String sdStatus = Environment.getExternalStorageState();
            // The external storage state is checked on every call; when it is not mounted, the
            // file record is dropped without any notice.
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            if (logFile != null) {
                try {
                    // A record is the formatted time, then four spaces, the class simple name and
                    // CRLF, then the message and CRLF. For example, "<time>
                    // Logger\r\n<msg>\r\n".
                    logFile.write(format.getBytes());
                    String className = "";
                    // A null class gives an empty name in the file record.
                    if (null != t) {
                        className = t.getSimpleName();
                    }
                    logFile.write(("    " + className + "\r\n").getBytes());
                    logFile.write(msg.getBytes());
                    logFile.write("\r\n".getBytes());
                    logFile.flush();
                } catch (IOException e) {
                }
            } else
                Log.i("SDCAEDTAG", "file is null");
            break;
        }
    }

    public static void error(String msg) {
        error(Logger.class, msg);
    }

    /**
     * Mirrors info, except that logcat gets error priority. The file record has the same layout,
     * so the file does not tell errors from info lines.
     */
    public static void error(Class t, String msg) {
        switch (logLevel) {
        case LEVEL_LOGCAT:
            Log.e(t.getSimpleName(), msg);
            break;
        case LEVEL_LOGCAT_FILE:
            Log.e(t.getSimpleName(), msg);
        case LEVEL_FILE:
            Date d = new Date();
            String format = dateFormat.format(d);
            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            if (logFile != null) {
                try {
                    logFile.write(format.getBytes());
                    String className = "";
                    if (null != t) {
                        className = t.getSimpleName();
                    }
                    logFile.write(("    " + className + "\r\n").getBytes());
                    logFile.write(msg.getBytes());
                    logFile.write("\r\n".getBytes());
                    logFile.flush();
                } catch (IOException e) {
                }
            } else
                Log.i("SDCAEDTAG", "file is null");
            break;
        }
    }
}
