package callback;

import android.content.Context;

/**
 * 与 QuotesListCallback 相同，请求期间在 context 上显示等待框。
 */
public abstract class ContextCallback<T> extends QuotesListCallback<T> {

    public ContextCallback(Context context) {
        super(context);
    }
}
