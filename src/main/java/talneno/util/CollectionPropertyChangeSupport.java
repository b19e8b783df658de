/*
 * Extends bean property-change support with a collection-aware fire method that notifies every
 * registered listener only when the two collections differ in membership. Membership is compared
 * by mutual containsAll, so order and duplicate counts are ignored: [a,b] against [b,a,a] fires
 * nothing. A null old or new collection, or a new collection that is an OrientDB tracked list, set
 * or map, is skipped entirely.
 */
package talneno.util;

import com.orientechnologies.orient.core.db.record.OTrackedList;
import com.orientechnologies.orient.core.db.record.OTrackedMap;
import com.orientechnologies.orient.core.db.record.OTrackedSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;

public class CollectionPropertyChangeSupport extends PropertyChangeSupport {

    public CollectionPropertyChangeSupport (Object sourceBean) {
        super(sourceBean);
    }
        
    @SuppressWarnings("unchecked")
    public void fireCollectionChange(String propertyName,Collection oldCollection,Collection newCollection) {
        if (oldCollection!=null && newCollection!=null && !(newCollection instanceof OTrackedList) && !(newCollection instanceof OTrackedSet) && !(newCollection instanceof OTrackedMap)) {
            if (!(oldCollection.containsAll(newCollection) && newCollection.containsAll(oldCollection))) {
                // The event's source is this support object, not the bean passed to the
                // constructor.
                PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldCollection, newCollection);
                for (PropertyChangeListener listener : getPropertyChangeListeners())
                    listener.propertyChange(event);
            }
        }
    }
}
