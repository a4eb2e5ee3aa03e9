/*
 * Models the nested answer of an upload: data holds a list of images, and each image gives its
 * stored address and file name, so readers walk getData().getImages() and then each item.
 */
package com.lc.sky.bean;

import java.util.List;

/**
 * The answer of an upload: the stored pictures with their addresses.
 */
public class UploadFileResult {
    /**
     * Null until setData is called, so readers check it before reaching the images.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Stored and returned as given, without a copy, and null until setImages is called.
         */
        private List<FileItem> images;

        public List<FileItem> getImages() {
            return images;
        }

        public void setImages(List<FileItem> images) {
            this.images = images;
        }
    }

    public static class FileItem {
        private String originalUrl;
        private String originalFileName;

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        public String getOriginalFileName() {
            return originalFileName;
        }

        public void setOriginalFileName(String originalFileName) {
            this.originalFileName = originalFileName;
        }
    }
}
