/*
 * Carries one image's path, display name, weight and creation time. Title, selected flag and
 * selection id start empty and are filled only through setters. Being Serializable with a fixed
 * serialVersionUID lets instances travel in an Intent and be written to files.
 */
package com.zalrotor.xin;

import java.io.Serializable;

/**
 * 魔镜评选图片数据类（作为intent参数传递，并序列化保存到mirror_history.dat）
 */
public class MagicMirrorItem implements Serializable {
    /**
     * Keeping this fixed lets saved instances still load after compatible field changes; changing
     * it makes existing saved data unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String imagePath;
    private String name;
    private int weight;
    private long timestamp;
    private String title;
    private boolean selected;
    private String selectionId;

    public MagicMirrorItem(String imagePath, String name, int weight) {
        this.imagePath = imagePath;
        this.name = name;
        this.weight = weight;
        // Set once at construction and never changed by any setter, so it records when the item
        // was made.
        this.timestamp = System.currentTimeMillis();
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getName() {
        return name;
    }

    public int getWeight() {
        return weight;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSelectionId() {
        return selectionId;
    }

    public void setSelectionId(String selectionId) {
        this.selectionId = selectionId;
    }
}
