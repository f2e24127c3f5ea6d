/*
 * Receives floating-window actions together with price, pay method and charge time.
 */
package garmevik.jedigames.platform.callback;

/**
 * 浮窗动作回调
 */
public interface GarmeVikActionCallback {

    void callback(String action, int price, String payWay, long chargeTime);

}
