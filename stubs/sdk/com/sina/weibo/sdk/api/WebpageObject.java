// Stand-in for the Sina Weibo SDK's WebpageObject (a shared link).
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
}
