/*
 * Stand-in for the identity server's SDK, which can't be had here: only what this plug-in and the
 * launcher in stubs/ use. The server supplies the real class at run time.
 */
package org.sourceid.util.log;

import java.util.HashMap;

/** The attributes that a validator returns for the credentials it accepted. */
public class AttributeMap extends HashMap<String, String>
{
}
