package com.bun.miitmdid;

import android.content.Context;

/**
 * Stand-in for the OAID device-id SDK (not served): no device supports it here, so every request
 * reports "not supported" with an empty id.
 */
public class DeviceIdSdk {
    public interface DeviceIdListener {
        void onIds(boolean supported, DeviceIds ids);
    }

    public static class DeviceIds {
        private final String mOaid;

        DeviceIds(String oaid) {
            mOaid = oaid;
        }

        public String getOaid() {
            return mOaid;
        }
    }

    /**
     * Asks for the device ids; cert is the app's certificate (PEM text). The listener is called
     * before this returns.
     */
    public static void requestIds(Context context, String cert, DeviceIdListener listener) {
        listener.onIds(false, new DeviceIds(""));
    }
}
