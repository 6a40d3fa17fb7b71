package com.project.buxiaosheng.Entity;

/**
 * Answer of a file upload: where the server keeps the file.
 */
public class UploadEntity {
    private String path;

    public String getPath() {
        return path;
    }
}
