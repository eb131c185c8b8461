// Stand-in: Universal-Image-Loader's LruMemoryCache under the shortened name cf.f_2 (UIL 1.9.5).
package cf;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

public class f_2 extends LruMemoryCache {
    public f_2(int maxSize) {
        super(maxSize);
    }
}
