// Stand-in for the game module's private SoundDownloader (package sound, not served): downloads a sound file once
// into <external storage><folder><fileName>.
package sound;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SoundDownloader {
    static File file(String folder, String fileName) {
        return new File(Environment.getExternalStorageDirectory(), folder + fileName);
    }

    public static void download(String url, String folder, String fileName) throws IOException {
        File target = file(folder, fileName);
        if (target.exists()) return;
        target.getParentFile().mkdirs();
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(target)) throw new IOException("cannot save " + target);
    }
}
