/*
 * Reports a payment's result as a code and a message.
 */
package garmevik.jedigames.platform.callback;

public interface GarmeVikPayCallback {
    /**支付回调*/
    void callback(int code, String msg);
}
