/*
 * Empty abstract type extending AbstractTextSearch, with nothing of its own.
 */
package kotlin.text;

public abstract class AbstractSearchMatcher  extends AbstractTextSearch{
}
