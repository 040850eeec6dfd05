/*
 * Key names for values kept in preferences through SPf_util.
 */
package com.nordanor.livetvsingle.constants;

public class SpKey {

    public static String CURRENTSHOWAPP = "CURRENTSHOWAPP";

    public static String APPINITTIME ="appInitTime";

}
