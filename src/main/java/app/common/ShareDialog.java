/*
 * Lets callers that hold only a Context open the parent bottom share panel.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obberex.seller.bean.ShareObj;

/**
 * 分享面板：交给com.obberex.seller.view.ShareDialog（底部分享到微信、朋友圈、微博、QQ）。
 * context须是Activity。
 */
public class ShareDialog extends com.obberex.seller.view.ShareDialog {

    public ShareDialog(Context context, ShareObj shareObj) {
        // The cast throws ClassCastException when context is not an Activity.
        super((Activity) context, shareObj);
    }

    /**
     * 本对话框未显示时才显示；面板总在屏幕底部，anchor只是触发的视图。
     */
    public void showIfNotShowing(View anchor) {
        if (!isShowing()) {
            showShareDialog(true);
        }
    }
}
