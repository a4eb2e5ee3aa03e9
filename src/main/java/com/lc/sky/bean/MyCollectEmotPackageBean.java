package com.lc.sky.bean;

import java.util.List;

/**
 * One of my collected stickers: its id and its face, the picture addresses.
 */
public class MyCollectEmotPackageBean {
    private String id;
    private Face face;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Face getFace() {
        return face;
    }

    public void setFace(Face face) {
        this.face = face;
    }

    public static class Face {
        private List<String> path;

        public List<String> getPath() {
            return path;
        }

        public void setPath(List<String> path) {
            this.path = path;
        }
    }
}
