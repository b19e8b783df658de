/*
 * Reads the "version" entry from a properties resource on the class path, resolved against this
 * class's package unless the path starts with a slash. Returns an empty string when the resource
 * is absent or cannot be read, and null when the key is missing.
 */
package talneno.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Version {
    public static String getVersion(String versionPropPath) {
        String returned = "";
        InputStream stream = Version.class.getResourceAsStream(versionPropPath);
        if (stream == null) {
            return returned;
        }
        Properties props = new Properties();
        try {
              //load a properties file from class path, inside static method
              props.load(stream);
              stream.close();
              returned = (String) props.get("version");
        }catch (IOException e) {
            //ignore
        }
        return returned;
    }
}
