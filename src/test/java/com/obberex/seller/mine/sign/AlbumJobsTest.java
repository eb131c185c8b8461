package com.obberex.seller.mine.sign;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older album picker, its folders and pictures read from the phone's
 * MediaStore (here two pictures of one folder), and the one-picture screen with its delete result.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest extends AppTest {

    /** ImageBucketActivity → the folder's ImageGridActivity → two picked → PublishPictureActivity shows them. */
    @Test
    public void picturesChosenInAlbumArriveAtPublish() throws Exception {
        // as on a fresh start: these are process-wide, and an earlier test's app may have filled them
        Field helper = AlbumHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        ImageDecoder.pathList.clear();
        ImageDecoder.pathMap.clear();
        String[] paths = {picture("a.jpg"), picture("b.jpg")};
        ImageBucketActivity buckets = start(ImageBucketActivity.class, null);
        GridView folders = buckets.findViewById(R.id.gridview);
        assertEquals(1, folders.getAdapter().getCount());
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        ImageGridActivity grid = startNext(buckets, ImageGridActivity.class);
        GridView pictures = grid.findViewById(R.id.gridview);
        for (int i = 0; i < 2; i++) pictures.getChildAt(i).findViewById(R.id.iv_grid_image).performClick();
        assertEquals("完成(2/9)", ((TextView) grid.findViewById(R.id.tv_done)).getText().toString());

        click(grid, R.id.tv_done);
        Activity publish = startNext(grid, PublishPictureActivity.class);
        GridView chosen = publish.findViewById(R.id.noScrollgridview);
        assertEquals(3, chosen.getAdapter().getCount()); // the two pictures and the add cell
        assertEquals(paths[0], chosen.getAdapter().getItem(0));
        assertEquals(paths[1], chosen.getAdapter().getItem(1));
    }

    /** SignShowImageActivity shows its picture; 删除 answers RESULT_CODE_DELETE. */
    @Test
    public void showImageAnswersDelete() {
        SignShowImageActivity show = start(SignShowImageActivity.class, new Intent(context(), SignShowImageActivity.class)
                .putExtra(SignShowImageActivity.EXTRA_IMG, server.url() + "/files/news/s1.png"));
        ImageView photo = show.findViewById(R.id.photoview);
        await(() -> photo.getDrawable() != null);
        click(show, R.id.btn_delete_pic);
        assertEquals(SignShowImageActivity.RESULT_CODE_DELETE, shadowOf(show).getResultCode());
        assertTrue(show.isFinishing());
    }

    /** The pictures of a post, compressed at once on their threads, each keep a file of their own. */
    @Test
    public void compressedPicturesKeepTheirOwnFiles() throws Exception {
        File dir = context().getCacheDir();
        List<String> paths = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            File file = new File(dir, "in" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(10 * i, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getPath());
        }
        List<File> files = ImageCompressor.compressAllToFiles(paths, new File(dir, "out"));
        assertEquals(9, new HashSet<>(files).size());
    }

    /** A picture the camera left in the phone's DCIM/Camera folder (the MediaStore row); returns its path. */
    private static String picture(String name) throws Exception {
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        photo.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        Uri uri = context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (Cursor c = context().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }
}
