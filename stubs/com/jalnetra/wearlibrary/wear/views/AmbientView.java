// Stand-in for the maker's wear library class AmbientView.
package com.jalnetra.wearlibrary.wear.views;

import android.os.Bundle;

/** A view that follows the watch's ambient mode (not driven by these stand-ins). */
public interface AmbientView {
    void onEnterAmbient(Bundle ambientDetails);

    void onExitAmbient();

    void onUpdateAmbient();
}
