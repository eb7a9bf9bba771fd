/*
 * Orders ItemInfo objects by title with SortHelper's shared collator; elements must be ItemInfo
 * with non-null titles, or the cast or toString throws.
 */
package com.go.utils;

import com.go.data.ItemInfo;

import java.util.Comparator;

class TitleComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return compareTitles((ItemInfo) a, (ItemInfo) b);
    }

    public final int compareTitles(ItemInfo a, ItemInfo b) {
        CharSequence sa = a.title;
        CharSequence sb = b.title;
        return SortHelper.collator.compare(sa.toString(), sb.toString());
    }
}
