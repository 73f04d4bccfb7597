/*
 * Callbacks a view holder gets when it becomes selected and when it is cleared.
 */
package com.galvoto.www.fmp.recyclerview.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();


    void onItemClear();
}
