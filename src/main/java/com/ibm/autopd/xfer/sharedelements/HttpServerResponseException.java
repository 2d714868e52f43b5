/*
 * Checked exception that carries only a message text, with no cause attached.
 */
package com.ibm.autopd.xfer.sharedelements;

public class HttpServerResponseException extends Exception
{


    private static final long serialVersionUID = -7154071866227727592L;

    public HttpServerResponseException(String message)
    {
        super(message);
    }

    
}
