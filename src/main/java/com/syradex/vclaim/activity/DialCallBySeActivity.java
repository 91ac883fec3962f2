/*
 * Hosts a non-swipeable pager of fragments from SwipeAdapSE with a circle indicator, plus a
 * settings icon that opens a popup menu. onCreate binds the views, makes sure the shared AppData
 * lists exist and then attaches the adapter. The popup is dismissed and rebuilt on each icon tap,
 * and dismissed again on back and on destroy. The parent layout and the pager are held in static
 * fields, so showSnackBar and other code can reach them without a reference to the activity.
 */
package com.syradex.vclaim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syradex.vclaim.Others.AppData;
import com.syradex.vclaim.Others.NonSwipeableViewPager;
import com.syradex.vclaim.Others.SwipeAdapSE;
import com.syradex.vclaim.R;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class DialCallBySeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * fl_parent_dialcall_se is the anchor for showSnackBar; both static fields are set only in
     * onCreate and stay null until it runs.
     */
    public static FrameLayout fl_parent_dialcall_se, fl_loading_progressbar;
    public static NonSwipeableViewPager vwSwipePager;

    CircleIndicator circleIndicator;
    ImageView imgvw_settings;
    ProgressBar loadingProgressBar;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.engineer_dialcall);
        fl_parent_dialcall_se = findViewById(R.id.fl_parent_dialcall_se);
        fl_loading_progressbar = findViewById(R.id.fl_loading_progressbar);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        vwSwipePager = findViewById(R.id.vwSwipePager);
        circleIndicator = findViewById(R.id.circleIndicator);
        imgvw_settings = findViewById(R.id.imgvw_settings);
        imgvw_settings.setOnClickListener(this);

        initObjects();
        initProgressBar();
        setAdapter();

    }

    private void initObjects() {

        // Each list is created only when null, so entries AppData already holds from an earlier
        // screen are kept.
        if (AppData.areacodeDetailsArrayList == null) {
            AppData.areacodeDetailsArrayList = new ArrayList<>();
        }

        if (AppData.workshopDetailsArrayList == null) {
            AppData.workshopDetailsArrayList = new ArrayList<>();
        }

        if (AppData.saDetailsArrayList == null) {
            AppData.saDetailsArrayList = new ArrayList<>();
        }

    }

    /**
     * Callable without an instance, but onCreate must have run first so that the anchor layout is
     * set.
     */
    public static void showSnackBar(String message) {
        Snackbar.make(fl_parent_dialcall_se, message, Snackbar.LENGTH_LONG).show();
    }

    private void initProgressBar() {
        /*
         * Making the progress bar indeterminate
         * */
        loadingProgressBar = new ProgressBar(this);
        loadingProgressBar.setIndeterminate(true);
    }

    private void setPopupSettings() {
        AppData.getPopupMenuInstance(this, imgvw_settings).getMenu().add("Go To Dashboard").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        AppData.getPopupMenuInstance(this, imgvw_settings).getMenu().add("Logout").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The tapped item's title is stored in AppData.popupMenuItemSelected and compared ignoring
        // case. Both branches finish this activity before starting the next one, and returning
        // true marks the tap as handled.
        AppData.getPopupMenuInstance(this, imgvw_settings).setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AppData.popupMenuItemSelected = item.toString();

                if (AppData.popupMenuItemSelected.equalsIgnoreCase("Logout")) {
                    finish();
                    intent = new Intent(DialCallBySeActivity.this, LoginActivity.class);
                    // Logout animates a shared-element transition from the settings icon, keyed by
                    // the transitionBetweenActivity string.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(DialCallBySeActivity.this, imgvw_settings, getString(R.string.transitionBetweenActivity));
                    ActivityCompat.startActivity(DialCallBySeActivity.this, intent, options.toBundle());
                }

                if (AppData.popupMenuItemSelected.equalsIgnoreCase("Go To Dashboard")) {
                    finish();
                    intent = new Intent(DialCallBySeActivity.this, EngineerDashboardActivity.class);
                    startActivity(intent);
                }

                return true;
            }
        });
    }

    private void setAdapter() {
        SwipeAdapSE swipeAdapSE = new SwipeAdapSE(getSupportFragmentManager());
        vwSwipePager.setAdapter(swipeAdapSE);
        // Attached after setAdapter, so the indicator is bound to a pager that already has its
        // pages.
        circleIndicator.setViewPager(vwSwipePager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closePopupMenu();
        // Cleared so the stored menu choice does not outlive this activity.
        AppData.popupMenuItemSelected = "";
    }

    private void closePopupMenu() {
        if (AppData.getPopupMenuInstance(this, imgvw_settings) != null) {
            AppData.getPopupMenuInstance(this, imgvw_settings).dismiss();
            AppData.popup_threedotes = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePopupMenu();
    }

    @Override
    public void onClick(View v) {
        // Compared by reference, so only the settings icon opens the menu.
        if (v == imgvw_settings) {
            // Each tap dismisses any open menu and clears AppData.popup_threedotes before the
            // items and listener are added and the menu is shown.
            closePopupMenu();
            setPopupSettings();
            AppData.getPopupMenuInstance(this, imgvw_settings).show();
        }
    }
}
