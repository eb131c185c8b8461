// Stand-in: Universal-Image-Loader's ImageLoaderConfiguration (and its Builder, a_2) under the
// shortened name cg.e_2; wraps UIL 1.9.5's own configuration.
package cg;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public final class e_2 {
    final ImageLoaderConfiguration configuration;

    e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class a_2 {
        private final ImageLoaderConfiguration.Builder builder;

        public a_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        /** threadPoolSize */
        public a_2 a(int size) {
            builder.threadPoolSize(size);
            return this;
        }

        /** threadPriority */
        public a_2 b(int priority) {
            builder.threadPriority(priority);
            return this;
        }

        /** memoryCache */
        public a_2 a(MemoryCache cache) {
            builder.memoryCache(cache);
            return this;
        }

        /** diskCache */
        public a_2 b(DiskCache cache) {
            builder.diskCache(cache);
            return this;
        }

        /** diskCacheFileNameGenerator */
        public a_2 b(FileNameGenerator generator) {
            builder.diskCacheFileNameGenerator(generator);
            return this;
        }

        /** tasksProcessingOrder */
        public a_2 a(QueueProcessingType type) {
            builder.tasksProcessingOrder(type);
            return this;
        }

        /** imageDownloader */
        public a_2 a(ImageDownloader downloader) {
            builder.imageDownloader(downloader);
            return this;
        }

        /** build */
        public e_2 c() {
            return new e_2(builder.build());
        }
    }
}
