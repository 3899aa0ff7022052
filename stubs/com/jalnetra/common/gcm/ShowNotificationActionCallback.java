// Stand-in for the maker's push library: the callback for received notification data.
package com.jalnetra.common.gcm;

public interface ShowNotificationActionCallback {
    void dataReceived(ShowNotificationActionData data);
}
