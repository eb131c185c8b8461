/*
 * Blocking image fetch. fetch hands the URL to a single background thread, which calls
 * Universal-Image-Loader's loadImageSync with memory and disk caching. The caller then waits up to
 * ten seconds for the result, and any exception, including the timeout, yields null.
 */
package image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 同步取一张网络图片（分享缩略图用）：由后台线程经 Universal-Image-Loader 下载（先查缓存），
 * 调用方等待结果，最多 10 秒；取不到返回 null。
 */
public class BitmapFetcher {
    private static final BitmapFetcher instance = new BitmapFetcher();

    /**
     * With one worker, fetches run one at a time, so a waiting caller can time out while earlier
     * work still occupies the thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    private BitmapFetcher() {
    }

    public static BitmapFetcher getInstance() {
        return instance;
    }

    public Bitmap fetch(final String url) {
        try {
            return executor.submit(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    return ImageLoader.getInstance().loadImageSync(url, options);
                }
            }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }
}
