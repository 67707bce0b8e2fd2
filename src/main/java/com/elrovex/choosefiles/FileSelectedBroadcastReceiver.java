/*
 * Hands the list of selected paths in a broadcast to one registered listener. onReceive acts only
 * on the action "receiver_action_data_callback" and only when a listener is set and the
 * "extra_data" string list is present; any other broadcast is ignored.
 */
package com.elrovex.choosefiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class FileSelectedBroadcastReceiver extends BroadcastReceiver {

    private OnDataChangedListener onDataChangedListener;

    public interface OnDataChangedListener {
        void onDataChanged(List<String> datas);
    }


    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("receiver_action_data_callback")) {

            if (onDataChangedListener != null) {
                if (intent.getStringArrayListExtra("extra_data") != null) {
                    onDataChangedListener.onDataChanged(intent.getStringArrayListExtra("extra_data"));
                }
            }
        }
    }
}
