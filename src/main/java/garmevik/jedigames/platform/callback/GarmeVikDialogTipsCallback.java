/*
 * Receives a tips dialog's confirm or cancel choice as two separate methods.
 */
package garmevik.jedigames.platform.callback;

public interface GarmeVikDialogTipsCallback {
    /**
     * 确定
     * */
    void onConfirm();

    /**
     * 取消
     * */
    void onCancel();

}
