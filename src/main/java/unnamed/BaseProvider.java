/*
 * A FileProvider subclass that adds no behaviour of its own to FileProvider.
 */
package unnamed;

import androidx.core.content.FileProvider;

public class BaseProvider extends FileProvider {
}
