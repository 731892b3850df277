/*
 * Represents an array type with a generic component. The constructor rejects a null component and
 * stores its canonicalized form. toString appends "[]" to the component's type name. Equality
 * accepts any GenericArrayType that TypeUtils.typesEqual judges equal, while the hash uses only
 * the component.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Objects;

public final class GenericArrayTypeImpl implements GenericArrayType, Serializable {
    public final Type componentType;

    public GenericArrayTypeImpl(Type componentType) {
        Objects.requireNonNull(componentType);
        this.componentType = TypeUtils.canonicalize(componentType);
    }

    @Override
    public final Type getGenericComponentType() {
        return this.componentType;
    }

    @Override
    public final String toString() {
        return TypeUtils.typeName(this.componentType) + "[]";
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof GenericArrayType && TypeUtils.typesEqual(this, (GenericArrayType) o);
    }

    @Override
    public final int hashCode() {
        return this.componentType.hashCode();
    }
}
