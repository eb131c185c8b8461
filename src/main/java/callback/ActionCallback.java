package callback;

import android.content.Context;

/**
 * 用户操作发起的请求：与 ResponseCallback 相同，请求期间在 context 上显示等待框。
 */
public abstract class ActionCallback extends ResponseCallback {

    public ActionCallback(Context context) {
        super(context);
    }
}
