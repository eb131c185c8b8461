package com.obberex.seller.update;

/**
 * 版本检查的结果，在主线程回调。
 */
public interface VersionHandler {
    /** 服务器上的版本比当前的新 */
    void onUpdateAvailable(VersionInfo vi);

    /** 已是最新版本 */
    void onNoUpdate();
}
