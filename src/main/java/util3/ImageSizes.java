/*
 * Computes image dimensions and a decode subsampling factor. readImageSize reads only the header
 * bounds of a stream. getImageSize estimates the pixels a view needs by falling back from measured
 * size to layout params to ImageView's max-size field to the screen size. calculateInSampleSize
 * compares the two sizes to pick a downscale factor for BitmapFactory.
 */
package util3;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.reflect.Field;

public class ImageSizes
{
    public static class ImageSize
    {
        int width;
        int height;

        public ImageSize()
        {
        }

        public ImageSize(int width, int height)
        {
            super();
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString()
        {
            return "ImageSize{" + "width=" + width + ", height=" + height + '}';
        }
    }

    public static ImageSize readImageSize(InputStream in)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding returns no bitmap and fills just outWidth and outHeight, which are
        // -1 if the data cannot be decoded. The stream is read past its header, so decoding the
        // pixels needs a fresh or reset stream.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        return new ImageSize(options.outWidth, options.outHeight);
    }

    public static int calculateInSampleSize(ImageSize srcSize, ImageSize targetSize)
    {
        // Raw height and width of image
        final int height = srcSize.height;
        final int width = srcSize.width;

        final int reqHeight = targetSize.height;
        final int reqWidth = targetSize.width;

        int inSampleSize = 1;

        // Scales down only when both sides exceed the target. Source 4000x3000 with target
        // 1000x1000 gives ratios 3 and 4, so 4; 1200x800 stays 1 because its height fits.
        // BitmapFactory itself rounds the factor down to a power of two.
        if (width > reqWidth && height > reqHeight)
        {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Use the larger of the two ratios as inSampleSize value
            inSampleSize = Math.max(heightRatio, widthRatio);
        }

        return inSampleSize;
    }

    public static ImageSize getImageSize(View view)
    {
        ImageSize layoutSize = new ImageSize();
        layoutSize.width = getViewWidth(view);
        layoutSize.height = getViewHeight(view);

        return layoutSize;
    }

    private static int getViewHeight(View view)
    {
        if (view == null)
        {
            return 0;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();

        int imageHeight = 0;

        // Skips the measured height for WRAP_CONTENT. An unlaid-out view measures 0, and
        // MATCH_PARENT params are negative, so both fall through to the next source.
        if (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT)
        {
            imageHeight = view.getHeight();

        }

        if (imageHeight <= 0 && params != null)
        {
            imageHeight = params.height;
        }
        if (imageHeight <= 0)
        {
            // The field is looked up on ImageView, so for any other view class the read fails
            // inside getIntField and gives 0, leading to the screen size.
            imageHeight = getIntField(view, "mMaxHeight");
        }
        if (imageHeight <= 0)
        {
            DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
            imageHeight = displayMetrics.heightPixels;
        }
        return imageHeight;
    }

    private static int getViewWidth(View view)
    {
        if (view == null)
        {
            return 0;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();

        int widthPramas = 0;

        // Same fallback chain as getViewHeight, using widths and mMaxWidth.
        if (params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT)
        {
            widthPramas = view.getWidth();

        }

        if (widthPramas <= 0 && params != null)
        {
            widthPramas = params.width;
        }
        if (widthPramas <= 0)
        {
            widthPramas = getIntField(view, "mMaxWidth");
        }
        if (widthPramas <= 0)
        {
            DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
            widthPramas = displayMetrics.widthPixels;
        }
        return widthPramas;
    }

    private static int getIntField(Object object, String fileName)
    {
        int fieldValue = 0;
        try
        {
            Field field = ImageView.class.getDeclaredField(fileName);
            field.setAccessible(true);
            fieldValue = field.getInt(object);

            // Non-positive values and Integer.MAX_VALUE are both treated as no usable maximum and
            // reported as 0.
            if (fieldValue <= 0 || fieldValue >= Integer.MAX_VALUE)
            {
                fieldValue = 0;
            }
        }
        catch (Exception e)
        {
            // nothing to do
        }
        // Any reflection failure, such as a missing field or a non-ImageView object, leaves the
        // result at 0.
        return fieldValue;
    }

}
