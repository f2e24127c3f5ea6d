/*
 * A second channel singleton whose only working hook is init, which reads the manifest's game id
 * and passes it with the Activity to HykbAuxSDKManage. Every other base SDK method is empty or
 * returns null. CabbageClientSDK.init calls its init, and CabbageClientSDK.updateGame calls its
 * updateGame on the UI thread.
 */
package solreza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.jedi.cabbagesdk.base.CabbageBaseSDK;

import java.util.Objects;

public class GarmevikSubChannel extends CabbageBaseSDK {

    /**
     * Double-checked lazy singleton, guarded by the volatile field and the class lock.
     */
    private static volatile GarmevikSubChannel sInst = null;
    public static GarmevikSubChannel getInstance(){
        if (sInst == null){
            synchronized (GarmevikSubChannel.class){
                if (sInst == null){sInst = new GarmevikSubChannel();}
            }
        }
        return sInst;
    }


    @Override
    public void init(Context context) {
        try {
            // Reads the Hykb_game_id meta-data entry. A missing entry gives "", which the aux SDK
            // manager skips. Absent meta-data throws, and the exception is caught below.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String gameId =Objects.toString(appInfo.metaData.get("Hykb_game_id"), "");
            // The cast requires an Activity. A plain Context throws inside the try, the exception
            // is only logged, and the aux SDK stays uninitialised.
            HykbAuxSDKManage.getInstance().init((Activity)context,gameId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startCpaturer(Bitmap bitmap) {

    }

    @Override
    public void doLogin() {

    }

    @Override
    public void doVerify(Activity activity) {

    }

    @Override
    public void doLogout() {

    }

    @Override
    public void doExitApp() {

    }

    @Override
    public void doPay(Bundle bundle) {

    }

    @Override
    public void doSubmitACHV(Bundle bundle) {

    }

    @Override
    public Bundle serverPayResult() {
        // Returns null, like getChannelOrderData, because this channel reports no pay result and
        // no order data.
        return null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent data) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String getChannelOrderData() {
        return null;
    }

    /**
     * Has an empty body, so the UI-thread call from CabbageClientSDK.updateGame has no effect.
     */
    @Override
    public void updateGame() {

    }
}
