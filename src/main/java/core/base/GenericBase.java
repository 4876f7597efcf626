/*
 * Abstract generic base with no members; subclasses gain only the type parameter T.
 */
package core.base;

public abstract class GenericBase<T> {
}
