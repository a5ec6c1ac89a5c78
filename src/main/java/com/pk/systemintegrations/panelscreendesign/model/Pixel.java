/*
 * Describes one cell of a design grid by box, column and row numbers, a view type, an on/off flag
 * and optional color data. Only the activated flag can change after construction.
 */
package com.pk.systemintegrations.panelscreendesign.model;

public class Pixel {

    private int boxNo;
    private int colNo;
    private int rowNo;
    /**
     * This default is replaced in both constructors, since each one sets viewType.
     */
    private int viewType = 0;
    private boolean activated;
    private int colorNumber;
    private String hexColor;

    /**
     * Leaves colorNumber at 0 and hexColor at null.
     */
    public Pixel(int boxNo,int colNo, int rowNo,boolean isActivated,int viewType) {

        this.boxNo = boxNo;
        this.colNo = colNo;
        this.rowNo = rowNo;
        this.activated = isActivated;
        this.viewType = viewType;
    }
    public Pixel(int boxNo,int colNo, int rowNo,boolean isActivated,int viewType,int colorNum, String hexColor) {
        this.boxNo = boxNo;
        this.colNo = colNo;
        this.rowNo = rowNo;
        this.activated = isActivated;
        this.viewType = viewType;
        this.colorNumber = colorNum;
        this.hexColor = hexColor;
    }

    public int getBoxNo() {
        return boxNo;
    }

    public void setActivated(boolean isActivated){
        this.activated = isActivated;
    }
    public int getColNo() {
        return colNo;
    }
    public String getHexColor() {
        return hexColor;
    }

    public int getRowNo() {
        return rowNo;
    }

    public int getViewType() {
        return viewType;
    }
    public int getColorNumber() {
        return colorNumber;
    }

    public boolean isActivated() {
        return activated;
    }

    @Override
    public String toString() {
        // Debug text; for a pixel built with the shorter constructor it ends with "cNo=0,
        // hexColor='null'}".
        return "Pixel{" +
                "boxNo=" + boxNo +
                ", colNo=" + colNo +
                ", rowNo=" + rowNo +
                ", viewType=" + viewType +
                ", isActivated=" + activated +
                ", cNo="+colorNumber+
                ", hexColor='" + hexColor + '\'' +
                '}';
    }
}
