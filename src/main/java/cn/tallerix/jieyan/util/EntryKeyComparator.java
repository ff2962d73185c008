/*
 * Orders map entries by the natural String order of their keys for AppUtils.sign; a non-entry
 * argument or a null key throws.
 */
package cn.tallerix.jieyan.util;

import java.util.Comparator;
import java.util.Map;

final class EntryKeyComparator implements Comparator<Object> {

	public final int compare(Object mapping1, Object mapping2) {
		Map.Entry<String, Object> m1 = ((Map.Entry<String, Object>) mapping1);
		Map.Entry<String, Object> m2 = ((Map.Entry<String, Object>) mapping2);
		return m1.getKey().toString().compareTo(m2.getKey());
	}
}
