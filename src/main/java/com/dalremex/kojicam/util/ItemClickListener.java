/*
 * Callback for a tap on one picture, carrying its id and a value of type T.
 */
package com.dalremex.kojicam.util;

public interface ItemClickListener<T> {
    void onItemClick(Long pictureId, T extra);
}
