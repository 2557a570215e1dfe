package com.lz.localgametzds.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.DeviceIdSdk;

/**
 * Reads the device's OAID through the OAID SDK and hands it to the updater ("" when the device
 * has none).
 */
public class OaidHelper {
    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }

    private final AppIdsUpdater mAppIdsUpdater;

    public OaidHelper(AppIdsUpdater appIdsUpdater) {
        mAppIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context, String cert) {
        DeviceIdSdk.requestIds(context, cert, new DeviceIdSdk.DeviceIdListener() {
            @Override
            public void onIds(boolean supported, DeviceIdSdk.DeviceIds ids) {
                String oaid = "";
                if (supported && ids != null && ids.getOaid() != null) {
                    oaid = ids.getOaid();
                }
                mAppIdsUpdater.OnIdsAvalid(oaid);
            }
        });
    }
}
