/*
 * Orders version strings newest first. The functional index decides the order, and the incremental
 * index is compared only when the functional indices are equal. For example, (3,1) sorts before
 * (2,9) because 3 > 2 gives -1.
 */
package utils;

import java.io.Serializable;
import java.util.Comparator;

public class VersionComparator implements Comparator, Serializable {
	// Sorts versions in descending order
	public int compare(Object o1, Object o2) {
		int result = 0;

		if (!(o1 instanceof String))
			throw new ClassCastException();
		if (!(o2 instanceof String))
			throw new ClassCastException();

		// Parts that are not numeric make the parseInt calls below throw NumberFormatException.
		String[] detail_version1 = VersionOperation.detailVersion((String) o1);
		String[] detail_version2 = VersionOperation.detailVersion((String) o2);

		int functional_index1 = Integer.parseInt(detail_version1[0]);
		int functional_index2 = Integer.parseInt(detail_version2[0]);
		int incremental_index1 = Integer.parseInt(detail_version1[1]);
		int incremental_index2 = Integer.parseInt(detail_version2[1]);

		if (functional_index1 < functional_index2)
			result = 1;
		if (functional_index1 > functional_index2)
			result = -1;
		if (functional_index1 == functional_index2) {
			if (incremental_index1 < incremental_index2)
				result = 1;
			if (incremental_index1 > incremental_index2)
				result = -1;
			// Equal indices on both parts give 0, which marks the two versions as equivalent when
			// sorting.
			if (incremental_index1 == incremental_index2)
				result = 0;
		}
		return result;
	}

	/**
	 * The comparator holds no state, so any two instances are equal.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof VersionComparator))
			return false;
		return true;
	}
}
