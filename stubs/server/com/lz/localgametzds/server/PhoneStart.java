package com.lz.localgametzds.server;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;

import com.lz.localgametzds.R;
import com.lz.localgametzds.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): plays the phone's part. It starts the game-server stand-in, launches
 * IndexActivity under Robolectric against it and prints what the screen shows. Not a test: its name
 * keeps it out of `mvn test`; run it with `mvn test -Dtest=PhoneStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start(0);
        System.setProperty("api.base", "http://127.0.0.1:" + server.getPort());
        // A device creates the manifest's providers at start; Robolectric does not.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.lz.localgametzds.lifecycle-trojan");
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        settle(1000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== privacy-agreement dialog ==");
            print(dialog.getWindow().getDecorView(), "  ");
            System.out.println("== tapping 同意 ==");
            dialog.findViewById(R.id.tv_dialog_agree).performClick();
            settle(3000);
        }
        System.out.println("== home screen ==");
        print(activity.getWindow().getDecorView(), "  ");
        System.out.println("locked: 成语填字=" + shown(activity, R.id.iv_cy_lock)
                + " 诗词=" + shown(activity, R.id.iv_sc_lock) + " 英文单词=" + shown(activity, R.id.iv_en_lock));
        server.stop();
    }

    /** Runs the main looper for a while so that server answers reach the screen. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static boolean shown(IndexActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Prints the texts of the visible views. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
