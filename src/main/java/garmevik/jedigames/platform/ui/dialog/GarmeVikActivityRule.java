/*
 * Shows a full-screen dialog that loads the URL given to its constructor into a WebView; unlike
 * the other SDK dialogs it stays cancelable, so the back key closes it.
 */
package garmevik.jedigames.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import garmevik.jedigames.platform.util.GarmeVikRESFinder;

/**
 * 服务条例、隐私协议页面，返回键关闭
 */
public class GarmeVikActivityRule extends Dialog {

    private String mUrl;

    public GarmeVikActivityRule(Context context, String url) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        // The URL is only stored here; loading waits until onCreate, which runs when the dialog is
        // first shown.
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(getContext(), "layout", "garmevik_dialog_rule"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        WebView webView = findViewById(GarmeVikRESFinder.getId(getContext(), "id", "garmevik_webview"));
        webView.loadUrl(mUrl);
    }
}
