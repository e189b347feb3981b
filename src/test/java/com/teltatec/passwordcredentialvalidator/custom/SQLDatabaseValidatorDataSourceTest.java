/*
 * Tests the plug-in variant that reaches its database through a JDBC data store chosen by id.
 * Stores are defined as the launcher does it, in the one shared data source manager, so a store
 * defined by one test stays defined for later tests.
 */
package com.teltatec.passwordcredentialvalidator.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.teltatec.sdk.password.PasswordValidationException;

import java.util.Map;
import java.util.Properties;

import launcher.PluginLauncher;

import org.junit.jupiter.api.Test;

class SQLDatabaseValidatorDataSourceTest
{
	/** A data store "test" defined as the launcher does it, and the plug-in configured with dataStoreId. */
	static SQLDatabaseValidatorDataSource validator(String dataStoreId)
	{
		Properties properties = SQLDatabaseValidatorTest.tableFields();
		properties.setProperty("datastore.test.driver", "org.h2.Driver");
		properties.setProperty("datastore.test.url", SQLDatabaseValidatorTest.DATABASE_URL);
		properties.setProperty("datastore.test.username", "app");
		properties.setProperty("datastore.test.password", "app-secret");
		// Only the store id is given; the connection details come from the store registered just
		// above.
		properties.setProperty("Database Datasource", dataStoreId);
		PluginLauncher.defineDataStores(properties);
		SQLDatabaseValidatorDataSource validator = new SQLDatabaseValidatorDataSource();
		PluginLauncher.configure(validator, properties);
		return validator;
	}

	@Test
	void checksTheLoginThroughTheChosenDataStore() throws Exception
	{
		SQLDatabaseValidatorDataSource validator = validator("test");
		assertEquals(Map.of("username", "bob"), validator.processPasswordCredential("bob", "hunter2"));
		assertNull(validator.processPasswordCredential("bob", "wrong"));
	}

	@Test
	void failsOnlyThisCheckForAnUnknownIdOrADriverThatCannotBeLoaded()
	{
		// No store is defined as "missing". Configure cannot throw this checked exception, so it
		// must come from the credential check.
		assertThrows(PasswordValidationException.class, () -> validator("missing").processPasswordCredential("bob", "hunter2"));
		Properties broken = new Properties();
		// This store has only a driver: its url, username and password are null, and the driver
		// class does not exist.
		broken.setProperty("datastore.broken.driver", "no.such.Driver");
		PluginLauncher.defineDataStores(broken);
		assertThrows(PasswordValidationException.class, () -> validator("broken").processPasswordCredential("bob", "hunter2"));
	}
}
