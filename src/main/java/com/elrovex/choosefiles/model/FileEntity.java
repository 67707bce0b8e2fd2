/*
 * Read-only record of one file's name, path, modification time, size and type, filled only by the
 * constructor. ChooseFilesModuleTest expects the type to be the extension without the dot, or ""
 * when there is none.
 */
package com.elrovex.choosefiles.model;

/**
 * One file as handed back to the page's script.
 */
public class FileEntity {
    private String name;
    private String path;
    private long lastModified;
    private long size;
    private String type;

    public FileEntity(String name, String path, long lastModified, long size, String type) {
        this.name = name;
        this.path = path;
        this.lastModified = lastModified;
        this.size = size;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }
}
