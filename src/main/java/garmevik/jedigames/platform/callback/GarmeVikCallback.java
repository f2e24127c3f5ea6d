/*
 * A single callback passing an error code plus account, token, payment and count values.
 */
package garmevik.jedigames.platform.callback;

/**
 * 小游平台Callback
 */
public interface GarmeVikCallback {

    void callback(int errCode,String account,String token,String pay_url,String total_money,String balance,String shengyu_times,String zong_times,int num);
}
