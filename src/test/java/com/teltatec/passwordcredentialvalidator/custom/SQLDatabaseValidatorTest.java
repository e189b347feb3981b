/*
 * Runs the plug-in with its own JDBC connection fields against an in-memory H2 database seeded
 * from the example script. It is configured through the launcher, so field defaults apply as they
 * would in the server. The tests cover a match, each kind of refusal, a driver that fails to load,
 * the descriptor's field order and defaults, and the MD5 validator class.
 */
package com.teltatec.passwordcredentialvalidator.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.teltatec.sdk.password.PasswordValidationException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import launcher.PluginLauncher;

import org.junit.jupiter.api.Test;
import org.sourceid.saml20.adapter.gui.FieldDescriptor;

class SQLDatabaseValidatorTest
{
	/** The example database, made anew for each connection; its "=" ignores case. */
	static final String DATABASE_URL = "jdbc:h2:mem:test;IGNORECASE=TRUE;INIT=RUNSCRIPT FROM 'example/users.sql'";
	/**
	 * Expected default of the Java Validation Class field, and so the password check that is used
	 * when a test passes null.
	 */
	static final String CLEAR_TEXT = "com.teltatec.passwordcredentialvalidator.custom.passwordvalidators.ClearTextValidator";

	/**
	 * Table and column labels, shared with the data-store test, that name the users table of the
	 * example script.
	 */
	static Properties tableFields()
	{
		Properties properties = new Properties();
		properties.setProperty("Username Password Table", "users");
		properties.setProperty("Username Column Name", "username");
		properties.setProperty("Password Column Name", "password");
		return properties;
	}

	/** Configured as the launcher does it: the descriptor's defaults, then the given values. */
	static SQLDatabaseValidator validator(String javaValidationClass)
	{
		return validator(javaValidationClass, "org.h2.Driver");
	}

	static SQLDatabaseValidator validator(String javaValidationClass, String driverClass)
	{
		Properties properties = tableFields();
		properties.setProperty("JDBC URL", DATABASE_URL);
		properties.setProperty("JDBC Driver Classname", driverClass);
		properties.setProperty("Database Username", "app");
		properties.setProperty("Database Password", "app-secret");
		// Leaving the field unset makes configure fall back to the descriptor's default,
		// CLEAR_TEXT.
		if (javaValidationClass != null)
		{
			properties.setProperty("Java Validation Class", javaValidationClass);
		}
		SQLDatabaseValidator validator = new SQLDatabaseValidator();
		PluginLauncher.configure(validator, properties);
		return validator;
	}

	@Test
	void acceptsTheRightPassword() throws Exception
	{
		assertEquals(Map.of("username", "alice"), validator(null).processPasswordCredential("alice", "secret"));
	}

	@Test
	void refusesWrongPasswordUnknownUserBlankPasswordAndUsernameInOtherCase() throws Exception
	{
		SQLDatabaseValidator validator = validator(null);
		assertNull(validator.processPasswordCredential("alice", "wrong"));
		assertNull(validator.processPasswordCredential("nobody", "secret"));
		assertNull(validator.processPasswordCredential("alice", "   "));
		// IGNORECASE would let the query's "=" match ALICE to alice, yet the result must still be
		// null.
		assertNull(validator.processPasswordCredential("ALICE", "secret"));
	}

	@Test
	void failsOnlyThisCheckWhenTheDriverCannotBeLoaded()
	{
		SQLDatabaseValidator validator = validator(null, "no.such.Driver");
		// Building the validator with a bad driver class does not throw; loading it fails only
		// during the check, as a PasswordValidationException.
		assertThrows(PasswordValidationException.class, () -> validator.processPasswordCredential("alice", "secret"));
	}

	@Test
	void descriptorListsTheTenFieldsInOrderWithDefaults()
	{
		// GuiConfigDescriptor keeps fields in the order they were added, so this list fixes the
		// order shown in the console.
		List<FieldDescriptor> fields = new SQLDatabaseValidator().getPluginDescriptor().getGuiConfigDescriptor().getFields();
		assertEquals(List.of("JDBC URL", "JDBC Driver Classname", "Username Property Name", "Database Username",
				"Password Property Name", "Database Password", "Username Password Table", "Username Column Name",
				"Password Column Name", "Java Validation Class"),
				fields.stream().map(FieldDescriptor::getLabel).collect(Collectors.toList()));
		// Arrays.asList is used because List.of rejects null elements; fields with no default
		// report null.
		assertEquals(Arrays.asList(null, null, "user", null, "password", null, null, null, null, CLEAR_TEXT),
				fields.stream().map(FieldDescriptor::getDefaultValue).collect(Collectors.toList()));
	}

	@Test
	void simpleMD5ValidatorChecksTheStoredDigest() throws Exception
	{
		SQLDatabaseValidator validator = validator(
				"com.teltatec.passwordcredentialvalidator.custom.passwordvalidators.SimpleMD5Validator");
		// The example script must store carol's password as its lowercase hex MD5 digest, not as
		// clear text.
		assertEquals(Map.of("username", "carol"), validator.processPasswordCredential("carol", "s3cret"));
		assertNull(validator.processPasswordCredential("carol", "wrong"));
	}
}
