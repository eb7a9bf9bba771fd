/*
 * Orders RecentAppInfo objects by ascending launchTime, with null entries first. For example,
 * times 100 and 200 compare as -1, so the older launch sorts earlier; equal times give 0.
 */
package com.go.framework;

import com.go.data.RecentAppInfo;

import java.util.Comparator;

class RecentAppInfoComparator implements Comparator{
	@Override
	public int compare(Object object1, Object object2){
		return compareByTime((RecentAppInfo)object1, (RecentAppInfo)object2);
	}
	
	/**
	 * compare by launch time
	 * @param left
	 * @param right
	 * @return
	 */
	public int compareByTime(RecentAppInfo left, RecentAppInfo right){
		
		int result = 0;
		
		if (left == null) {
			if (right == null) {
				result = 0;
			} else {
				result = -1;
			}
		} else {
			if (right == null) {
				result = 1;
			} else {
				if (left.launchTime > right.launchTime) {
					result = 1;
				} else if (left.launchTime < right.launchTime) {
					result = -1;
				} else {
					result = 0;
				}
			}
		}
		
		return result;
	}
}
