// Stand-in for the Yixin SDK's YXMessage (no registry serves the SDK); the in-tree ShareImageHelper
// builds one, nothing sends it.
package im.yixin.sdk.api;

public class YXMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public YXImageMessageData messageData;

    public YXMessage(YXImageMessageData messageData) {
        this.messageData = messageData;
    }
}
