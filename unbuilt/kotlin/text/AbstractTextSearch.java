/*
 * Empty abstract link between AbstractSearchFunction and its subclass AbstractSearchMatcher.
 */
package kotlin.text;

public abstract class AbstractTextSearch extends AbstractSearchFunction {
}
