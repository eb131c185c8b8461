// Stand-in for UMeng Social's UMShareListener: the outcome of a ShareAction.
package com.umeng.socialize;

import sharing.SharePlatform;

public interface UMShareListener {
    void onResult(SharePlatform platform);

    void onError(SharePlatform platform, Throwable t);

    void onCancel(SharePlatform platform);
}
