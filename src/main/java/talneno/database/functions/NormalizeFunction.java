/*
 * OrientDB SQL function that takes exactly one argument and returns it passed through
 * StringNormalizer.normalize.
 */
package talneno.database.functions;

import com.orientechnologies.orient.core.command.OCommandExecutor;
import com.orientechnologies.orient.core.db.record.OIdentifiable;
import com.orientechnologies.orient.core.sql.functions.OSQLFunctionAbstract;

import talneno.util.StringNormalizer;

public class NormalizeFunction extends OSQLFunctionAbstract {

    public NormalizeFunction(final String iName) {
        // The two 1s are the minimum and maximum argument counts, so exactly one argument is
        // required.
        super(iName, 1, 1);
    }

    public Object execute(final OIdentifiable iThis, final Object[] iParams, final OCommandExecutor iContext) {

        // A null or non-String argument yields null instead of an error.
        if (iParams[0] == null || !(iParams[0] instanceof String)) {
            return null;
        }

        return StringNormalizer.normalize((String) iParams[0]);
    }

    public String getSyntax() {
        return getName() + "(<toNormalize>)";
    }
}
