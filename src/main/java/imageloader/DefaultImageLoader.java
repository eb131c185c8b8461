/*
 * Adapts the image display interface to the Universal Image Loader singleton: each display call
 * builds its own DisplayImageOptions and hands the work to getInstance().displayImage. The static
 * initialize must run first, because the library's singleton needs that configuration before it
 * can display anything. Every option set shows the same placeholder drawable while loading, for an
 * empty URI and on failure. Each also caches decoded bitmaps in memory and decodes as RGB_565. The
 * TargetSize argument is accepted by both overloads but never read.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obberex.seller.R;

import java.io.File;

public class DefaultImageLoader implements ImageLoader
{
	public DefaultImageLoader()
	{
	}

	@Override
	public void displayUri(ImageView view, String imgUrl)
	{
		// Passes a null size; the three-argument form does not read it either way.
		displayUri(view, imgUrl, null);
	}

	@Override
	public void displayUri(ImageView view, String imgUrl, TargetSize targetSize)
	{
		int emptyId = R.drawable.delivery_pic;
		DisplayImageOptions displayOptions;

		// URIs starting with drawable, assets or file get options that differ from remote ones
		// only in the cacheOnDisk(false) call.
		if (imgUrl.startsWith("drawable") || imgUrl.startsWith("assets") || imgUrl.startsWith("file"))
		{
			displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(emptyId).showImageForEmptyUri(emptyId)
					.showImageOnFail(emptyId).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		else
		{
			// Remote URIs are also written to the disk cache set up in initialize, where each file
			// name is the MD5 of its URI.
			displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(emptyId).showImageForEmptyUri(emptyId)
					.showImageOnFail(emptyId).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		// Loading runs on the library's worker threads, so this returns at once and the view keeps
		// the placeholder until the bitmap arrives or fails.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgUrl, view, displayOptions);

	}
	@Override
	public void displayFile(ImageView view, File file)
	{
		displayFile(view, file, null);

	}
	@Override
	public void displayFile(ImageView view, File file, TargetSize targetSize)
	{
		int emptyId = R.drawable.delivery_pic;
		// Local files are held only in the memory cache; cacheInMemory(true) appears twice with
		// the same effect as once.
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(emptyId).showImageForEmptyUri(emptyId)
				.showImageOnFail(emptyId).cacheInMemory(true).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		String imageUrl = (file == null) ? "" : ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath());

		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, view, displayOptions);
	}
	public static void initialize(Context context)
	{
		// The path is relative to the app's own cache directory chosen by StorageUtils.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "ncpjg_seller/images");
		// A fifth of the heap limit is passed to LruMemoryCache; a 256 MiB limit gives 53687091.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.threadPriority(4)
				.memoryCache(new LruMemoryCache(
						(int) (Runtime.getRuntime().maxMemory() / 5L)))
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new TrustAllDownloader(context))
				.build();

		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
	}

}
