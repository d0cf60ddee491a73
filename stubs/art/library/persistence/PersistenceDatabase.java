// Stand-in for the maker's art.library.persistence, written from its callers in art.servers.
// Objects kept over JDBC: one table a class (its simple name), one column a public field, the table made
// when missing; a class names the columns that identify a row in a static String[] PRIMARY_KEY (else all).
package art.library.persistence;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PersistenceDatabase extends Persistence
{
    private PersistenceDatabaseParameters parameters = null;
    private Connection connection = null;
    private Set<Class> ltable = new HashSet();


    public PersistenceDatabase(PersistenceDatabaseParameters parameters)
    {
        this.parameters = parameters;
        isConnected();
    }


    public String getName()
    {
        return parameters.name;
    }


    /** Whether the database answers, connecting again when it does not */
    public synchronized boolean isConnected()
    {
        try
        {
            connection();
            return true;
        }
        catch( Exception e )
        {
            return false;
        }
    }


    @Override
    public void close()
    {
        super.close();
        synchronized( this )
        {
            try
            {
                connection.close();
            }
            catch( Exception e )
            {}
            connection = null;
        }
    }


    private Connection connection()
        throws Exception
    {
        if( connection != null && connection.isValid(2) )
            return connection;
        connection = null;
        ltable.clear();
        connection = DriverManager.getConnection(parameters.url, parameters.user, parameters.password);
        return connection;
    }

    //------------------------------------------------------------------------------
    //  TABLES
    //------------------------------------------------------------------------------

    private static List<Field> columns(Class clazz)
    {
        List<Field> result = new ArrayList();
        for( Field field : clazz.getFields() )
            if( Modifier.isStatic(field.getModifiers()) == false )
                result.add(field);
        return result;
    }


    private static List<Field> key(Class clazz)
        throws Exception
    {
        try
        {
            List<String> lname = Arrays.asList((String[])clazz.getField("PRIMARY_KEY").get(null));
            List<Field> result = new ArrayList();
            for( Field field : columns(clazz) )
                if( lname.contains(field.getName()) )
                    result.add(field);
            return result;
        }
        catch( NoSuchFieldException e )
        {
            return columns(clazz);
        }
    }


    private static String type(Class type)
    {
        if( type == long.class || type == Long.class ) return "BIGINT";
        if( type == int.class || type == Integer.class ) return "INTEGER";
        if( type == double.class ) return "DOUBLE PRECISION";
        if( type == float.class ) return "REAL";
        if( type == boolean.class ) return "BOOLEAN";
        return "VARCHAR";
    }


    private Connection table(Class clazz)
        throws Exception
    {
        Connection connection = connection();
        if( ltable.contains(clazz) == false )
        {
            String sql = "CREATE TABLE IF NOT EXISTS " + clazz.getSimpleName() + " (";
            for( Field field : columns(clazz) )
                sql += field.getName() + " " + type(field.getType()) + ", ";
            List<Field> lkey = key(clazz);
            if( lkey.size() < columns(clazz).size() )
                sql += "PRIMARY KEY (" + String.join(", ", lkey.stream().map(Field::getName).toList()) + "), ";
            try( Statement statement = connection.createStatement() )
            {
                statement.execute(sql.substring(0, sql.length() - 2) + ")");
            }
            ltable.add(clazz);
        }
        return connection;
    }


    private static String condition(List<Field> lfield)
    {
        return String.join(" AND ", lfield.stream().map(field -> field.getName() + " = ?").toList());
    }


    private static int set(PreparedStatement statement, int index, List<Field> lfield, Object object)
        throws Exception
    {
        for( Field field : lfield )
            statement.setObject(index++, field.get(object));
        return index;
    }

    //------------------------------------------------------------------------------
    //  OBJECTS
    //------------------------------------------------------------------------------

    public synchronized boolean existObject(Object object)
        throws Exception
    {
        List<Field> lkey = key(object.getClass());
        try( PreparedStatement statement = table(object.getClass()).prepareStatement("SELECT COUNT(*) FROM " + object.getClass().getSimpleName() + " WHERE " + condition(lkey)) )
        {
            set(statement, 1, lkey, object);
            ResultSet resultSet = statement.executeQuery();
            resultSet.next();
            return resultSet.getInt(1) > 0;
        }
    }


    public synchronized boolean existObject(String className, String where)
        throws Exception
    {
        Class clazz = Class.forName(className);
        try( Statement statement = table(clazz).createStatement() )
        {
            ResultSet resultSet = statement.executeQuery("SELECT COUNT(*) FROM " + clazz.getSimpleName() + " WHERE " + where);
            resultSet.next();
            return resultSet.getInt(1) > 0;
        }
    }


    public synchronized void addObject(Object object)
        throws Exception
    {
        List<Field> lcolumn = columns(object.getClass());
        String sql = "INSERT INTO " + object.getClass().getSimpleName() + " (" + String.join(", ", lcolumn.stream().map(Field::getName).toList()) + ") VALUES (" + "?, ".repeat(lcolumn.size() - 1) + "?)";
        try( PreparedStatement statement = table(object.getClass()).prepareStatement(sql) )
        {
            set(statement, 1, lcolumn, object);
            statement.executeUpdate();
        }
    }


    private int updateRows(Object object)
        throws Exception
    {
        List<Field> lcolumn = columns(object.getClass());
        List<Field> lkey = key(object.getClass());
        String sql = "UPDATE " + object.getClass().getSimpleName() + " SET " + String.join(", ", lcolumn.stream().map(field -> field.getName() + " = ?").toList()) + " WHERE " + condition(lkey);
        try( PreparedStatement statement = table(object.getClass()).prepareStatement(sql) )
        {
            set(statement, set(statement, 1, lcolumn, object), lkey, object);
            return statement.executeUpdate();
        }
    }


    public synchronized void updateObject(Object object)
        throws Exception
    {
        updateRows(object);
    }


    public synchronized void updateOrAddObject(Object object)
        throws Exception
    {
        if( updateRows(object) == 0 )
            addObject(object);
    }


    public List<Object> getObject(String className)
        throws Exception
    {
        return getObject(className, null);
    }


    public synchronized List<Object> getObject(String className, String where)
        throws Exception
    {
        Class clazz = Class.forName(className);
        List<Object> result = new ArrayList();
        try( Statement statement = table(clazz).createStatement() )
        {
            ResultSet resultSet = statement.executeQuery("SELECT * FROM " + clazz.getSimpleName() + (where == null ? "" : " WHERE " + where));
            while( resultSet.next() )
            {
                Object object = clazz.getConstructor().newInstance();
                for( Field field : columns(clazz) )
                    field.set(object, resultSet.getObject(field.getName()));
                result.add(object);
            }
        }
        return result;
    }


    public synchronized void deleteObject(Object object)
        throws Exception
    {
        List<Field> lkey = key(object.getClass());
        try( PreparedStatement statement = table(object.getClass()).prepareStatement("DELETE FROM " + object.getClass().getSimpleName() + " WHERE " + condition(lkey)) )
        {
            set(statement, 1, lkey, object);
            statement.executeUpdate();
        }
    }


    public synchronized void deleteObject(String className, String where)
        throws Exception
    {
        Class clazz = Class.forName(className);
        try( Statement statement = table(clazz).createStatement() )
        {
            statement.executeUpdate("DELETE FROM " + clazz.getSimpleName() + " WHERE " + where);
        }
    }


    public synchronized void update(String sql)
        throws Exception
    {
        try( Statement statement = connection().createStatement() )
        {
            statement.executeUpdate(sql);
        }
    }
}
