/*
 * Forwards a grid tap to AdSwitcher.handleItemClick with the adapter's entry at the tapped
 * position.
 */
package com.umeng.newxp.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final AdSwitcher host;
    
    ItemClickListener(AdSwitcher host) {
        this.host = host;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        try {
            // Any exception here, such as a failed cast when parent is not a GridView, is caught
            // and dropped, so the tap does nothing.
            com.umeng.newxp.core.AdQueue.Entry item = (com.umeng.newxp.core.AdQueue.Entry) ((GridView) parent).getAdapter().getItem(position);
            host.handleItemClick(item, view);
        } catch (Exception e) {
        }
    }
    
    
}
