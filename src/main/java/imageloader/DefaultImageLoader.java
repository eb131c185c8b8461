package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cg.e_2;

import ch.g_2;

import com.obberex.seller.R;

import cp.f_2;

import java.io.File;

public class DefaultImageLoader implements ImageLoader
{
	public DefaultImageLoader()
	{
	}

	@Override
	public void displayUri(ImageView view, String imgUrl)
	{
		displayUri(view, imgUrl, null);
	}

	@Override
	public void displayUri(ImageView view, String imgUrl, TargetSize targetSize)
	{
		int emptyId = R.drawable.delivery_pic;
		int width;
		int height;
		if (targetSize != null)
		{
			width = targetSize.width;
			height = targetSize.height;
		}
		else
		{
			width = emptyId;
			height = emptyId;
		}
		cg.c_2 displayOptions;

		// URIs starting with drawable, assets or file get options that differ from remote ones
		// only in the d(false) call.
		if (imgUrl.startsWith("drawable") || imgUrl.startsWith("assets") || imgUrl.startsWith("file"))
		{
			displayOptions = new cg.c_2.a_2().b(emptyId).c(emptyId)
					.d(emptyId).b(true).d(false).e(true).a(Bitmap.Config.RGB_565).d();
		}
		else
		{
			displayOptions = new cg.c_2.a_2().b(emptyId).c(emptyId)
					.d(emptyId).b(true).d(true).e(true).a(Bitmap.Config.RGB_565).d();
		}

		cg.d_2.a().a(imgUrl, view, displayOptions);

	}
	@Override
	public void displayFile(ImageView view, File file)
	{
		displayFile(view, file, null);

	}
	@Override
	public void displayFile(ImageView view, File file, TargetSize targetSize)
	{
		int width;
		int height;
		int emptyId = R.drawable.delivery_pic;

		if (targetSize != null)
		{
			width = targetSize.width;
			height = targetSize.height;
		}
		else
		{
			width = emptyId;
			height = emptyId;
		}
		cg.c_2 displayOptions = new cg.c_2.a_2().b(emptyId).c(emptyId)
				.d(emptyId).b(true).b(true).d(false).e(true)
				.a(Bitmap.Config.RGB_565).d();
		// A null file becomes an empty URI, which still goes through the same display call.
		String imageUrl = (file == null) ? "" : cl.b_2.a_2.FILE.b(file.getAbsolutePath());

		cg.d_2.a().a(imageUrl, view, displayOptions);
	}
	public static void initialize(Context context)
	{
		File cacheDir = f_2.b(context, "ncpjg_seller/images");
		// A fifth of the heap limit is passed to cf.f_2; a 256 MiB limit gives 53687091.
		e_2 config = new e_2.a_2(context)
				.a(3)
				.b(4)
				.a(new cf.f_2(
						(int) (Runtime.getRuntime().maxMemory() / 5L)))
				.b(new cb.c_2(cacheDir))
				.b(new cd.c_2())
				.a(g_2.LIFO)
				.a(new TrustAllDownloader(context))
				.c();

		cg.d_2.a().a(config);
	}

}
