/*
 * Registers a content provider as the media store with one 30x20 JPEG. Alice then opens her album
 * from the mine tab, adds that picture through the image picker, views it and deletes it. Each
 * step is checked against the album that VideoChatRoutes keeps for her. Last, the server album is
 * filled to MAX_PHOTOS, and a reopened album must refuse another add. Cell 0 of the album list
 * holds the add button, so the first photo sits at position 1.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.huanle.live.R;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import happy.AppDriver;
import happy.ui.chat.DisplayPhotoActivity;
import happy.ui.chat.PhotoActivity;
import server.VideoChatRoutes;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPhotoAlbumAddDeleteAndLimitTest extends VideoChatTestBase {
    /** Alice adds a picture from her phone to her album (mine tab), then deletes it; with ten photos the album takes no more. */
    @Test
    public void addThenDeleteAPhotoAndNoneBeyondTen() throws Exception {
        MainActivity main = main("alice");
        // a picture in the phone's media store
        File picture = new File(main.getFilesDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 30x20 JPEG is written, so the display screen can decode it and report those
            // sizes.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The static field is set before registration, because query reads it for every call.
        MediaStoreImages.picture = picture;
        // setupContentProvider registers the class under MediaStore.AUTHORITY, so media queries
        // made through that authority reach it.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        VideoChatRoutes.Data data = VideoChatRoutes.of(servers.accounts);

        openMineEntry(main, "我的相册");
        // The empty-album hint shows that the server album has loaded with no photos.
        assertTrue(app.runUntil(10000, () -> app.current instanceof PhotoActivity && shows("点击右上角上传照片")));
        PhotoActivity album = (PhotoActivity) app.current;
        cell(album, 0).findViewById(R.id.photo_add).performClick();
        // Permissions are granted after the tap, so the picker can start.
        app.allowPermissions();
        assertTrue(app.runUntil(5000, () -> app.current instanceof ImageGridActivity));
        GridView grid = AppDriver.find(app.current.getWindow().getDecorView(), GridView.class);
        // Item 0 is the single picture the provider lists; the first Button found on the picker
        // screen confirms the choice.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppDriver.find(app.current.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(app.runUntil(10000, () -> app.current == album && "上传成功".equals(AppDriver.lastToast())));
        // The server keeps the picked file's name for the first photo.
        assertEquals("beach.jpg", data.album(10001).get(0).name);
        // Two items: the add cell plus the new photo; the edit label appears once the album has a
        // photo.
        assertTrue(app.runUntil(10000, () -> list(album).getAdapter().getItemCount() == 2 && shows("编辑")));
        assertFalse(shows("点击右上角上传照片"));
        // a tap on it: the photo screen shows the picture uploaded (30x20)
        cell(album, 1).performClick();
        assertTrue(app.runUntil(10000, () -> app.current instanceof DisplayPhotoActivity && shown() != null));
        // The shown bitmap's size, 30x20, matches the picture written above.
        assertEquals("30x20", shown().getWidth() + "x" + shown().getHeight());
        app.current.onBackPressed();
        assertTrue(app.runUntil(5000, () -> app.current == album));

        // The right title button is pressed before the photo is chosen and photo_delete is tapped.
        app.click(R.id.title_right_btn);
        cell(album, 1).performClick();
        app.click(R.id.photo_delete);
        assertTrue(app.runUntil(10000, () -> "删除成功".equals(AppDriver.lastToast()) && shows("点击右上角上传照片")));
        // The server album is empty again, so the delete reached it.
        assertTrue(data.album(10001).isEmpty());

        // ten photos on the server: the album opens full and the add cell refuses
        for (int i = 0; i < VideoChatRoutes.MAX_PHOTOS; i++) data.addPhoto(10001, "p" + i + ".jpg");
        // Leaving and reopening the album makes a new PhotoActivity load the ten photos; the wait
        // below excludes the old instance.
        album.onBackPressed();
        assertTrue(app.runUntil(5000, () -> app.current == main));
        openMineEntry(main, "我的相册");
        // Eleven items are expected: the ten photos plus the add cell.
        assertTrue(app.runUntil(10000, () -> app.current instanceof PhotoActivity && app.current != album
                && list((PhotoActivity) app.current).getAdapter().getItemCount() == 11));
        cell((PhotoActivity) app.current, 0).findViewById(R.id.photo_add).performClick();
        // The refusal shows only as a toast; the short run after it checks that no picker replaced
        // the album.
        assertEquals("照片已经到达上限", AppDriver.lastToast());
        app.run(500);
        assertTrue(app.current instanceof PhotoActivity);
    }

    /** The phone's media store: one picture. */
    public static class MediaStoreImages extends ContentProvider {
        /**
         * Each query reports this file, so the test must set it before the picker queries.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            // The values fill the requested columns by position: name, path, size, 30, 20,
            // image/jpeg, then 1L; the row matches the picture only when the caller asks for the
            // columns in that order.
            c.addRow(new Object[]{picture.getName(), picture.getPath(), picture.length(), 30, 20, "image/jpeg", 1L});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider started.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not served: insert returns no URI, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The picture the photo screen shows. */
    Bitmap shown() {
        // Returns null until the image view holds a BitmapDrawable, which the wait above polls
        // for.
        Drawable d = ((ImageView) app.current.findViewById(R.id.display_iv)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    static RecyclerView list(PhotoActivity album) {
        return album.findViewById(R.id.recycler_view);
    }

    static android.view.View cell(PhotoActivity album, int position) {
        // findViewByPosition returns null for a position that is not laid out.
        return list(album).getLayoutManager().findViewByPosition(position);
    }
}
