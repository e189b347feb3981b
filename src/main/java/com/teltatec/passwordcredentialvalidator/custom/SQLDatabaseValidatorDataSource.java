/*
 * Checks a username and password against a database table the same way as SQLDatabaseValidator,
 * but takes the JDBC driver class, URL and login from a data store picked on the configuration
 * screen instead of typed fields. The constructor builds the screen and descriptor, configure
 * copies the saved values into instance fields, and processPasswordCredential uses them on each
 * call, so configure must come first. Each check looks up the chosen data source, opens a new
 * connection with its settings, selects the rows for the name, and passes the stored password to a
 * validation class called through reflection. A map with the username means accepted; null means
 * not.
 */
package com.teltatec.passwordcredentialvalidator.custom;

import com.teltatec.sdk.GuiConfigDescriptor;
import com.teltatec.sdk.PluginDescriptor;
import com.teltatec.sdk.password.PasswordCredentialValidator;
import com.teltatec.sdk.password.PasswordValidationException;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.gui.FieldDescriptor;
import org.sourceid.saml20.adapter.gui.JdbcDatastoreFieldDescriptor;
import org.sourceid.saml20.adapter.gui.TextFieldDescriptor;
import org.sourceid.saml20.adapter.gui.validation.impl.RequiredFieldValidator;
import org.sourceid.saml20.domain.JdbcDataSource;
import org.sourceid.saml20.domain.mgmt.DataSourceManager;
import org.sourceid.saml20.domain.mgmt.MgmtFactory;
import org.sourceid.util.log.AttributeMap;

public class SQLDatabaseValidatorDataSource implements PasswordCredentialValidator
{

	/**
	 * Labels double as configuration keys and must match between addConfigurationFields and
	 * configure. The single data-store field takes the place of the URL, driver and login fields
	 * of SQLDatabaseValidator.
	 */
	private static final String JDBC_DATASOURCE = "Database Datasource";
	private static final String UID_PROP_NAME = "Username Property Name";
	private static final String PWD_PROP_NAME = "Password Property Name";	
	private static final String TABLE_NAME = "Username Password Table";
	private static final String UID_COLUMN_NAME = "Username Column Name";
	private static final String PWD_COLUMN_NAME = "Password Column Name";	
	private static final String JAVA_VALIDATION_CLASS = "Java Validation Class";
	
    private static final RequiredFieldValidator REQUIRED_FIELD_VALIDATOR = new RequiredFieldValidator();

	Log logger = LogFactory.getLog(this.getClass());
    
    /**
     * Holds the value saved by the data-store field, later given to the data source manager to
     * find the connection settings; null until configure runs.
     */
    String databaseDatasource = null;
	String databaseUserIdPropertyName = null;
	String databasePasswordPropertyName = null;
	String databaseTableName = null;
	String usernameColumnName = null;
	String passwordColumnName = null;
	String javaValidationClass = null;
   
    Configuration configuration = null;

    private PluginDescriptor descriptor;

    /**
     * Fields are added first, then the descriptor is created under its own name, then the
     * one-attribute contract is set to match the 'username' key in results. The debug lines carry
     * the name SQLDatabaseValidator, so log searches for this class must use that text.
     */
    public SQLDatabaseValidatorDataSource() {
    	
		logger.debug("SQLDatabaseValidator :: BEGIN");
		
    	GuiConfigDescriptor guiDescriptor = new GuiConfigDescriptor();

        addConfigurationFields(guiDescriptor);
				
        this.descriptor = new PluginDescriptor(
                "SQL Database Data Store Password Credential Validator " + getVersion(), this, guiDescriptor);

        HashSet<String> attributes = new HashSet<>();
        attributes.add("username");
        descriptor.setAttributeContactSet(attributes);
        descriptor.setSupportsExtendedContract(false);
        
		logger.debug("SQLDatabaseValidator :: END");
}

    /**
     * No connection details are read here; they are fetched from the data source on each check,
     * and only its identifier is stored.
     */
    public void configure(Configuration config)
    {    	

    	this.configuration = config;

    	databaseDatasource = config.getFieldValue(JDBC_DATASOURCE);
    	databaseUserIdPropertyName = config.getFieldValue(UID_PROP_NAME);
    	databasePasswordPropertyName = config.getFieldValue(PWD_PROP_NAME);
    	databaseTableName = config.getFieldValue(TABLE_NAME);
    	usernameColumnName = config.getFieldValue(UID_COLUMN_NAME);
    	passwordColumnName = config.getFieldValue(PWD_COLUMN_NAME);
    	javaValidationClass = config.getFieldValue(JAVA_VALIDATION_CLASS);

		logger.debug("SQLDatabaseValidator :: configure :: databaseDatasource :: " + databaseDatasource);
		logger.debug("SQLDatabaseValidator :: configure :: databaseUserIdPropertyName :: " + databaseUserIdPropertyName);
		logger.debug("SQLDatabaseValidator :: configure :: databasePasswordPropertyName :: " + databasePasswordPropertyName);
		logger.debug("SQLDatabaseValidator :: configure :: databaseTableName :: " + databaseTableName);
		logger.debug("SQLDatabaseValidator :: configure :: usernameColumnName :: " + usernameColumnName);
		logger.debug("SQLDatabaseValidator :: configure :: passwordColumnName :: " + passwordColumnName);
		logger.debug("SQLDatabaseValidator :: configure :: javaValidationClass :: " + javaValidationClass);

    }


