/*
 * Stand-in for Realm's live query result, which the app names io.realm.ad. Realm can't run on the
 * JVM and no served jar has this class: PictureStore refreshes this list and it tells its change
 * listeners.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ad<E> extends AbstractList<E> {
    private final List<E> items = new ArrayList<>();
    private final List<Runnable> listeners = new ArrayList<>();

    public void refresh(List<E> latest) {
        items.clear();
        items.addAll(latest);

        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }

    public void addChangeListener(Runnable listener) {
        listeners.add(listener);
    }

    /**
     * Removes all change listeners.
     */
    public void e() {
        listeners.clear();
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
