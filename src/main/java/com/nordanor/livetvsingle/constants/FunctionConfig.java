/*
 * Global switches: the debug logging flag and the app-type code that selects per-variant
 * behaviour.
 */
package com.nordanor.livetvsingle.constants;

public class FunctionConfig {

    public static boolean ILogIsDebug = false;

    public static int AppType = Constants.APPTYPE_LiveTV_Single;


}
