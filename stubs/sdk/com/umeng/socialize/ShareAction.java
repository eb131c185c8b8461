// Stand-in for UMeng Social's ShareAction: collects one share, and share() keeps it as the last
// share (getLastShare, so a test can read what the app shared) and reports it to the callback as a
// successful share would.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.media.UMImage;

import sharing.SharePlatform;

public class ShareAction {
    private static ShareAction lastShare;

    private final Activity activity;
    private SharePlatform platform;
    private UMShareListener callback;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SharePlatform platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    /** A later call replaces the media of an earlier one. */
    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void share() {
        lastShare = this;
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    public static ShareAction getLastShare() {
        return lastShare;
    }

    public SharePlatform getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public UMImage getMedia() {
        return media;
    }
}
