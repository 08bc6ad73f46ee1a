// Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer, JitPack only): downloads an SVGA file and parses it
// off the main thread (SVGA 2.x: a zlib-deflated MovieEntity, or a zip holding movie.binary), then reports the movie,
// or onError for a file that cannot be read or parsed, on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void parse(final URL url, final ParseCompletion callback) {
        // Each call downloads the file again on a thread of its own in this stub, whereas
        // SVGAPlayer's parser keeps a cache of downloaded files.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity movie = null;
                try (InputStream in = url.openStream()) {
                    movie = new SVGAVideoEntity(movieBytes(readAll(in)));
                } catch (Exception e) {
                    movie = null;
                }
                final SVGAVideoEntity result = movie;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onComplete(result);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        }, "SVGAParser").start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] movieBytes(byte[] file) throws IOException {
        if (file.length > 4 && file[0] == 'P' && file[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    // Only a zip holding movie.binary is read in this stub; an SVGA 1.x zip with
                    // movie.spec, which SVGAPlayer also parses, ends in onError.
                    if (entry.getName().equals("movie.binary")) return readAll(zip);
                }
            }
            throw new IOException("no movie.binary");
        }
        return readAll(new InflaterInputStream(new ByteArrayInputStream(file)));
    }
}
