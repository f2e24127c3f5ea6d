/*
 * Looks up a resource id by type and name in the host app's package at run time, so SDK code needs
 * no generated R class. The result is 0 when no such resource exists.
 */
package garmevik.jedigames.platform.util;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class GarmeVikRESFinder {

    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
