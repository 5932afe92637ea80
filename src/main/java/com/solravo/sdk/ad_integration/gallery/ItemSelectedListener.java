/*
 * Callback through which CoverFlowGallery reports the id of the item near its center.
 */
package com.solravo.sdk.ad_integration.gallery;

public interface ItemSelectedListener {
    void onItemSelected(int position);
}
