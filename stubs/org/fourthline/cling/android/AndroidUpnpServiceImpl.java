// Stand-in for Cling's org.fourthline.cling.android.AndroidUpnpServiceImpl (not served): the service offers no
// binding, so no UPnP connection is ever made.
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AndroidUpnpServiceImpl extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        timber.log.Timber.d("UPnP not available");
        return null;
    }
}
