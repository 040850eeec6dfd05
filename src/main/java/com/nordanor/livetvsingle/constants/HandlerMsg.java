/*
 * Message codes for BaseActivity's handler; NetChangeReceiver sends BASE_NETCHANGE.
 */
package com.nordanor.livetvsingle.constants;

public class HandlerMsg {

    public static final int BASE_UPDATEMSG = 1;

    public static final int BASE_CheckUPDATEMSG = 2;

    public static final int BASE_NETCHANGE = 3;




}
