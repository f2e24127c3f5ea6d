package com.jedi.cabbagesdk.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Stand-in for the aggregator base SDK's exit dialog (the host, not part of this repo): a plain
 * dialog whose exit button reports "EXIT_SUCCESS" to the given listener.
 */
public class CabbageExit {
    private final AlertDialog dialog;

    public CabbageExit(Context context, final CabbageSDKListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onCallBack("EXIT_SUCCESS", new Bundle());
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
