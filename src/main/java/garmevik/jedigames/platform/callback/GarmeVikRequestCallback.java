package garmevik.jedigames.platform.callback;

import org.json.JSONException;

/**
 *网络访问请求类回调
 */
public interface GarmeVikRequestCallback {

    /** 成功回调 */
    void onSuccess(String info) throws JSONException;

    /** 失败回调 */

    void onError(String errorMsg);
}
