/*
 * Copies SDK settings into static fields of GarmeVikSDKBean when the process's Application is
 * created, so later code can read them without a Context. The channel, app key, game, WeChat,
 * Douyin and phone-login ids come from the manifest's application meta-data. The product id and
 * key come from META-INF/mp.properties on the classpath when that resource exists, and otherwise
 * from the same meta-data.
 */
package garmevik.jedigames.platform;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import garmevik.jedigames.platform.model.GarmeVikSDKBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads SDK settings into GarmeVikSDKBean statics once per process, before any activity starts.
 */
public class GarmeVikApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // String.valueOf turns a missing meta-data key into the four-character text "null",
            // not a Java null, so readers of these fields get a non-null string.
            GarmeVikSDKBean.thirdChannelID = String
                    .valueOf(appInfo.metaData.get("THIRD_CHANNEL_APP_ID"));

            GarmeVikSDKBean.appKey = String.valueOf(appInfo.metaData
                    .get("GARMEVIK_APPKEY"));

            GarmeVikSDKBean.gameID = String.valueOf(appInfo.metaData
                    .get("GARMEVIK_GAME_ID"));
            GarmeVikSDKBean.wechatId = String.valueOf(appInfo.metaData
                    .get("GARMEVIK_WECHAT_ID"));

            GarmeVikSDKBean.douyinId = String.valueOf(appInfo.metaData
                    .get("GARMEVIK_DOUYIN_ID"));

            GarmeVikSDKBean.phoneLoginId= String.valueOf(appInfo.metaData
                    .get("unvs.id"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // The properties resource is looked up through the application class, and when it is
            // present it takes precedence over the manifest for the product id and key.
            if (getApplicationContext().getClass().getResource("/META-INF/mp.properties") != null) {
                Properties prop = new Properties();
                try (InputStream in = getApplicationContext().getClass().getResourceAsStream("/META-INF/mp.properties")) {
                    prop.load(in);
                }
                // getProperty returns null for a key absent from the file, so on this path, unlike
                // the meta-data path, these fields can hold a real null.
                GarmeVikSDKBean.productId = prop.getProperty("GARMEVIK_PRODUCT_ID");
                GarmeVikSDKBean.productKey = prop.getProperty("GARMEVIK_PRODUCT_KEY");
            }else{
                GarmeVikSDKBean.productId = String.valueOf(appInfo.metaData
                        .get("GARMEVIK_PRODUCT_ID"));

                GarmeVikSDKBean.productKey = String.valueOf(appInfo.metaData
                        .get("GARMEVIK_PRODUCT_KEY"));

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
