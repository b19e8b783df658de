/*
 * Lazily created singleton that resolves local storage directories from the
 * talneno/resource/configs resource bundle, falling back to defaults relative to the working
 * directory. Each getter reads its key, turns '?' into the platform separator, prefixes "C:" on
 * Windows, and creates the directory if it does not exist before returning the path.
 */
package talneno.util;

import java.io.File;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Configs {
    
    private static Configs instance = null;
    
    private Configs() {}
    
    public static Configs getInstance() {
        if (instance==null) instance = new Configs();
        return instance;
    }
    
    private String getString(String key,String defaultValue) {
        String returned = defaultValue;
        try {
            // The bundle is looked up on every call; if it is missing the stack trace is printed
            // and the default is returned.
            ResourceBundle rb = ResourceBundle.getBundle("talneno/resource/configs");
            if (rb.containsKey(key))
                returned = rb.getString(key);
        } catch (MissingResourceException ex) {
           ex.printStackTrace();
        }
        return returned;
    }
    
    private String processPath(String path) {
        String newPath = path.replace('?',File.separatorChar);
        // Example: "?data?db" becomes "\data\db" and then "C:\data\db" when the OS name contains
        // "windows" in any case.
        if (System.getProperty("os.name").toLowerCase().indexOf("windows")>-1)
            newPath = "C:"+newPath;
        File f = new File(newPath);
        if (!f.exists()) f.mkdirs();
        return newPath;
    }
    
    public String getLocalDatabasePath() {
        return processPath(getString("localDataPath","."+File.separator+"LocalDatabase"));
    }
    public String getLocalBlobPath() {
        return processPath(getString("localBlobPath","."+File.separator+"LocalBlob"));
    }
}
