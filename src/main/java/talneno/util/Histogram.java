/*
 * Counts occurrences in a collection and finds its most frequent element, matching with the
 * comparator when one is given and with equals otherwise. histogramMax calls frequency for every
 * element, so its work grows with the square of the size.
 */
package talneno.util;

import java.util.Collection;
import java.util.Comparator;

public class Histogram {
    public static int frequency(Collection collection,Object obj,Comparator comparator) {
        int frequency=0;
        for (Object o : collection) {
            if (comparator!=null) {
                if (comparator.compare(o, obj)==0)
                    frequency++;
            } else {
                if (o.equals(obj))
                    frequency++;
            }
            
        }
        return frequency;
    }
    public static Object histogramMax(Collection collection,Comparator comparator) {
        int currentFreq;
        int maxFrequency=-1;
        Object maxObject = null;
        
        for (Object obj : collection) {
            currentFreq = frequency(collection,obj,comparator);
            // Using >= lets ties go to the last element reaching the maximum: [a,b,a,b] yields the
            // second b; an empty collection yields null.
            if (currentFreq>=maxFrequency) {
                maxFrequency = currentFreq;
                maxObject=obj;
            }
        }
        
        return maxObject;
    }
}
