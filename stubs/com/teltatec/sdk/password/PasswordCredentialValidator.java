/*
 * Stand-in for the identity server's SDK, which can't be had here: only what this plug-in and the
 * launcher in stubs/ use. The server supplies the real class at run time.
 */
package com.teltatec.sdk.password;

import com.teltatec.sdk.PluginDescriptor;

import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.util.log.AttributeMap;

/** A plug-in that checks a username and password; a null result refuses them. */
public interface PasswordCredentialValidator
{
	void configure(Configuration configuration);

	PluginDescriptor getPluginDescriptor();

	AttributeMap processPasswordCredential(String username, String password) throws PasswordValidationException;
}
