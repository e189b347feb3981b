/*
 * Stand-in for the identity server's SDK, which can't be had here: only what this plug-in and the
 * launcher in stubs/ use. The server supplies the real class at run time.
 */
package com.teltatec.sdk.password;

/** Thrown by a validator that cannot check the credentials at all. */
public class PasswordValidationException extends Exception
{
	public PasswordValidationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
