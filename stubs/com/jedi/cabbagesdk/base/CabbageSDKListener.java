package com.jedi.cabbagesdk.base;

import android.os.Bundle;

/**
 * Stand-in for the aggregator base SDK's listener (com.jedi.cabbagesdk.base is the host, not part
 * of this repo): the game receives every channel result here.
 */
public interface CabbageSDKListener {
    void onCallBack(String action, Bundle bundle);
}
