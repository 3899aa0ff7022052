// Stand-in for the maker's push library: the data of a received notification (none arrives here).
package com.jalnetra.common.gcm;

public class ShowNotificationActionData {
}
