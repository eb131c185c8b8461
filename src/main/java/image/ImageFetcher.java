/*
 * Singleton that passes display requests straight to the global Universal-Image-Loader instance,
 * either with that instance's default options or with the options given. The loader must be
 * configured before the first call.
 */
package image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全局图片加载：把 url 指向的图片异步加载、缓存并显示到 ImageView 上（交给 Universal-Image-Loader，
 * 由 DefaultImageLoader.initialize 配置）。
 */
public class ImageFetcher {
    private static final ImageFetcher instance = new ImageFetcher();

    private ImageFetcher() {
    }

    public static ImageFetcher getInstance() {
        return instance;
    }

    public void display(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public void display(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
