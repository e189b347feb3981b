/*
 * Checks a username and password against a row in a database table reached through a JDBC driver
 * class, URL and login typed into the plugin configuration. The constructor builds the
 * configuration screen through addConfigurationFields and wraps it in the plugin descriptor.
 * configure copies each saved field into instance fields, and processPasswordCredential reads
 * those fields on every call, so configure must run first. Each check loads the driver, opens a
 * fresh connection, selects the rows for the given name, and hands the stored password to a
 * validation class loaded by name and called through reflection. A map holding the username means
 * accepted; null means not accepted.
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
import org.sourceid.saml20.adapter.gui.TextFieldDescriptor;
import org.sourceid.saml20.adapter.gui.validation.impl.RequiredFieldValidator;
import org.sourceid.util.log.AttributeMap;

public class SQLDatabaseValidator implements PasswordCredentialValidator
{
	/**
	 * Each label is both the text shown on the configuration screen and the key configure reads
	 * the saved value with, so the same constant must be used in addConfigurationFields and in
	 * configure.
	 */
	private static final String JDBC_URL = "JDBC URL";
	private static final String JDBC_DRIVER = "JDBC Driver Classname";
	private static final String UID_PROP_NAME = "Username Property Name";
	private static final String UID_VALUE = "Database Username";
	private static final String PWD_PROP_NAME = "Password Property Name";	
	private static final String PWD_VALUE = "Database Password";
	private static final String TABLE_NAME = "Username Password Table";
	private static final String UID_COLUMN_NAME = "Username Column Name";
	private static final String PWD_COLUMN_NAME = "Password Column Name";	
	private static final String JAVA_VALIDATION_CLASS = "Java Validation Class";
	
    /**
     * One shared validator instance is attached to every field, so no field on the screen is
     * optional.
     */
    private static final RequiredFieldValidator REQUIRED_FIELD_VALIDATOR = new RequiredFieldValidator();

	Log logger = LogFactory.getLog(this.getClass());
    
    /**
     * Filled by configure from the saved field values and read on each processPasswordCredential
     * call; until configure runs they stay null.
     */
    String databaseJDBCUrl = null;
    String databaseDriverClass = null;
	String databaseUserIdPropertyName = null;
	String databaseUserId = null;
	String databasePasswordPropertyName = null;
	String databasePassword = null;
	String databaseTableName = null;
	String usernameColumnName = null;
	String passwordColumnName = null;
	String javaValidationClass = null;
   
    Configuration configuration = null;

    private PluginDescriptor descriptor;

    /**
     * Fields are added before the descriptor is created, so the screen handed to it is already
     * complete. The contract set names 'username' as the only attribute, matching the single key
     * processPasswordCredential puts in its result.
     */
    public SQLDatabaseValidator() {
    	
		logger.debug("SQLDatabaseValidator :: BEGIN");
		
    	GuiConfigDescriptor guiDescriptor = new GuiConfigDescriptor();

        addConfigurationFields(guiDescriptor);
				
        this.descriptor = new PluginDescriptor(
                "SQL Database Password Credential Validator " + getVersion(), this, guiDescriptor);

        HashSet<String> attributes = new HashSet<>();
        attributes.add("username");
        descriptor.setAttributeContactSet(attributes);
        descriptor.setSupportsExtendedContract(false);
        
		logger.debug("SQLDatabaseValidator :: END");
}

    /**
     * Keeps the whole configuration and copies every field into its instance field; the database
     * password is read here but is the one value left out of the debug log.
     */
    public void configure(Configuration config)
    {
    	this.configuration = config;

    	databaseJDBCUrl = config.getFieldValue(JDBC_URL);
    	databaseDriverClass = config.getFieldValue(JDBC_DRIVER);
    	databaseUserIdPropertyName = config.getFieldValue(UID_PROP_NAME);
    	databaseUserId = config.getFieldValue(UID_VALUE);
    	databasePasswordPropertyName = config.getFieldValue(PWD_PROP_NAME);
    	databasePassword = config.getFieldValue(PWD_VALUE);
    	databaseTableName = config.getFieldValue(TABLE_NAME);
    	usernameColumnName = config.getFieldValue(UID_COLUMN_NAME);
    	passwordColumnName = config.getFieldValue(PWD_COLUMN_NAME);
    	javaValidationClass = config.getFieldValue(JAVA_VALIDATION_CLASS);

		logger.debug("SQLDatabaseValidator :: configure :: databaseJDBCUrl :: " + databaseJDBCUrl);
		logger.debug("SQLDatabaseValidator :: configure :: databaseDriverClass :: " + databaseDriverClass);
		logger.debug("SQLDatabaseValidator :: configure :: databaseUserIdPropertyName :: " + databaseUserIdPropertyName);
		logger.debug("SQLDatabaseValidator :: configure :: databaseUserId :: " + databaseUserId);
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
     * Fields appear on the screen in the order added, and the same descriptor is returned. The
     * database password field is built with a third argument of true, unlike the others; the two
     * property-name fields default to 'user' and 'password', and the validation class defaults to
     * the clear-text validator.
     */
    public GuiConfigDescriptor addConfigurationFields(GuiConfigDescriptor descriptor){

    	FieldDescriptor jdbcUrlField = new TextFieldDescriptor(JDBC_URL, "The full JDBC URL String necessary to connect to the database.");
    	jdbcUrlField.addValidator(REQUIRED_FIELD_VALIDATOR);
    	descriptor.addField(jdbcUrlField);
		
    	FieldDescriptor driverClassField = new TextFieldDescriptor(JDBC_DRIVER, "The fully qualified class name for the JDBC driver.  Be sure to have the necessary JAR files containing this class in the PingFederate classpath.");
    	driverClassField.addValidator(REQUIRED_FIELD_VALIDATOR);
    	descriptor.addField(driverClassField);
    	
    	FieldDescriptor userNamePropertyNameField = new TextFieldDescriptor(UID_PROP_NAME, "When passing the database credentials, this is the property name that denotes the username.  If unknown, try using the value 'user'.");
    	userNamePropertyNameField.addValidator(REQUIRED_FIELD_VALIDATOR);
    	userNamePropertyNameField.setDefaultValue("user");
    	descriptor.addField(userNamePropertyNameField);

    	FieldDescriptor userNameValueField = new TextFieldDescriptor(UID_VALUE, "The username to use to authenticate against the database.");
    	userNameValueField.addValidator(REQUIRED_FIELD_VALIDATOR);
    	descriptor.addField(userNameValueField);

    	FieldDescriptor passwordPropertyNameField = new TextFieldDescriptor(PWD_PROP_NAME, "When passing the database credentials, this is the property name that denotes the password.  If unknown, try using the value 'password'.");
    	passwordPropertyNameField.addValidator(REQUIRED_FIELD_VALIDATOR);
    	passwordPropertyNameField.setDefaultValue("password");
    	descriptor.addField(passwordPropertyNameField);
    	
    	FieldDescriptor passwordValueField = new TextFieldDescriptor(PWD_VALUE, "The password to use to authenticate against the database.", true);
    	passwordValueField.addValidator(REQUIRED_FIELD_VALIDATOR);
    	descriptor.addField(passwordValueField);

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
	 * Look the user up in the configured table and check the password with the
	 * configured validation class.
	 *
	 * @return AttributeMap of any attributes we returned to PingFederate.
     */
	public AttributeMap processPasswordCredential(String username,
                                                  String password)
            throws PasswordValidationException
    {

		// Stays null unless a stored password is accepted, so null is the result for blank input,
		// an unknown user or a rejected password.
		AttributeMap attrs = null;
        ResultSet results = null;
        PreparedStatement stmt = null;
        Connection conn = null;
        
    	logger.debug("SQLDatabaseValidator :: processPasswordCredential :: username :: " + username);

        try
        {
            // Blank input ends the check before any database work: a username of three spaces
            // trims to length 0, so the method returns null without loading the driver or
            // connecting.
            if ((username != null)
                    && (password != null)
                    && (username.trim().length() > 0)
                    && (password.trim().length() > 0))
            {
            	
              
                
        	    try {
        	        // Loading the class by name lets the driver register itself with
        	        // DriverManager. A missing class, or a null name because configure has not
        	        // run, throws here, and the exception is rethrown so the outer catch wraps it.
        	        Class.forName(databaseDriverClass).newInstance();
        	    } catch (Exception cnfe) {
        	        System.err.println("Unable to find and load driver");
        	        throw cnfe;
        	    }

        	    // Connection props to connect to the database
        	    Properties props = new Properties();
        	    // The property names come from configuration because drivers differ in which keys
        	    // they read for the login; with the defaults the map is user=<database username>,
        	    // password=<database password>.
        	    props.put(databaseUserIdPropertyName, databaseUserId);
        	    props.put(databasePasswordPropertyName, databasePassword);
                        
        	    // A new connection is opened for every check and closed in the finally block; none
        	    // is kept between calls.
        	    conn = DriverManager.getConnection(databaseJDBCUrl,props);
                
                //Query to fetch the password from the user table.

                String sql = "SELECT " + usernameColumnName + ", " +  passwordColumnName + " FROM "  + databaseTableName + " WHERE " + usernameColumnName + " = ?";
              
                // Table and column names are joined into the SQL text, while the submitted
                // username is bound as parameter 1. With table users and columns login and pwd,
                // the text is SELECT login, pwd FROM users WHERE login = ?.
                stmt = conn.prepareStatement(sql);
                stmt.setString(1, username);
                results = stmt.executeQuery();

                // We need to make sure the given UserName and Password matches in below lines of code. 
                while(results.next()) {

	                 // Values are read by column label, so the configured column names must match
	                 // the labels the driver reports for the selected columns.
	                 String userName = results.getString(usernameColumnName);
	                 String userPassword = results.getString(passwordColumnName);
                 // The name is compared again with equals, which is case-sensitive: if the
                 // database returns a row 'Alice' for input 'alice', that row is skipped.
                 if (username.equals(userName)) {

                	 logger.debug("SQLDatabaseValidator :: processPasswordCredential :: userName :: " + userName);
                	 
                	 // The validation class must be visible to this class's loader and have a
                	 // public no-argument constructor. It also needs a public
                	 // validatePassword(String, String) returning boolean or Boolean, which is
                	 // called with the submitted password first and the stored value second.
                	 ClassLoader classLoader = this.getClass().getClassLoader();
                	 Class validationClass = classLoader.loadClass(javaValidationClass);
                	 Object instance = validationClass.newInstance();
                	 Method method = validationClass.getMethod("validatePassword", new Class[]{String.class, String.class});
					 Boolean returnValue = (Boolean) method.invoke(instance, new Object[]{password, userPassword});

                	 logger.debug("SQLDatabaseValidator :: processPasswordCredential :: returnValue :: " + returnValue);
                	 
             		 // This is a reference comparison with Boolean.TRUE, so null, false or any
             		 // other Boolean object leaves attrs unchanged. When several rows match, one
             		 // accepted row sets attrs and a later rejection does not clear it.
             		 if (returnValue == Boolean.TRUE) 
             		 {
             			 // The name read from the table is stored, which after the equals check is
             			 // the same string as the submitted one.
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
            // Any failure inside the try, from driver loading through the reflective call, reaches
            // the caller as a PasswordValidationException carrying the original cause.
            throw new PasswordValidationException("Unable to check the credentials", exc);
        }
		finally
		{
            // Resources close in reverse order of opening. Each is null-checked because an early
            // failure can leave the later ones unset. Close errors are printed and not thrown, so
            // they do not replace the result or the exception already on its way out.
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
        
        // Null here means the credentials were not accepted, not that an error occurred; errors
        // leave through the exception above.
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
