/*
 * Runs the advisor's home screen. It starts the token refresh service, tracks the device location
 * into AppData, and routes taps to video calling, the bandwidth check, the claim list, the
 * scheduled-list fragment, the ready toggle and a settings menu. The ready state lives in
 * AppData.DIAL_TOKEN and AppData.RESOURCE_ID. Tapping tv_ready switches its label to loading, and
 * the broadcast receivers and the tenancy save callback set it back from the outcome. Request JSON
 * is encrypted with CryptLib under one IV key built in onCreate, with the key's two halves spliced
 * into the ciphertext; the SE status response is unpacked the same way in reverse.
 */
package com.syradex.vclaim.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.syradex.Service.RefreshTokenService;
import com.syradex.vclaim.API_Interfaces.AvailableSE_API;
import com.syradex.vclaim.API_Interfaces.Logout_API;
import com.syradex.vclaim.API_Interfaces.ReadyNotReady_API;
import com.syradex.vclaim.Fragments.ViewScheduledListFrag;
import com.syradex.vclaim.Others.AppData;
import com.syradex.vclaim.Others.CommonMethodsWebservice;
import com.syradex.vclaim.Others.RetrofitClient;
import com.syradex.vclaim.Others.StatusAdapter;
import com.syradex.vclaim.R;
import com.syradex.vclaim.SetGetModelClasses.SetGetLogoutRequest;
import com.syradex.vclaim.SetGetModelClasses.SetGetSeStatusResponse;
import com.syradex.vclaim.SetGetModelClasses.SetGetTenancyDetail;
import com.syradex.vclaim.utils.CryptLib;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.NoSuchPaddingException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for every dashboard view, which onClick tells apart by reference. It
 * also takes both the platform location callbacks and the Play services connection callbacks;
 * onConnected is what starts the fused location updates.
 */
