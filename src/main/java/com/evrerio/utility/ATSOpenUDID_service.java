/*
 * Android bound service that hands each binding client a new OpenUdidBinder built around this
 * service.
 */
package com.evrerio.utility;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ATSOpenUDID_service extends Service{
    @Override
    public IBinder onBind(Intent intent) {
        return new OpenUdidBinder(this);
    }

}
