/*
 * Computes the symmetric difference of two collections by marking each element of the larger one
 * in a HashMap and checking the smaller one against it. A second method returns the same result as
 * a HashSet, which removes duplicates.
 */
package happy.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class CollectionUtil {
    
    private CollectionUtil() {
    }
    
    public static Collection symmetricDifference(Collection collection1,
            Collection collection2) {
        Collection result = new LinkedList();
        
        // Swapping so that the map is built from the larger collection does not change which
        // elements are in the result, because symmetric difference is symmetric; only their order
        // can change.
        if (collection1.size() < collection2.size()) {
            Collection temp = collection2;
            collection2 = collection1;
            collection1 = temp;
        }
        
        Map map = new HashMap(collection1.size());
        for (Object obj : collection1) {
            map.put(obj, 1);
        }
        for (Object obj : collection2) {
            // An element of the smaller collection that is missing from the map is added once for
            // each time it occurs, so duplicates there survive until symmetricDifferenceSet.
            if (map.get(obj) == null) {
                result.add(obj);
            } else {
                // A value of 2 marks an element found in both inputs, so the final pass skips it.
                // Example: {a,b,c} and {b,d} add d first, then a and c, whose value is still 1.
                map.put(obj, 2);
            }
        }
        Set<Map.Entry> entrySet=map.entrySet();
        for (Map.Entry entry : entrySet) {
            if ((Integer) entry.getValue() == 1)
                result.add(entry.getKey());
        }
        return result;
    }

    public static Collection symmetricDifferenceSet(Collection c1, Collection c2) {
        return new HashSet(symmetricDifference(c1, c2));
    }
}
