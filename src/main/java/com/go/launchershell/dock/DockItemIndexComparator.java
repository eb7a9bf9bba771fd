/*
 * Orders DockItemInfo objects by ascending slot index, returning 0 for equal indexes, which puts
 * dock items in slot order.
 */
package com.go.launchershell.dock;

import com.go.data.DockItemInfo;

import java.util.Comparator;

public class DockItemIndexComparator implements Comparator {

    public int compare(Object lhs, Object rhs) {
        return compareByIndex((DockItemInfo)lhs, (DockItemInfo)rhs);
    }

    public int compareByIndex(DockItemInfo lhs, DockItemInfo rhs) {
        return lhs.index < rhs.index ? -1 : (lhs.index == rhs.index ? 0 : 1);
    }
}
