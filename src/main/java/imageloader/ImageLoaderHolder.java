/*
 * Lazily creates one shared DefaultImageLoader using double-checked locking; volatile makes the
 * finished instance visible to every thread.
 */
package imageloader;

public class ImageLoaderHolder
{
	private volatile static ImageLoader instance;

	private ImageLoaderHolder()
	{
		// no instance
	}

	public static ImageLoader getInstance()
	{
		if (instance == null)
		{
			synchronized (ImageLoaderHolder.class)
			{
				if (instance == null)
				{
					instance = new DefaultImageLoader();
				}
			}
		}
		return instance;
	}
}
