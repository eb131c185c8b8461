// Stand-in: Universal-Image-Loader's StorageUtils under the shortened name cp.f_2
// (b = getOwnCacheDirectory); hands on to UIL 1.9.5.
package cp;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public final class f_2 {
    private f_2() {
    }

    public static File b(Context context, String cacheDir) {
        return StorageUtils.getOwnCacheDirectory(context, cacheDir);
    }
}
