/*
 * Builds a sharing message from a bitmap: the full image is stored as JPEG bytes at quality 85,
 * the title and description are copied in, and a 150 by 150 scaled copy goes through
 * AppUtils.bitmapToBytes as the thumbnail. Any exception along the way is printed and the method
 * returns null.
 */
package im.yixin.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import util2.AppUtils;

public final class ShareImageHelper {

	/**
	 * 构造图片内容
	 * 
	 * @param bitmap
	 *            图片
	 * @param title
	 *            标题
	 * @param description
	 *            备注信息
	 * @return 实体消息
	 */
	public static YXMessage buildImageMessage(Bitmap bitmap,String title,String description) {
		ByteArrayOutputStream baos = null;
		try {
			// create a yixin image message data object
			YXImageMessageData msgData = new YXImageMessageData();
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
			msgData.imageData = baos.toByteArray();
			YXMessage imageMessage = new YXMessage(msgData);
			imageMessage.title = title;
			imageMessage.description = description;
			// The thumbnail is scaled to exactly 150 by 150 with filtering, regardless of the
			// source's aspect ratio.
			Bitmap tmpBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
			byte[] thumbData = AppUtils.bitmapToBytes(tmpBitmap, true);
			imageMessage.thumbData = thumbData;
			return imageMessage;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whether building succeeded or failed.
			if (null != baos) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
