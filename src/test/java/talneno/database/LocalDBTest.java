/*
 * Exercises LocalDBFacade and its DAOs against the one local database that TestFactory.shared()
 * empties at its first use in the run. Every test uses the same facade, and nothing is deleted
 * between tests, so each test stores persons with names and usernames of its own. The counts
 * asserted below depend on no other test storing an Irene, an Irina or a José Núñez. Only the
 * schema test opens a separate database, beside the shared one.
 */
package talneno.database;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.orientechnologies.orient.core.db.object.ODatabaseObjectTx;
import com.orientechnologies.orient.core.exception.OSecurityAccessException;
import com.orientechnologies.orient.core.id.ORecordId;
import com.orientechnologies.orient.core.metadata.schema.OClass;
import com.orientechnologies.orient.core.metadata.schema.OSchema;
import com.orientechnologies.orient.core.metadata.schema.OType;
import com.orientechnologies.orient.core.sql.OSQLEngine;
import com.orientechnologies.orient.core.sql.query.OSQLSynchQuery;

import talneno.database.functions.NormalizeFunction;
import talneno.model.Preferences;
import talneno.model.person.PersonNatural;
import talneno.model.person.SecurityProfile;
import talneno.model.person.SecurityProfileValidator;
import talneno.model.person.Sex;
import talneno.util.Configs;

public class LocalDBTest {

    static LocalDBFacade db;

    @BeforeClass
    public static void openDatabase() throws Exception {
        db = TestFactory.shared().getLocal();
    }

    /**
     * Builds an unsaved natural person with a login. Usernames have to differ between calls,
     * because the validator reports a username that is already stored.
     */
    static PersonNatural person(String name, String username) {
        PersonNatural p = new PersonNatural(name, Sex.FEMALE);
        p.getSecurityProfile().setUsername(username);
        p.getSecurityProfile().setPassword("secret1");
        return p;
    }

    @Test
    public void databaseIsCreatedOnFirstUseWithTheBuiltInPasswordsChanged() throws Exception {
        // The store comes first, so the facade has created and opened the database before a second
        // connection tries the built-in admin login. Only OSecurityAccessException counts as
        // passing; any other exception fails the test.
        assertTrue(db.store(new Preferences()));
        ODatabaseObjectTx other = new ODatabaseObjectTx("local:" + Configs.getInstance().getLocalDatabasePath());
        try {
            other.open("admin", "admin");
            fail("the built-in admin password still opens the database");
        } catch (OSecurityAccessException expected) {
        }
    }

    @Test
    public void storeReloadAndDelete() throws Exception {
        PersonNatural p = person("Helena", "helena");
        assertFalse(db.isStored(p));
        assertTrue(db.store(p));
        assertTrue(db.isStored(p));

        // getByRID returns a separately loaded object, and assertEquals still passes because
        // entities compare by rid, as ModelTest shows.
        PersonNatural loaded = (PersonNatural) db.getByRID((ORecordId) p.getRid());
        assertEquals(p, loaded);
        assertEquals("helena", loaded.getSecurityProfile().getUsername());

        loaded.setName("Helena Souza");
        // setDirty is called on the loaded copy before its changed name is stored; the reload
        // below then finds that name in the database.
        db.setDirty(loaded);
        assertTrue(db.store(loaded));
        p.setName("changed here only");
        // reload replaces p's in-memory name, which was never stored, with the name stored through
        // the other copy.
        assertTrue(db.reload(p));
        assertEquals("Helena Souza", p.getName());

        assertTrue(db.delete(p));
        assertFalse(db.isStored(p));
        assertNull(db.getByRID(null));
        assertFalse(db.isStored(null));
    }

