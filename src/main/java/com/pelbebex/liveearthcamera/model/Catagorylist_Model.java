package com.pelbebex.liveearthcamera.model;

/**
 * One category tile: its image and its label.
 */
public class Catagorylist_Model {
    private int image;
    private String label;

    public Catagorylist_Model(int image, String label) {
        this.image = image;
        this.label = label;
    }

    public int getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }
}
