/*
 * Wraps a single enabled flag that is fixed at construction.
 */
package com.pk.systemintegrations.panelscreendesign.model;

public class ToggleState {

    private boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
