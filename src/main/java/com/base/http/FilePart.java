/*
 * Pairs a file name with content typed as Object; RequestParamsBuilder stores it as a parameter
 * value, with either a String or a File as the content.
 */
package com.base.http;

public class FilePart {
    private String fileName;
    private Object content;
    public FilePart(String fileName,Object content) {
        this.fileName = fileName;
        this.content  = content;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object contvent) {
        this.content = contvent;
    }
}
