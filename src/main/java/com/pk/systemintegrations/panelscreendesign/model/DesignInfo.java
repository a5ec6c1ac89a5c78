/*
 * Holds a design's title and description plus three flags. Shared and visible can change later,
 * while title, description and locked stay as given.
 */
package com.pk.systemintegrations.panelscreendesign.model;

public class DesignInfo {

    private String title;
    private String description;
    private boolean shared;
    private boolean visible;
    private boolean locked;


    /**
     * The parameter order is shared, locked, visible, which differs from the field order, so
     * arguments must follow this signature.
     */
    public DesignInfo(String title, String description, boolean shared, boolean locked, boolean visible) {
        this.title = title;
        this.description = description;
        this.shared = shared;
        this.locked = locked;
        this.visible = visible;
    }

    public String getDescription() {
        return description;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getTitle() {
        return title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

}
