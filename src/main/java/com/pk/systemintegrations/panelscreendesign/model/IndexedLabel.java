/*
 * Pairs a public, changeable label text with an index that is fixed.
 */
package com.pk.systemintegrations.panelscreendesign.model;

 public class IndexedLabel {

    private int index;
    public String text;

    public IndexedLabel(String text,int index){
        this.text = text;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
