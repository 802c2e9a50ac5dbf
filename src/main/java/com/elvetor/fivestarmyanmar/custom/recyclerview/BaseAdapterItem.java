package com.elvetor.fivestarmyanmar.custom.recyclerview;

/**
 * Marker type only; it declares no members, so any class can implement it to be held in a mixed
 * adapter list.
 */
public interface BaseAdapterItem {

    // Interface class as base adapter item. e.g. list items within adapter.
    // It can be used to force some data classes to implement a base interface in order to be used in the adapter.
}
