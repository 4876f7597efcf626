/*
 * Empty interface: implementing it adds no methods, only a type tag.
 */
package measure.callback;

public interface MeasureMarker {
}
