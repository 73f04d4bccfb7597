/*
 * Callback that asks for a drag to start on the given view holder.
 */
package com.galvoto.www.fmp.recyclerview.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
