/*
 * Reports the index at which a list item was added or removed.
 */
package com.obbetia.lib.smart.listener;

public interface ItemUpdateListener {
    void itemAdd(int addIndex);

    void itemRemove(int removeIndex);
}
