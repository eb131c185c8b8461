// Stand-in for the Yixin SDK's YXImageMessageData (the image bytes of a share).
package im.yixin.sdk.api;

public class YXImageMessageData {
    public byte[] imageData;
}
