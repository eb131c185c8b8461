// Stand-in: Universal-Image-Loader's UnlimitedDiskCache under the shortened name cb.c_2 (UIL 1.9.5).
package cb;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

public class c_2 extends UnlimitedDiskCache {
    public c_2(File cacheDir) {
        super(cacheDir);
    }
}
