/*
 * Binds a list of Pixel cells to grid views, choosing layout and drawing by each cell's view type,
 * and tracks one selected bit cell as a CellState. Cells can change through setCellActivated or
 * the Pixel itself, and the caller must then notify the adapter to redraw. selectCell and
 * resetCells send their own notifications.
 */
package com.pk.systemintegrations.panelscreendesign;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pk.systemintegrations.panelscreendesign.model.CellState;
import com.pk.systemintegrations.panelscreendesign.model.Pixel;

import java.util.List;

/**
 * Shows the design grid: view type 0 is a bit cell, on or off, and view type 1 a channel label
 * in its box's colour.
 * At most one bit cell is selected; it is marked with an S.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.CellViewHolder> {

    private List<Pixel> cells;
    /**
     * Null until the first selectCell and again after resetCells. It stores a position, not a
     * cell, so it refers to whatever cell sits at that index.
     */
    private CellState selection;

    public ChannelAdapter(List<Pixel> cells) {
        this.cells = cells;
    }

    static class CellViewHolder extends RecyclerView.ViewHolder {

        TextView cellView;

        CellViewHolder(View itemView) {
            super(itemView);
            cellView = (TextView) itemView;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return cells.get(position).getViewType();
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 gets the bit-cell layout, matching the else branch of
        // onBindViewHolder.
        int layout = (viewType == 1) ? R.layout.item_channel_label : R.layout.item_bit_cell;
        return new CellViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CellViewHolder holder, int position) {
        Pixel cell = cells.get(position);
        if (cell.getViewType() == 1) {
            holder.cellView.setText(String.valueOf(cell.getColorNumber()));
            holder.cellView.setBackgroundColor(Color.parseColor(cell.getHexColor()));
        } else {
            // A cell shows S only when a selection exists, is flagged selected and sits at exactly
            // this position. Every other bit cell shows no text.
            boolean selected = selection != null && selection.isSelected() && selection.getPosition() == position;
            holder.cellView.setText(selected ? "S" : "");
            int color = cell.isActivated() ? R.color.colorCellOn : R.color.colorCellOff;
            holder.cellView.setBackgroundColor(holder.cellView.getResources().getColor(color));
        }
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    public Pixel getCell(int position) {
        return cells.get(position);
    }

    public void setCellActivated(int position, boolean activated) {
        cells.get(position).setActivated(activated);
    }

    /**
     * Selects the cell at position and redraws it and the one selected before.
     */
    public void selectCell(int position) {
        // The old position is queued for redraw before the selection moves, so when it rebinds the
        // S is gone. Selecting the same cell twice just redraws it twice.
        if (selection != null)
            notifyItemChanged(selection.getPosition());
        selection = new CellState(position, true);
        notifyItemChanged(position);
    }

    public Pixel getSelectedCell() {
        // Returns null when nothing is selected, so the caller must check before use.
        return (selection != null && selection.isSelected()) ? cells.get(selection.getPosition()) : null;
    }

    public void resetCells() {
        for (Pixel cell : cells)
            cell.setActivated(false);
        selection = null;
        // Every cell may have changed, so the whole grid is rebound, which also clears any S mark.
        notifyDataSetChanged();
    }
}
