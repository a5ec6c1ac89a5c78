/*
 * Records a cell position and whether it is selected; both are fixed at construction.
 */
package com.pk.systemintegrations.panelscreendesign.model;

public class CellState {

  private int position;
  private boolean selected;

    public CellState(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }
}
