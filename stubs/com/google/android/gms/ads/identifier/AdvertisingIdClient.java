// Stand-in for Play services' advertising id: one random id for this device (this process), which,
// as on a phone, may not be read on the main thread.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import java.util.UUID;

public class AdvertisingIdClient {
    private static final String deviceId = UUID.randomUUID().toString();

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("The advertising id cannot be read on the main thread");
        }
        return new Info(deviceId);
    }
}
