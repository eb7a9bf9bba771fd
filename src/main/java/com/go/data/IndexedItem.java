/*
 * Keeps each IndexedItem's index field equal to its position in a raw List while items are
 * inserted, removed, moved or swapped. Each static helper changes the list first and then shifts
 * the index of every item whose position changed. The helpers assume the indexes already match
 * positions before the call. The move and swap helpers cast every element they touch, so those
 * elements must be non-null IndexedItem objects.
 */
package com.go.data;

import java.util.List;

/**
 * 带有位置索引的元素
 */
public class IndexedItem {

	public int index;

	/**
	 * 用于维护指定List和其中每个元素需要的位置索引<br/>
	 * 设置item的index；当插入位置小于或等于size时，把item插入list，并把其后元素的index加一
	 * @param item
	 */
	public static void indexAdd(List list, IndexedItem item, int index) {
		if (list != null && item != null) {//只接受实体数据
			item.index = index;
			// An index past size skips the insert, and item.index keeps the value assigned above.
			if (index <= list.size()) {//当插入position小于或者等于size时才有效
				list.add(index, item);
				int size = list.size();
				// Example: inserting X at 1 into [A0,B1,C2] gives [A0,X1,B,C], and B and C are
				// raised to 2 and 3.
				for (int i = index + 1; i < size; i++) {
					IndexedItem addedItem = (IndexedItem) list.get(i);
					if (addedItem != null) {
						addedItem.index++;//调整此位置之后的位置索引
					}
				}
			}
		}
	}

	/**
	 * 用于维护指定List和其中每个元素需要的位置索引<br/>
	 * 移除后，把position之后且index大于position的元素的index减一
	 * @param list
	 * @param position 当position小于size时才有效
	 */
	public static void indexDel(List list, int position) {
		if (list != null && position < list.size()) {
			list.remove(position);
			// 调整[position..size-1]元素的位置索引
			final int size = list.size();
			for (int i = size - 1; i >= position; i--) {
				IndexedItem item = (IndexedItem) list.get(i);
				if (item != null) {
					// Example: removing position 1 from [A0,B1,C2] leaves [A0,C2], and C drops to
					// 1. A0 is left alone because its index is not above 1.
					if (item.index > position) {
						item.index--;
					}
				}
			}
		}
	}

	/**
	 * 把originalPosition处的元素移动到targetPosition，并调整两者之间元素的index<br/>
	 * 任一位置越界时忽略操作
	 * @param targetPosition
	 * @param originalPosition
	 */
	public static void indexMove(List list, int targetPosition, int originalPosition) {
		if (list != null) {//只接受实体数据
			final int size = list.size();
			if (!(originalPosition >= size || targetPosition >= size || originalPosition < 0 || targetPosition < 0)) {
				IndexedItem item = (IndexedItem) list.remove(originalPosition);
				item.index = targetPosition;//调整坐标到targetPosition
				list.add(targetPosition, item);// 替换列表中的位置就为targetPosition
				int minPosition = Math.min(targetPosition, originalPosition);
				int maxPosition = Math.max(targetPosition, originalPosition);
				// Example: moving 1 to 3 in [A0,B1,C2,D3] gives [A,C,D,B] with B set to 3.
				// Positions 1 and 2 (C and D) drop to 1 and 2.
				if (targetPosition > originalPosition) {// 坐标增加
					for (int i = minPosition; i < maxPosition; i++) {
						IndexedItem midItem = (IndexedItem) list.get(i);
						midItem.index--;
					}
				} else {// 坐标减少
					// Moving down, the items now at min+1 through max each moved one slot right,
					// so their indexes rise by one.
					for (int i = minPosition + 1; i <= maxPosition; i++) {
						IndexedItem midItem = (IndexedItem) list.get(i);
						midItem.index++;
					}
				}
			}
		}
	}

	/**
	 * 交换l和r两个位置上的元素，并更新它们的index
	 * @param l
	 * @param r
	 */
	public static void indexExchange(List list, int l, int r) {
		if (list != null) {//只接受实体数据
			final int size = list.size();
			if (!(l >= size || r >= size) && l != r) {
				int leftPosition = Math.min(l, r);
				int rightPosition = Math.max(l, r);
				// The right element is removed first so leftPosition stays valid. Example: l=0 and
				// r=2 in [A,B,C] gives [A,B], then [A,B,A], then [B,A], and finally [C,B,A] with
				// C=0 and A=2.
				IndexedItem right = (IndexedItem) list.remove(rightPosition);
				IndexedItem left = (IndexedItem) list.get(leftPosition);
				right.index = leftPosition;//确保索引正确
				left.index = rightPosition;//确保索引正确
				list.add(rightPosition, left);// 把左边的元素放到rightPosition
				list.remove(leftPosition);// 移除左边被放到右边的元素
				list.add(leftPosition, right);// 把右边的元素插入leftPosition
			}
		}
	}
}
