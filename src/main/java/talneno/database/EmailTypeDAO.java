/*
 * Reads EmailType records through a DBFacade: a single one by id, or the whole set ordered by id.
 * Errors are logged and turned into null or an empty list.
 */
package talneno.database;

import com.orientechnologies.orient.core.sql.query.OSQLSynchQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import talneno.model.contact.EmailType;

public class EmailTypeDAO {

    public static EmailType get(String id, DBFacade db) {
        EmailType emailType = null;

        try {
            // The :id placeholder is filled from the params map, so the id value is never spliced
            // into the SQL text.
            String queryString = "SELECT * FROM EmailType WHERE (id = :id) LIMIT 1";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", id);
            List<EmailType> emailTypeList = (List<EmailType>) db.query(new OSQLSynchQuery(queryString), params);
            // No matching record gives null here, and so does a failure caught below.
            if (emailTypeList.size() <= 0) return null;
            emailType = emailTypeList.get(0);

        }
        catch (Exception ex) {
            Logger.getLogger(EmailTypeDAO.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

        return emailType;
    }

    public static List<EmailType> getAll(DBFacade db) {
        List<EmailType> emailTypeList = null;

        try {
            String queryString = "SELECT * FROM EmailType ORDER BY id";
            emailTypeList = (List<EmailType>) db.query(queryString);
        }
        catch (Exception ex) {
            Logger.getLogger(EmailTypeDAO.class.getName()).log(Level.SEVERE, null, ex);
            // An error yields an empty list.
            return new ArrayList<EmailType>();
        }

        return emailTypeList;
    }

}
