package unnamed;

import org.apache.tika.utils.XMLReaderUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * EntityResolver that delegates every entity lookup to {@link XMLReaderUtils}.
 */
public final class SafeEntityResolver implements EntityResolver {
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // Returns XMLReaderUtils.emptyEntity's result unchanged, with no resolution of its own.
        return XMLReaderUtils.emptyEntity(publicId, systemId);
    }
}
