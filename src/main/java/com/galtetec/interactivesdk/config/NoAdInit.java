package com.galtetec.interactivesdk.config;

import android.content.res.Resources;

/**
 * Reads the SDK's setting strings from the game activity's resources.
 */
public class NoAdInit {
    private static NoAdInit noAdInit;

    public static NoAdInit getInstance() {
        if (noAdInit == null) {
            noAdInit = new NoAdInit();
        }
        return noAdInit;
    }

    /**
     * The string of that resource, or null where there is none.
     */
    public String getResourcesStr(int id) {
        try {
            return GameConfig.getActivity().getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
