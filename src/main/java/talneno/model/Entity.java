/*
 * Base class for persisted model objects, holding a record id, an optimistic-lock version, a
 * creation time fixed at construction, and lock flags for editing and deleting. equals and
 * hashCode take identity only from the record id.
 */
package talneno.model;

import javax.persistence.Id;
import javax.persistence.Version;

import org.joda.time.DateTime;

public class Entity {

    @Version
    protected Integer version;
    @Id
    protected Object rid;
    protected long creationDateMillis;
    protected boolean lockDelete;
    protected boolean lockEdit;

    public Entity() {
        this.creationDateMillis = new DateTime().getMillis();
        this.lockDelete = false;
        this.lockEdit = false;
    }

    public boolean isLockEdit() {
        return lockEdit;
    }

    public void setLockEdit(boolean lockEdit) {
        this.lockEdit = lockEdit;
    }

    public boolean isLockDelete() {
        return lockDelete;
    }
    
    public void setLockDelete(boolean lockDelete) {
        this.lockDelete = lockDelete;
    }
    
    public void clearRid() {
        this.rid = null;
    }

    public Object getRid() {
        return this.rid;
    }

    public DateTime getCreationDate() {
        return new DateTime(creationDateMillis);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Two distinct instances are equal only when both have non-null, equal rids, so an unsaved
        // entity equals only itself.
        if (o instanceof Entity) {
            if (getRid() != null) {
                if (((Entity) o).getRid() != null) {
                    return getRid().equals(((Entity) o).getRid());
                }
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // With a null rid the hash is 79 * 5 = 395, so every unsaved entity has that same hash.
        hash = 79 * hash + (this.rid != null ? this.rid.hashCode() : 0);
        return hash;
    }
}
