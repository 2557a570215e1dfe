package com.lz.localgametzds.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities in creation order (BaseActivity adds and removes itself).
 */
public class AppManager {
    private static AppManager mInstance;
    private List<Activity> mListActivities = new ArrayList<>();

    public static synchronized AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        mListActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mListActivities.remove(activity);
    }

    /**
     * The most recently added activity, or null when none is alive.
     */
    public Activity getTopActivity() {
        if (mListActivities.isEmpty()) {
            return null;
        }
        return mListActivities.get(mListActivities.size() - 1);
    }

    /**
     * The newest live activity of this class, or null.
     */
    public Activity getActivity(Class<?> cls) {
        for (int i = mListActivities.size() - 1; i >= 0; i--) {
            Activity activity = mListActivities.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }
}
