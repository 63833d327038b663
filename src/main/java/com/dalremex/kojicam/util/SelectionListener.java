package com.dalremex.kojicam.util;

/**
 * Callback for a tap on a picture while the grid is in selection mode; the adapter passes the
 * Picture itself.
 */
public interface SelectionListener {
    void onSelectionChanged(Object picture);
}
