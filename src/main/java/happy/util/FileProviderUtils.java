/*
 * Builds a Uri for a file: on Android 7.0 and above through FileProvider with the app's authority,
 * below that as a plain file Uri.
 */
package happy.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 文件 Uri：7.0 以上走 FileProvider
 */
public class FileProviderUtils {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AppUtils.getFileProviderAuthority(context), file);
        }
        return Uri.fromFile(file);
    }
}