    public PluginDescriptor getPluginDescriptor()
    {
        return descriptor;
    }


    /**
     * The first field is a data-store chooser rather than free text. The others match
     * SQLDatabaseValidator, including the defaults 'user', 'password' and the clear-text
     * validation class, and they appear in the order added.
     */
    public GuiConfigDescriptor addConfigurationFields(GuiConfigDescriptor descriptor){
    	
    	FieldDescriptor jdbcDSField = new JdbcDatastoreFieldDescriptor(JDBC_DATASOURCE, "Please choose the proper JDBC DataSource.");
    	jdbcDSField.addValidator(REQUIRED_FIELD_VALIDATOR);
    	descriptor.addField(jdbcDSField);

    	FieldDescriptor userNamePropertyNameField = new TextFieldDescriptor(UID_PROP_NAME, "When passing the database credentials, this is the property name that denotes the username.  If unknown, try using the value 'user'.");
    	userNamePropertyNameField.addValidator(REQUIRED_FIELD_VALIDATOR);
    	userNamePropertyNameField.setDefaultValue("user");
    	descriptor.addField(userNamePropertyNameField);

    	FieldDescriptor passwordPropertyNameField = new TextFieldDescriptor(PWD_PROP_NAME, "When passing the database credentials, this is the property name that denotes the password.  If unknown, try using the value 'password'.");
    	passwordPropertyNameField.addValidator(REQUIRED_FIELD_VALIDATOR);
    	passwordPropertyNameField.setDefaultValue("password");
    	descriptor.addField(passwordPropertyNameField);

    	FieldDescriptor tableNameField = new TextFieldDescriptor(TABLE_NAME, "The name of the table which holds usernames and passwords.");
    	tableNameField.addValidator(REQUIRED_FIELD_VALIDATOR);
    	descriptor.addField(tableNameField);
    	
    	FieldDescriptor usernameColumnNameField = new TextFieldDescriptor(UID_COLUMN_NAME, "The column in the table which holds usernames.");
    	usernameColumnNameField.addValidator(REQUIRED_FIELD_VALIDATOR);
    	descriptor.addField(usernameColumnNameField);
    	
    	FieldDescriptor passwordColumnNameField = new TextFieldDescriptor(PWD_COLUMN_NAME, "The column in the table which holds passwords.");
    	passwordColumnNameField.addValidator(REQUIRED_FIELD_VALIDATOR);
    	descriptor.addField(passwordColumnNameField);
    	
    	FieldDescriptor javaValidationClassField = new TextFieldDescriptor(JAVA_VALIDATION_CLASS, "The fully qualified class name of the java class used to validate the passwords.  For cleartext passwords, you can use:  com.teltatec.passwordcredentialvalidator.custom.passwordvalidators.ClearTextValidator, For a Simple MD5 Hash, you can use:  com.teltatec.passwordcredentialvalidator.custom.passwordvalidators.SimpleMD5Validator");
    	javaValidationClassField.addValidator(REQUIRED_FIELD_VALIDATOR);
    	javaValidationClassField.setDefaultValue("com.teltatec.passwordcredentialvalidator.custom.passwordvalidators.ClearTextValidator");
    	descriptor.addField(javaValidationClassField);

    	return descriptor;
    	
    }

    
    /**
	 * Look the user up in the configured table of the chosen data store and
	 * check the password with the configured validation class.
	 *
	 * @return AttributeMap of any attributes we returned to PingFederate.
     */
	public AttributeMap processPasswordCredential(String username,
                                                  String password)
            throws PasswordValidationException
    {
		
		// Stays null for blank input, an unknown user or a rejected password; only an accepted
		// password replaces it.
		AttributeMap attrs = null;
        ResultSet results = null;
        PreparedStatement stmt = null;
        Connection conn = null;
        
		logger.debug("SQLDatabaseValidator :: processPasswordCredential :: username :: " + username);
        
        try
        {
            // Blank input returns null before the data source is even looked up; a password of a
            // single tab trims to length 0.
            if ((username != null)
                    && (password != null)
                    && (username.trim().length() > 0)
                    && (password.trim().length() > 0))
            {
            	
	            // The manager is obtained and queried on each call rather than in configure, so
	            // the connection settings are read per check.
	            DataSourceManager dataSourceManager = MgmtFactory.getDataSourceManager();
	            JdbcDataSource jdbcDataSource = dataSourceManager.getJdbcDataSource(databaseDatasource);
	            
        	    try 
        	    {
        	        // Loading the data source's driver class lets it register with DriverManager;
        	        // any failure is rethrown for the outer catch to wrap.
        	        Class.forName(jdbcDataSource.getDriverClass()).newInstance();
        	    } 
        	    catch (Exception cnfe) 
        	    {
        	        System.err.println("Unable to find and load driver");
        	        throw cnfe;
        	    }

        	    // Connection props to connect to the database
        	    Properties props = new Properties();
        	    // The configured property names are paired with the data source's own login,
        	    // giving user=<its username>, password=<its password> with the defaults.
        	    props.put(databaseUserIdPropertyName, jdbcDataSource.getUserName());
        	    props.put(databasePasswordPropertyName, jdbcDataSource.getPassword());
                        
        	    // A connection is opened per check and closed in the finally block.
        	    conn = DriverManager.getConnection(jdbcDataSource.getConnectionUrl(),props);
                
                //Query to fetch the password from the user table.

                String sql = "SELECT " + usernameColumnName + ", " +  passwordColumnName + " FROM "  + databaseTableName + " WHERE " + usernameColumnName + " = ?";
              
                // Only the username is a bound parameter; table and column names are part of the
                // text, e.g. SELECT login, pwd FROM users WHERE login = ? for table users with
                // columns login and pwd.
                stmt = conn.prepareStatement(sql);
                stmt.setString(1, username);
                results = stmt.executeQuery();

                // We need to make sure the given UserName and Password matches in below lines of code. 
                while(results.next()) {

	                 // Columns are read by label, so the configured names must match what the
	                 // driver reports.
	                 String userName = results.getString(usernameColumnName);
	                 String userPassword = results.getString(passwordColumnName);
                    // The case-sensitive equals skips rows whose name differs only in case from
                    // the input, even if the database returned them.
                    if (username.equals(userName)) {

                    	logger.debug("SQLDatabaseValidator :: processPasswordCredential :: userName :: " + userName);
                    
                    	// The class named in configuration is loaded on each check through this
                    	// class's loader. It needs a public no-argument constructor and a public
                    	// validatePassword(String, String) whose result casts to Boolean; the
                    	// submitted password goes first and the stored value second.
                    	ClassLoader classLoader = this.getClass().getClassLoader();
                    	Class validationClass = classLoader.loadClass(javaValidationClass);
                    	Object instance = validationClass.newInstance();
                    	Method method = validationClass.getMethod("validatePassword", new Class[]{String.class, String.class});
						Boolean returnValue = (Boolean) method.invoke(instance, new Object[]{password, userPassword});

                		logger.debug("SQLDatabaseValidator :: processPasswordCredential :: returnValue :: " + returnValue);
  
                        // Only the Boolean.TRUE instance itself counts, since this compares
                        // references. With several matching rows, one accepted row is enough and a
                        // later rejected row does not undo it.
                        if (returnValue == Boolean.TRUE) 
                        {
                 		 	attrs = new AttributeMap();
   
                         	// Add the username to the set of attributes to pass to PingFederate.  This is how we tell PF that the password was valid.
                         	attrs.put("username", userName);
                        }

                    }
               
                }

            }
        }
        catch (Exception exc)
        {
            // Driver, lookup, SQL and reflection failures all reach the caller as one
            // PasswordValidationException with the cause attached.
            throw new PasswordValidationException("Unable to check the credentials", exc);
        }
		finally
		{
            // Closing runs from result set to statement to connection, skipping whatever was never
            // opened. A close error is printed so it cannot replace the returned map or the
            // exception already thrown.
            try  
			{  
                if(results != null)
				{  
                   results.close();  
				}  
                if(stmt!=null)
				{  
                   stmt.close();  
				}
                if(conn!=null)
				{  
                   conn.close();  
				}  
            } 
			catch (Exception e)
			{  
            	e.printStackTrace();  
			}  
		}  
        
        // A null return signals rejected credentials; errors leave through the exception instead.
        return attrs;

    }


    /**
     * Appended to the descriptor name built in the constructor.
     */
    private String getVersion()
    {
        return "1.0";
    }


}
