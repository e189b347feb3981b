/*
 * Stand-in for the identity server's part, which can't be had here: it loads a password credential
 * validator plug-in, defines the JDBC data stores, fills the plug-in's configuration and calls it.
 *
 * Usage: PluginLauncher <properties file> <username> <password>
 * The file names the plug-in class under "plugin", gives field values under their labels, and may
 * define data stores as datastore.<id>.driver, .url, .username and .password.
 */
package launcher;

import com.teltatec.sdk.PluginDescriptor;
import com.teltatec.sdk.password.PasswordCredentialValidator;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.gui.FieldDescriptor;
import org.sourceid.saml20.adapter.gui.validation.impl.RequiredFieldValidator;
import org.sourceid.saml20.domain.JdbcDataSource;
import org.sourceid.saml20.domain.mgmt.MgmtFactory;
import org.sourceid.util.log.AttributeMap;

public class PluginLauncher
{
	private static final String DATASTORE_PREFIX = "datastore.";

	public static void main(String[] args) throws Exception
	{
		if (args.length != 3)
		{
			System.err.println("Usage: PluginLauncher <properties file> <username> <password>");
			System.exit(2);
		}
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(Paths.get(args[0])))
		{
			properties.load(reader);
		}
		defineDataStores(properties);

		PasswordCredentialValidator plugin = (PasswordCredentialValidator) Class.forName(properties.getProperty("plugin"))
				.getDeclaredConstructor().newInstance();
		PluginDescriptor descriptor = plugin.getPluginDescriptor();
		System.out.println(descriptor.getType());
		for (FieldDescriptor field : descriptor.getGuiConfigDescriptor().getFields())
		{
			System.out.println("  " + field.getLabel() + (field.getDefaultValue() == null ? "" : " (default: " + field.getDefaultValue() + ")"));
		}
		try
		{
			configure(plugin, properties);
		}
		catch (IllegalArgumentException e)
		{
			System.err.println(e.getMessage());
			System.exit(1);
		}

		AttributeMap attributes = plugin.processPasswordCredential(args[1], args[2]);
		System.out.println(attributes == null ? "Credentials refused" : "Credentials accepted: " + attributes);
	}

	/** Defines each data store that the properties list, under its id. */
	public static void defineDataStores(Properties properties)
	{
		for (String key : properties.stringPropertyNames())
		{
			if (key.startsWith(DATASTORE_PREFIX) && key.endsWith(".driver"))
			{
				String id = key.substring(DATASTORE_PREFIX.length(), key.length() - ".driver".length());
				String prefix = DATASTORE_PREFIX + id + ".";
				MgmtFactory.getDataSourceManager().putJdbcDataSource(id, new JdbcDataSource(properties.getProperty(key),
						properties.getProperty(prefix + "url"), properties.getProperty(prefix + "username"),
						properties.getProperty(prefix + "password")));
			}
		}
	}

	/**
	 * Fills each field with its default, then the given value, and configures the plug-in.
	 *
	 * @throws IllegalArgumentException naming a required field that is left empty.
	 */
	public static void configure(PasswordCredentialValidator plugin, Properties properties)
	{
		Map<String, String> values = new HashMap<>();
		for (FieldDescriptor field : plugin.getPluginDescriptor().getGuiConfigDescriptor().getFields())
		{
			String value = properties.getProperty(field.getLabel(), field.getDefaultValue());
			for (RequiredFieldValidator validator : field.getValidators())
			{
				if (!validator.isValid(value))
				{
					throw new IllegalArgumentException("Required field \"" + field.getLabel() + "\" is empty");
				}
			}
			values.put(field.getLabel(), value);
		}
		plugin.configure(new Configuration(values));
	}
}
