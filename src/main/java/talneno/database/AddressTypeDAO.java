/*
 * Looks up AddressType records through a DBFacade, either one by id or all of them sorted by id.
 * Failures are logged and swallowed, so callers get null or an empty list rather than an
 * exception.
 */
package talneno.database;

import com.orientechnologies.orient.core.sql.query.OSQLSynchQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import talneno.model.contact.AddressType;

public class AddressTypeDAO {

    /**
     * Passes id as the named parameter :id, and LIMIT 1 keeps at most the first match. No match or
     * a failed query gives null.
     */
    public static AddressType get(String id, DBFacade db) {
        AddressType addressType = null;

        try {
            String queryString = "SELECT * FROM AddressType WHERE (id = :id ) LIMIT 1";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", id);
            List<AddressType> addressTypeList = (List<AddressType>) db.query(new OSQLSynchQuery(queryString), params);
            if (addressTypeList.size() <= 0) return null;
            addressType = addressTypeList.get(0);

        }
        catch (Exception ex) {
            Logger.getLogger(AddressTypeDAO.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

        return addressType;
    }

    public static List<AddressType> getAll(DBFacade db) {
        List<AddressType> addressTypeList = null;

        try {
            String queryString = "SELECT * FROM AddressType ORDER BY id";
            addressTypeList = (List<AddressType>) db.query(queryString);
        }
        catch (Exception ex) {
            Logger.getLogger(AddressTypeDAO.class.getName()).log(Level.SEVERE, null, ex);
            // An empty list on error lets callers iterate without a null check.
            return new ArrayList<AddressType>();
        }

        return addressTypeList;
    }

}
