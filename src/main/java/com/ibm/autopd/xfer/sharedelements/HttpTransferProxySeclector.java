/*
 * A ProxySelector that sends every URI through one fixed proxy, which is SOCKS or HTTP as chosen
 * at construction. Failed connections are reported through the HttpTransfer given to the
 * constructor.
 */
package com.ibm.autopd.xfer.sharedelements;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class HttpTransferProxySeclector extends ProxySelector
{
    ArrayList<Proxy> list = new ArrayList<Proxy>();
    private HttpTransfer httpTransfer;

    public HttpTransferProxySeclector(Boolean isSocks, SocketAddress sa, HttpTransfer httpTransfer)
    {
        // isSocks is unboxed here, so a null value throws a NullPointerException.
        list.add(new Proxy(isSocks.booleanValue() ? Proxy.Type.SOCKS
                : Proxy.Type.HTTP, sa));
        this.httpTransfer = httpTransfer;
    }

    /**
     * @see java.net.ProxySelector#connectFailed(java.net.URI,
     *      java.net.SocketAddress, java.io.IOException)
     */
    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe)
    {
        // This only logs the failure, and later select calls still return the same proxy.
        httpTransfer.debugLog("Connect failed for [" + uri + "] address [" + sa + "]");
        httpTransfer.logThrowable(ioe);
    }

    /**
     * @see java.net.ProxySelector#select(java.net.URI)
     */
    @Override
    public List<Proxy> select(URI uri)
    {
        // The same one-element list instance is returned for every URI, whatever its scheme or
        // host.
        return list;
    }
}
