/*
 * Callbacks an adapter gets when a row is moved or dismissed by position.
 */
package com.galvoto.www.fmp.recyclerview.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
