package com.ibm.autopd.utils.sharedelements;

/**
 * The FTP client of AutoPDFTPTaskV2, which uploads the collection file: the same steps as
 * ApacheFTPClient, each refused step throwing an IOException.
 */
public class AutoPDFTPV2 extends ApacheFTPClient {
}
