/*
 * Receives an init outcome: a success message, or an error code and a message.
 */
package callback;

public interface InitCallback {
    void onSuccess(String message);

    void onError(int code, String message);
}
