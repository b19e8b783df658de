/*
 * Builds the OrientDB schema from Entity subclasses by reflection, in two passes. The first pass
 * creates a schema class for each given class and, recursively, for its Entity superclasses and
 * for the Entity types its fields hold directly or in a List, collecting every visited class. The
 * second pass adds a typed property for each non-static, non-transient declared field of each
 * collected class. The collection is then cleared and the schema saved. Link properties need their
 * target class, which is why all classes are created before any property.
 */
package talneno.database;

import com.orientechnologies.orient.core.db.object.ODatabaseObjectTx;
import com.orientechnologies.orient.core.metadata.schema.OClass;
import com.orientechnologies.orient.core.metadata.schema.OSchema;
import com.orientechnologies.orient.core.metadata.schema.OType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import talneno.model.Entity;

public class SchemaBuilder {

    ODatabaseObjectTx db;
    /**
     * Classes visited in the current build, keyed by simple name. It also stops recursion on
     * classes that refer to each other.
     */
    HashMap<String, Class<? extends Entity>> toProcessField = new HashMap<String, Class<? extends Entity>>();

    public SchemaBuilder(ODatabaseObjectTx db) {
        this.db = db;
    }

    public void buildAll(Class<? extends Entity>... targetClass) {
        for (Class<? extends Entity> c : targetClass) { assureExistence(c); }
        Iterator<Class<? extends Entity>> toProcessIterator = toProcessField.values().iterator();
        while (toProcessIterator.hasNext()) {
            Class<? extends Entity> toProcess = toProcessIterator.next();
            processFields(toProcess);
        }
        // Clearing lets the same builder run again from an empty set.
        toProcessField.clear();
        db.getMetadata().getSchema().save();
    }

    private OClass assureExistence(Class<? extends Entity> targetClass) {
        OSchema schema = db.getMetadata().getSchema();
        OClass oClass;

        if (schema.existsClass(targetClass.getSimpleName())) {
            oClass = schema.getClass(targetClass);
        }
        else {
            oClass = schema.createClass(targetClass);
            Logger.getLogger(SchemaBuilder.class.getName()).log(Level.INFO, "class " + targetClass.getSimpleName() + " CREATED");
            // The superclass link is set only when the class is created here, and only for a
            // superclass that is itself an Entity.
            if (targetClass.getSuperclass() != null && !targetClass.getSuperclass().equals(Object.class) &&
                isStorableBase(targetClass.getSuperclass())) {
                OClass superClass = assureExistence((Class<? extends Entity>) targetClass.getSuperclass());
                oClass.setSuperClass(superClass);
            }
        }

        // For example, if A holds a B and B holds a List<A>, visiting A records A and then visits
        // B. B's field finds A already recorded, so recursion stops.
        if (!toProcessField.containsKey(targetClass.getSimpleName())) {
            toProcessField.put(targetClass.getSimpleName(), targetClass);
            Field[] fields = targetClass.getDeclaredFields();

            for (Field f : fields) {
                if (!Modifier.isTransient(f.getModifiers()) &&
                    !Modifier.isStatic(f.getModifiers())) {
                    Class fieldClass = f.getType();
                    if (isStorableBase(fieldClass)) {
                        assureExistence(fieldClass);
                    }
                    else if (fieldClass.equals(List.class) && f.getGenericType() instanceof ParameterizedType) {
                        ParameterizedType pt = (ParameterizedType) f.getGenericType();
                        Type[] ptType = pt.getActualTypeArguments();
                        if (ptType.length > 0) {
                            // Only the first type argument is examined; for example,
                            // List<AddressType> maps to AddressType.
                            Class listType = (Class) ptType[0];
                            if (isStorableBase(listType)) {
                                assureExistence(listType);
                            }
                        }
                    }
                }
            }
        }
        return oClass;
    }

    private void processFields(Class<? extends Entity> targetClass) {
        OSchema schema = db.getMetadata().getSchema();
        OClass targetOClass = schema.getClass(targetClass);
        Field[] fields = targetClass.getDeclaredFields();

        for (Field field : fields) {
            if (!Modifier.isTransient(field.getModifiers()) &&
                !Modifier.isStatic(field.getModifiers()) &&
                !targetOClass.existsProperty(field.getName())) {
                Class fieldType = field.getType();
                // Fields of any type not matched below, such as boxed numbers or non-List
                // collections, get no property.
                if (isStorableBase(fieldType)) {
                    OClass fieldOClass = schema.getClass(fieldType);
                    targetOClass.createProperty(field.getName(), OType.LINK, fieldOClass);
                }
                else if (fieldType.equals(List.class)) {
                    if (field.getGenericType() instanceof ParameterizedType) {
                        ParameterizedType pt = (ParameterizedType) field.getGenericType();
                        Type[] ptType = pt.getActualTypeArguments();
                        if (ptType.length > 0) {
                            Class listType = (Class) ptType[0];
                            if (isStorableBase(listType)) {
                                OClass listOType = schema.getClass(listType);
                                // LINKLIST holds an ordered list of links to records of the
                                // element's class.
                                targetOClass.createProperty(field.getName(), OType.LINKLIST, listOType);
                            }
                        }
                    }
                }
                else if (fieldType.equals(String.class)) {
                    targetOClass.createProperty(field.getName(), OType.STRING);
                }
                else if (fieldType.equals(int.class)) {
                    targetOClass.createProperty(field.getName(), OType.INTEGER);
                }
                else if (fieldType.equals(double.class)) {
                    targetOClass.createProperty(field.getName(), OType.DOUBLE);
                }
                else if (fieldType.equals(long.class)) {
                    targetOClass.createProperty(field.getName(), OType.LONG);
                }
                else if (fieldType.equals(boolean.class)) {
                    targetOClass.createProperty(field.getName(), OType.BOOLEAN);
                }
            }
        }
    }

    /**
     * Walks the superclass chain up to Object. It returns true for Entity itself and any subclass,
     * and false for interfaces, primitives and other classes, whose chain ends without reaching
     * Entity.
     */
    private boolean isStorableBase(Class c) {
        Class superType = c;

        while (superType != null && !superType.equals(Object.class)) {
            if (superType.equals(Entity.class)) return true;
            superType = superType.getSuperclass();
        }

        return false;
    }

}