public class AdvisorDashBoardActivity extends AppCompatActivity implements View.OnClickListener, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**************************************************************************
     * @Declaration
     *************************************************************************/
    private static final long INTERVAL = 30000; //30 secs
    /**
     * Lower bound in milliseconds between fused fixes, half of INTERVAL. initGeoLocation feeds
     * both values into locationRequest, so fixes come roughly every 30 s and never faster than
     * every 15 s.
     */
    private static final long FASTEST_INTERVAL = 15000;
    /**
     * tv_ready's text doubles as state. onClick compares it against the ready and not_ready
     * strings to choose an action, so any other text, such as loading, makes a tap do nothing but
     * set loading again.
     */
    TextView txtuseFullname, txtNoStatus, tv_ready;
    LinearLayout linVideoCall, linCheckBandwidth, linClaimList, linScheduleList;
    Fragment viewFragment;
    Intent intent;
    ImageView imgvw_settings;
    /**************************************************************************
     * @ForCheckSeStatus
     **************************************************************************/
    ListView seStatusListview;
    /**
     * Created in initViewResources, then attached to seStatusListview only after the status dialog
     * has bound that view.
     */
    StatusAdapter statusAdapter;
    /**************************************************************************
     * @ForLogout
     *************************************************************************/
    SetGetLogoutRequest logoutRequest;
    Logout_API logout_api;
    /**
     * Shared by the tenancy save and the logout request. Each enqueue overwrites it, so it only
     * ever refers to the most recent of those two calls.
     */
    Call<ResponseBody> callObj;
    Call<SetGetSeStatusResponse> callSeStatusObj;
    /*******************************************************
     * @BroadcastReceiver
     ******************************************************/
    IncomingCallReceiver incomingCallReceiver;
    MakeReadyReceiver makeReadyReceiver;
    NotReadyReceiver notReadyReceiver;
    ForceLogoutReceiver forceLogoutReceiver;
    /**************************************************************************
     * @For_Encryption
     **************************************************************************/
    String randomString1, randomString2, generatedRandomString;
    /**
     * Built once per activity in onCreate together with randomString1, randomString2 and their
     * concatenation generatedRandomString. That concatenation is the IV key for every request this
     * screen encrypts, and the same two halves are spliced into each ciphertext.
     */
    CryptLib cryptLib;
    /*******************************************************
     * @Calling_API
     *******************************************************/
    LocationManager locationManager;
    LocationRequest locationRequest;
    Location currentLocation;
    /**
     * Filled from the first line of the geocoded address on each fused fix, then copied into
     * AppData.areaName when it is non-empty.
     */
    String addressInfo = "";
    GoogleApiClient googleApiClient;
    AvailableSE_API availableSE_api;
    Handler handler;
    ReadyNotReady_API readyNotReady_api;
    /**
     * Set by MakeReadyReceiver immediately before getRetrofitResponseToSaveTenancyDetail, which
     * logs and sends it. That method therefore has to run only after the receiver has built this
     * value.
     */
    SetGetTenancyDetail tenancyDetail;
    FrameLayout fl_parent_sa_dashboard;
    /**
     * Holds the chain posted by the most recent onResume, so the next onResume can remove it
     * before starting a fresh one.
     */
    private Runnable runnable;

    /*************************************************************************
     * @Overriden Methods
     *************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advisor_dashboard);
        // The incoming-call receiver launches its activity through AppData.currentContext, so it
        // is pointed at this screen here and again in onRestart.
        AppData.currentContext = this;
        // Must run before the name label is filled and before any click arrives. It binds every
        // view this class touches and resets AppData.SeStatusArrayList to an empty list.
        initViewResources();
        /** @Calling_Refresh Token Service **/
        AppData.refreshIntentService = new Intent(this, RefreshTokenService.class);
        // The intent is kept in AppData so that both the logout path and the forced-logout
        // receiver can stop this same service.
        startService(AppData.refreshIntentService);
        // The handler has to exist before onResume runs, because onResume removes and posts its
        // runnable on it.
        handler = new Handler();
        /* @ For Tracking Location @*/
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initGeoLocation();
            }
        }, 1000);
        txtuseFullname.setText(AppData.fullName);
        /* @ For Encryption @*/
        try {
            cryptLib = new CryptLib();
            randomString1 = cryptLib.generateRandomIV16();
            randomString2 = cryptLib.generateRandomIV16();
            // The key is randomString1 followed by randomString2. For example, two 16-character
            // halves give a 32-character key, the same order the status parser uses to rebuild it.
            generatedRandomString = (randomString1 + randomString2);
        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchPaddingException e) {
        }
        // All three API proxies come from RetrofitClient. The bearer token is not fixed here; it
        // is read from AppData.accessToken on each call.
        readyNotReady_api = RetrofitClient.getObject(this).create(ReadyNotReady_API.class);
        logout_api = RetrofitClient.getObject(AdvisorDashBoardActivity.this).create(Logout_API.class);
        availableSE_api = RetrofitClient.getObject(this).create(AvailableSE_API.class);
        /*******************************************************
         * @Register_BroadcastReceiver
         ******************************************************/
        if (incomingCallReceiver == null)
            incomingCallReceiver = new IncomingCallReceiver();
        if (makeReadyReceiver == null)
            makeReadyReceiver = new MakeReadyReceiver();
        if (notReadyReceiver == null)
            notReadyReceiver = new NotReadyReceiver();
        if (forceLogoutReceiver == null)
            forceLogoutReceiver = new ForceLogoutReceiver();
        try {
            // These registrations stay live until onDestroy, so broadcasts are handled even while
            // another activity covers this one. The last receiver listens on the literal action
            // socketElseWhereLogin, which is also the boolean extra it reads.
            registerReceiver(incomingCallReceiver, new IntentFilter(AppData._intentFilter_INCOMINGCALL));
            registerReceiver(makeReadyReceiver, new IntentFilter(AppData._intentFilter_READY));
            registerReceiver(notReadyReceiver, new IntentFilter(AppData._intentFilter_NOTREADY));
            registerReceiver(forceLogoutReceiver, new IntentFilter("socketElseWhereLogin"));
        } catch (Exception e) {
            Log.e("onCreate", e.toString());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppData.currentContext = this;
        Log.e("DialToken", AppData.DIAL_TOKEN);
        // A non-empty dial token means the advisor is ready, so the label offers not ready; an
        // empty token shows ready. This resyncs the label with the shared token each time the
        // activity returns from being stopped.
        if (AppData.DIAL_TOKEN.length() > 0) {
            tv_ready.setText(getString(R.string.not_ready));
        } else {
            tv_ready.setText(getString(R.string.ready));
        }
    }

    /*************************************************************************
     * @Business Methods
     ************************************************************************/
    private void initViewResources() {
        // Each dashboard starts with an empty status list that stays empty until an SE status
        // request replaces it.
        AppData.SeStatusArrayList = new ArrayList<SetGetSeStatusResponse>();
        statusAdapter = new StatusAdapter(AdvisorDashBoardActivity.this);
        txtuseFullname = findViewById(R.id.txtuseFullname);
        linVideoCall = findViewById(R.id.linVideoCall);
        linCheckBandwidth = findViewById(R.id.linCheckBandwidth);
        linClaimList = findViewById(R.id.linClaimList);
        linScheduleList = findViewById(R.id.linScheduleList);
        imgvw_settings = findViewById(R.id.imgvw_settings);
        fl_parent_sa_dashboard = findViewById(R.id.fl_parent_sa_dashboard);
        tv_ready = findViewById(R.id.tv_ready);
        /*** @For_Click_Events ***/
        linVideoCall.setOnClickListener(this);
        linCheckBandwidth.setOnClickListener(this);
        linClaimList.setOnClickListener(this);
        linScheduleList.setOnClickListener(this);
        imgvw_settings.setOnClickListener(this);
        tv_ready.setOnClickListener(this);
    }

    public void showSnackBar(String msg){
        // Snackbars anchor to the root frame layout, so this works only after initViewResources
        // has bound fl_parent_sa_dashboard.
        Snackbar.make(fl_parent_sa_dashboard,msg,Snackbar.LENGTH_LONG).show();
    }
    /*************************************************************************
     * @API Calling METHOD - Ready_Api
     ************************************************************************/
    private void getRetrofitResponseToSaveTenancyDetail() {
        // Sends the encrypted room details built by MakeReadyReceiver. Only HTTP 200 confirms the
        // advisor as ready, and the label then offers not ready. Any other code or a network
        // failure clears DIAL_TOKEN and RESOURCE_ID, so the call button and onRestart treat the
        // advisor as not ready again.
        Log.e("getRetrofitResponseToSaveTenancyDetail: ", tenancyDetail.toString());
        callObj = readyNotReady_api.saveTenancyDetail("bearer " + AppData.accessToken, tenancyDetail);
        callObj.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("onResponse", " code: " + response.code());
                if (response.code() == 200) {
                    showSnackBar(getString(R.string.ready_alert));
                    tv_ready.setText(getString(R.string.not_ready));
                } else {
                    AppData.DIAL_TOKEN = "";
                    AppData.RESOURCE_ID = "";
                    showSnackBar(getString(R.string.some_error_occurred));
                    tv_ready.setText(getString(R.string.ready));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppData.DIAL_TOKEN = "";
                AppData.RESOURCE_ID = "";
                showSnackBar(getString(R.string.some_error_occurred));
                tv_ready.setText(getString(R.string.ready));
            }
        });
    }
    /**************************************************************************
     * @Overriden Click_Events
     *************************************************************************/
    @Override
    public void onClick(View view) {
        if (view == linVideoCall) {
            // Calling opens only when a dial token is held; with an empty token the not-ready
            // alert is shown instead.
            if (AppData.DIAL_TOKEN.length() > 0) {
                intent = new Intent(AdvisorDashBoardActivity.this, DialAndJoinCallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else {
                showSnackBar(getString(R.string.not_ready_alert));
            }
        }
        if (view == linCheckBandwidth) {
            intent = new Intent(AdvisorDashBoardActivity.this, CheckBandwidth.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
        if (view == linClaimList) {
            intent = new Intent(AdvisorDashBoardActivity.this, ClaimSettlementActivity.class);
            startActivity(intent);
        }
        if (view == linScheduleList) {
            // The scheduled list replaces the content of android.R.id.content and goes onto the
            // back stack under "viewFragment", which onBackPressed pops.
            viewFragment = new ViewScheduledListFrag();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(android.R.id.content, viewFragment);
            fragmentTransaction.addToBackStack("viewFragment");
            fragmentTransaction.commit();
        }
        if (view == imgvw_settings) {
            // The menu is dismissed and its shared AppData field cleared before items are added
            // and the menu is shown again.
            closePopupMenu();
            setPopupSettings();
            AppData.getPopupMenuInstance(AdvisorDashBoardActivity.this, imgvw_settings).show();
        }
        if (view == tv_ready) {
            // Picks the action from the label. Ready asks the shared web-service helper for a
            // token, and not ready asks it to go not ready. The label then reads loading until a
            // receiver or the tenancy save callback sets it again.
            if (tv_ready.getText().toString().equalsIgnoreCase(getString(R.string.ready))) {
                CommonMethodsWebservice.getRetrofitResponseGenerateToken();
            } else if (tv_ready.getText().toString().equalsIgnoreCase(getString(R.string.not_ready))) {
                CommonMethodsWebservice.getRetrofitResponseForNotReady();
            }
            tv_ready.setText(getString(R.string.loading));
        }
    }
    /************************************************************************
     * @Overriden Back_Key_Pressing_Method
     ***********************************************************************/
    @Override
    public void onBackPressed() {
        // Back only pops fragments such as the scheduled list. With an empty back stack nothing
        // happens, and because super is not called the dashboard stays open.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }
    /*******************************************************
     * @Get_Resource_ID_for_VideoCall
     *******************************************************/
    private void getResourceID() {
        String timeStamp = "" + System.currentTimeMillis();
        AppData.RESOURCE_ID = AppData.userName + timeStamp;
        Log.e("getResourceID", AppData.RESOURCE_ID);
    }
    /**
     * @Forcepully_Close_The_Apps
     */
    public class ForceLogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Acts only when the extras carry socketElseWhereLogin as true; a missing key
                // reads as false. It then tears down the session the same way a successful logout
                // does and returns to LoginActivity.
                boolean socketElseWhereLogin = extras.getBoolean("socketElseWhereLogin");
                if (socketElseWhereLogin) {
                    /* @For_Stopping_Refresh Token Service @*/
                    stopService(AppData.refreshIntentService);
                    AppData.socketClass.removeSocket();
                    AppData.clearAllData();
                    finish();
                    startActivity(new Intent(AdvisorDashBoardActivity.this, LoginActivity.class));
                    Toast.makeText(context, getResources().getString(R.string.force_logout), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /*************************************************************************
     * @Show_PopUp_Settings
     ************************************************************************/
    private void setPopupSettings() {
        // Items are added by title, and the click listener matches them by those same titles
        // ignoring case. Renaming one here means renaming it in the listener as well.
        AppData.getPopupMenuInstance(AdvisorDashBoardActivity.this, imgvw_settings).getMenu().add("Logout").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        AppData.getPopupMenuInstance(AdvisorDashBoardActivity.this, imgvw_settings).getMenu().add("Se Status").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        AppData.getPopupMenuInstance(AdvisorDashBoardActivity.this, imgvw_settings).setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                AppData.getPopupMenuInstance(AdvisorDashBoardActivity.this, imgvw_settings).dismiss();
                // The chosen title is stored in AppData.popupMenuItemSelected before dispatch.
                // Returning true marks the click as handled.
                AppData.popupMenuItemSelected = menuItem.toString();
                if (AppData.popupMenuItemSelected.equalsIgnoreCase("Logout")) {
                    getRetrofitResponseForLogout();
                }
                if (AppData.popupMenuItemSelected.equalsIgnoreCase("Se Status")) {
                    getRetrofitResponseForSeStatus();
                }

                return true;
            }
        });
    }

    private void showSeStatusDialog() {
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_se_status))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setFooter(null)
                .create();
        // Besides showing the dialog, this binds seStatusListview and txtNoStatus from its layout.
        // The status callback therefore calls it before touching either view.
        seStatusListview = (ListView) dialog.findViewById(R.id.se_status_listview);
        txtNoStatus = (TextView) dialog.findViewById(R.id.se_status_no_data_available);
        dialog.show();
    }

    /*************************************************************************
     * @Getting_JSON_Response_For_SeStatus
     ************************************************************************/
    private void getRetrofitResponseForSeStatus() {
        // The dialog cannot be cancelled by the user. Every exit of the callback dismisses it: a
        // filled list, an empty result, an exception or a failed call.
        final ProgressDialog progressDialog = new ProgressDialog(AdvisorDashBoardActivity.this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Wait while loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Requests the SE list for the logged-in user name with the bearer token, then decrypts
        // the payload in the callback.
        callSeStatusObj = availableSE_api.getSEListWithStatus("bearer " + AppData.accessToken, AppData.userName);
        callSeStatusObj.enqueue(new retrofit2.Callback<SetGetSeStatusResponse>() {
            @Override
            public void onResponse(Call<SetGetSeStatusResponse> call, Response<SetGetSeStatusResponse> response) {
                try {
                    // A null body, or a payload too short for the two halves, throws here. The
                    // exception lands in the catch, which only dismisses the progress dialog.
                    String payload = response.body().getPayload();
                    // The two IV halves are embedded after the first and before the last character
                    String IV1 = payload.substring(1, 17);
                    // For a payload of length 50, IV1 is indices 1 to 16 and IV2 is indices 33 to
                    // 48. The first character, the ciphertext between the halves and the last
                    // character remain.
                    String IV2 = payload.substring(payload.length() - 17, payload.length() - 1);
                    String ivKey = IV1 + IV2;
                    payload = payload.replace(IV1, "");
                    payload = payload.replace(IV2, "");
                    // With both halves cut out, the string is again what the encryptor produced,
                    // and the rebuilt ivKey decrypts it.
                    String decText = cryptLib.decryptCipherTextWithRandomIV(payload, ivKey);
                    Gson gson = new Gson();
                    // The decrypted text is parsed as a JSON array into a list of the response
                    // type, and that list replaces AppData.SeStatusArrayList as a whole.
                    AppData.SeStatusArrayList = (ArrayList<SetGetSeStatusResponse>) gson.fromJson(decText, new TypeToken<List<SetGetSeStatusResponse>>() {
                    }.getType());
                    Log.e("status code", String.valueOf(response.code()));
                    // Only a 200 with at least one entry fills the list view. An empty list, a
                    // null list or another code shows the dialog with the list hidden and the
                    // no-data label visible.
                    if (AppData.SeStatusArrayList != null && AppData.SeStatusArrayList.size() > 0 && response.code() == 200) {
                        progressDialog.dismiss();
                        showSeStatusDialog();
                        if (AppData.SeStatusArrayList != null && AppData.SeStatusArrayList.size() > 0) {
                            for (int i = 0; i < AppData.SeStatusArrayList.size(); i++) {
                                seStatusListview.setAdapter(statusAdapter);
                            }
                        }
                    } else {
                        progressDialog.dismiss();
                        showSeStatusDialog();
                        seStatusListview.setVisibility(View.GONE);
                        txtNoStatus.setVisibility(View.VISIBLE);
                    }


                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<SetGetSeStatusResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AdvisorDashBoardActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /*************************************************************************
     * @Getting_JSONObject_For_Logout
     ************************************************************************/
    private void getRetrofitResponseForLogout() {
        Log.e("AdvisorLogoutRequest", "UserName: " + AppData.userName + "," + "DeviceDetailsId: " + AppData.deviceDetailsId);
        // The JSON pairs username with userDeviceDetailId. It is encrypted with the shared IV key,
        // framed with the two key halves and wrapped in SetGetLogoutRequest.
        JSONObject logoutRequestJson = new JSONObject();
        try {
            logoutRequestJson.put("username", AppData.userName);
            logoutRequestJson.put("userDeviceDetailId", AppData.deviceDetailsId);
            String encryptedLogoutRequest = cryptLib.encryptPlainTextWithRandomIV(logoutRequestJson.toString(), generatedRandomString);
            StringBuffer encryptedReqString = new StringBuffer(encryptedLogoutRequest);
            encryptedReqString.insert(1, randomString1);
            // The second insert measures the buffer after the first one has lengthened it. For
            // example, ciphertext ABCD becomes A, R1, BC, R2, D, the layout the SE status parser
            // reads back.
            encryptedReqString.insert((encryptedReqString.length() - 1), randomString2);
            logoutRequest = new SetGetLogoutRequest(encryptedReqString.toString());
            callObj = logout_api.getLogoutResponseCall("bearer " + AppData.accessToken, logoutRequest);
            callObj.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("LogoutResponse", "RawResponse: " + response.raw().toString());
                    Log.e("LogoutResponse", "ResponseCode: " + response.code());
                    // Only HTTP 200 logs out locally. The socket is removed, shared data cleared
                    // and the refresh service stopped before the login screen opens with a
                    // shared-element transition from the settings icon. finish runs after the
                    // login screen has been started.
                    if (response.code() == 200) {
                        AppData.socketClass.removeSocket();
                        AppData.clearAllData();
                        /* @For_Stopping_Refresh Token Service @*/
                        stopService(AppData.refreshIntentService);
                        intent = new Intent(AdvisorDashBoardActivity.this, LoginActivity.class);
                        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(AdvisorDashBoardActivity.this, imgvw_settings
                                , getString(R.string.transitionBetweenActivity));
                        ActivityCompat.startActivity(AdvisorDashBoardActivity.this, intent, activityOptions.toBundle());
                        Toast.makeText(AdvisorDashBoardActivity.this, getString(R.string.logoutSuccessfully), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        showSnackBar(getString(R.string.some_error_occurred));
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showSnackBar(getString(R.string.some_error_occurred));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*************************************************************************
     * @Closing_Popup_Menu
     ************************************************************************/
    private void closePopupMenu() {
        // Dismisses the shared settings menu when one is returned and clears
        // AppData.popup_threedotes.
        if (AppData.getPopupMenuInstance(AdvisorDashBoardActivity.this, imgvw_settings) != null) {
            AppData.getPopupMenuInstance(AdvisorDashBoardActivity.this, imgvw_settings).dismiss();
            AppData.popup_threedotes = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.removeCallbacks(runnable); // the last resume's chain: one runs at a time
        runnable = new Runnable() {
            @Override
            public void run() {
                // Reschedules itself every 15 minutes
                handler.postDelayed(this, 15 * 60 * 1000);
            }
        };

        // The first run happens synchronously here and only posts the next one. From then on the
        // chain ticks every 900000 ms, which is 15 × 60 × 1000.
        runnable.run();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null); // the geo init, if still pending, and the resume's chain
        if (googleApiClient != null)
            googleApiClient.disconnect(); // also ends the fused location updates requested through it
        try {
            // removeUpdates is reached only with fine or coarse location permission granted, the
            // same check startLocationUpdates makes before requesting updates.
            if (locationManager != null && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                locationManager.removeUpdates(this);
            // Unregisters each receiver registered in onCreate. An exception from any step in this
            // block is logged, not thrown.
            unregisterReceiver(incomingCallReceiver);
            unregisterReceiver(makeReadyReceiver);
            unregisterReceiver(notReadyReceiver);
            unregisterReceiver(forceLogoutReceiver);
        } catch (Exception e) {
            Log.e("onDestroy", e.toString());
        }
    }

    //Initialize Google Play Services
    private void initGeoLocation() {
        // Location tracking starts only when Play services report success. Otherwise a toast is
        // shown and no client is built, which leaves googleApiClient null for onDestroy's check.
        if (!isGooglePlayServicesAvailable()) {
            Toast.makeText(this, "Error initializing location.", Toast.LENGTH_SHORT).show();
        } else {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationRequest = new LocationRequest();
            locationRequest.setInterval(INTERVAL);
            locationRequest.setFastestInterval(FASTEST_INTERVAL);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            // The client is connected only while the GPS provider is on, and onConnected then
            // starts updates. With GPS off, the dialog's Turn On button opens system settings and
            // Ignore just closes it; touching outside does not close it.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                googleApiClient.connect();
            } else {
                Toast.makeText(AdvisorDashBoardActivity.this, "Location is disabled.", Toast.LENGTH_SHORT).show();
                final AlertDialog gpsDialog = new AlertDialog.Builder(AdvisorDashBoardActivity.this).create();
                gpsDialog.setTitle("GPS Alert !");
                gpsDialog.setMessage("Your location is disabled");
                gpsDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Turn On", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        gpsDialog.dismiss();
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                });
                gpsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Ignore", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gpsDialog.dismiss();
                    }
                });
                gpsDialog.setCanceledOnTouchOutside(false);
                gpsDialog.show();
            }
        }
    }
    private boolean isGooglePlayServicesAvailable() {
        // Query for the status of Google Play services on the device
        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(AdvisorDashBoardActivity.this);
        // Any status other than SUCCESS counts as unavailable.
        if (statusCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            // Google Play services was not available for some reason
            // Get the error dialog from Google Play services
            GooglePlayServicesUtil.getErrorDialog(statusCode, this, 0);
            return false;
        }
    }

    private void startLocationUpdates() {
        // Without fine or coarse permission the request is skipped silently; this method never
        // asks for permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Fixes come from the fused provider at the intervals set in initGeoLocation and are
        // delivered to this anonymous listener through googleApiClient.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest,
                new com.google.android.gms.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        Log.e("startLocationUpdates", "Inside onLocationChanged");
                        try {
                            currentLocation = location;
                            // Coordinates are stored as strings, so 12.97 becomes "12.97". A null
                            // address makes the next step throw; the outer catch logs it and
                            // leaves areaName unchanged, though the coordinates are already saved.
                            AppData.latitude = currentLocation.getLatitude() + "";
                            AppData.longitude = currentLocation.getLongitude() + "";
                            Address address = getAddress(currentLocation.getLatitude(), currentLocation.getLongitude());
                            addressInfo = address.getAddressLine(0);
                            try {
                                // An empty first address line stores the gpsDisabled text instead.
                                // A null line throws, and this inner catch logs it.
                                if (addressInfo.length() > 0) {
                                    AppData.areaName = addressInfo;
                                } else {
                                    AppData.areaName = getString(R.string.gpsDisabled);
                                }
                                Log.e("startLocationUpdates: ", AppData.areaName);
                            } catch (Exception e) {
                                Log.e("startLocationUpdates: ", e.toString());
                            }
                        } catch (Exception e) {
                            Log.e("startLocationUpdates", "Inside onLocationChanged: " + e.toString());
                        }
                    }
                });
    }
    /**
     * @Get_Address_From_LatLng
     */
    public Address getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses;
        try {
            // Asks the platform geocoder for at most one result in the device locale. An
            // IOException yields null, and an empty result list makes get(0) throw to the caller.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            Log.e("getAddress", addresses.get(0).toString());
            return addresses.get(0);
        } catch (IOException ioException) {
            Log.e("getAddress", ioException.toString());
            return null;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A successful connection is what triggers location updates, and it only happens after
        // initGeoLocation connects the client with GPS on.
        startLocationUpdates();
    }
    @Override
    public void onConnectionSuspended(int i) {

    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;//you can get latitude and longitude here
        Log.e("onLocationChanged",//shows logs based on location changes.
                "Lat: " + location.getLatitude()
                        + "\nLong: " + location.getLongitude());
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /********************************************************
     * @Receive_Incoming_Call
     * ******************************************************/
    private class IncomingCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "IncomingCallReceiver...");
            // Shows a notification naming AppData.dialerId and reports the pre-join status through
            // the shared helper. It then opens IncomingCallActivity from AppData.currentContext,
            // which onCreate and onRestart point at this screen.
            AppData.showNotification(AdvisorDashBoardActivity.this, "Incoming Call", "From : " + AppData.dialerId);
            CommonMethodsWebservice.getUpdateBeforeCallJoinStatusRetrofitResponse(); //UpdateBeforeCallJoin
            Intent incomingCall = new Intent(AppData.currentContext, IncomingCallActivity.class);
            AppData.currentContext.startActivity(incomingCall);
        }
    }


    /********************************************************
     * @Receive_MakeReady_Response
     * ******************************************************/
    private class MakeReadyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "MakeReadyReceiver" + intent.getStringExtra("status"));
            // Any status containing "success" counts as success. The room JSON pairs
            // employeeLoginId with the current RESOURCE_ID as roomName and DIAL_TOKEN as roomLink,
            // so both must be set when this broadcast arrives. It is then encrypted and framed
            // like the logout request and saved.
            if (intent.getStringExtra("status").contains("success")) {
                try {
                    JSONObject requestJson = new JSONObject();
                    requestJson.put("employeeLoginId", AppData.userName);
                    requestJson.put("roomName", AppData.RESOURCE_ID);
                    requestJson.put("roomLink", AppData.DIAL_TOKEN);
                    String encryptedData = cryptLib.encryptPlainTextWithRandomIV(requestJson.toString(), generatedRandomString);
                    StringBuffer encryptedReqString = new StringBuffer(encryptedData);
                    encryptedReqString.insert(1, randomString1);
                    encryptedReqString.insert((encryptedReqString.length() - 1), randomString2);
                    tenancyDetail = new SetGetTenancyDetail(encryptedReqString.toString());
                    getRetrofitResponseToSaveTenancyDetail();
                } catch (Exception e) {
                }
            } else {
                // A failed ready attempt clears both ids and puts the label back to ready, so the
                // advisor can try again.
                AppData.DIAL_TOKEN = "";
                AppData.RESOURCE_ID = "";
                showSnackBar(getString(R.string.some_error_occurred));
                tv_ready.setText(getString(R.string.ready));
            }
        }
    }



    /********************************************************
     * Handling_NotReady_Response
     * ******************************************************/
    private class NotReadyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "NotReadyReceiver" + intent.getStringExtra("status"));
            // On success both ids are cleared, which the call button and onRestart read as not
            // ready. On failure the label returns to not ready, because the tokens are kept and
            // the advisor still counts as ready.
            if (intent.getStringExtra("status").contains("success")) {
                AppData.DIAL_TOKEN = "";
                AppData.RESOURCE_ID = "";
                tv_ready.setText(getString(R.string.ready));
                showSnackBar((getString(R.string.not_ready_alert)));
            } else {
                showSnackBar(getString(R.string.some_error_occurred));
                tv_ready.setText(getString(R.string.not_ready));
            }
        }
    }
}
