/*
 * Declares a BaseProvider subclass that adds no members or overrides.
 */
package unnamed;

public final class DefaultRoot extends BaseProvider {}
