// Stand-in: Universal-Image-Loader's Md5FileNameGenerator under the shortened name cd.c_2 (UIL 1.9.5).
package cd;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c_2 extends Md5FileNameGenerator {
}
