// Stand-in for the app's obfuscated Fresco helper (com.facebook.fresco.a.a_2, not a Fresco class): loads a URL, a
// file/res Uri or a drawable resource into a SimpleDraweeView through the real Fresco (animations play), hands a
// Bitmap (its bytes fetched by Fresco, decoded by BitmapFactory) to a d.b_2 callback, and downloads an image's bytes into a file for a d.a_2 callback (null when
// that fails, "" for an empty url).
package com.facebook.fresco.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Every load builds its request through request(), and an empty url becomes a null Uri, so a view
 * is cleared and callbacks get null or "" without a fetch. The b and c view overloads do the same
 * as a. Fetched bytes are handled on Fresco's delivering thread through CallerThreadExecutor.
 * Bitmaps are then posted to the main thread, while the file callback is called on that delivering
 * thread.
 */
public class a_2 {
    private static ImageRequest request(Uri uri, int width, int height, Postprocessor postprocessor) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (width > 0 && height > 0) builder.setResizeOptions(new ResizeOptions(width, height));
        if (postprocessor != null) builder.setPostprocessor(postprocessor);
        return builder.build();
    }

    /** Shows uri in view, resized to width x height when both are positive. */
    public static void a(SimpleDraweeView view, Uri uri, int width, int height, Postprocessor postprocessor,
                         ControllerListener<? super ImageInfo> listener, boolean autoPlay) {
        if (view == null) return;
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            view.setController(null);
            return;
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request(uri, width, height, postprocessor))
                .setControllerListener(listener)
                .setAutoPlayAnimations(autoPlay)
                .setOldController(view.getController())
                .build());
    }

    private static Uri uri(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    public static void a(SimpleDraweeView view, String url, int width, int height) {
        a(view, uri(url), width, height, null, null, true);
    }

    public static void a(SimpleDraweeView view, String url) {
        a(view, url, 0, 0);
    }

    public static void b(SimpleDraweeView view, String url) {
        a(view, url, 0, 0);
    }

    public static void c(SimpleDraweeView view, String url) {
        a(view, url, 0, 0);
    }

    public static void a(SimpleDraweeView view, int resId, int width, int height) {
        a(view, UriUtil.getUriForResourceId(resId), width, height, null, null, true);
    }

    public static void a(SimpleDraweeView view, int resId) {
        a(view, resId, 0, 0);
    }

    /**
     * Fetches url's bytes through Fresco and decodes them off the main thread with the platform's BitmapFactory
     * (sampled down to no less than width x height when both are positive); gives the Bitmap, or null on failure, on
     * the main thread.
     */
    public static void a(Context context, String url, final int width, final int height, final com.facebook.fresco.a.d.b_2<Bitmap> callback) {
        Uri uri = uri(url);
        if (uri == null) {
            callback.a(null);
            return;
        }
        Fresco.getImagePipeline().fetchEncodedImage(request(uri, 0, 0, null), context)
                .subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        if (!dataSource.isFinished()) return;
                        CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
                        Bitmap bitmap = null;
                        if (ref != null) {
                            try {
                                byte[] bytes = new byte[ref.get().size()];
                                ref.get().read(0, bytes, 0, bytes.length);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                                options.inJustDecodeBounds = false;
                                options.inSampleSize = 1;
                                while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                                        && options.outHeight / (options.inSampleSize * 2) >= height) options.inSampleSize *= 2;
                                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                            } finally {
                                CloseableReference.closeSafely(ref);
                            }
                        }
                        deliver(callback, bitmap);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        deliver(callback, null);
                    }
                }, CallerThreadExecutor.getInstance());
    }

    private static void deliver(final com.facebook.fresco.a.d.b_2<Bitmap> callback, final Bitmap bitmap) {
        UiThreadImmediateExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.a(bitmap);
            }
        });
    }

    public static void a(Context context, String url, com.facebook.fresco.a.d.b_2<Bitmap> callback) {
        a(context, url, 0, 0, callback);
    }

    /**
     * Downloads url's bytes into the callback's file (or a cache file named after the url) and reports its path, or
     * null when the download failed; an empty url has nothing to download and reports "" (a gift effect without heads).
     */
    public static void a(Context context, String url, final com.facebook.fresco.a.d.a_2 callback) {
        Uri uri = uri(url);
        if (uri == null) {
            callback.a("");
            return;
        }
        final File target = callback.path != null ? new File(callback.path)
                : new File(com.facebook.fresco.a.e.c_2.a(context), String.valueOf(url.hashCode()));
        Fresco.getImagePipeline().fetchEncodedImage(request(uri, 0, 0, null), context)
                .subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        if (!dataSource.isFinished()) return;
                        CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
                        String path = null;
                        if (ref != null) {
                            try {
                                File dir = target.getParentFile();
                                if (dir != null) dir.mkdirs();
                                InputStream in = new PooledByteBufferInputStream(ref.get());
                                OutputStream out = new FileOutputStream(target);
                                byte[] buf = new byte[8192];
                                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                                out.close();
                                path = target.getAbsolutePath();
                            } catch (Exception e) {
                                path = null;
                            } finally {
                                CloseableReference.closeSafely(ref);
                            }
                        }
                        callback.a(path);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        callback.a(null);
                    }
                }, CallerThreadExecutor.getInstance());
    }

    public static void b(Context context, String url, com.facebook.fresco.a.d.a_2 callback) {
        a(context, url, callback);
    }
}
