package com.syradex.vclaim;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.syradex.vclaim.activity.AdvisorDashBoardActivity;
import com.syradex.vclaim.activity.CheckBandwidth;
import com.syradex.vclaim.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckBandwidthTest extends BackendTestCase {
    private CheckBandwidth screen;
    private TextView speed, message;

    /** Taps the dashboard's tile and opens the screen it starts, on the backend's test file. */
    private void open(String query) {
        LoginActivity login = openLogin();
        shadowOf(login).clearNextStartedActivities(); // its permission request
        AdvisorDashBoardActivity dashboard = Robolectric.buildActivity(AdvisorDashBoardActivity.class,
                typeAndLogin(login, "advisor1", "Advisor@2024")).setup().get();
        dashboard.findViewById(R.id.linCheckBandwidth).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CheckBandwidth.class.getName(), next.getComponent().getClassName());
        ActivityController<CheckBandwidth> controller = Robolectric.buildActivity(CheckBandwidth.class, next);
        pointAt(controller.get(), query);
        screen = controller.setup().get();
        speed = screen.findViewById(R.id.tv_bandwidthspeed);
        message = screen.findViewById(R.id.tv_message);
    }

    private void pointAt(CheckBandwidth screen, String query) {
        ReflectionHelpers.setField(screen, "downloadUrl", backend.bandwidthFileUrl() + query);
    }

    private void awaitVerdict(String words, int colour) {
        idleUntil(() -> message.getText().toString().startsWith("\n"));
        assertTrue(message.getText().toString(), message.getText().toString().contains(words));
        assertTrue(speed.getText().toString(), speed.getText().toString().matches("Current Speed: [0-9.]+ kbps"));
        assertEquals(colour, (int) ReflectionHelpers.getField(screen.findViewById(R.id.speedView), "speedometerColor"));
    }

    @Test
    public void measuresTheDownloadAndRetests() {
        open("?rate=350000&size=350000"); // 341 kbps
        awaitVerdict("decent", Color.GREEN);

        pointAt(screen, "?rate=20000&size=20000"); // 19.5 kbps
        screen.findViewById(R.id.bt_retest).performClick();
        assertEquals("Please wait...", message.getText().toString());
        awaitVerdict("not good enough", Color.RED);
    }

    @Test
    public void withoutNetworkItSaysSo() {
        open("?size=1000");
        idleUntil(() -> message.getText().toString().startsWith("\n"));
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> "Unable to check bandwidth".equals(message.getText().toString()));
        assertEquals("* No internet available", speed.getText().toString());
    }
}
