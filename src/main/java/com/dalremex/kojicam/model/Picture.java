/*
 * Immutable handle on one row of PictureStore, holding its id and the store that can delete it.
 */
package com.dalremex.kojicam.model;

/**
 * A stored picture's record. Pictures are equal by id, so one read again from the store still
 * matches.
 */
public class Picture {
    private final PictureStore store;
    private final Long id;

    Picture(PictureStore store, Long id) {
        this.store = store;
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    /**
     * Removes only the row; the JPEG named after the id stays. The list changes only after execute
     * refreshes it.
     */
    public void delete() {
        store.delete(id);
    }

    @Override
    public boolean equals(Object other) {
        // A null id would throw here; ids always come from the store's cursor.
        return other instanceof Picture && id.equals(((Picture) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
