package com.lz.localgametzds;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lz.localgametzds.activity.IndexActivity;
import com.lz.localgametzds.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game-server stand-in for each test, points the app at it, and launches activities
 * as the phone would; destroys them afterwards so that AppManager holds none of an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected GameServer mServer;
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        mServer = GameServer.start(0);
        System.setProperty("api.base", "http://127.0.0.1:" + mServer.getPort());
    }

    @After
    public void stopAll() {
        for (int i = mControllers.size() - 1; i >= 0; i--) {
            try {
                mControllers.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the app
            }
        }
        mServer.stop();
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return start(cls, intent).get();
    }

    /** Like launch, keeping the controller for pause, resume or destroy. */
    protected <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        mControllers.add(controller);
        controller.setup();
        idle();
        return controller;
    }

    /** A new user as the app makes one: the home screen, 同意, then login and the scene config. */
    protected IndexActivity registerOnHome() throws Exception {
        final IndexActivity index = launch(IndexActivity.class, new Intent());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_agree));
        waitFor("login and scene config", () -> index.getCurrentScene("tl_tzds") != null);
        return index;
    }

    /** Launches the activity that `from` started last, checking its class. */
    protected <T extends Activity> T launchStarted(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    protected void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending requests and posted work finish when nothing visible tells they have. */
    protected void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** Clicks a view as a user would; waits past AntiShake's interval first. */
    protected void click(View view) throws InterruptedException {
        Thread.sleep(150);
        view.performClick();
        idle();
    }

    protected static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
