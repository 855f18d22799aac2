// Part of the host stand-in (see StoreHost): lets the device wait, as a screen's user would, until
// the pictures that Picasso is loading into the screen have arrived (or failed).
package com.squareup.picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PicassoLoads {

    private PicassoLoads() {
    }

    /** What loads are under way into (views, mostly); empty before Picasso is first used. */
    public static List<Object> targets() {
        Picasso picasso = Picasso.singleton;
        return picasso == null ? Collections.emptyList() : new ArrayList<>(picasso.targetToAction.keySet());
    }
}
