/*
 * Receives the ID card number and name after identity verification.
 */
package garmevik.jedigames.platform.callback;

public interface GarmeVikCerficationCallback {

    /**
     * 认证结果
     * */
    void result(String idcard, String userName);

}