    @Test
    public void queriesTakeTextOrNamedParametersAndCommandsCount() throws Exception {
        assertTrue(db.store(person("Irene", "irene")));
        assertTrue(db.store(person("Irene", "irene2")));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "Irene");
        // The :name placeholder is filled from the map key written without the colon. Both Irene
        // records match, since they differ only in username.
        List<PersonNatural> found = db.query(new OSQLSynchQuery("SELECT * FROM PersonNatural WHERE name = :name"), params);
        assertEquals(2, found.size());
        // command returns the number of records it changed, two here, and after it no record named
        // Irene remains.
        assertEquals(2, (int) db.command("UPDATE PersonNatural SET name = 'Irina' WHERE name = 'Irene'"));
        assertEquals(2, db.query("SELECT * FROM PersonNatural WHERE name = 'Irina'").size());
        try {
            db.query("SELECT FROM NoSuchClass");
            fail("a query on a missing class gave no error");
        } catch (Exception expected) {
        }
    }

    @Test
    public void lookUpsOfPreferencesAndLogins() throws Exception {
        // A username holding a double quote must be stored and found as written. The second exist
        // call passes text that would turn a double-quoted equality into one matching other
        // usernames, and false shows the username is compared as a single value.
        assertTrue(db.store(person("Olga", "o\"brien")));
        SecurityProfile profile = SecurityProfileDAO.get("o\"brien", db);
        assertEquals("Olga", profile.getPerson().getName());
        assertTrue(SecurityProfileDAO.exist("o\"brien", db));
        assertFalse(SecurityProfileDAO.exist("x\" OR username <> \"", db));
        assertNull(SecurityProfileDAO.get("nobody", db));
        assertTrue(db.store(new Preferences()));
        assertEquals("127.0.0.1", PreferencesDAO.getPreferences(db).getServerIP());

        // Given a facade, the validator also checks whether the username is already stored.
        SecurityProfileValidator validator = new SecurityProfileValidator(db);
        assertEquals("username already in use", validator.brokenRule(SecurityProfile.PROP_USERNAME, "o\"brien"));
        assertNull(validator.brokenRule(SecurityProfile.PROP_USERNAME, "newcomer"));
    }

    @Test
    public void normalizeMatchesWithoutAccentsOrCase() throws Exception {
        // Registers normalize with the SQL engine singleton, so this line must run before the
        // query that calls it, and the function stays registered for later queries in the run.
        OSQLEngine.getInstance().registerFunction("normalize", new NormalizeFunction("normalize"));
        assertTrue(db.store(person("José Núñez", "jnunez")));
        // normalize lower-cases and strips accents, so the stored 'José Núñez' becomes 'jose
        // nunez' and equals the literal.
        List<PersonNatural> found = db.query("SELECT * FROM PersonNatural WHERE normalize(name) = 'jose nunez'");
        assertEquals(1, found.size());
        assertEquals("José Núñez", found.get(0).getName());
        // A non-string argument such as 42 yields null rather than an error.
        assertNull(new NormalizeFunction("normalize").execute(null, new Object[]{42}, null));
    }

    @Test
    public void schemaBuilderFollowsSuperclassesAndLinks() throws Exception {
        // Uses a separate path beside the shared database, emptied first so that create() starts
        // from no files, which keeps this schema out of the facade's database.
        String path = Configs.getInstance().getLocalDatabasePath() + "-schema";
        TestFactory.empty(path);
        ODatabaseObjectTx schemaDb = new ODatabaseObjectTx("local:" + path);
        schemaDb.create();
        try {
            // Starting from PersonNatural alone, buildAll reaches its superclasses Person and
            // Entity and the classes its fields link to, SecurityProfile and Address.
            new SchemaBuilder(schemaDb).buildAll(PersonNatural.class);
            OSchema schema = schemaDb.getMetadata().getSchema();
            OClass person = schema.getClass("Person");
            assertEquals(person, schema.getClass("PersonNatural").getSuperClass());
            assertEquals("Entity", person.getSuperClass().getName());
            assertEquals(OType.LINK, person.getProperty("securityProfile").getType());
            assertEquals("SecurityProfile", person.getProperty("securityProfile").getLinkedClass().getName());
            assertEquals(OType.LINKLIST, person.getProperty("addressList").getType());
            assertEquals("Address", person.getProperty("addressList").getLinkedClass().getName());
            assertEquals(OType.STRING, person.getProperty("name").getType());
            assertEquals(OType.LONG, schema.getClass("Entity").getProperty("creationDateMillis").getType());
            assertEquals(OType.BOOLEAN, schema.getClass("Entity").getProperty("lockEdit").getType());
            // Neither the version field nor the PROP_NAME constant becomes a property.
            assertNull(schema.getClass("Entity").getProperty("version"));
            assertNull(person.getProperty("PROP_NAME"));
        } finally {
            schemaDb.close();
        }
    }
}
