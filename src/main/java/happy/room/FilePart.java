/*
 * Describes one named file payload with a file name and content type, backed either by a file on
 * disk opened as a stream or by an in-memory byte array. The constructor used decides which fields
 * are set, and contentType stays application/octet-stream whenever null is passed.
 */
package happy.room;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FilePart {
    private String name;// 表单提交时的元素名称
    private String fileName;//上传文件的名称
    private String contentType = "application/octet-stream";
    private File file;//上传文件对象
    private InputStream stream;//文件流
    private byte[] bytes;//字节数组

    public FilePart(String name, File file, String fileName, String contentType) {
        super();
        this.name = name;
        this.fileName = fileName;
        this.file = file;
        // The stream is opened here, at construction; if the file is missing, the error is only
        // printed and getStream returns null.
        try {
            this.stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (contentType != null) {
            this.contentType = contentType;
        }
    }

    public FilePart(String name, byte[] bytes, String fileName, String mimeType) {
        super();
        // File and stream stay null on this path; only bytes carries the data.
        this.bytes = bytes;
        this.name = name;
        this.fileName = fileName;
        if (mimeType != null) {
            this.contentType = mimeType;
        }
    }

    public File getFile() {
        return file;
    }

    public InputStream getStream() {
        return stream;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

}
