/*
 * Contract for putting an image into an ImageView from either a URI string or a File, with an
 * optional size hint.
 */
package imageloader;

import android.widget.ImageView;

import java.io.File;

public interface ImageLoader
{
	/**
	 * Mutable width and height pair passed as the optional size hint.
	 */
	class TargetSize
	{
		public int width;
		public int height;
	}

	void displayUri(ImageView view, String imgUrl);

	void displayUri(ImageView view, String imgUrl, TargetSize targetSize);

	void displayFile(ImageView view, File filePath);

	void displayFile(ImageView view, File filePath, TargetSize targetSize);
}
