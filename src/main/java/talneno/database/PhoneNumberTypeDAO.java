/*
 * Fetches PhoneNumberType records through a DBFacade, either one by its id field or all of them
 * ordered by id. Any failure is logged instead of thrown, and turned into null or an empty list.
 */
package talneno.database;

import com.orientechnologies.orient.core.sql.query.OSQLSynchQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import talneno.model.contact.PhoneNumberType;

public class PhoneNumberTypeDAO {

    public static PhoneNumberType get(String id, DBFacade db) {
        PhoneNumberType phoneNumberType = null;

        try {
            String queryString = "SELECT * FROM PhoneNumberType WHERE (id = :id) LIMIT 1";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", id);
            // db.query applies the unlimited fetch plan, so linked records come back already
            // loaded with the result.
            List<PhoneNumberType> phoneNumberTypeList = (List<PhoneNumberType>) db.query(new OSQLSynchQuery(queryString), params);
            // An unknown id gives an empty list here and null to the caller.
            if (phoneNumberTypeList.size() <= 0) return null;
            phoneNumberType = phoneNumberTypeList.get(0);

        }
        catch (Exception ex) {
            Logger.getLogger(PhoneNumberTypeDAO.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

        return phoneNumberType;
    }

    public static List<PhoneNumberType> getAll(DBFacade db) {
        List<PhoneNumberType> phoneNumberTypeList = null;

        try {
            String queryString = "SELECT * FROM PhoneNumberType ORDER BY id";
            phoneNumberTypeList = (List<PhoneNumberType>) db.query(queryString);
        }
        catch (Exception ex) {
            Logger.getLogger(PhoneNumberTypeDAO.class.getName()).log(Level.SEVERE, null, ex);
            // On failure callers get an empty list, so a dropped connection looks like a table
            // with no rows.
            return new ArrayList<PhoneNumberType>();
        }

        return phoneNumberTypeList;
    }

}
