/*
 * Shared data access over an OrientDB object database for the local and remote facades, which
 * decide how a handle is obtained and given back. Each operation acquires a handle, uses it and
 * releases it on both success and failure. query, command and getByRID rethrow errors, while
 * reload, delete, store and setDirty only log them. Writes run in a NOTX transaction that is
 * committed, or rolled back on failure, and reads use the "*:-1" fetch plan.
 */
package talneno.database;

import com.orientechnologies.orient.core.config.OGlobalConfiguration;
import com.orientechnologies.orient.core.db.object.ODatabaseObjectTx;
import com.orientechnologies.orient.core.id.ORecordId;
import com.orientechnologies.orient.core.sql.OCommandSQL;
import com.orientechnologies.orient.core.sql.query.OSQLSynchQuery;
import com.orientechnologies.orient.core.tx.OTransaction;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import talneno.model.Entity;
import talneno.model.blob.BlobSendReceive;

public abstract class DBFacade extends DatabaseStatusSource implements BlobSendReceive {

    /**
     * Gives subclasses access to the other facades; for example, the remote facade reads its
     * server address from the local one.
     */
    DBFacadeFactory factory;

    protected DBFacade(DBFacadeFactory factory) {
        // These settings are JVM-wide and hold for every database opened afterwards. With
        // save-only-dirty on, an object is written only when marked dirty, which is why store
        // marks existing objects first.
        OGlobalConfiguration.OBJECT_SAVE_ONLY_DIRTY.setValue(true);
        OGlobalConfiguration.CACHE_LEVEL1_ENABLED.setValue(false);
        OGlobalConfiguration.CACHE_LEVEL1_SIZE.setValue(0);
        this.factory = factory;
    }

    /**
     * Each acquire is matched by one releaseContainer on the same handle. releaseContainer is also
     * called with null when acquiring failed.
     */
    protected abstract ODatabaseObjectTx acquireContainer();
    protected abstract void releaseContainer(ODatabaseObjectTx db);

    public abstract void reset() throws Exception;

    public Entity getByRID(ORecordId rid) throws Exception {
        ODatabaseObjectTx db = null;
        Entity returned = null;

        if (rid != null) {
            try {
                db = acquireContainer();
                // The "*:-1" fetch plan loads the record together with every record it links to,
                // however deep.
                returned = (Entity) db.load(rid, "*:-1");
            }
            catch (Exception ex) {
                releaseContainer(db);
                throw ex;
            }
            releaseContainer(db);
        }

        return returned;
    }

    /**
     * Runs a non-query SQL statement and returns the execution result cast to Integer, so the
     * statement must produce an Integer result.
     */
    public Integer command(String command) throws Exception {
        ODatabaseObjectTx db = null;
        Integer returned = null;

        try {
            db = acquireContainer();
            db.begin(OTransaction.TXTYPE.NOTX);
            returned = (Integer) db.command(new OCommandSQL(command)).execute();
            db.commit();
        }
        catch (Exception ex) {
            if (db != null) db.rollback();
            releaseContainer(db);
            throw ex;
        }

        releaseContainer(db);
        return returned;
    }

    public List query(OSQLSynchQuery query, Map params) throws Exception {
        ODatabaseObjectTx db = null;
        List returned = null;

        try {
            db = acquireContainer();
            // Sets the fetch plan on the caller's own query object, so the plan stays set if that
            // object is reused.
            query.setFetchPlan("*:-1");
            returned = (List) db.command(query).execute(params);
        }
        catch (Exception ex) {
            releaseContainer(db);
            throw ex;
        }

        releaseContainer(db);
        return returned;
    }

    public List query(String queryString) throws Exception {
        ODatabaseObjectTx db = null;
        List returned = null;

        try {
            db = acquireContainer();
            OSQLSynchQuery query = new OSQLSynchQuery(queryString);
            query.setFetchPlan("*:-1");
            returned = db.query(query);
        }
        catch (Exception ex) {
            releaseContainer(db);
            throw ex;
        }

        releaseContainer(db);
        return returned;
    }

    public Boolean isStored(Entity obj) throws Exception {
        if (obj == null || obj.getRid() == null) return false;
        // Builds the SQL from the class simple name and rid. For example, an AddressType with rid
        // #12:3 gives SELECT @rid FROM AddressType WHERE (@rid = '#12:3') LIMIT 1.
        List<Entity> list = query("SELECT @rid FROM " + obj.getClass().getSimpleName() + " WHERE (@rid = '" + obj.getRid() + "') LIMIT 1");
        return (list != null) ? list.size() > 0 : null;
    }

    public boolean reload(Entity obj) {
        return reload(obj, -1);
    }

    /**
     * depth is the fetch depth, e.g. 2 gives the plan "*:2" and -1 means unlimited. Returns
     * true when there is nothing to reload.
     */
    public boolean reload(Entity obj, int depth) {
        ODatabaseObjectTx db = null;

        try {
            if (obj != null && obj.getRid() != null) {
                db = acquireContainer();
                db.reload(obj, "*:" + String.valueOf(depth), false);
                releaseContainer(db);
            }

            return true;
        }
        catch (Exception ex) {
            releaseContainer(db);
            Logger.getLogger(DBFacade.class.getName()).log(Level.SEVERE, null, ex);
        }

        return false;
    }

    public boolean delete(Entity obj) {
        ODatabaseObjectTx db = null;

        try {
            if (obj != null && obj.getRid() != null) {
                db = acquireContainer();
                // Refreshes the object from storage before deleting it; reload acquires and
                // releases its own handle. A null or unstored object skips all of this and still
                // returns true.
                reload(obj);
                db.begin(OTransaction.TXTYPE.NOTX);
                db.delete(obj);
                db.commit();
                releaseContainer(db);
            }
            return true;
        }
        catch (Exception ex) {
            if (db != null) db.rollback();
            releaseContainer(db);
            Logger.getLogger(DBFacade.class.getName()).log(Level.SEVERE, null, ex);
        }

        return false;
    }

    public boolean store(Entity obj) {
        ODatabaseObjectTx db = null;

        try {
            if (obj != null) {
                db = acquireContainer();
                db.begin(OTransaction.TXTYPE.NOTX);
                // Existing records are marked dirty so that save writes them despite
                // save-only-dirty. An object without a rid is inserted as new.
                if (obj.getRid() != null) {
                    db.setDirty(obj);
                }
                db.save(obj);
                db.commit();
                releaseContainer(db);
            }

            return true;
        }
        catch (Exception ex) {
            if (db != null) db.rollback();
            releaseContainer(db);
            Logger.getLogger(DBFacade.class.getName()).log(Level.SEVERE, null, ex);
        }

        return false;
    }

    /**
     * Marks a stored object dirty inside an otherwise empty commit, without saving it. A null
     * object is ignored, and errors are only logged.
     */
    public void setDirty(Entity obj) {
        ODatabaseObjectTx db = null;
        
        try {
            if (obj != null) {
                db = acquireContainer();
                db.begin(OTransaction.TXTYPE.NOTX);
                if (obj.getRid() != null) {
                    db.setDirty(obj);
                }
                db.commit();
                releaseContainer(db);
            }

        }
        catch (Exception ex) {
            if (db != null) db.rollback();
            releaseContainer(db);
            Logger.getLogger(DBFacade.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
