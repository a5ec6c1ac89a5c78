package com.pk.systemintegrations.panelscreendesign;

import android.view.View;

import com.pk.systemintegrations.panelscreendesign.Utility.RecyclerTouchListener;
import com.pk.systemintegrations.panelscreendesign.model.Pixel;

/**
 * A tap on a bit cell switches it and its bit in the design; a long press selects it.
 * Channel labels take neither.
 */
class MainItemClickListener implements RecyclerTouchListener.OnItemClickListener {

    private final MainActivity activity;

    MainItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        Pixel cell = activity.templateAdapter.getCell(position);
        if (cell.getViewType() != 0)
            return;
        cell.setActivated(!cell.isActivated());
        activity.applyCellState(cell);
        activity.templateAdapter.notifyItemChanged(position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if (activity.templateAdapter.getCell(position).getViewType() == 0)
            activity.templateAdapter.selectCell(position);
    }
}
