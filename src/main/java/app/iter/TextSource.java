/*
 * Empty marker interface; TextIterable keeps its source under this type.
 */
package app.iter;

public interface TextSource {
}
