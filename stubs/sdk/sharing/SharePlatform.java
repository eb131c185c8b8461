// Stand-in for UMeng Social's SHARE_MEDIA enum, which the app names sharing.SharePlatform: the
// platforms a ShareAction can go to.
package sharing;

public enum SharePlatform {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ
}
