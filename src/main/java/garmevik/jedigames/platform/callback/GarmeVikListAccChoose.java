/*
 * Reports the account and token chosen from an account list.
 */
package garmevik.jedigames.platform.callback;

public interface GarmeVikListAccChoose {

    /**
     * 选择账号的回调
     * */
    void chooseAcc(String mAccount, String token);

}
