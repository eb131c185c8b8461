// Stand-in: Universal-Image-Loader's ImageDownloader with its Scheme enum (a_2; b = wrap) under the
// shortened name cl.b_2; hands on to UIL 1.9.5.
package cl;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

public final class b_2 {
    private b_2() {
    }

    public enum a_2 {
        FILE;

        public String b(String path) {
            return ImageDownloader.Scheme.valueOf(name()).wrap(path);
        }
    }
}
