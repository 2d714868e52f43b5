/*
 * Supplies an empty replacement input for every external DTD or entity the parser asks for;
 * entities declared only in such a DTD are then undefined.
 */
package com.ibm.autopd.utils;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves every external DTD or entity to an empty one, so that parsing never reaches the
 * network.
 */
public class DTDResolver implements EntityResolver {

  public InputSource resolveEntity(String publicId, String systemId) {
    InputSource source = new InputSource(new StringReader(""));
    // The IDs are kept on the replacement, so parser messages still name the entity that was asked
    // for.
    source.setPublicId(publicId);
    source.setSystemId(systemId);
    return source;
  }
}
