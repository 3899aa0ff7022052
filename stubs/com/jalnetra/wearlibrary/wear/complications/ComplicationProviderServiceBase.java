// Stand-in for the maker's complication provider: serves the data stored under getComplication().
package com.jalnetra.wearlibrary.wear.complications;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public abstract class ComplicationProviderServiceBase extends Service {
    private final IBinder binder = new Binder();

    protected abstract String getComplication();

    public String getComplicationText() {
        return ComplicationsData.getText(this, getComplication());
    }

    public int getComplicationIcon() {
        return ComplicationsData.getIcon(this, getComplication());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
