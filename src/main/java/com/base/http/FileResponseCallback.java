/*
 * Writes the bytes of a successful response into a target file, then hands that file to the
 * subclass through onFile. OkHttpClientImpl delivers RESPONSE_FILE results only to instances of
 * this class, calling onBytes on its handler's thread. onException and onFailure do nothing unless
 * a subclass overrides them.
 */
package com.base.http;

import happy.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FileResponseCallback implements ResponseCallback {

    private File file;

    public FileResponseCallback(File file) {
        this.file = file;
    }

    public FileResponseCallback(String path) {
        this.file = new File(path);
    }

    @Override
    public void onException(int code, Exception e) {
    }

    @Override
    public void onFailure(int code, String error) {
    }

    /**
     * The file is created only if missing, and FileOutputStream replaces any existing content.
     * onFile sits in the finally block, so it runs even when creating or writing the file threw,
     * and the streams close only after it returns.
     */
    @Override
    public void onBytes(int code, byte[] resonpseBs) {
        FileOutputStream os = null;
        ByteArrayInputStream is = null;
        try {
            if(!file.exists()){
                file.createNewFile();
            }
            os = new FileOutputStream(file);
            is = new ByteArrayInputStream(resonpseBs);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                os.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            onFile(code, file);
            AppUtils.closeQuietly(is);
            AppUtils.closeQuietly(os);
        }
    }

    @Override
    public void onText(int code, String response) {
        throw new RuntimeException("please set RequestParma responseType is RESPONSE_BYTE or RESPONSE_FILE");
    }

    public abstract void onFile(int code, File file);
}
