/*
 * Runs process-wide setup once when the application starts. It keeps a static instance, starts
 * push messaging and the image loader, sets HTTP client timeouts and creates a shared location
 * helper. It then configures analytics and sharing platforms and starts crash reporting. Crash
 * reports are uploaded only from the main process, which is identified by reading the current
 * process name from /proc.
 */
package com.obberex.seller;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import analytics.ActivityTracker;
import channel.ChannelUtils;
import imageloader.DefaultImageLoader;
import initializer.AppInitializer;
import network.NetworkClient;
import util2.LocationHelper;

/**
 * 自定义的Application，用来完成一些初始化工作
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static LocationHelper apiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup, so getInstance() returns this object to code that runs
        // during the rest of onCreate.
        instance = this;
        AppInitializer.init(this);

        // 关闭JPush日志
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        DefaultImageLoader.initialize(this);

        initHttpClient();

        // Built with the application context and exposed statically for use across screens.
        apiClient = new LocationHelper(getApplicationContext());

        initAnalytics();

        initCrashReport();
    }

    private void initCrashReport() {
        Context context = getApplicationContext();
        //获取当前包名
        String packageName = context.getPackageName();
        //获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        //设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppVersion("3.0.1");
        strategy.setAppChannel(ChannelUtils.getChannelName(context));
        // Uploads from the process whose name equals the package name, or when the name cannot be
        // read; other processes of the app do not upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    private void initAnalytics() {
        initPlatformConfig();

        // 关闭crash收集
        ActivityTracker.setCrashCatchEnabled(false);
        // 日志加密设置
        ActivityTracker.setEncryptEnabled(true);
        ActivityTracker.setScenarioType(this, ActivityTracker.Mode.E_UM_NORMAL);
    }

    private void initPlatformConfig() {
        Config.dialogSwitch = true;
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY",
                "YOUR_WEIBO_APP_SECRET");

        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private void initHttpClient() {
        // Connection setup may take up to 30 seconds, while reads and writes each time out after
        // 15.
        NetworkClient.getInstance().setConnectTimeout(30, TimeUnit.SECONDS);
        NetworkClient.getInstance().setReadTimeout(15, TimeUnit.SECONDS);
        NetworkClient.getInstance().setWriteTimeout(15, TimeUnit.SECONDS);
        NetworkClient.getInstance().setCertificates(new InputStream[0]);
    }

    /**
     * Returns the first line of /proc/<pid>/cmdline, trimmed, or null if the file cannot be read.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // cmdline ends its arguments with NUL characters, and trim() strips them because
                // they fall below the space character, so the result can match the package name.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // The reader is closed in every outcome, including after the early return above.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only when reading failed; initCrashReport treats null as allowing upload.
        return null;
    }

}
