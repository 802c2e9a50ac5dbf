package com.elvetor.fivestarmyanmar.custom.recyclerview;

/**
 * Carries no data; its presence in a list stands for the load-more progress row.
 */
public class ProgressItem implements BaseAdapterItem {

    // Class blank item class for load more progress bar, implements with BaseAdapterItem.
}
