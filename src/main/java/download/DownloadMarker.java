/*
 * Declares an empty interface in the download package, with no methods to implement.
 */
package download;

public interface DownloadMarker {
}
