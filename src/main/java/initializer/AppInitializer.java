/*
 * Meant to run once at application start, before other setup. The install time is stored as
 * seconds cast to int, and a stored 0 counts as not yet set, so the write happens only on the
 * first run.
 */
package initializer;

import android.app.Application;
import android.os.StrictMode;

import util2.PrefsUtils;

/**
 * 应用启动时最先做的设置。拍照、裁剪把 Uri.fromFile(...) 的 file:// 地址交给相机和裁剪程序，
 * Android 7 起默认的 VM 策略会因此抛 FileUriExposedException，这里换成不检查它的策略。
 */
public class AppInitializer {
    public static void init(Application application) {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // 首次启动记下安装时间（秒）：消息页在此后三天内加一条系统提示
        if (PrefsUtils.getInt2(application, "installtime", 0) == 0) {
            PrefsUtils.putInt2(application, "installtime", (int) (System.currentTimeMillis() / 1000));
        }
    }
}
