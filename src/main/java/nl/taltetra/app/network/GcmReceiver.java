/*
 * Receives GCM broadcasts and hands each intent to GcmService, which starts that service under a
 * wake lock that the service releases when done.
 */
package nl.taltetra.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import nl.taltetra.app.services.GcmService;

public class GcmReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(GcmReceiver.class.getSimpleName(), "GCM MESSAGE RECEIVED!!!");
        GcmService.processGcmMessageWakeful(context, this, intent);
    }
}
