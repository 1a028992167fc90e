/*
 * Orders dotted version strings one segment at a time, comparing a pair of segments as numbers
 * when both parse as long and as strings otherwise; null sorts before any non-null value.
 */
package com.dravivik.project.common;

import java.util.Comparator;

public class VersionComparator implements Comparator<String> {
	public static final VersionComparator INSTANCE = new VersionComparator();

	protected VersionComparator() {
	}

	public static int compareVersion(String o1, String o2) {
		return INSTANCE.compare(o1, o2);
	}

	public int compare(String o1, String o2) {
		if (o1 == null) {
			return (o2 == null) ? 0 : -1;
		}
		if (o2 == null) {
			return 1;
		}
		int len1 = o1.length();
		int len2 = o2.length();

		int from1 = 0, from2 = 0;
		int x1, x2;
		// Walks the dot-separated segments of both strings in step and stops as soon as either has
		// no dot left; for example, "1.10" against "1.9" compares "1" with "1" here and then "10"
		// with "9" below, giving 1.
		for (;;) {
			x1 = o1.indexOf('.', from1);
			x2 = o2.indexOf('.', from2);
			if (x1 < 0) {
				x1 = len1;
				if (x2 < 0) {
					x2 = len2;
				}
				break;
			}
			if (x2 < 0) {
				x2 = len2;
				break;
			}

			String s1 = o1.substring(from1, x1);
			String s2 = o2.substring(from2, x2);

			long v1, v2;
			try {
				v1 = Long.parseLong(s1);
				v2 = Long.parseLong(s2);
				if (v1 != v2) {
					return (v1 < v2) ? -1 : 1;
				}
			} catch (NumberFormatException e) {
				int i = s1.compareTo(s2);
				if (i != 0) {
					return i;
				}
			}

			from1 = x1 + 1;
			from2 = x2 + 1;
		}
		// Ended
		{
			String s1 = o1.substring(from1, x1);
			String s2 = o2.substring(from2, x2);

			long v1, v2;
			try {
				v1 = Long.parseLong(s1);
				v2 = Long.parseLong(s2);
				if (v1 != v2) {
					return (v1 < v2) ? -1 : 1;
				}
			} catch (NumberFormatException e) {
				int i = s1.compareTo(s2);
				if (i != 0) {
					return i;
				}
			}

			// The last segments are equal, so the string with text left over is greater: "1.2"
			// against "1.2.3" returns -1.
			return (x2 < len2) ? -1 : (x1 < len1) ? +1 : 0;
		}
	}
}
