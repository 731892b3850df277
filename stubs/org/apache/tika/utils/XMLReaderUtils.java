package org.apache.tika.utils;

import java.io.StringReader;

import org.xml.sax.InputSource;

/** Stand-in for Tika's XML helper: every external entity resolves to an empty document. */
public final class XMLReaderUtils {
    public static InputSource emptyEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }
}
