/*
 * Measures download bandwidth by streaming a test file one byte at a time on a worker thread and
 * reporting the speed over windows of about 300 ms to a main-thread Handler. The Handler updates a
 * text view and a speedometer gauge, colouring the gauge by speed band, and when the download ends
 * it shows a verdict on whether the bandwidth suffices for a video call. A connectivity broadcast
 * receiver shows a no-network state, or starts a new worker when the network is back and the
 * previous worker has ended. The retest button resets the display and speedKbps before starting a
 * worker, and back press finishes the activity early. The handler writes speedKbps and onClick
 * resets it. The static checkBandWidthComplete is set to 1 at completion and decides how back
 * press behaves.
 */
package com.syradex.vclaim.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.anastr.speedviewlib.AwesomeSpeedometer;
import com.syradex.vclaim.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CheckBandwidth extends AppCompatActivity implements View.OnClickListener {
    /**
     * Message codes that the worker thread posts and handleMessage switches on.
     */
    private final int MSG_UPDATE_STATUS = 0;
    private final int MSG_UPDATE_CONNECTION_TIME = 1;
    private final int MSG_COMPLETE_STATUS = 2;
    private final int MSG_NO_NETWORK_STATUS = 3;
    /**
     * Static, so it outlives this activity instance. Completion sets it to 1 and nothing in this
     * class sets it back to 0.
     */
    static int checkBandWidthComplete;
    /**
     * 5 MiB (5242880 bytes). It is used only to turn the downloaded byte count into a progress
     * percentage.
     */
    private static final int EXPECTED_SIZE_IN_BYTES = 1024 * 1024 * 5;
    /**
     * Length of one measurement window, in milliseconds.
     */
    private static final int UPDATE_THRESHOLD = 300;
    /**
     * Equals 1/1024. For example, 3906.25 kilobits becomes about 3.81 megabits.
     */
    private static final double KILOBIT_TO_MEGABIT = 1024d / 1048576d;
    /**
     * Bytes to kilobits is 8/1024, so 1024 bytes per second becomes 8 kilobits per second.
     */
    private static final double BYTE_TO_KILOBIT = 8d / 1024d;
    Button bt_retest;
    String downloadUrl = "http://speedtest.example/download-test.zip";
    private DecimalFormat mDecimalFormater;
    InternetCheckReceiver internetCheckReceiver;
    TextView tv_bandwidthspeed, tv_message;
    AwesomeSpeedometer speedView;
    float speedKbps;
    Thread workerThread;
    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity, the main
     * thread. That lets the worker's messages update views safely.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Log.e("handler", msg.what + "");
            switch (msg.what) {
                case MSG_UPDATE_STATUS: {
                    SpeedInfo info = (SpeedInfo) msg.obj;
                    Log.e("MSG_UPDATE_STATUS", info.toString());
                    tv_bandwidthspeed.setText(mDecimalFormater.format(info.kilobits));
                    // The pattern keeps at most two decimals and has no grouping separator, and US
                    // symbols force a '.' decimal point, so parseFloat reads the text back. For
                    // example, 781.25 gives speedKbps 781.25.
                    speedKbps = Float.parseFloat(mDecimalFormater.format(info.kilobits));
                    Log.e("MSG_UPDATE_STATUS", speedKbps + "");
                    // Speeds from 101 to 300 keep the gauge colour, 301 and above turn it green,
                    // and 100 or below turn it red. A value such as 100.5 matches no branch, so it
                    // keeps the plain number set above.
                    if (speedKbps >= 101 && speedKbps <= 300) {
                        tv_bandwidthspeed.setText("Current Speed: " + speedKbps + " kbps");
                        tv_message.setText("Checking...");
                        speedView.setSpeedAt(speedKbps);
                    } else if (speedKbps >= 301) {
                        tv_bandwidthspeed.setText("Current Speed: " + speedKbps + " kbps");
                        tv_message.setText("Checking...");
                        speedView.setSpeedAt(speedKbps);
                        speedView.setSpeedometerColor(Color.GREEN);
                    } else if (speedKbps <= 100) {
                        tv_bandwidthspeed.setText("Current Speed: " + speedKbps + " kbps");
                        tv_message.setText("Checking...");
                        speedView.setSpeedAt(speedKbps);
                        speedView.setSpeedometerColor(Color.RED);
                    }
                    // arg1 is the truncated percentage of EXPECTED_SIZE_IN_BYTES, scaled by 1000
                    // before it goes to the window progress.
                    setProgress(msg.arg1 * 1000);

                    break;
                }
                // The worker sends the connect time in arg1, but this case does nothing with it.
                case MSG_UPDATE_CONNECTION_TIME:
                    break;

                case MSG_COMPLETE_STATUS:
                    SpeedInfo info1 = (SpeedInfo) msg.obj;
                    Log.e("MSG_COMPLETE_STATUS", info1.toString());
                    // The final verdict uses the last windowed speed in speedKbps, or the
                    // whole-download rate in info1 when the download ended before the first window,
                    // shown first on the text and the gauge as a windowed update shows it.
                    if (speedKbps == 0) {
                        handleMessage(Message.obtain(this, MSG_UPDATE_STATUS, info1));
                    }
                    // These verdict bands (100 and 500) differ from the gauge bands (100 and 300).
                    // For example, 400 kbps gives a green gauge but the "decent" verdict.
                    if (speedKbps > 100 && speedKbps <= 500) {
                        tv_message.setText("\nBandwidth seems decent enough to make a video call. " +
                                "There may be occassional disruptions.");
                    } else if (speedKbps > 500) {
                        tv_message.setText("\nBandwidth seems to be excellent, Ok enough to proceed with a video call. " +
                                "You can continue without any hesitation.");
                    } else if (speedKbps <= 100) {
                        tv_message.setText("\nSorry to say, your bandwidth is not good enough to continue with a video call. "
                                + "You should try alternate connection options.");
                    } else {
                        tv_message.setText("Checking...");
                    }
                    // Once set, back press goes straight to the default behaviour.
                    checkBandWidthComplete = 1;
                    setProgressBarVisibility(false);
                    break;
                // Resets the gauge to zero in the default colour. With no break, control falls
                // into default, which only breaks.
                case MSG_NO_NETWORK_STATUS:
                    speedView.setSpeedAt(0f);
                    speedView.setSpeedometerColor(getResources().getColor(R.color.default_color));
                    tv_bandwidthspeed.setText("* No internet available");
                    tv_message.setText("Unable to check bandwidth");
                    Log.e("MSG_NO_NETWORK_STATUS", MSG_NO_NETWORK_STATUS + "");
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_bandwidth);
        bt_retest = findViewById(R.id.bt_retest);
        tv_bandwidthspeed = findViewById(R.id.tv_bandwidthspeed);
        tv_bandwidthspeed.setText("Checking bandwidth");
        tv_message = findViewById(R.id.tv_message);
        tv_message.setText("Please wait...");
        speedView = findViewById(R.id.speedView);
        // The formatter must exist before the worker's first message reaches the handler.
        mDecimalFormater = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        if (internetCheckReceiver == null) {
            internetCheckReceiver = new InternetCheckReceiver();
        }
        // The worker starts before the receiver is registered. A broadcast that arrives while this
        // thread is alive does not start a second one.
        workerThread = new Thread(workerRunnable);
        workerThread.start();
        registerReceiver(internetCheckReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        bt_retest.setOnClickListener(this);

    }

    public class InternetCheckReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isNetworkAvailable()) {
                Message msg = Message.obtain(handler, MSG_NO_NETWORK_STATUS);
                handler.sendMessage(msg);
            } else if (!workerThread.isAlive()) {
                workerThread = new Thread(workerRunnable);
                workerThread.start();
            }

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The worker thread is not stopped here.
        unregisterReceiver(internetCheckReceiver);
    }

    /**
     * timeSpentInMillis must be nonzero or the long division throws. The window caller passes at
     * least 300 and the completion caller passes at least 1.
     */
    private SpeedInfo calculate(final long timeSpentInMillis, final long sizeCompleted) {
        SpeedInfo downloadSpeedInfo = new SpeedInfo();
        // Long division truncates before scaling, so the rate is whole bytes per millisecond times
        // 1000. For example, 150000 bytes in 300 ms gives 500 * 1000 = 500000 bytes/s, then 3906.25
        // in kilobits (bits/s divided by 1024) and 3.81 in megabits.
        downloadSpeedInfo.downspeed = (sizeCompleted / timeSpentInMillis) * 1000;
        downloadSpeedInfo.kilobits = downloadSpeedInfo.downspeed * BYTE_TO_KILOBIT;
        downloadSpeedInfo.megabits = downloadSpeedInfo.kilobits * KILOBIT_TO_MEGABIT;
        return downloadSpeedInfo;
    }

    /**
     * One Runnable is shared by every worker Thread. Each run opens a new connection and keeps its
     * counters in locals.
     */
    Runnable workerRunnable = new Runnable() {

        @Override
        public void run() {
            InputStream input = null;
            try {
                Log.e("workerRunnable", "downloading started");
                long startTime = System.currentTimeMillis();
                URLConnection connection = (new URL(downloadUrl)).openConnection();
                connection.setUseCaches(false);
                // Covers only the time to open the connection, taken before getInputStream.
                long timeToConnect = System.currentTimeMillis() - startTime;

                input = connection.getInputStream();
                Message msg = Message.obtain(handler, MSG_UPDATE_CONNECTION_TIME);
                msg.arg1 = (int) timeToConnect;
                handler.sendMessage(msg);

                // Start of the whole download; timeStarted marks the current measurement window
                long downloadStarted = System.currentTimeMillis();
                long timeSpent = 0;
                long timeStarted = System.currentTimeMillis();
                int sizeCompleted = 0;
                int sizeWindow = 0;

                // Reads one byte per call and stops at end of stream. Each byte counts toward both
                // the total and the current window.
                while (input.read() != -1) {
                    sizeCompleted++;
                    sizeWindow++;
                    // timeSpent was set after the previous byte, so a window closes on the first
                    // byte read after 300 ms. For example, 30500 bytes in 305 ms is 100 bytes/ms,
                    // which gives 100000 B/s and 781.25 kbps.
                    if (timeSpent >= UPDATE_THRESHOLD) {
                        Message msg1 = Message.obtain(handler, MSG_UPDATE_STATUS, calculate(timeSpent, sizeWindow));
                        // For example, 2621440 of 5242880 bytes gives 50. The int cast truncates
                        // fractions.
                        msg1.arg1 = (int) ((sizeCompleted / (double) EXPECTED_SIZE_IN_BYTES) * 100);
                        msg1.arg2 = sizeCompleted;
                        handler.sendMessage(msg1);
                        // Starts a new window. The total sizeCompleted is not reset.
                        timeStarted = System.currentTimeMillis();
                        sizeWindow = 0;
                    }
                    timeSpent = System.currentTimeMillis() - timeStarted;
                }
                // This is the average rate over the whole download. The handler uses it only when
                // no window update set speedKbps.
                long downloadTime = (System.currentTimeMillis() - downloadStarted);
                // A zero duration is raised to 1 ms so that calculate does not divide by zero.
                if (downloadTime == 0) {
                    downloadTime = 1;
                }

                Message msg1 = Message.obtain(handler, MSG_COMPLETE_STATUS, calculate(downloadTime, sizeCompleted));
                msg1.arg1 = sizeCompleted;
                handler.sendMessage(msg1);
            } catch (MalformedURLException e) {
            } catch (IOException e) {
                // A failure either while connecting or mid-read is shown as the no-network state.
                handler.sendEmptyMessage(MSG_NO_NETWORK_STATUS);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the stream whether the download ended normally or threw.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {

                    }
                }
            }

        }
    };

    /**
     * downspeed is in bytes per second, kilobits in kilobits per second, and megabits in megabits
     * per second, all filled by calculate.
     */
    private static class SpeedInfo {
        public double kilobits = 0;
        public double megabits = 0;
        public double downspeed = 0;
    }

    @Override
    public void onClick(View v) {
        if (v == bt_retest) {
            if (workerThread.isAlive()) {
                workerThread.interrupt();
            }
            handler.removeCallbacks(workerRunnable);
            tv_bandwidthspeed.setText("Checking bandwidth");
            tv_message.setText("Please wait...");
            // Reset so that, if the next run ends before its first window, the completion handler
            // uses the whole-download rate.
            speedKbps = 0;
            speedView.setSpeedAt(0);
            speedView.setSpeedometerColor(getResources().getColor(R.color.default_color));
            // If the previous worker is still alive after the interrupt, no new one starts. The
            // running measurement then keeps updating the reset display.
            if (!workerThread.isAlive()) {
                workerThread = new Thread(workerRunnable);
                workerThread.start();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Before completion, the activity is finished explicitly and the default back behaviour
        // then runs as well.
        if (checkBandWidthComplete == 1) {
            super.onBackPressed();
        } else {
            if (workerThread.isAlive()) {
                handler.removeCallbacksAndMessages(workerRunnable);
                try {
                    if (workerThread.isAlive()) {
                        workerThread.suspend();
                    }
                    if (workerThread.isAlive()) {
                        workerThread.interrupt();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finish();
            } else {
                try {
                    handler.removeCallbacksAndMessages(workerRunnable);
                    workerThread.interrupt();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            super.onBackPressed();
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
