package com.obberex.seller.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import server.Downloads;
import support.AppTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The update check as MainActivity runs it (check(25), then startDownload), against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest extends AppTest {
    /** Sets the server's versioncode, runs check(25) and returns what the handler got ("none" for onNoUpdate). */
    private static Object check(VersionChecker[] checker, int serverVersionCode) {
        synchronized (server) {
            server.downloads.version.addProperty("versioncode", serverVersionCode);
        }
        final Object[] answer = new Object[1];
        checker[0] = new VersionChecker(new VersionHandler() {
            @Override
            public void onUpdateAvailable(VersionInfo vi) {
                answer[0] = vi;
            }

            @Override
            public void onNoUpdate() {
                answer[0] = "none";
            }
        });
        checker[0].check(25);
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return answer[0];
    }

    @Test
    public void newerVersionIsHandedOnAndDownloaded() throws Exception {
        VersionChecker[] checker = new VersionChecker[1];
        VersionInfo vi = (VersionInfo) check(checker, 26);
        assertEquals("26", vi.getVersionCode());
        assertEquals("修复若干问题\\n优化体验", vi.getDescription());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        checker[0].startDownload(activity);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.setupService(UpdateService.class).onHandleIntent(service);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Downloads.APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void sameVersionIsNoUpdate() {
        assertEquals("none", check(new VersionChecker[1], 25));
    }
}
