/*
 * Reads the first Preferences record through a DBFacade, returning null when there is none or the
 * query fails. The remote facade calls this on the local facade to build its server URL.
 */
package talneno.database;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import talneno.model.Preferences;

public class PreferencesDAO {

    public static Preferences getPreferences(DBFacade db) {
        Preferences preferences = null;

        try {
            String queryString = "SELECT * FROM Preferences LIMIT 1";
            List<Preferences> preferencesList = (List<Preferences>) db.query(queryString);
            if (preferencesList.size() <= 0) return null;
            preferences = preferencesList.get(0);

        }
        catch (Exception ex) {
            Logger.getLogger(PreferencesDAO.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

        return preferences;
    }

}
