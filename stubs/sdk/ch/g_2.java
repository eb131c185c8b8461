// Stand-in: Universal-Image-Loader's QueueProcessingType under the shortened name ch.g_2 (UIL 1.9.5).
package ch;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public final class g_2 {
    public static final QueueProcessingType LIFO = QueueProcessingType.LIFO;

    private g_2() {
    }
}
