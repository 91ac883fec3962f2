/*
 * Runs the screen that either dials the other party about a chosen claim or joins a video
 * conference directly, and then drives that conference until it ends. In dial mode it fetches the
 * claim list, calls the dial and availability APIs, rings the other side over the socket, and
 * waits for an accept, miss or cancel broadcast before connecting. In incoming mode it connects
 * with the incoming token after a delay. While connected, broadcast receivers, Connector callbacks
 * and chained Retrofit calls share static flags in this class and in AppData to handle mute, hold,
 * chat, file transfer, recording errors and the end of the call. Every ending path leads to the
 * feedback screen or finishes the activity.
 */
package com.syradex.vclaim.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.syradex.Service.AppKillService;
import com.syradex.vclaim.API_Interfaces.DialCall_API;
import com.syradex.vclaim.API_Interfaces.EndCall_API;
import com.syradex.vclaim.API_Interfaces.GetClaimList_API;
import com.syradex.vclaim.API_Interfaces.MissedCall_API;
import com.syradex.vclaim.API_Interfaces.Recording_API;
import com.syradex.vclaim.API_Interfaces.UpdateWhenUserAvailable_API;
import com.syradex.vclaim.API_Interfaces.VerifyDocument_API;
import com.syradex.vclaim.Others.AppData;
import com.syradex.vclaim.Others.CommonMethodsWebservice;
import com.syradex.vclaim.Others.DialCallAdapter;
import com.syradex.vclaim.Others.RetrofitClient;
import com.syradex.vclaim.R;
import com.syradex.vclaim.SetGetModelClasses.Common_API_response;
import com.syradex.vclaim.SetGetModelClasses.SetGetChat;
import com.syradex.vclaim.SetGetModelClasses.SetGetClaimListDetailsSA;
import com.syradex.vclaim.SetGetModelClasses.SetGetClaimListDetailsSE;
import com.syradex.vclaim.SetGetModelClasses.SetGetDocumentList;
import com.syradex.vclaim.utils.CryptLib;
import com.vidyo.VidyoClient.Connector.Connector;
import com.vidyo.VidyoClient.Connector.ConnectorPkg;
import com.vidyo.VidyoClient.Device.Device;
import com.vidyo.VidyoClient.Device.LocalCamera;
import com.vidyo.VidyoClient.Device.LocalSpeaker;
import com.vidyo.VidyoClient.Device.LocalWindowShare;
import com.vidyo.VidyoClient.Device.VideoFrame;
import com.vidyo.VidyoClient.Endpoint.Participant;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.view.View.GONE;

/**
 * The activity is its own callback target for the Connector (connection result, camera,
 * participants, speaker, window share), for platform and fused location, for the Play services
 * client and for every click on its main views.
 */
public class DialAndJoinCallActivity extends AppCompatActivity implements
        Connector.IConnect,
        Connector.IRegisterLocalCameraEventListener, Connector.IRegisterLocalWindowShareEventListener,
        Connector.IRegisterLocalCameraFrameListener,
        Connector.IRegisterParticipantEventListener,
        Connector.IRegisterLocalSpeakerEventListener,
        View.OnClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Shared static flags. isOnHold stops the phone-state code from muting or unmuting.
     * isDisconnected stops the delayed participant-left dialog. isItemClicked must be true,
     * together with a selected position, before Connect will dial. isEveryoneSelected records
     * whether the last chat message received was a group message.
     */
    public static boolean isOnHold, isOnActiveConference, isDisconnected = false, isAdminAvailable = false, isItemClicked = false, isEveryoneSelected = false;
    /**
     * previousId and msgCounter are the state of increaseMsgCounter. ADMIN_NAME is the display
     * name stored when an admin sender is first seen in chat. capturedImgFileName is reset to
     * empty when a capture result cannot be read.
     */
    public static String previousId = "", ADMIN_NAME = "admin/supervisor", capturedImgFileName = "";
    /**
     * Holds claims for a user who is not an advisor after filterByAssignedListOnly has removed
     * those with status "New". AppData.selectedClaimListPosition indexes into this list when
     * dialling in that role.
     */
    public static ArrayList<SetGetClaimListDetailsSE> assignedClaimsList;
    /**
     * al_chat_everyone receives every incoming chat message. al_chat_specific_user receives only
     * the messages that belong to the conversation open in the specific-chat screen.
     */
    public static ArrayList<SetGetChat> al_chat_everyone, al_chat_specific_user;
    /**
     * Parallel lists in which the same index refers to the same participant, so every removal
     * removes that index from both lists. Index 0 holds the group-chat entry added in initObjects,
     * which is why the socket loops that address participants start at 1.
     */
    public static ArrayList<String> listOfUsersId, listOfUsersName;
    /**
     * callEndStatus is reset to 0 in onCreate. It becomes 1 when the remote side ends the call
     * (EndCallReceiver) and 2 when this user confirms the end. onParticipantLeft treats 1 or 2 as
     * an expected departure and shows no error.
     */
    public static int msgCounter = 0, callEndStatus;
    /**
     * Participant ids, names and chat sender ids are tested with contains() against these markers,
     * so any id that contains the text matches, not only an exact one.
     */
    public static final String ADMIN = "iVissAdministrator", ADMIN_SUPERVISOR = "iVissSupervisor";


    // VARIABLE DECLARATION
    static final String BACK_TO_CONFERENCE_ACTIVITY_KEY = "key", NO_PIC_TAKEN = "No picture taken.";
    /**
     * The fused location request uses 30,000 ms as its normal interval and accepts updates no
     * faster than every 15,000 ms.
     */
    private static final long INTERVAL = 1000 * 30, FASTEST_INTERVAL = 1000 * 15;
    /**
     * Request code that onActivityResult matches to recognise a result from the capture screen.
     */
    static final int IMAGE_CAPTURE_CODE = 1;
    /**
     * Status strings passed to the recording API. A FAILURE status with the start type also
     * triggers the socket notification and the recording-error report.
     */
    public static String RECORDING_FAILURE = "ERROR", RECORDING_SUCCESS = "SUCCESS";
    /**
     * Type codes passed to the recording API. The start type with a failure ends the call through
     * the error path. The stop type with either status leads to the feedback screen.
     */
    public static int START_RECORDING_TYPE = 1, STOP_RECORDING_TYPE = 2;
    /**
     * Filled by DownloadFileReceiver, one entry per received file, and cleared in clearAllLists
     * when a conference finishes successfully.
     */
    static ArrayList<SetGetDownloadFile> downloadFileList;
    /**
     * Static so that the static showSnackBar can use it as the Snackbar anchor. It is assigned in
     * initViewResources, so showSnackBar needs an activity that has already run onCreate.
     */
    static FrameLayout fl_parent_advisor_dialcall;
    AdminAnnounceReceiver adminAnnounceReceiver;
    BrowserClosedReceiver browserClosedReceiver;
    RecordingErrorReceiver recordingErrorReceiver;
    ChatMsgReceiver chatMsgReceiver;
    CryptLib cryptLib;

    AlertDialog alertDialog;
    DialCallAdapter advisorDialCallAdapter;
    DialCall_API dialCall_api;
    CancelCallReceiver cancelCallReceiver;
    /**
     * Each Retrofit Call is kept in a field only so it can be enqueued. A Call is enqueued once,
     * so every request below builds a new Call object.
     */
    Call<Common_API_response> callObjDialCall;
    Call<ResponseBody> callObjUpdateWhenUserAvailable;
    Call<ResponseBody> callObjUpdate;
    Call<SetGetDocumentList> callObjDocumentList;
    Call<ResponseBody> callObjMissCall;
    DialCallReceiver dialCallReceiver;
    MissedCallReceiver missedCallReceiver;
    FrameLayout fl_advisor_dial_call, fl_loading_progressbar, fl_videoFrame;
    GetClaimList_API claimList_api;
    Call<ArrayList<SetGetClaimListDetailsSE>> callObjClaimListSE;
    Call<SetGetClaimListDetailsSA> callObjClaimListSA;
    ProgressDialog progressDialog;
    ProgressBar loadingProgressBar;
    Button bt_retry;
    ImageView imgvw_menu_plus;
    /**
     * handler is created in initObjects and carries the delayed Connector work, the countdowns and
     * the capture delays. timerHandler is created only on the dial path and drives timerRunnable.
     */
    Handler handler, timerHandler;
    DialogPlus dialogPlus;
    UpdateWhenUserAvailable_API updateWhenUserAvailable_api;
    VerifyDocument_API verifyDocument_api;
    /**
     * These tile views are reassigned every time the document-type dialog opens, so they always
     * refer to the latest dialog.
     */
    LinearLayout ll_claim_form, ll_driving_license, ll_registration_copy, ll_estimate, ll_photos, ll_others;
    ListView lvClaimList;
    LinearLayout ll_nodata_retry;
    TextView dialogplus_upload, dialogplus_switchcamera, dialogplus_endcall, tv_dial_call_exit, dialogplus_captureupload, dialogplus_downloadfile, dialogplus_mutespeaker, dialogplus_mute_mic, dialogplus_mutevideo, dialogplus_chat,
            dialogplus_unmute_speaker, dialogplus_unmute_mic, dialogplus_unmute_video;
    TextView tv_nodata, tv_exitOnError, tv_loading, tv_dial_call_connect_cancel, tv_dialCallText;
    TextView txt_claim_form, txt_driving_license, txt_registration_copy, txt_estimate, txt_photos, txt_others;
    /**
     * locationManager and googleApiClient are set only when Play services are available.
     * locationRequest configures fused updates. fusedLocationListener is kept so onDestroy can
     * remove exactly that listener.
     */
    LocationManager locationManager;
    GoogleApiClient googleApiClient;
    Location currentLocation;
    LocationRequest locationRequest;
    com.google.android.gms.location.LocationListener fusedLocationListener;
    MissedCall_API missedCall_api;
    Recording_API recording_api;
    Call<ResponseBody> callObj;
    DownloadFileReceiver downloadFileReceiver;
    EndCallReceiver endCallReceiver;
    EndCall_API endCall_API;
    HoldCallReceiver holdCallReceiver;
    JoinFailureReceiver joinFailureReceiver;
    Dialog successDialog;
    LeftUserReceiver leftUserReceiver;
    IncomingCallReceiver incomingCallReceiver;
    Intent intent;
    StopRecordingReceiver stopRecordingReceiver;
    StartRecordingReceiver startRecordingReceiver;
    PhoneStateReceiver phoneStateReceiver;
    DialerCallCancelReceiver dialerCallCancelReceiver;

    /**
     * callSuccess decides whether onDestroy clears the conference state. isCallPicked records that
     * a phone call went off-hook. canGoBack gates the back key. startConferenceWithoutDialCall
     * comes from the "IsIncomingCall" extra and selects incoming mode.
     */
    boolean callSuccess, isSwipeKilled = true,
            isCallPicked, canGoBack = false,
            startConferenceWithoutDialCall = false;

    /**
     * Phone-state broadcast counter that starts at -1. The first broadcast only raises it to 0,
     * and the second one, seeing 0, sends the voice-call socket message. The IDLE state sets it
     * back to -1.
     */
    int counter = -1;
    /**
     * Number of one-second ticks run by timerRunnable since the last dial started. Connect resets
     * it to 0.
     */
    int callTimerCounter = 0;
    /**
     * No-answer timer: it reposts itself every second until callTimerCounter reaches 60, about a
     * minute after Connect. It then shows the missed-call text and hides the spinner, the dial
     * panel and the exit option.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: Connect sets the counter to 0 and posts this at once. Runs 1 to 60 each add
            // one and repost. The 61st run, at about 60 s, sees 60 and shows the alert instead of
            // reposting.
            if (callTimerCounter == 60) {
                callTimerCounter = 0;
                Log.e("startCallTimer", "counter: " + callTimerCounter + " dialerId: " + AppData.dialerId);
                tv_dialCallText.setText(getString(R.string.missedCallAlert));
                loadingProgressBar.setVisibility(GONE);
                fl_advisor_dial_call.setVisibility(GONE);
                tv_dial_call_exit.setVisibility(GONE);
                // No repost is made on this branch, so the chain ends here. Removing callbacks
                // also clears a copy posted twice by a second Connect.
                timerHandler.removeCallbacks(timerRunnable);
            } else {
                callTimerCounter++;
                timerHandler.postDelayed(this, 1000);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conference_activity);                                                      // TODO: ---------------------- INITIAL SETUP ----------

        // Receivers and other screens compare AppData.currentContext with class types to find
        // which screen is in front. onRestart sets it back to this activity.
        AppData.currentContext = this;
        isDisconnected = false;
        // Resetting to 0 makes any participant departure count as unexpected until one of the
        // end-call paths sets 1 or 2.
        callEndStatus = 0;
        // Keeps the display on for the whole dial and conference, because the window flag lasts as
        // long as this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViewResources();
        // The extra is read only on a fresh start. After recreation from saved state the field
        // keeps its default false, and the dial branch runs.
        if (savedInstanceState == null) {
            startConferenceWithoutDialCall = getIntent().getBooleanExtra("IsIncomingCall", false);
        }

        AppData.checkPermission(DialAndJoinCallActivity.this);
        // initObjects must run before initVidyoConnectorObj, which posts on the handler it
        // creates, and before registerAllReceivers, which registers the receivers it creates.
        initObjects();
        initGeoLocation();
        // The Connector itself is built 2000 ms later on the handler, so AppData.vidyoConnector
        // can still be null during the first two seconds.
        initVidyoConnectorObj();
        initRetrofitObjects();
        registerAllReceivers();
        // The service intent is stored in AppData so other code can reach it. It is started again
        // after the other side confirms a dialled call.
        AppData.intentService = new Intent(DialAndJoinCallActivity.this, AppKillService.class);
        startService(AppData.intentService);

        if (startConferenceWithoutDialCall) {
            canGoBack = false;
            fl_videoFrame.bringToFront();
            tv_loading.bringToFront();
            fl_parent_advisor_dialcall.setVisibility(GONE);
            // Uses the same 2000 ms delay as the Connector creation posted earlier on the same
            // handler. This post is queued later, so it runs after the Connector exists.
            joinConference(2000);
            isOnActiveConference = true;
        } else {
            // Dial mode: back is allowed, no claim is selected, and the receivers for accept,
            // miss, cancel and incoming events are created and registered.
            canGoBack = true;
            isItemClicked = false;
            // -1 means no claim is selected. Connect shows the select-to-proceed snackbar until
            // both this position and isItemClicked are set.
            AppData.selectedClaimListPosition = -1;
            AppData.callType = "1";

            // Each dial-flow object is created only if it is still null, so a repeated pass
            // through this code reuses the existing instance.
            if (advisorDialCallAdapter == null) {
                advisorDialCallAdapter = new DialCallAdapter(DialAndJoinCallActivity.this);
            }

            if (incomingCallReceiver == null) {
                incomingCallReceiver = new IncomingCallReceiver();
            }

            if (dialCallReceiver == null) {
                dialCallReceiver = new DialCallReceiver();
            }

            if (missedCallReceiver == null) {
                missedCallReceiver = new MissedCallReceiver();
            }

            if (cancelCallReceiver == null) {
                cancelCallReceiver = new CancelCallReceiver();
            }

            if (dialerCallCancelReceiver == null) {
                dialerCallCancelReceiver = new DialerCallCancelReceiver();
            }

            if (assignedClaimsList == null) {
                assignedClaimsList = new ArrayList<>();
            }

            // timerHandler exists only in dial mode. Every method that touches it is reached only
            // through the dial flow and its receivers.
            if (timerHandler == null) {
                timerHandler = new Handler();
            }

            // These five receivers are registered only in dial mode. unregisterReceivers skips
            // them when startConferenceWithoutDialCall is true, for the same reason.
            registerReceiver(missedCallReceiver, new IntentFilter(AppData._intentFilter_MISSEDCALL));
            registerReceiver(dialCallReceiver, new IntentFilter(AppData._intentFilter_DIALCALL));
            registerReceiver(incomingCallReceiver, new IntentFilter(AppData._intentFilter_INCOMINGCALL));
            registerReceiver(cancelCallReceiver, new IntentFilter(AppData._intentFilter_CALLCANCELBYME));
            registerReceiver(dialerCallCancelReceiver, new IntentFilter(AppData._intentFilter_CANCELCALL));

            // Advisors get an encrypted list of SA claims. Other users get a plain list that is
            // then narrowed to claims already assigned.
            if (AppData.isAdvisor) {
                getRetrofitResponseToGetClaimListSA();
            } else {
                getRetrofitResponseToGetClaimListSE();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a conference is live, the video is redrawn at the frame's current size, the camera
        // and other devices are unmuted unless the user muted them, and the Connector is returned
        // to foreground mode.
        if (AppData.vidyoConnector != null && fl_videoFrame != null) {
            AppData.vidyoConnector.showViewAt(fl_videoFrame, 0, 0, fl_videoFrame.getWidth(), fl_videoFrame.getHeight());
            if (!AppData.isVideoOnMute) {
                AppData.vidyoConnector.setCameraPrivacy(false);  // join unmuted
            }
            // unmuteAudioVideo turns on only the devices whose AppData mute flag is false, so a
            // user's own mute survives a trip to the background.
            unmuteAudioVideo();
            AppData.vidyoConnector.setMode(Connector.ConnectorMode.VIDYO_CONNECTORMODE_Foreground);
        } else {
            // With no Connector yet, as on the claim-list screen, the list adapter is only
            // refreshed. Any exception from the adapter is logged.
            if (advisorDialCallAdapter != null) {
                try {
                    advisorDialCallAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("onResume", "Exception" + e.toString());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AppData.vidyoConnector != null && fl_videoFrame != null) {
            // Going to the background always mutes camera, microphone and speaker without changing
            // the AppData flags, so onResume can restore the user's own choices.
            AppData.vidyoConnector.setCameraPrivacy(true);  // joined muted
            muteAudioVideo();
            AppData.vidyoConnector.setMode(Connector.ConnectorMode.VIDYO_CONNECTORMODE_Background);
        }
    }

    /**
     * Builds the five service interfaces used by the dial flow from the shared Retrofit client.
     * recording_api is built in initObjects, and endCall_API is built only when a call ends.
     */
    private void initRetrofitObjects() {                                                    // TODO: retrofit objects
        verifyDocument_api = RetrofitClient.getObject(DialAndJoinCallActivity.this).create(VerifyDocument_API.class);
        missedCall_api = RetrofitClient.getObject(DialAndJoinCallActivity.this).create(MissedCall_API.class);
        claimList_api = RetrofitClient.getObject(DialAndJoinCallActivity.this).create(GetClaimList_API.class);
        dialCall_api = RetrofitClient.getObject(DialAndJoinCallActivity.this).create(DialCall_API.class);
        updateWhenUserAvailable_api = RetrofitClient.getObject(DialAndJoinCallActivity.this).create(UpdateWhenUserAvailable_API.class);
    }

    //******************************************************** WEBSERVICES START **************************************************************************************************
    private void getRetrofitResponseToGetClaimListSA() {                                             // TODO: :call api to get claims data for advisor  ----------
        // Fetches the advisor's claims. The response holds one encrypted payload string that must
        // be split, decrypted and parsed with Gson before the list can be shown.
        try {
            // A new CryptLib replaces the one from initObjects. The same field later decrypts the
            // dial and document-type responses.
            cryptLib = new CryptLib();
            // The access token is sent with the "bearer " prefix, and the user name identifies
            // whose claims are returned.
            callObjClaimListSA = claimList_api.getClaimInfoForSA("bearer " + AppData.accessToken, AppData.userName);
            callObjClaimListSA.enqueue(new Callback<SetGetClaimListDetailsSA>() {
                @Override
                public void onResponse(Call<SetGetClaimListDetailsSA> call, Response<SetGetClaimListDetailsSA> response) {
                    // The loading overlay is hidden first, for every outcome of the response.
                    fl_loading_progressbar.setVisibility(GONE);
                    try {
                        // The list may still be null the first time. The resulting exception is
                        // caught so that parsing goes on and the list is reassigned below.
                        AppData.claimListDetailsSAArrayList.clear();
                    } catch (Exception e) {
                        Log.e("onResponse", e.toString());
                    }
                    try {
                        // A null body fails on getPayload, as does a payload shorter than 17
                        // characters in substring. Both land in the catch below, which shows the
                        // error text.
                        SetGetClaimListDetailsSA claimListSA = response.body();
                        String responseStr = claimListSA.getPayload();
                        // the IV is embedded at both ends of the payload
                        String firstStr = responseStr.substring(1, 17);
                        // Worked example for a 50-character payload: substring(1, 17) takes
                        // indices 1 to 16 and substring(33, 49) takes indices 33 to 48. Joined,
                        // they form the 32-character IV passed to the decrypt call.
                        String secondStr = responseStr.substring(responseStr.length() - 17, responseStr.length() - 1);
                        String iv = firstStr + secondStr;

                        // replace removes every occurrence of each 16-character piece. The cipher
                        // text that remains still contains the payload's first and last
                        // characters, because those were never part of either piece.
                        String encryptedString = responseStr.replace(firstStr, "").replace(secondStr, "");

                        String outputString = cryptLib.decryptCipherTextWithRandomIV(encryptedString, iv);
                        // The decrypted text is parsed as a JSON array of SA claim objects. It
                        // replaces the AppData list that the adapter reads.
                        AppData.claimListDetailsSAArrayList = new Gson().fromJson(outputString, new TypeToken<List<SetGetClaimListDetailsSA>>() {
                        }.getType());

                        // The list is shown only when it is non-empty and the status is 200.
                        // Decryption runs before the status check, so a failed decrypt on an error
                        // response also ends in the catch.
                        if (AppData.claimListDetailsSAArrayList != null && AppData.claimListDetailsSAArrayList.size() > 0 && response.code() == 200) {
                            ll_nodata_retry.setVisibility(GONE);
                            lvClaimList.setAdapter(advisorDialCallAdapter);
                            fl_advisor_dial_call.setVisibility(View.VISIBLE);
                            tv_dial_call_connect_cancel.setVisibility(View.VISIBLE);
                            tv_dial_call_connect_cancel.setText(getString(R.string.connect));
                        } else {
                            ll_nodata_retry.setVisibility(View.VISIBLE);
                            fl_advisor_dial_call.setVisibility(GONE);
                        }
                    } catch (Exception e) {
                        // Any exception while parsing shows the retry panel with the generic error
                        // message.
                        ll_nodata_retry.setVisibility(View.VISIBLE);
                        fl_advisor_dial_call.setVisibility(GONE);
                        tv_nodata.setText(getString(R.string.some_error_occurred));
                    }
                }

                @Override
                public void onFailure(Call<SetGetClaimListDetailsSA> call, Throwable t) {
                    Log.e("onFailure", t.toString());
                    fl_loading_progressbar.setVisibility(GONE);
                    ll_nodata_retry.setVisibility(View.VISIBLE);
                    fl_advisor_dial_call.setVisibility(GONE);
                    tv_nodata.setText(getString(R.string.some_error_occurred));
                }
            });
        } catch (Exception e) {
            Log.e("getRetrofitResponseToGetClaimListSA", e.toString());
        }
    }


    private void getRetrofitResponseToGetClaimListSE() {                                            // TODO: --------------------- call api to get claims data for non-advisor  ----------
        try {
            // The SE endpoint returns a plain JSON list, so no decryption step is needed here,
            // unlike the advisor path.
            callObjClaimListSE = claimList_api.getClaimInfoForSE("bearer " + AppData.accessToken, AppData.userName);
            callObjClaimListSE.enqueue(new Callback<ArrayList<SetGetClaimListDetailsSE>>() {
                @Override
                public void onResponse(Call<ArrayList<SetGetClaimListDetailsSE>> call, Response<ArrayList<SetGetClaimListDetailsSE>> response) {
                    fl_loading_progressbar.setVisibility(GONE);
                    try {
                        // The old list may be null. Clearing is wrapped so that the null case does
                        // not stop the reassignment below.
                        AppData.claimListDetailsSEArrayList.clear();
                    } catch (Exception e) {
                        Log.e("onResponse", e.toString());
                    }
                    // The body replaces the shared list directly and may be null. The check below
                    // covers that.
                    AppData.claimListDetailsSEArrayList = response.body();

                    if (AppData.claimListDetailsSEArrayList != null && AppData.claimListDetailsSEArrayList.size() > 0 && response.code() == 200) {
                        // Only non-"New" claims are shown, so a response full of new claims still
                        // ends on the retry panel.
                        filterByAssignedListOnly();
                        // The adapter is set after filtering so that it reads the filtered
                        // assignedClaimsList, not the raw response list.
                        if (assignedClaimsList.size() > 0) {
                            ll_nodata_retry.setVisibility(GONE);
                            lvClaimList.setAdapter(advisorDialCallAdapter);
                            fl_advisor_dial_call.setVisibility(View.VISIBLE);
                            tv_dial_call_connect_cancel.setText(getString(R.string.connect));
                        } else {
                            ll_nodata_retry.setVisibility(View.VISIBLE);
                            fl_advisor_dial_call.setVisibility(GONE);
                        }
                    } else {
                        ll_nodata_retry.setVisibility(View.VISIBLE);
                        fl_advisor_dial_call.setVisibility(GONE);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<SetGetClaimListDetailsSE>> call, Throwable t) {
                    // The failure path matches the advisor path: overlay hidden, retry panel
                    // shown, generic error text.
                    Log.e("onFailure", t.toString());
                    fl_loading_progressbar.setVisibility(GONE);
                    ll_nodata_retry.setVisibility(View.VISIBLE);
                    fl_advisor_dial_call.setVisibility(GONE);
                    tv_nodata.setText(getString(R.string.some_error_occurred));
                }
            });
        } catch (Exception e) {
            Log.e("getRetrofitResponseToGetClaimListSE", e.toString());
        }
    }


    /**
     * Rebuilds assignedClaimsList from the raw list, keeping every claim whose status is not
     * exactly "New" (case-sensitive). A null status is kept because "New".equals(null) is false.
     * Example: statuses New, Assigned, new and null keep the last three.
     */
    private void filterByAssignedListOnly() {                                                    // TODO: -------------------get only assigned claims from list------------
        try {
            // Clearing first stops a retry from appending the same claims a second time.
            assignedClaimsList.clear();
            for (int i = 0; i < AppData.claimListDetailsSEArrayList.size(); i++) {
                if (!"New".equals(AppData.claimListDetailsSEArrayList.get(i).getCurrentStatus())) {
                    assignedClaimsList.add(AppData.claimListDetailsSEArrayList.get(i));
                }
            }
        } catch (Exception e) {
            Log.e("filterByAssignedListOnly", e.toString());
        }
    }


    /**
     * Starts a dial in three chained steps: the dial API returns an encrypted call id, the
     * availability API is updated, and then the other party is rung over the socket. Any failure
     * on the way goes through endDial.
     */
    private void getRetrofitResponseForDialCall() {                                                  // TODO:------------------------------ retrofit call dial api ------------------
        // selectedClaimListPosition indexes the SA list for advisors and assignedClaimsList
        // otherwise. The two lists give the dialled user, their id and the claim number through
        // different getters.
        if (AppData.isAdvisor) {
            AppData.dialerId = AppData.claimListDetailsSAArrayList.get(AppData.selectedClaimListPosition).getAssignByUserName();
            AppData.dialerMstId = AppData.claimListDetailsSAArrayList.get(AppData.selectedClaimListPosition).getAssignById();
            AppData.claimNo = AppData.claimListDetailsSAArrayList.get(AppData.selectedClaimListPosition).getClaimNo();
        } else {
            AppData.dialerId = assignedClaimsList.get(AppData.selectedClaimListPosition).getEmployeeUserName();
            AppData.dialerMstId = assignedClaimsList.get(AppData.selectedClaimListPosition).getEmployeeId();
            AppData.claimNo = assignedClaimsList.get(AppData.selectedClaimListPosition).getClaimNo();
        }
        Log.e("getRetrofitResponseForDialCall", " Claim no: " + AppData.claimNo + " \nDialerMstId: " + AppData.dialerMstId + "\nDeviceDtlId: " + AppData.deviceDetailsId);

        // The dial request carries the dial token, the resource id, the claim, the dialled user's
        // id, this device's detail id, the entity id and the portal. All of them come from
        // AppData.
        callObjDialCall = dialCall_api.onDialForSE("bearer " + AppData.accessToken, AppData.userName, AppData.DIAL_TOKEN, AppData.claimNo, AppData.RESOURCE_ID, AppData.dialerMstId, AppData.deviceDetailsId, AppData.entityId, AppData.PORTAL);
        callObjDialCall.enqueue(new Callback<Common_API_response>() {
            @Override
            public void onResponse(Call<Common_API_response> call, Response<Common_API_response> response) {
                Log.v("onResponse", " code: " + response.code());
                // Any status other than 200 ends the dial with the unavailable message.
                if (response.code() == 200) {
                    Log.v("Response Body", "Payload: " + response.body());
                    try {
                        Common_API_response model = response.body();
                        String responseStr = model.getPayload();
                        String firstStr = responseStr.substring(1, 17);
                        String secondStr = responseStr.substring(responseStr.length() - 17, responseStr.length() - 1);
                        String iv = firstStr + secondStr;
                        String encryptedString = responseStr.replace(firstStr, "").replace(secondStr, "");
                        String outputString = cryptLib.decryptCipherTextWithRandomIV(encryptedString, iv);
                        // The decrypted payload must be a plain number. Text that is not numeric
                        // throws NumberFormatException, which ends the dial through the catch.
                        AppData.callMstId = Long.parseLong(outputString);
                    } catch (Exception e) {
                        endDial(getString(R.string.some_error_occurred));
                        // The return stops the availability update and the socket ring when no
                        // call id was obtained.
                        return;
                    }

                    // The ring is sent only from this call's onResponse, so the other party is
                    // contacted only after the availability update returns, whatever its status
                    // code.
                    callObjUpdateWhenUserAvailable = updateWhenUserAvailable_api.onupdateWhenUserAvailable("bearer " + AppData.accessToken, AppData.userName, AppData.deviceDetailsId);
                    callObjUpdateWhenUserAvailable.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // The socket message is the dial prefix followed by token, resource
                            // id, call id, user name, claim number, full name and portal, joined
                            // with '#'. Advisors address it to the claim's assignee, and other
                            // users to the dialerId set above.
                            if (AppData.isAdvisor) {
                                AppData.socketClass.send(AppData.claimListDetailsSAArrayList.get(AppData.selectedClaimListPosition).getAssignByUserName(), AppData.dialCallSocketEmit + AppData.DIAL_TOKEN + "#" + AppData.RESOURCE_ID + "#" + AppData.callMstId + "#" + AppData.userName + "#" + AppData.claimNo + "#" + AppData.fullName + "#" + AppData.PORTAL);
                            } else {
                                AppData.socketClass.send(AppData.dialerId, AppData.dialCallSocketEmit + AppData.DIAL_TOKEN + "#" + AppData.RESOURCE_ID + "#" + AppData.callMstId + "#" + AppData.userName + "#" + AppData.claimNo + "#" + AppData.fullName + "#" + AppData.PORTAL);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // If the availability update fails, the call is abandoned before any
                            // ring is sent.
                            endDial(getString(R.string.some_error_occurred));
                        }
                    });
                } else {
                    endDial(getString(R.string.currentlyUnavailable));
                }
            }

            @Override
            public void onFailure(Call<Common_API_response> call, Throwable t) {
                Log.e("onFailure", t.toString());
                endDial(getString(R.string.some_error_occurred));
            }
        });
    }

    /** Ends a dial that failed or was refused: its no-answer timer stops and Retry shows the message. */
    private void endDial(String message) {
        // Clearing isItemClicked means the user must pick a claim again before Connect will dial
        // once more.
        isItemClicked = false;
        // Stopping the timer here keeps the missed-call text from replacing the error message a
        // minute later.
        timerHandler.removeCallbacks(timerRunnable);
        fl_loading_progressbar.setVisibility(GONE);
        ll_nodata_retry.setVisibility(View.VISIBLE);
        fl_advisor_dial_call.setVisibility(GONE);
        tv_nodata.setText(message);
    }

    /**
     * Static so that code without a reference to this activity can show a message. It needs the
     * static frame set by an onCreate that has already run.
     */
    public static void showSnackBar(String message) {
        Snackbar.make(fl_parent_advisor_dialcall, message, Snackbar.LENGTH_LONG).show();
    }

    private void showSuccessDialog(String title, String description) {
        // Builds a new untitled dialog each time. It cannot be cancelled, so only its dismiss
        // text, or the timed finish in CancelCallReceiver, closes it.
        successDialog = new Dialog(this);
        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        successDialog.setContentView(R.layout.saved_successfully_dialog);
        successDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        successDialog.setCancelable(false);

        TextView tv_dismiss = successDialog.findViewById(R.id.tv_dismiss_saved_successfully_dialog);
        TextView tv_title = successDialog.findViewById(R.id.tv_title_saved_successfully_dialog);
        TextView tv_des = successDialog.findViewById(R.id.tv_des_saved_successfully_dialog);
        tv_title.setText(title);
        tv_des.setText(description);

        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (successDialog.isShowing()) {
                    successDialog.dismiss();
                }
                // Dismissing always finishes the activity as well, so this dialog always ends the
                // screen.
                finish();
            }
        });
        successDialog.show();
    }

    /**
     * Runs after the other party accepts. It confirms the call for this device, and only a 200
     * reply starts the conference.
     */
    private void updateEmployeeCallDetailsAfterConfirmationRetrofitResponse() {
        callObjUpdate = dialCall_api.updateEmployeeCallDetailsAfterConfirmation("bearer " + AppData.accessToken, AppData.userName, AppData.callMstId, AppData.deviceDetailsId);
        callObjUpdate.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("onResponse", " code: " + response.code());
                if (response.code() == 200) {
                    // From here on back presses are ignored, because the activity is now in a
                    // conference.
                    canGoBack = false;
                    // A zero delay posts the join at once on the handler. It expects the Connector
                    // created two seconds after onCreate to exist by then.
                    joinConference(0);
                    isOnActiveConference = true;
                    AppData.intentService = new Intent(DialAndJoinCallActivity.this, AppKillService.class);
                    startService(AppData.intentService);
                } else {
                    fl_loading_progressbar.setVisibility(GONE);
                    ll_nodata_retry.setVisibility(View.VISIBLE);
                    fl_advisor_dial_call.setVisibility(GONE);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("onFailure", t.toString());
                fl_loading_progressbar.setVisibility(GONE);
                ll_nodata_retry.setVisibility(View.VISIBLE);
                fl_advisor_dial_call.setVisibility(GONE);
                tv_nodata.setText(getString(R.string.some_error_occurred));
            }
        });
    }


    private void getRetrofitResponseMissCall() {
        // Reports the missed call for the current call id and device.
        callObjMissCall = missedCall_api.onMissedCallFromOther("bearer " + AppData.accessToken, AppData.userName, AppData.callMstId, AppData.deviceDetailsId);
        callObjMissCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("getRetrofitResponseMissCall", " code: " + response.code());
                // isItemClicked is cleared only when a reply arrives. After a network failure it
                // keeps its value.
                isItemClicked = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("getRetrofitResponseMissCall", t.toString());
            }
        });
    }

    private void registerAllReceivers() {                                                                            // register receivers
        // Registers the twelve receivers used in both modes: the system PHONE_STATE broadcast plus
        // the app broadcasts for participant left, admin status, chat, file download, end call,
        // hold, browser closed, recording error, start and stop recording, and join failure.
        registerReceiver(phoneStateReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
        registerReceiver(leftUserReceiver, new IntentFilter(AppData._intentFilter_ON_LEFT_USER));
        registerReceiver(adminAnnounceReceiver, new IntentFilter(AppData._intentFilter_ADMIN_AVAILABILITY_STATUS));
        registerReceiver(chatMsgReceiver, new IntentFilter(AppData._intentFilter_CHATMSG));                            // receive chat msg
        registerReceiver(downloadFileReceiver, new IntentFilter(AppData._intentFilter_FILEDOWNLOAD));
        registerReceiver(endCallReceiver, new IntentFilter(AppData._intentFilter_ENDCALL));
        registerReceiver(holdCallReceiver, new IntentFilter(AppData._intentFilter_HOLD));
        registerReceiver(browserClosedReceiver, new IntentFilter(AppData._intentFilter_BROWSER_CLOSED));
        registerReceiver(recordingErrorReceiver, new IntentFilter(AppData._intentFilter_RECORDING_ERROR_BROWSER_END));
        registerReceiver(stopRecordingReceiver, new IntentFilter(AppData._intentFilter_STOP_RECORDING_STATUS));
        registerReceiver(startRecordingReceiver, new IntentFilter(AppData._intentFilter_START_RECORDING_STATUS));
        registerReceiver(joinFailureReceiver, new IntentFilter(AppData._intentFilter_JOIN_FAILURE));
    }


    private void initObjects() {
        // Creates the shared handler, the twelve common receivers and the recording service. The
        // static lists are created only when they are still null.
        handler = new Handler();
        leftUserReceiver = new LeftUserReceiver();
        adminAnnounceReceiver = new AdminAnnounceReceiver();
        chatMsgReceiver = new ChatMsgReceiver();
        browserClosedReceiver = new BrowserClosedReceiver();
        recordingErrorReceiver = new RecordingErrorReceiver();
        phoneStateReceiver = new PhoneStateReceiver();
        endCallReceiver = new EndCallReceiver();
        stopRecordingReceiver = new StopRecordingReceiver();
        startRecordingReceiver = new StartRecordingReceiver();
        holdCallReceiver = new HoldCallReceiver();
        downloadFileReceiver = new DownloadFileReceiver();
        joinFailureReceiver = new JoinFailureReceiver();
        // Uses AppData.currentContext, which onCreate has just set to this activity.
        recording_api = RetrofitClient.getObject(AppData.currentContext).create(Recording_API.class);
        try {
            // If CryptLib construction throws, cryptLib stays null. Later decrypt calls then throw
            // inside their own try blocks and take the error paths.
            cryptLib = new CryptLib();
        } catch (Exception e) {
            Log.e("initObjects", e.toString());
        }

        // Because these lists are static, they are created only when null and keep their contents
        // across instances until clearAllLists empties them.
        if (al_chat_everyone == null) {
            al_chat_everyone = new ArrayList<>();
        }

        if (al_chat_specific_user == null) {
            al_chat_specific_user = new ArrayList<>();
        }

        if (listOfUsersId == null) {
            // Seeds index 0 with the group entry. After clearAllLists sets these lists to null,
            // the next initObjects seeds them again.
            listOfUsersId = new ArrayList<>();
            listOfUsersId.add("Everyone");
        }

        if (listOfUsersName == null) {
            listOfUsersName = new ArrayList<>();
            listOfUsersName.add("All-users (group chat)");
        }

        if (downloadFileList == null) {
            downloadFileList = new ArrayList<>();
        }
    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        Toast.makeText(DialAndJoinCallActivity.this, "1.CAMERA\n2. RECORD_AUDIO\n3. WRITE_EXTERNAL_STORAGE\n4. READ_PHONE_STATE.\n Permissions are necessary to continue further.", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to PermissionGen so it can call the annotated success or failure
        // method for the request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back leaves only when canGoBack is true. callSuccess is set true even when the press is
        // ignored, so a later destroy still runs the full cleanup.
        if (canGoBack) {
            super.onBackPressed();
        }
        callSuccess = true;
    }

    private void initViewResources() {                                                          // TODO: -------------------------- VIEW RESOURCES ------------
        // Looks up the main views. Every interactive view uses this activity as its click
        // listener, so all taps arrive in onClick.
        bt_retry = findViewById(R.id.bt_retry);
        ll_nodata_retry = findViewById(R.id.ll_nodata_retry);
        tv_nodata = findViewById(R.id.tv_nodata);
        fl_advisor_dial_call = findViewById(R.id.fl_advisor_dial_call);
        lvClaimList = findViewById(R.id.lvClaimList);
        fl_parent_advisor_dialcall = findViewById(R.id.fl_parent_advisor_dialcall);
        fl_loading_progressbar = findViewById(R.id.fl_loading_progressbar);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        tv_dial_call_connect_cancel = findViewById(R.id.tv_dial_call_connect_cancel);
        tv_dialCallText = findViewById(R.id.tv_dialCallText);
        tv_dial_call_exit = findViewById(R.id.tv_dial_call_exit);
        tv_dial_call_exit.setOnClickListener(this);
        bt_retry.setOnClickListener(this);
        fl_advisor_dial_call.setOnClickListener(this);
        tv_exitOnError = findViewById(R.id.tv_exitOnError);
        tv_loading = findViewById(R.id.tv_loading);
        imgvw_menu_plus = findViewById(R.id.imgvw_menu_plus);
        fl_videoFrame = findViewById(R.id.fl_videoFrame);


        tv_exitOnError.setOnClickListener(this);
        imgvw_menu_plus.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {                                                                    // TODO: ----------------On Destroy call ---------------
        // Tears down in order: location updates, the optional conference cleanup, the receivers,
        // the Connector package, and finally the Connector itself. Each step that can throw is
        // wrapped so the later steps still run.
        Log.e("onDestroy", "Entry point...");
        try {
            // locationManager is null when Play services were unavailable. The resulting exception
            // is caught.
            locationManager.removeUpdates(this);
        } catch (Exception e) {
            Log.e("onDestroy_2", e.toString());
        }
        if (googleApiClient != null) {
            // Fused updates are removed only while the client is connected, because the removal
            // call needs a connected client.
            if (fusedLocationListener != null && googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, fusedLocationListener);
            }
            googleApiClient.disconnect();
        }
        super.onDestroy();

        // Conference state, lists, mute flags and a fresh token are reset only when callSuccess is
        // true, as set by a connect, a back press or a confirmed cancel.
        if (callSuccess) {
            clearConferenceData();
            clearAllLists();
            setAudioVideoDataToFalse();
            CommonMethodsWebservice.getRetrofitResponseGenerateToken();                    // generate token
        }

        try {
            // unregisterReceiver throws for a receiver that is not registered. The exception is
            // logged, and any receivers after the failing one stay registered.
            unregisterReceivers();
        } catch (Exception e) {
            Log.e("onDestroy", e.toString());
        }
        ConnectorPkg.uninitialize();

        // The Connector may never have been created, or may already be torn down. The resulting
        // exception is caught so that destroy can finish.
        try {
            AppData.vidyoConnector.unregisterLocalSpeakerEventListener();
            AppData.vidyoConnector.unregisterParticipantEventListener();
            AppData.vidyoConnector.unregisterLocalWindowShareEventListener();
            AppData.vidyoConnector.disconnect();
            AppData.vidyoConnector.disable();
        } catch (Exception e) {
            Log.e("onDestroy_3", e.toString());
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }
    }

    private void setAudioVideoDataToFalse() {
        // Clears the three user mute choices, so the next conference starts with camera,
        // microphone and speaker on.
        AppData.isVideoOnMute = false;
        AppData.isMicOnMute = false;
        AppData.isSpeakerOnMute = false;
    }

    private void clearAllLists() {
        // Empties every shared chat, user and download list, then sets the user lists to null so
        // initObjects seeds the group entry again next time.
        if (DownloadFileListActivity.positionList != null) {
            DownloadFileListActivity.positionList.clear();
        }
        downloadFileList.clear();
        listOfUsersName.clear();
        listOfUsersId.clear();
        al_chat_specific_user.clear();
        al_chat_everyone.clear();

        listOfUsersId = null;
        listOfUsersName = null;
    }

    private void unregisterReceivers() throws Exception {                                          // TODO: ---------------UN-REGISTER ALL RECEIVERS------------
        // The five dial-flow receivers are registered only in dial mode, so they are unregistered
        // only in that mode.
        if (!startConferenceWithoutDialCall) {
            unregisterReceiver(incomingCallReceiver);
            unregisterReceiver(dialCallReceiver);
            unregisterReceiver(missedCallReceiver);
            unregisterReceiver(cancelCallReceiver);
            unregisterReceiver(dialerCallCancelReceiver);
        }
        unregisterReceiver(leftUserReceiver);
        unregisterReceiver(adminAnnounceReceiver);
        unregisterReceiver(browserClosedReceiver);
        unregisterReceiver(recordingErrorReceiver);
        unregisterReceiver(stopRecordingReceiver);
        unregisterReceiver(startRecordingReceiver);
        unregisterReceiver(chatMsgReceiver);
        unregisterReceiver(phoneStateReceiver);
        unregisterReceiver(downloadFileReceiver);
        unregisterReceiver(endCallReceiver);
        unregisterReceiver(holdCallReceiver);
        unregisterReceiver(joinFailureReceiver);
    }

    private void clearConferenceData() {
        // Clearing both tokens means no later join can reuse this conference's credentials.
        isOnActiveConference = false;

        AppData.DIAL_TOKEN = "";
        AppData.INCOMING_TOKEN = "";
    }


    @Override
    public void onConfigurationChanged(Configuration configuration) {                               // TODO: ----------------onConfig changed---------------
        super.onConfigurationChanged(configuration);
        resizeVidyoRenderer();
    }

    public void resizeVidyoRenderer() {
        // Redraws the video only after the next global layout, then waits a further 500 ms so the
        // frame's width and height reflect the new size.
        ViewTreeObserver viewTreeObserver = fl_videoFrame.getViewTreeObserver();
        // A listener can be added only to an observer that is still alive.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so each resize request
                    // triggers exactly one redraw.
                    fl_videoFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppData.vidyoConnector.showViewAt(fl_videoFrame, 0, 0, fl_videoFrame.getWidth(), fl_videoFrame.getHeight());
                        }
                    }, 500);
                }
            });
        }
    }

    //*********************************************** VIDYO CONFERENCE CONFIGURATION ******************************************************************************


    @Override
    protected void onRestart() {
        // Runs when returning from another screen such as hold, chat or upload. It makes this
        // activity current again, restores each device from its mute flag and returns the
        // Connector to foreground mode.
        super.onRestart();

        AppData.currentContext = this;

        audioVideoCheckingForHold();
        AppData.vidyoConnector.setMode(Connector.ConnectorMode.VIDYO_CONNECTORMODE_Foreground);
    }


    private void initVidyoConnectorObj() {                                                      // TODO: ----------------Initialise vidyo connector object ---------------
        // The UI context must be set and the package initialised before any Connector is
        // constructed.
        ConnectorPkg.setApplicationUIContext(this);
        ConnectorPkg.initialize();
        // The Connector is created after 2000 ms, once fl_videoFrame has been laid out, so that
        // showViewAt gets a real width and height.
        handler.postDelayed(new Runnable() {                                                    // TODO: ----------------Initialise vidyo renderer---------------
            @Override
            public void run() {
                AppData.vidyoConnector = new Connector(fl_videoFrame, Connector.ConnectorViewStyle.VIDYO_CONNECTORVIEWSTYLE_Default, 16, "", "", 0);
                // Only the camera listener is registered at creation. The participant, speaker and
                // window-share listeners are registered in onSuccess after a connection.
                AppData.vidyoConnector.registerLocalCameraEventListener(DialAndJoinCallActivity.this);
                Log.e("DialAndJoinCallActivity", "VidyoIO version-" + AppData.vidyoConnector.getVersion());
                AppData.vidyoConnector.showViewAt(fl_videoFrame, 0, 0, fl_videoFrame.getWidth(), fl_videoFrame.getHeight());
            }
        }, 2000);
    }

    /**
     * Connects as a guest through the portal. The token depends on
     * AppData.isIncomingCallOrDialCall: 0 uses DIAL_TOKEN and any other value uses INCOMING_TOKEN.
     * A positive delay posts the join late, and 0 posts it at once.
     */
    private void joinConference(int delay) {                                                    // TODO: ----------------Join conference by token---------------
        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppData.isIncomingCallOrDialCall == 0) {
                        Log.e("joinConference", AppData.DIAL_TOKEN + "\n" + AppData.RESOURCE_ID);
                        // The display name is full name, "~", user name. onParticipantJoined and
                        // onParticipantLeft split names on "~" in the same way.
                        AppData.vidyoConnector.connectToRoomAsGuest(AppData.PORTAL, AppData.fullName + "~" + AppData.userName, AppData.DIAL_TOKEN, "", DialAndJoinCallActivity.this);
                    } else {
                        Log.e("joinConference", AppData.INCOMING_TOKEN);
                        AppData.vidyoConnector.connectToRoomAsGuest(AppData.PORTAL, AppData.fullName + "~" + AppData.userName, AppData.INCOMING_TOKEN, "", DialAndJoinCallActivity.this);
                    }
                }
            }, delay);
        } else {
            // A delay of 0 or less still goes through the handler, so the join always runs on the
            // handler's thread and never inside the caller.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AppData.isIncomingCallOrDialCall == 0) {
                        Log.e("joinConference", AppData.DIAL_TOKEN + "\n" + AppData.RESOURCE_ID);
                        AppData.vidyoConnector.connectToRoomAsGuest(AppData.PORTAL, AppData.fullName + "~" + AppData.userName, AppData.DIAL_TOKEN, "", DialAndJoinCallActivity.this);
                    } else {
                        Log.e("joinConference", AppData.INCOMING_TOKEN);
                        AppData.vidyoConnector.connectToRoomAsGuest(AppData.PORTAL, AppData.fullName + "~" + AppData.userName, AppData.INCOMING_TOKEN, "", DialAndJoinCallActivity.this);
                    }
                }
            });
        }
    }


    private void audioVideoCheckingForHold() {                                                  // TODO: ----------------Check before hold audio,video---------------
        // The eight branches together set each device's privacy equal to its flag: microphone from
        // isMicOnMute, speaker from isSpeakerOnMute, camera from isVideoOnMute. Example: mic muted
        // with the others on gives microphone private and speaker and camera open.
        if (AppData.isMicOnMute && AppData.isSpeakerOnMute && AppData.isVideoOnMute) {
            muteAudioVideo();
        } else if (!AppData.isMicOnMute && AppData.isSpeakerOnMute && AppData.isVideoOnMute) {
            AppData.vidyoConnector.setMicrophonePrivacy(false);
            AppData.vidyoConnector.setSpeakerPrivacy(true);
            AppData.vidyoConnector.setCameraPrivacy(true);
        } else if (AppData.isMicOnMute && !AppData.isSpeakerOnMute && AppData.isVideoOnMute) {
            AppData.vidyoConnector.setMicrophonePrivacy(true);
            AppData.vidyoConnector.setSpeakerPrivacy(false);
            AppData.vidyoConnector.setCameraPrivacy(true);
        } else if (AppData.isMicOnMute && AppData.isSpeakerOnMute && !AppData.isVideoOnMute) {
            AppData.vidyoConnector.setMicrophonePrivacy(true);
            AppData.vidyoConnector.setSpeakerPrivacy(true);
            AppData.vidyoConnector.setCameraPrivacy(false);
        } else if (!AppData.isMicOnMute && !AppData.isSpeakerOnMute && AppData.isVideoOnMute) {
            AppData.vidyoConnector.setMicrophonePrivacy(false);
            AppData.vidyoConnector.setSpeakerPrivacy(false);
            AppData.vidyoConnector.setCameraPrivacy(true);
        } else if (!AppData.isMicOnMute && AppData.isSpeakerOnMute && !AppData.isVideoOnMute) {
            AppData.vidyoConnector.setMicrophonePrivacy(false);
            AppData.vidyoConnector.setSpeakerPrivacy(true);
            AppData.vidyoConnector.setCameraPrivacy(false);
        } else if (AppData.isMicOnMute && !AppData.isSpeakerOnMute && !AppData.isVideoOnMute) {
            AppData.vidyoConnector.setMicrophonePrivacy(true);
            AppData.vidyoConnector.setSpeakerPrivacy(false);
            AppData.vidyoConnector.setCameraPrivacy(false);
        } else if (!AppData.isMicOnMute && !AppData.isSpeakerOnMute && !AppData.isVideoOnMute) {
            unmuteAudioVideo();
        }
    }

    @Override
    public void onSuccess() {                                                                  // TODO: ---------------- Conference connected successfully---------------
        // On a connection, the participant, speaker and window-share listeners are registered,
        // callSuccess is set, and the view switches from the dial screen to the video and
        // conference menu.
        Log.e("OnSuccess", "...");
        AppData.vidyoConnector.registerParticipantEventListener(DialAndJoinCallActivity.this);
        AppData.vidyoConnector.registerLocalSpeakerEventListener(DialAndJoinCallActivity.this);
        AppData.vidyoConnector.registerLocalWindowShareEventListener(DialAndJoinCallActivity.this);

        // Setting callSuccess makes onDestroy run the full state cleanup for this conference.
        callSuccess = true;
        // View changes are posted with runOnUiThread, because views may be changed only on the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fl_videoFrame.bringToFront();
                fl_parent_advisor_dialcall.setVisibility(GONE);
                imgvw_menu_plus.setVisibility(View.VISIBLE);
                imgvw_menu_plus.bringToFront();
                tv_exitOnError.setVisibility(GONE);
                tv_loading.setVisibility(GONE);
            }
        });

        if (AppData.isIncomingCallOrDialCall == 0) {
            Log.e("OnSuccess", "inside if");
        }
    }


    @Override
    public void onFailure(Connector.ConnectorFailReason connectorFailReason) {                                  // TODO: ----------------Conference failed to connect---------------
        // Failing to connect shows the error text and the exit option. Two seconds later the
        // unexpected-error report runs, and its chain leads to the stop-recording check.
        Log.e("OnFailure", "...");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imgvw_menu_plus.setVisibility(GONE);
                tv_exitOnError.setVisibility(View.VISIBLE);
                tv_loading.setText(getString(R.string.some_error_occurred));
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRetrofitResponseOnUnexpectedError();
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onDisconnected(Connector.ConnectorDisconnectReason connectorDisconnectReason) {                                 // TODO: ----------------Conference disconnect---------------
        Log.e("OnDisconnected", "...");
        // Setting isDisconnected keeps a participant-left timer that is already pending from
        // opening a second error dialog.
        isDisconnected = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlertDialog("Unexpected Error!", "Call Terminated Due To Unexpected Activity !! Please Try Again.",
                        "unexpectedActivityFromMobile");
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches every click to the views set up in initViewResources. The menu,
        // exit-on-error, dial panel, retry and exit cases are each tested separately.
        if (v == imgvw_menu_plus) {
            showUpwardDialog();
        } else if (v == tv_exitOnError) {
            // Exiting after an error clears both tokens before finishing, so they cannot be
            // reused.
            clearConferenceData();
            finish();
        }

        // The dial panel works as a toggle driven by its label text: "connect" starts a dial, and
        // the cancel text cancels the dial in progress.
        if (v == fl_advisor_dial_call) {                                                            // TODO: --------------------dialing---------------------
            if (tv_dial_call_connect_cancel.getText().toString().equalsIgnoreCase(getString(R.string.connect))) {             // dialing
                Log.e("AppData.selectedClaimListPosition", String.valueOf(AppData.selectedClaimListPosition));
                // Both a selected position and the clicked flag are required. Otherwise only a
                // snackbar asks the user to pick a claim.
                if (AppData.selectedClaimListPosition >= 0 && isItemClicked) {
                    Log.e("dial call connect", "Counter" + callTimerCounter);
                    tv_dialCallText.setText(getString(R.string.dialCallText));
                    // Resets the tick count and starts the 60-second no-answer timer before the
                    // dial request goes out.
                    callTimerCounter = 0;
                    timerHandler.post(timerRunnable);
                    fl_advisor_dial_call.setVisibility(View.VISIBLE);
                    fl_loading_progressbar.setVisibility(View.VISIBLE);
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    // Switching the label makes the next tap on the panel take the cancel branch.
                    tv_dial_call_connect_cancel.setText(getString(R.string.callCancel));
                    ll_nodata_retry.setVisibility(GONE);
                    tv_dial_call_exit.setVisibility(GONE);
                    getRetrofitResponseForDialCall();
                } else {
                    showSnackBar(getString(R.string.selectToProceed));
                }
            } else if (tv_dial_call_connect_cancel.getText().toString().equalsIgnoreCase(getString(R.string.callCancel))) { // cancel the dialed call
                // Cancelling stops the no-answer timer first, so the missed-call text cannot
                // appear after the cancel.
                timerHandler.removeCallbacks(timerRunnable);
                CommonMethodsWebservice.getRetrofitResponseForCancelCall();
                fl_loading_progressbar.setVisibility(GONE);
            }
        }
        if (v == bt_retry) {
            // Retry reloads the claim list for the current role. The list fetch hides the overlay
            // again when it completes.
            if (AppData.isAdvisor) {
                getRetrofitResponseToGetClaimListSA();
            } else {
                getRetrofitResponseToGetClaimListSE();
            }
        }
        if (v == tv_dial_call_exit) {
            finish();
        }
    }

    private void getRetrofitResponseForDocumentType() {                                             // TODO: ------------------------get retrofit response for icon poplist------------------
        // Loads the document types each time Upload is chosen. The response is decrypted the same
        // way as the claim list, and the chooser opens only on success.
        try {
            callObjDocumentList = verifyDocument_api.getAllDocumentTypes("bearer " + AppData.accessToken);
            callObjDocumentList.enqueue(new Callback<SetGetDocumentList>() {
                @Override
                public void onResponse(Call<SetGetDocumentList> call, Response<SetGetDocumentList> response) {
                    Log.e("DocCode", String.valueOf(response.code()));
                    // Only a 200 reply is handled. Any other status, and a network failure, leave
                    // the screen unchanged with no message.
                    if (response.code() == 200) {
                        try {
                            SetGetDocumentList documentList = response.body();

                            String responseStr = documentList.getPayload();
                            String firstStr = responseStr.substring(1, 17);
                            String secondStr = responseStr.substring(responseStr.length() - 17, responseStr.length() - 1);
                            String iv = firstStr + secondStr;

                            String encryptedString = responseStr.replace(firstStr, "").replace(secondStr, "");

                            String outputString = cryptLib.decryptCipherTextWithRandomIV(encryptedString, iv);
                            // The parsed list is stored so the chooser tiles can map their label
                            // text to a document type id.
                            AppData.iconDocListSAArrayList = new Gson().fromJson(outputString, new TypeToken<List<SetGetDocumentList>>() {
                            }.getType());

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.some_error_occurred), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The dialog opens only after the list is stored, so every tile lookup
                        // sees the current types.
                        showFileTypeChooserDialog();
                    }
                }

                @Override
                public void onFailure(Call<SetGetDocumentList> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            Log.e("ResponseForDocumentType", e.toString());
        }
    }

    private void showFileTypeChooserDialog() {                                                      // TODO: -----------------show file type chooser dialog----------
        // Builds a full-width, untitled chooser with six tiles. Each tile maps its label to a
        // document type and opens the upload screen.
        Dialog dialog = new Dialog(DialAndJoinCallActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogplus_document_icons);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(null);
        // A touch outside does not close the dialog, so it closes through a tile or the back key.
        dialog.setCanceledOnTouchOutside(false);

        ll_claim_form = dialog.findViewById(R.id.ll_claim_form);
        ll_driving_license = dialog.findViewById(R.id.ll_driving_license);
        ll_registration_copy = dialog.findViewById(R.id.ll_registration_copy);
        ll_estimate = dialog.findViewById(R.id.ll_estimate);
        ll_photos = dialog.findViewById(R.id.ll_photos);
        ll_others = dialog.findViewById(R.id.ll_others);

        txt_claim_form = dialog.findViewById(R.id.txt_claim_form);
        txt_driving_license = dialog.findViewById(R.id.txt_driving_license);
        txt_registration_copy = dialog.findViewById(R.id.txt_registration_copy);
        txt_estimate = dialog.findViewById(R.id.txt_estimate);
        txt_others = dialog.findViewById(R.id.txt_others);
        txt_photos = dialog.findViewById(R.id.txt_photos);

        ll_claim_form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the tile's label text, ignoring case, with each document name. A match
                // stores its id in AppData.documentTypeId and opens the upload screen in
                // multi-file mode. With no match, nothing happens and the dialog stays open.
                if (AppData.iconDocListSAArrayList != null && AppData.iconDocListSAArrayList.size() > 0) {
                    for (int i = 0; i < AppData.iconDocListSAArrayList.size(); i++) {
                        if (txt_claim_form.getText().toString().equalsIgnoreCase(AppData.iconDocListSAArrayList.get(i).getDocumentName())) {
                            AppData.documentTypeId = AppData.iconDocListSAArrayList.get(i).getId();
                            intent = new Intent(DialAndJoinCallActivity.this, FileUploadActivity.class);
                            intent.putExtra("IsMultipleFileUpload", true);
                            dialog.dismiss();
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        ll_driving_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lookup as the claim-form tile, matched against this tile's own label.
                if (AppData.iconDocListSAArrayList != null && AppData.iconDocListSAArrayList.size() > 0) {
                    for (int i = 0; i < AppData.iconDocListSAArrayList.size(); i++) {
                        if (txt_driving_license.getText().toString().equalsIgnoreCase(AppData.iconDocListSAArrayList.get(i).getDocumentName())) {
                            AppData.documentTypeId = AppData.iconDocListSAArrayList.get(i).getId();
                            intent = new Intent(DialAndJoinCallActivity.this, FileUploadActivity.class);
                            intent.putExtra("IsMultipleFileUpload", true);
                            dialog.dismiss();
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        ll_registration_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lookup, matched against the registration-copy label.
                if (AppData.iconDocListSAArrayList != null && AppData.iconDocListSAArrayList.size() > 0) {
                    for (int i = 0; i < AppData.iconDocListSAArrayList.size(); i++) {
                        if (txt_registration_copy.getText().toString().equalsIgnoreCase(AppData.iconDocListSAArrayList.get(i).getDocumentName())) {
                            AppData.documentTypeId = AppData.iconDocListSAArrayList.get(i).getId();
                            intent = new Intent(DialAndJoinCallActivity.this, FileUploadActivity.class);
                            intent.putExtra("IsMultipleFileUpload", true);
                            dialog.dismiss();
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        ll_estimate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lookup, matched against the estimate label.
                if (AppData.iconDocListSAArrayList != null && AppData.iconDocListSAArrayList.size() > 0) {
                    for (int i = 0; i < AppData.iconDocListSAArrayList.size(); i++) {
                        if (txt_estimate.getText().toString().equalsIgnoreCase(AppData.iconDocListSAArrayList.get(i).getDocumentName())) {
                            AppData.documentTypeId = AppData.iconDocListSAArrayList.get(i).getId();
                            intent = new Intent(DialAndJoinCallActivity.this, FileUploadActivity.class);
                            intent.putExtra("IsMultipleFileUpload", true);
                            dialog.dismiss();
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        ll_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lookup, matched against the photos label.
                if (AppData.iconDocListSAArrayList != null && AppData.iconDocListSAArrayList.size() > 0) {
                    for (int i = 0; i < AppData.iconDocListSAArrayList.size(); i++) {
                        if (txt_photos.getText().toString().equalsIgnoreCase(AppData.iconDocListSAArrayList.get(i).getDocumentName())) {
                            AppData.documentTypeId = AppData.iconDocListSAArrayList.get(i).getId();
                            intent = new Intent(DialAndJoinCallActivity.this, FileUploadActivity.class);
                            intent.putExtra("IsMultipleFileUpload", true);
                            dialog.dismiss();
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        ll_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lookup, but the upload intent also carries OthersMisc=true, and no other
                // tile sends that extra.
                if (AppData.iconDocListSAArrayList != null && AppData.iconDocListSAArrayList.size() > 0) {
                    for (int i = 0; i < AppData.iconDocListSAArrayList.size(); i++) {
                        if (txt_others.getText().toString().equalsIgnoreCase(AppData.iconDocListSAArrayList.get(i).getDocumentName())) {
                            AppData.documentTypeId = AppData.iconDocListSAArrayList.get(i).getId();
                            intent = new Intent(DialAndJoinCallActivity.this, FileUploadActivity.class);
                            intent.putExtra("IsMultipleFileUpload", true);
                            intent.putExtra("OthersMisc", true);
                            dialog.dismiss();
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    private void showUpwardDialog() {                                                       // TODO: ---------------show conference menu dialog----------------
        // Builds a new bottom menu each time it opens. It shows the mute or unmute entry for each
        // device from the current AppData flags, and every entry dismisses the menu before acting.
        dialogPlus = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialogplus_conference_menu))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFooter(null)
                .create();
        dialogplus_upload = (TextView) dialogPlus.findViewById(R.id.dialogplus_upload);
        dialogplus_switchcamera = (TextView) dialogPlus.findViewById(R.id.dialogplus_switchcamera);
        dialogplus_mutespeaker = (TextView) dialogPlus.findViewById(R.id.dialogplus_mutespeaker);
        dialogplus_unmute_speaker = (TextView) dialogPlus.findViewById(R.id.dialogplus_unmute_speaker);
        dialogplus_mute_mic = (TextView) dialogPlus.findViewById(R.id.dialogplus_mute_mic);
        dialogplus_unmute_mic = (TextView) dialogPlus.findViewById(R.id.dialogplus_unmute_mic);
        dialogplus_mutevideo = (TextView) dialogPlus.findViewById(R.id.dialogplus_mutevideo);
        dialogplus_unmute_video = (TextView) dialogPlus.findViewById(R.id.dialogplus_unmute_video);
        dialogplus_chat = (TextView) dialogPlus.findViewById(R.id.dialogplus_chat);
        dialogplus_captureupload = (TextView) dialogPlus.findViewById(R.id.dialogplus_captureupload);
        dialogplus_endcall = (TextView) dialogPlus.findViewById(R.id.dialogplus_endcall);
        dialogplus_downloadfile = (TextView) dialogPlus.findViewById(R.id.dialogplus_downloadfile);
        // Capture-and-upload is hidden, so its click handler below cannot be reached from this
        // menu.
        dialogplus_captureupload.setVisibility(View.GONE); /// hide capture and upload
        checkVisibilityForAudioVideo();

        dialogplus_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                // Upload does not open the chooser directly. It first fetches the document types,
                // and the chooser appears only if that fetch succeeds.
                getRetrofitResponseForDocumentType();
            }
        });

        dialogplus_switchcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                // Cycles to the next camera. When the front camera is selected,
                // onLocalCameraSelected redraws the view.
                AppData.vidyoConnector.cycleCamera();
            }
        });

        dialogplus_mutespeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                // Each mute or unmute entry stores the choice in AppData and applies it. onResume,
                // onRestart and unmuteAudioVideo read those flags later to decide what to turn
                // back on.
                AppData.isSpeakerOnMute = true;
                AppData.vidyoConnector.setSpeakerPrivacy(true);
            }
        });

        dialogplus_unmute_speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                AppData.isSpeakerOnMute = false;
                AppData.vidyoConnector.setSpeakerPrivacy(false);
            }
        });

        dialogplus_mute_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                AppData.isMicOnMute = true;
                AppData.vidyoConnector.setMicrophonePrivacy(true);
            }
        });

        dialogplus_unmute_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                AppData.isMicOnMute = false;
                AppData.vidyoConnector.setMicrophonePrivacy(false);
            }
        });

        dialogplus_mutevideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                AppData.isVideoOnMute = true;
                AppData.vidyoConnector.setCameraPrivacy(true);
            }
        });

        dialogplus_unmute_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                AppData.isVideoOnMute = false;
                AppData.vidyoConnector.setCameraPrivacy(false);
            }
        });

        dialogplus_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                // Clearing receivedChatId opens the chat screen without a preselected
                // conversation, unlike the openings from ChatMsgReceiver.
                ChatActivity.receivedChatId = "";
                intent = new Intent(DialAndJoinCallActivity.this, ChatActivity.class);
                startActivity(intent);
            }
        });

        dialogplus_downloadfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                intent = new Intent(DialAndJoinCallActivity.this, DownloadFileListActivity.class);
                startActivity(intent);
            }
        });

        dialogplus_captureupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                // Mutes every device, waits one second, then opens the capture screen for a
                // result. If it cannot start, the devices are unmuted again according to the
                // user's flags.
                if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    muteAudioVideo();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                intent = new Intent(DialAndJoinCallActivity.this, CaptureAndUploadActivity.class);
                                startActivityForResult(intent, IMAGE_CAPTURE_CODE);
                            } catch (Exception e) {
                                unmuteAudioVideo();
                                Toast.makeText(getApplicationContext(), "Some error occurred", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, 1000);
                } else {
                    Toast.makeText(getApplicationContext(), "Camera not supported", Toast.LENGTH_LONG).show();
                }
            }
        });

        dialogplus_endcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                // Marks that the user chose to end the call, then asks for confirmation through
                // the "byMe" dialog.
                isSwipeKilled = false;

                showAlertDialog("End Call !", "Do you want to end this conference?", "byMe");
            }
        });
        dialogPlus.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {                          // TODO: -------------------on activity result-------------
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the capture request code are handled. A null data intent or a missing
        // extra throws, which is caught and shows the error toast.
        if (requestCode == IMAGE_CAPTURE_CODE) {
            try {
                String s = data.getStringExtra(BACK_TO_CONFERENCE_ACTIVITY_KEY);
                if (s.contains(NO_PIC_TAKEN)) {
                    Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                } else {
                    // Opens the upload screen without extras when the result text lacks the
                    // no-picture marker.
                    startActivity(new Intent(this, FileUploadActivity.class));
                }
            } catch (Exception e) {
                capturedImgFileName = "";
                Toast.makeText(getApplicationContext(), getString(R.string.some_error_occurred), Toast.LENGTH_LONG).show();
                Log.e("onActivityResult", e.toString());
            } finally {
                // In every case, including errors, devices are unmuted one second later according
                // to the flags, undoing the mute done before the capture.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        unmuteAudioVideo();
                    }
                }, 1000);
            }
        }
    }

    private void checkVisibilityForAudioVideo() {
        // Each device shows either its mute entry or its unmute entry, never both, chosen from its
        // AppData flag.
        if (AppData.isSpeakerOnMute) {
            dialogplus_mutespeaker.setVisibility(GONE);
            dialogplus_unmute_speaker.setVisibility(View.VISIBLE);
        } else {
            dialogplus_mutespeaker.setVisibility(View.VISIBLE);
            dialogplus_unmute_speaker.setVisibility(GONE);
        }

        if (AppData.isMicOnMute) {
            dialogplus_mute_mic.setVisibility(GONE);
            dialogplus_unmute_mic.setVisibility(View.VISIBLE);
        } else {
            dialogplus_mute_mic.setVisibility(View.VISIBLE);
            dialogplus_unmute_mic.setVisibility(GONE);
        }

        if (AppData.isVideoOnMute) {
            dialogplus_mutevideo.setVisibility(GONE);
            dialogplus_unmute_video.setVisibility(View.VISIBLE);
        } else {
            dialogplus_mutevideo.setVisibility(View.VISIBLE);
            dialogplus_unmute_video.setVisibility(GONE);
        }
    }


    @Override
    public void onLocalCameraAdded(LocalCamera localCamera) {
    }

    @Override
    public void onLocalCameraRemoved(LocalCamera localCamera) {
    }

    @Override
    public void onLocalCameraSelected(LocalCamera localCamera) {                            // TODO: ------------------------OnCameraSelected-------------
        // Only the front camera triggers a redraw. Selecting the back camera does nothing.
        if (localCamera != null) {
            if (localCamera.getPosition() == LocalCamera.LocalCameraPosition.VIDYO_LOCALCAMERAPOSITION_Front) {
                resizeVidyoRenderer();
            } else if (localCamera.getPosition() == LocalCamera.LocalCameraPosition.VIDYO_LOCALCAMERAPOSITION_Back) {
            }
        }
    }

    @Override
    public void onLocalCameraStateUpdated(LocalCamera localCamera, Device.DeviceState deviceState) {
    }

    @Override
    public void onLocalCameraFrame(LocalCamera localCamera, VideoFrame videoFrame) {
    }

    @Override
    public void onParticipantJoined(Participant participant) {                             //TODO: --------------participant joined data---------------
        Log.e("OnParticipantJoined", " Name: " + participant.getName() + " Userid: " + participant.getUserId());

        // Names follow the "display~id" form used by joinConference. Example: "Pat~u42" appends
        // "Pat" and "u42" to the ends of the two lists, so they share an index.
        if (participant.getName().contains("~")) {
            Log.e("Participant id", participant.getName().split("~")[1]);
            String name = participant.getName().split("~")[0];
            String id = participant.getName().split("~")[1];

            // Admin ids are left out here. ChatMsgReceiver adds an admin only when the admin first
            // sends a chat message.
            if (!id.contains(ADMIN)) {
                listOfUsersName.add(name);
                listOfUsersId.add(id);
            }
        } else if (participant.getName().isEmpty()) {
            // An empty name replaces both lists with a single placeholder each, which also removes
            // the group entry at index 0.
            listOfUsersName.clear();
            listOfUsersName.add("N.A");
            listOfUsersId.clear();
            listOfUsersId.add("No user available");
        }
    }

    @Override
    public void onParticipantLeft(Participant participant) {                                           // TODO: ------------participant left data-----------------
        Log.e("OnParticipantLeft", " Name: " + participant.getName() + " Userid: " + participant.getUserId());

        // Only names in the "display~id" form are handled. Names without "~" are ignored.
        if (participant.getName().contains("~")) {
            String id = participant.getName().split("~")[1];
            String name = participant.getName().split("~")[0];
            Log.e("Participant id", id + "\n" + name);

            // An admin leaving marks the admin as unavailable, whatever follows below.
            if (id.contains(ADMIN)) {
                isAdminAvailable = false;
            }

            try {
                Log.e("OnParticipantLeft", "callEndStatus: " + callEndStatus);
                // Admin or supervisor departures, and any departure after the call has ended
                // (status 1 or 2), are expected, so they only remove the user. Example: after
                // Proceed sets status 2, each other participant's exit is removed quietly.
                if (name.contains(ADMIN_SUPERVISOR) || name.contains(ADMIN) || callEndStatus == 1 || callEndStatus == 2) {
                    Log.e("OnParticipantLeft", "inside else");
                    if (listOfUsersId != null) {
                        for (int i = 0; i < listOfUsersId.size(); i++) {
                            // The first id that matches, ignoring case, is removed from both lists
                            // at the same index. The break avoids using an index after the removal
                            // has shifted the lists.
                            if (listOfUsersId.get(i).equalsIgnoreCase(id)) {
                                listOfUsersName.remove(i);
                                listOfUsersId.remove(i);
                                break;
                            }
                        }
                    }
                } else {
                    Log.e("OnParticipantLeft", "inside if");
                    // An unexpected departure shows the error dialog one second later, unless this
                    // side has disconnected in the meantime.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDisconnected) {
                                        showAlertDialog("Unexpected Error !",
                                                "Some Error Occurred !! Please Try Again",
                                                "unexpectedActivityFromOtherEnd");
                                    }
                                }
                            }, 1000);
                        }
                    });
                }
                // A null listOfUsersId throws here, and the exception is caught and logged with
                // the rest of this block.
                Log.e("OnParticipantLeft", listOfUsersId.toString());
            } catch (Exception e) {
                Log.e("OnParticipantLeft", e.toString());
            }
        }
    }

    @Override
    public void onDynamicParticipantChanged(ArrayList<Participant> participants) {
    }

    @Override
    public void onLoudestParticipantChanged(Participant participant, boolean b) {
    }


    // ******************************************** LOCAL SPEAKER ********************************************************************************

    @Override
    public void onLocalSpeakerAdded(LocalSpeaker localSpeaker) {
        // A speaker that appears is set to full volume (100), and one that is removed is set to 0.
        localSpeaker.setVolume(100);
    }

    @Override
    public void onLocalSpeakerRemoved(LocalSpeaker localSpeaker) {
        localSpeaker.setVolume(0);
    }

    @Override
    public void onLocalSpeakerSelected(LocalSpeaker localSpeaker) {

    }

    @Override
    public void onLocalSpeakerStateUpdated(LocalSpeaker localSpeaker, Device.DeviceState deviceState) {

    }

    // ******************************************** LOCAL WINDOW SHARE ********************************************************************************

    @Override
    public void onLocalWindowShareAdded(LocalWindowShare localWindowShare) {
        // Any window share reported as added is selected at once.
        AppData.vidyoConnector.selectLocalWindowShare(localWindowShare);
    }

    @Override
    public void onLocalWindowShareRemoved(LocalWindowShare localWindowShare) {


    }

    @Override
    public void onLocalWindowShareSelected(LocalWindowShare localWindowShare) {

    }

    @Override
    public void onLocalWindowShareStateUpdated(LocalWindowShare localWindowShare, Device.DeviceState deviceState) {

    }


    //********************************************** GEO LOCATION **************************************************************************************************
    @Override
    public void onConnected(Bundle bundle) {
        // Fused location updates start only after the Play services client connects.
        startLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Platform-listener callback. It only stores the location and leaves AppData unchanged,
        // unlike the fused listener.
        currentLocation = location;
        Log.e("onLocationChanged", "Lat: " + location.getLatitude() + "\nLong: " + location.getLongitude());
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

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

    private void initGeoLocation() {
        // Without Play services only a toast appears, and no location objects are created.
        // Otherwise the request is configured and the client connects only when GPS is on.
        if (!isGooglePlayServicesAvailable()) {
            Toast.makeText(this, "Error initializing location.", Toast.LENGTH_SHORT).show();
        } else {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            locationRequest = new LocationRequest();
            locationRequest.setInterval(INTERVAL); // every 30 sec
            locationRequest.setFastestInterval(FASTEST_INTERVAL);
            // High-accuracy priority at a 30 s interval, with updates no faster than every 15 s.
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            // When GPS is off, the client is never connected, so no updates arrive until the
            // screen is recreated.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                googleApiClient.connect();
            } else {
                Toast.makeText(this, "Location is disabled.", Toast.LENGTH_SHORT).show();
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle("GPS Alert !");
                dialog.setMessage("Your location is disabled");

                // "Turn On" opens the general settings screen, and "Ignore" just closes the alert.
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Turn On", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });

                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Ignore", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                    }
                });

                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    private boolean isGooglePlayServicesAvailable() {                                                 // check google play service
        // Any status other than SUCCESS returns false, which stops all location setup.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0);
            return false;
        }
    }

    private void startLocationUpdates() {
        // Returns without requesting updates only when neither fine nor coarse location is
        // granted. Either one allows the request.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The listener is stored in a field in the same statement, so onDestroy can remove this
        // exact instance.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, fusedLocationListener = new com.google.android.gms.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.e("startLocationUpdates", "Inside onLocationChanged");
                try {
                    currentLocation = location;
                    // Latitude and longitude are stored as strings before the address lookup, so
                    // they are updated even when the lookup fails.
                    AppData.latitude = "" + currentLocation.getLatitude();
                    AppData.longitude = "" + currentLocation.getLongitude();
                    // getAddress can return null or throw. Either case reaches the outer catch,
                    // leaving areaName unchanged.
                    Address locationAddress = getAddress(currentLocation.getLatitude(), currentLocation.getLongitude());
                    addressInfo = locationAddress.getAddressLine(0);

                    try {
                        // A non-empty first address line becomes areaName. An empty one stores the
                        // GPS-disabled text.
                        if (addressInfo.length() > 0) {
                            AppData.areaName = addressInfo;
                        } else {
                            AppData.areaName = getString(R.string.gpsDisabled);
                        }
                    } catch (Exception e) {
                        Log.e("startLocationUpdates: ", e.toString());
                    }
                } catch (Exception ex) {
                    Log.e("startLocationUpdates", "Inside onLocationChanged: " + ex.toString());
                }
            }
        });
    }

    /**
     * Last address line from the fused listener, kept between updates.
     */
    String addressInfo = "";

    public android.location.Address getAddress(double latitude, double longitude) {                        // TODO : GET ADDRESS FROM LATITUDE AND LONGITUDE

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            // At most one result is requested. An empty list throws IndexOutOfBoundsException,
            // which is not caught here and passes to the caller.
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            Log.e("getAddress", addressList.get(0).toString());
            return addressList.get(0);
        } catch (IOException e) {
            Log.e("getAddress", e.toString());
            return null;
        }
    }

    private void showAlertDialog(String title, String msg, String type) {
        // The conference menu is closed first so the alert is not hidden behind it.
        if (dialogPlus != null && dialogPlus.isShowing()) {
            dialogPlus.dismiss();
        }
        // One AlertDialog is reused until a button clears the field. Calling again while it is
        // shown changes its text, and the show check below prevents a second display.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(DialAndJoinCallActivity.this).create();
        }
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);

        // The remote side ended the call. OK reports the acknowledgement and then opens feedback.
        if (type.equalsIgnoreCase("byOtherUser")) {                                                     // end call by other user
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getEndCallOkClickRetrofitResponse();
                    alertDialog = null;
                }
            });

        } else if (type.equalsIgnoreCase("downloadFile")) {
            // "Open" goes to the downloaded-files list. Any exception from starting it is logged.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Open", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        startActivity(new Intent(DialAndJoinCallActivity.this, DownloadFileListActivity.class));
                    } catch (Exception e) {
                        Log.e("downloadFile", e.toString());
                    }
                    alertDialog = null;
                }
            });
        } else if (type.equalsIgnoreCase("byMe")) {
            // Proceed sets status 2, shows a progress dialog, sends the end-call socket message to
            // every participant after index 0, builds the end-call service and starts the end-call
            // chain.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Proceed", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callEndStatus = 2;
                    dialog.dismiss();
                    progressDialog = AppData.showProgressDialog(DialAndJoinCallActivity.this, "Please wait", "Processing...");
                    progressDialog.show();
                    // Starting at 1 skips the group entry at index 0, which is not a user.
                    for (int i = 1; i < listOfUsersId.size(); i++) {
                        AppData.socketClass.send(listOfUsersId.get(i), AppData.endCallSocketEmit);

                    }
                    endCall_API = RetrofitClient.getObject(AppData.currentContext).create(EndCall_API.class);
                    getOnEndCallRetrofitResponse();
                    alertDialog = null;
                }
            });

            // Cancel only closes the alert, and the call continues.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    alertDialog = null;
                }
            });
        } else if (type.equalsIgnoreCase("recordingError")) {                               // recording failed
            // A failed recording start is reported with the start type and the failure status,
            // which ends the call through the recording-error path.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getRetrofitResponseToSaveRecording(START_RECORDING_TYPE, RECORDING_FAILURE);
                    alertDialog = null;
                }
            });
        } else if (type.equalsIgnoreCase("recordingErrorFromBrowser")) {                               // recording failed
            // Clears the tokens, mutes the devices if the conference menu is visible, and starts a
            // countdown that reports the error by itself. Pressing OK cancels the countdown and
            // reports at once.
            clearConferenceData();

            if (imgvw_menu_plus.getVisibility() == View.VISIBLE) {
                muteAudioVideo();
            }
            handler.postDelayed(runnableRecordingError, 1000);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        handler.removeCallbacks(runnableRecordingError);
                    } catch (Exception e) {
                        Log.e("alertDialog", e.toString());
                    }
                    getRetrofitResponseOnRecordingError();
                    alertDialog = null;
                }
            });
        } else if (type.equalsIgnoreCase("errorBrowserClosed")) {
            // Same countdown pattern, using the browser-closed runnable. Both the countdown and OK
            // lead to the browser-closed report.
            clearConferenceData();

            handler.postDelayed(runnableBrowserClosed, 1000);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        handler.removeCallbacks(runnableBrowserClosed);
                        getRetrofitResponseOnBrowserClosed();
                        alertDialog = null;
                    } catch (Exception e) {
                        Log.e("alertDialog", e.toString());
                    }
                }
            });
        } else if (type.equalsIgnoreCase("unexpectedActivityFromMobile")) {
            // Clears the tokens. OK shows a progress dialog and sends the unexpected-error report,
            // whose chain ends at the stop-recording check.
            clearConferenceData();

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        progressDialog = AppData.showProgressDialog(DialAndJoinCallActivity.this, "Please wait", "Processing...");
                        progressDialog.show();

                        getRetrofitResponseOnUnexpectedError();
                    } catch (Exception e) {
                        Log.e("alertDialog", e.toString());
                    }
                    alertDialog = null;
                }
            });
        } else if (type.equalsIgnoreCase("joinFailureFromOtherEnd")) {
            // Reuses the browser-closed countdown, which still calls the browser-closed report if
            // it runs out. OK cancels it and sends the unexpected-error report instead. The
            // countdown starts from the current recordingErrorCounter, which this path does not
            // reset.
            clearConferenceData();

            handler.postDelayed(runnableBrowserClosed, 1000);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        handler.removeCallbacks(runnableBrowserClosed);
                    } catch (Exception e) {
                        Log.e("alertDialog", e.toString());
                    }
                    getRetrofitResponseOnUnexpectedError();
                    alertDialog = null;
                }
            });
        } else if (type.equalsIgnoreCase("unexpectedActivityFromOtherEnd")) {
            // Like the mobile case, but OK first sends the left-user socket message to every
            // participant after index 0.
            clearConferenceData();

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        progressDialog = AppData.showProgressDialog(DialAndJoinCallActivity.this, "Please wait", "Processing...");
                        progressDialog.show();
                        for (int i = 1; i < listOfUsersId.size(); i++) {
                            AppData.socketClass.send(listOfUsersId.get(i), AppData.onLeftUserSocketEmit);
                        }
                        getRetrofitResponseOnUnexpectedError();
                    } catch (Exception e) {
                        Log.e("alertDialog", e.toString());
                    }
                    alertDialog = null;
                }
            });
        }
        try {
            // The alert is shown only if it exists and is not already visible. Any exception from
            // showing it is logged.
            if (alertDialog != null && !alertDialog.isShowing()) {
                alertDialog.show();
            }
        } catch (Exception e) {
            Log.e("showAlertDialog", e.toString());
        }
    }


    private void getOnEndCallRetrofitResponse() {
        // Reports the end of the call for this call id and device. Success and failure both
        // continue to the stop-recording check.
        callObj = endCall_API.onEndCall("bearer " + AppData.accessToken, AppData.userName, AppData.callMstId, AppData.deviceDetailsId);
        callObj.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("onResponse", "getOnEndCallRetrofitResponse: " + response.code());
                getRetrofitResponseTocheckBeforeStopRecording();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("onResponse", "getOnEndCallRetrofitResponse: " + t.toString());
                getRetrofitResponseTocheckBeforeStopRecording();
            }
        });
    }

    private void getOnEndCallByOtherUserRetrofitResponse() {
        // Acknowledges that the other side ended the call. Either outcome shows the "byOtherUser"
        // dialog, with a different message on failure.
        try {
            callObj = endCall_API.onEndCallByOtherUser("bearer " + AppData.accessToken, AppData.userName, AppData.callMstId);
            callObj.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("onResponse", "getOnEndCallByOtherUserRetrofitResponse: " + response.code());
                    showAlertDialog("Call Ended", "The call has been ended. Thank you for using our service", "byOtherUser");
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("onFailure", "getOnEndCallByOtherUserRetrofitResponse: " + t.toString());
                    showAlertDialog("Call Ended", "Error occurred while ending the call", "byOtherUser");
                }
            });
        } catch (Exception e) {
            Log.e("getOnEndCallByOtherUserRetrofitResponse", e.toString());
        }
    }


    private void getEndCallOkClickRetrofitResponse() {
        // Both replies and an exception all open the feedback screen and finish, so this step
        // always leaves the conference.
        try {
            callObj = endCall_API.onEndCallOkClick("bearer " + AppData.accessToken, AppData.userName, AppData.deviceDetailsId);
            callObj.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("onResponse", "getEndCallOkClickRetrofitResponse: " + response.code());

                    intent = new Intent(DialAndJoinCallActivity.this, AdvisorFeedbackActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("onFailure", "getEndCallOkClickRetrofitResponse: " + t.toString());

                    intent = new Intent(DialAndJoinCallActivity.this, AdvisorFeedbackActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } catch (Exception e) {
            Log.e("getEndCallOkClickRetrofitResponse", e.toString());
            startActivity(intent = new Intent(this, AdvisorFeedbackActivity.class));
            finish();
        }
    }

    private void getRetrofitResponseToSaveRecording(int recordingType, String recordingStatus) {
        // Reports a recording start or stop result. A START with FAILURE notifies the others and
        // runs the error report, a STOP with either status opens feedback, and any other
        // combination does nothing further.
        try {
            callObj = recording_api.saveRecordingResponse(AppData.userName, AppData.callMstId, recordingType, recordingStatus, AppData.RESOURCE_ID);
            callObj.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("onResponse", "getRetrofitResponseToSaveRecording: " + response.code());

                    // Trace: StartRecordingReceiver failure, then OK on "recordingError", then
                    // (START, FAILURE) here, then the recording-error socket message to each
                    // participant, then the error report, which finishes the screen.
                    if (recordingStatus.equalsIgnoreCase(RECORDING_FAILURE) && recordingType == START_RECORDING_TYPE) {
                        try {
                            for (int i = 1; i < listOfUsersId.size(); i++) {                        // send recording error socket message to other end
                                AppData.socketClass.send(listOfUsersId.get(i), AppData.recordingErrorSocketEmit);
                            }
                        } catch (Exception e) {
                            Log.e("onResponse", "getRetrofitResponseToSaveRecording: " + e.toString());
                        }

                        getRetrofitResponseOnRecordingError();                                      // call recording error method
                    } else if (recordingType == STOP_RECORDING_TYPE) {
                        try {
                            // The progress dialog may never have been created. Dismissing a null
                            // dialog throws, and the exception is caught so feedback still opens.
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            Log.e("onResponse_", "getRetrofitResponseToSaveRecording: " + e.toString());
                        }
                        startActivity(new Intent(DialAndJoinCallActivity.this, AdvisorFeedbackActivity.class));
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("onFailure", "getRetrofitResponseToSaveRecording: " + t.toString());
                    if (recordingStatus.equalsIgnoreCase(RECORDING_FAILURE) && recordingType == START_RECORDING_TYPE) {
                        try {
                            for (int i = 1; i < listOfUsersId.size(); i++) {                        // send recording error socket message to other end
                                AppData.socketClass.send(listOfUsersId.get(i), AppData.recordingErrorSocketEmit);
                            }
                        } catch (Exception e) {
                            Log.e("onFailure", "getRetrofitResponseToSaveRecording: " + e.toString());
                        }

                        getRetrofitResponseOnRecordingError();                                      // call recording error method
                    } else if (recordingType == STOP_RECORDING_TYPE) {
                        if (progressDialog != null) progressDialog.dismiss();
                        startActivity(new Intent(DialAndJoinCallActivity.this, AdvisorFeedbackActivity.class));
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("getRetrofitResponseToSaveRecording", e.toString());
            // If the request cannot even be built, the stop path is taken: the progress dialog is
            // closed, feedback opens and the screen finishes.
            if (progressDialog != null) progressDialog.dismiss();
            startActivity(new Intent(this, AdvisorFeedbackActivity.class));
            finish();
        }
    }

    private void getRetrofitResponseOnRecordingError() {
        // Reports a recording error for this call. Both outcomes clear the tokens and finish,
        // without opening feedback.
        try {
            callObj = recording_api.updateWhenRecordingErrorOccurred(AppData.userName, AppData.callMstId);
            callObj.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("onResponse", "getRetrofitResponseOnRecordingError: " + response.code());
                    clearConferenceData();
                    finish();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("onFailure", "getRetrofitResponseOnRecordingError: " + t.toString());
                    clearConferenceData();
                    finish();
                }
            });
        } catch (Exception e) {
            Log.e("getRetrofitResponseOnRecordingError", e.toString());
            finish();
        }
    }

    private void getRetrofitResponseOnBrowserClosed() {
        // Tells the server the page was closed. Success opens feedback. Failure and exceptions
        // only finish the screen.
        try {
            callObj = recording_api.doRefreshOnUnloadPage(AppData.userName);
            callObj.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("onResponse", "getRetrofitResponseOnBrowserClosed: " + response.code());

                    intent = new Intent(DialAndJoinCallActivity.this, AdvisorFeedbackActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("onFailure", "getRetrofitResponseOnBrowserClosed: " + t.toString());
                    finish();
                }
            });
        } catch (Exception e) {
            Log.e("getRetrofitResponseOnBrowserClosed", e.toString());
            finish();
        }
    }

    private void getRetrofitResponseOnUnexpectedError() {
        // Reports the error dialog for this call. Every outcome, including an exception, continues
        // to the stop-recording check.
        try {
            callObj = recording_api.onErrorDialogShow(AppData.userName, AppData.callMstId);
            callObj.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("onResponse", "getRetrofitResponseOnBrowserClosed: " + response.code());
                    getRetrofitResponseTocheckBeforeStopRecording();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("onFailure", "getRetrofitResponseOnBrowserClosed: " + t.toString());
                    getRetrofitResponseTocheckBeforeStopRecording();
                }
            });
        } catch (Exception e) {
            Log.e("getRetrofitResponseOnBrowserClosed", e.toString());
            getRetrofitResponseTocheckBeforeStopRecording();
        }
    }

    private void getRetrofitResponseTocheckBeforeStopRecording() {
        // A 200 reply closes the progress dialog and opens feedback. Any other status, or a
        // failure, asks the server to stop recording, and the result of that arrives later through
        // StopRecordingReceiver.
        try {
            callObj = recording_api.checkBeforeStopRecording("bearer " + AppData.accessToken, AppData.callMstId);
            callObj.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("Response Code", "getRetrofitResponseTocheckBeforeStopRecording: " + response.code());
                    if (response.code() == 200) {
                        if (progressDialog != null) progressDialog.dismiss();
                        intent = new Intent(DialAndJoinCallActivity.this, AdvisorFeedbackActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        CommonMethodsWebservice.getRetrofitResponseToStopRecording();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    CommonMethodsWebservice.getRetrofitResponseToStopRecording();
                }
            });
        } catch (Exception e) {
            // An exception while building the request is only logged, so the screen stays open.
            Log.e("CommonMethodsWebservice", "getRetrofitResponseTocheckBeforeStopRecording: " + e.toString());
        }
    }

    private void finishAllRunningActivities() {
        // Finishes whichever known secondary screen AppData.currentContext points to, so the
        // end-of-call dialogs appear over this activity. Screens that are not current are left
        // open.
        if (AppData.currentContext instanceof FileUploadActivity) {
            Log.e("finishAllRunningActivities", "FileUploadActivity");
            FileUploadActivity.getInstance().finish();
        }
        if (AppData.currentContext instanceof ChatActivity) {
            Log.e("finishAllRunningActivities", "ChatActivity");
            ChatActivity.getInstance().finish();
        }
        if (AppData.currentContext instanceof CaptureAndUploadActivity) {
            Log.e("finishAllRunningActivities", "CaptureImageActivity");
            CaptureAndUploadActivity.getInstance().finish();
        }
        if (AppData.currentContext instanceof DownloadFileListActivity) {
            Log.e("finishAllRunningActivities", "DownloadFileListActivity");
            DownloadFileListActivity.getInstance().finish();
        }
        if (AppData.currentContext instanceof ViewSpecificChatListActivity) {
            Log.e("finishAllRunningActivities", "ViewSpecificChatListActivity");
            ViewSpecificChatListActivity.getInstance().finish();
            if (AppData.currentContext instanceof ChatActivity) {
                Log.e("finishAllRunningActivities", "ChatActivity");
                ChatActivity.getInstance().finish();
            }
        }
    }

    // ************************************** BROADCAST RECEIVERS ******************************************************************************************************

    private class JoinFailureReceiver extends BroadcastReceiver {           // unexpected activity

        @Override
        public void onReceive(Context context, Intent intent) {
            // A join failure on the other side starts the join-failure countdown dialog.
            showAlertDialog("Unexpected Error!", "Call Terminated Due To Unexpected Activity !! Please Try Again.",
                    "joinFailureFromOtherEnd");
        }
    }

    private class RecordingErrorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "RecordingErrorReceiver");
            // The counter is reset to 15 before the dialog posts the countdown. Trace: runs show
            // 14 down to 0, one per second, and the 16th run, about 16 s in, dismisses and
            // reports.
            recordingErrorCounter = 15;
            showAlertDialog("Recording Error!", "Please Re-Initiate The Call To Complete Successfully, this Page Will Automatically Refresh After" + recordingErrorCounter + " Seconds.", "recordingErrorFromBrowser");
        }
    }

    private class BrowserClosedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "BrowserClosedReceiver");
            // When another screen is in front, a toast warns the user because the dialog is drawn
            // on this activity.
            if (!(AppData.currentContext instanceof DialAndJoinCallActivity)) {
                Toast.makeText(getApplicationContext(), "Unexpected event occurs, this page will automatically close after few seconds.", Toast.LENGTH_LONG).show();
            }
            // Resets the shared counter so the browser-closed countdown also starts from 15.
            recordingErrorCounter = 15;
            showAlertDialog("Call terminated!", "Due to unexpected activity, this Page Will Automatically close After " + recordingErrorCounter + " Seconds.", "errorBrowserClosed");
        }
    }

    private class LeftUserReceiver extends BroadcastReceiver {          // unexpected activity

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "LeftUserReceiver");
            // Another user's unexpected exit uses the same dialog as a local disconnect.
            showAlertDialog("Unexpected Error!", "Call Terminated Due To Unexpected Activity !! Please Try Again.",
                    "unexpectedActivityFromMobile");
        }
    }

    private class AdminAnnounceReceiver extends BroadcastReceiver {             // TODO: ----------- admin announce receiver ------

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e("AdminAnnounceReceiver", "...");
                // A null status extra throws on equalsIgnoreCase, and the exception is caught and
                // logged.
                String status = intent.getStringExtra("status");
                String adminIdArrival = intent.getStringExtra("adminId");
                // "adminAnnounced" only sets the flag. Any other status removes the matching admin
                // id from both user lists.
                if (status.equalsIgnoreCase("adminAnnounced")) {
                    Toast.makeText(getApplicationContext(), "Admin is going to join shortly.", Toast.LENGTH_LONG).show();
                    isAdminAvailable = true;
                } else {
                    Toast.makeText(getApplicationContext(), "Admin leaves the conference.", Toast.LENGTH_LONG).show();
                    isAdminAvailable = false;
                    if (listOfUsersId != null) {
                        // The toString() check skips the loop when no admin entry exists. The loop
                        // then removes the exact id, ignoring case, at the same index in both
                        // lists.
                        if (listOfUsersId.toString().contains(ADMIN)) {
                            for (int i = 0; i < listOfUsersId.size(); i++) {
                                if (listOfUsersId.get(i).equalsIgnoreCase(adminIdArrival)) {
                                    listOfUsersName.remove(i);
                                    listOfUsersId.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("AdminAnnounceReceiver", e.toString());
            }
        }
    }

    private class ChatMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each message carries its text, its sender id and an event name that tells private
            // chat from group chat.
            String chatMsg = intent.getStringExtra("chatMsg"),
                    senderId = intent.getStringExtra("senderId"),
                    eventName = intent.getStringExtra("event");

            // The first message from an admin sender adds that id with the admin display name, so
            // the admin appears in the user lists. Later messages find it already there.
            if (senderId.contains(ADMIN)) {
                isAdminAvailable = true;
                boolean isFound = false;

                for (int i = 0; i < listOfUsersId.size(); i++) {
                    if (listOfUsersId.get(i).contains(ADMIN)) {
                        isFound = true;
                        break;
                    }
                }

                if (!isFound) {
                    listOfUsersId.add(senderId);
                    listOfUsersName.add(ADMIN_NAME);
                }
            }

            Log.e("ChatMsgReceiver", "listOfUsersId: " + listOfUsersId.toString());
            // Incoming messages are marked as left-side and stamped with the local time in
            // dd-MM-yyyy | HH:mm form.
            SetGetChat chat = new SetGetChat();
            chat.setMessage(chatMsg);
            chat.setLeft(true);
            chat.setId(senderId);
            chat.setTime(new SimpleDateFormat("dd-MM-yyyy | HH:mm").format(new Date()));

            // Only the "private-chat" event counts as a private message. Any other event name is
            // treated as group chat.
            if (eventName.equalsIgnoreCase("private-chat")) {
                chat.setEveryone(false);
                isEveryoneSelected = false;
            } else {
                chat.setEveryone(true);
                isEveryoneSelected = true;
            }

            // Every message, private or group, goes into the everyone list. The specific-user list
            // gets only messages for the open conversation.
            al_chat_everyone.add(chat);

            // Outside the two chat screens, the unread counter goes up and the chat screen opens
            // on the sender's conversation, or on the group conversation for a group message.
            if (!(AppData.currentContext instanceof ChatActivity) && !(AppData.currentContext instanceof ViewSpecificChatListActivity)) {
                Log.e("ChatMsgReceiver", "not in ChatActivity");
                increaseMsgCounter(senderId);

                if (isEveryoneSelected) {
                    ChatActivity.receivedChatId = "Everyone";
                } else {
                    ChatActivity.receivedChatId = senderId;
                }

                intent = new Intent(DialAndJoinCallActivity.this, ChatActivity.class);
                startActivity(intent);

            } else {
                Log.e("ChatMsgReceiver", "inside ChatActivity");
                // In the specific-chat screen with a conversation selected, the message is either
                // added to that view or counted as unread with a toast.
                if (ChatActivity.selectedChatUserPos >= 0 && (AppData.currentContext instanceof ViewSpecificChatListActivity)) {
                    Log.e("ChatMsgReceiver", "if part: ViewSpecificChatListActivity");
                    Log.e("ChatMsgReceiver", "id: " + senderId + " selected id: " + listOfUsersId.get(ChatActivity.selectedChatUserPos) +
                            " pos: " + ChatActivity.selectedChatUserPos + " listOfUsersId: " + listOfUsersId);

                    // The message belongs to the open view when it is private and from the
                    // selected user (position above 0), or when it is a group message while the
                    // group entry (position 0) is open and the sender is not the selected id.
                    if ((senderId.equalsIgnoreCase(listOfUsersId.get(ChatActivity.selectedChatUserPos)) && ChatActivity.selectedChatUserPos > 0 && !isEveryoneSelected)
                            || (!senderId.equalsIgnoreCase(listOfUsersId.get(ChatActivity.selectedChatUserPos)) && ChatActivity.selectedChatUserPos == 0 && isEveryoneSelected)) {
                        Log.e("ChatMsgReceiver", "inside if ");
                        al_chat_specific_user.add(chat);
                        // The specific-chat screen is told through a broadcast to redraw with the
                        // message just added.
                        intent = new Intent(AppData._intentFilter_INDIVIDUAL_CHATMSG);
                        AppData.currentContext.sendBroadcast(intent);
                    } else {
                        Log.e("ChatMsgReceiver", "else part");
                        // A message for another conversation is counted, becomes the target for
                        // the next chat opening, and is announced with a toast.
                        increaseMsgCounter(senderId);
                        if (isEveryoneSelected) {
                            ChatActivity.receivedChatId = "Everyone";
                            Toast.makeText(getApplicationContext(), "Chat message received from: " + senderId + " (in Group-chat)", Toast.LENGTH_LONG).show();
                        } else {
                            ChatActivity.receivedChatId = senderId;
                            Toast.makeText(getApplicationContext(), "Chat message received from: " + senderId, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Log.e("ChatMsgReceiver", "else part: ViewSpecificChatListActivity");
                    // In the chat screen itself, or with no conversation selected, the counter
                    // goes up and the chat screen is opened again on the right conversation.
                    increaseMsgCounter(senderId);

                    if (isEveryoneSelected) {
                        ChatActivity.receivedChatId = "Everyone";
                    } else {
                        ChatActivity.receivedChatId = senderId;
                    }
                    intent = new Intent(DialAndJoinCallActivity.this, ChatActivity.class);
                    startActivity(intent);
                }
            }
        }
    }


    private class IncomingCallReceiver extends BroadcastReceiver {                  // TODO: -------- incoming call receiver ------------------

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "IncomingCallReceiver");
            // Finishes only when the incoming-call flag in AppData is set. A dial-mode incoming
            // event does nothing otherwise.
            if (AppData.isIncomingCallOrDialCall != 0) {
                // The dashboard below opens the incoming screen.
                finish();
            }
        }
    }

    private class DialCallReceiver extends BroadcastReceiver {                      // TODO: -------- dial call receiver ------------------

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "DialCallReceiver");
            // The other party accepted. The no-answer timer stops, the recording-start socket
            // message goes to the dialled user, and the confirmation request starts the join.
            timerHandler.removeCallbacks(timerRunnable);
            AppData.socketClass.send(AppData.dialerId, AppData.recordingStartSocketEmit);
            updateEmployeeCallDetailsAfterConfirmationRetrofitResponse();
        }
    }

    private class MissedCallReceiver extends BroadcastReceiver {                     // TODO: -------- missed call receiver ------------------

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "MissedCallReceiver");
            // A missed call stops the timer, shows the missed text on the retry panel and reports
            // the miss.
            timerHandler.removeCallbacks(timerRunnable);
            fl_loading_progressbar.setVisibility(GONE);
            fl_advisor_dial_call.setVisibility(GONE);
            ll_nodata_retry.setVisibility(View.VISIBLE);
            tv_nodata.setText(getString(R.string.missedCallAlert));
            getRetrofitResponseMissCall();
        }
    }

    private class CancelCallReceiver extends BroadcastReceiver {                     // TODO: -------- cancel call receiver ------------------

        @Override
        public void onReceive(Context context, Intent intent) {
            // A status containing "success" shows the success dialog and finishes after 5000 ms.
            // Any other status only shows a snackbar, and the dial is left in place.
            String status = intent.getStringExtra("status");
            if (status.contains("success")) {
                // callSuccess makes onDestroy clear the conference state after this cancel.
                callSuccess = true;
                timerHandler.removeCallbacks(timerRunnable);
                fl_loading_progressbar.setVisibility(GONE);
                showSuccessDialog(getString(R.string.successMSG), getString(R.string.callCancelSuccessMSG));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (successDialog.isShowing()) {
                            successDialog.dismiss();
                        }
                        Log.d("NewConferenceActivity", "inside -> CancelCallReceiver onReceive");
                        finish();
                    }
                }, 5000);
            } else {
                showSnackBar(getString(R.string.callCancelFailureMSG));
            }
        }
    }

    private class DialerCallCancelReceiver extends BroadcastReceiver {              // TODO: ---------------- dialer call cancel receiver----------------

        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialled side cancelled. The timer stops, all three call tokens are cleared, this
            // user is reported ready, and the screen finishes straight away.
            timerHandler.removeCallbacks(timerRunnable);                                                                                        // end timer handler callback
            fl_loading_progressbar.setVisibility(GONE);
            showSuccessDialog(getString(R.string.callCancel), AppData.dialerFullName + " " + getString(R.string.call_cancel_occurred));        // show success dialog
            AppData.DIAL_TOKEN = "";
            AppData.RESOURCE_ID = "";
            AppData.INCOMING_TOKEN = "";
            CommonMethodsWebservice.getRetrofitResponseForReady();                                                                              // call ready api
            Log.d("DialAndJoinCall", "inside -> DialerCallCancelReceiver onReceive");
            finish();
        }
    }


    //******************* Runnables ********************************************************
    int recordingErrorCounter = 15;

    /**
     * Once-per-second countdown for the recording-error dialog. Each run lowers the counter and
     * rewrites the message, and at 0 it dismisses the dialog and reports the error.
     */
    Runnable runnableRecordingError = new Runnable() {                  // TODO: -------------------------recording error runnable-------------
        @Override
        public void run() {
            if (recordingErrorCounter <= 0) {
                alertDialog.dismiss();
                handler.removeCallbacks(runnableRecordingError);
                getRetrofitResponseOnRecordingError();
            } else {
                recordingErrorCounter--;
                alertDialog.setMessage("Recording Error...!! Please Re-Initiate The Call To Complete Successfully, this Page Will Automatically Refresh After " + recordingErrorCounter + " Seconds.");
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Same countdown for the browser-closed and join-failure dialogs. At 0 it dismisses and sends
     * the browser-closed report.
     */
    Runnable runnableBrowserClosed = new Runnable() {  // TODO: -------------------------------- browser closed runnable ---------------
        @Override
        public void run() {
            Log.e("runnableBrowserClosed", "...");
            if (recordingErrorCounter <= 0) {
                alertDialog.dismiss();
                handler.removeCallbacks(runnableBrowserClosed);

                getRetrofitResponseOnBrowserClosed();
            } else {
                recordingErrorCounter--;
                alertDialog.setMessage("Due to unexpected activity, this Page Will Automatically Refresh After " + recordingErrorCounter + " Seconds.");
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void increaseMsgCounter(String senderId) {
        // Group messages are counted under "Everyone", so all group senders share one run.
        if (isEveryoneSelected) {
            senderId = "Everyone";
        }

        // Counts consecutive messages from one id and restarts at 1 when the id changes. Example:
        // A, A, B gives counters 1, 2, then 1, with previousId B.
        if (previousId.isEmpty() || previousId.equalsIgnoreCase(senderId)) {
            msgCounter++;
            previousId = senderId;
            Log.e("increaseMsgCounter", " msgCounter: " + msgCounter + " previousId: " + previousId);
        } else {
            msgCounter = 0;
            msgCounter++;
            previousId = senderId;

            Log.e("increaseMsgCounter", " msgCounter: " + msgCounter + " previousId: " + previousId);
        }
    }

    //*************************************************AUDIO VIDEO FUNCTIONS *******************************************************************************************************************

    private void muteAudioVideo() {
        // Forces all three devices private without touching the AppData flags, so unmuteAudioVideo
        // can later restore the user's own choices.
        AppData.vidyoConnector.setMicrophonePrivacy(true);
        AppData.vidyoConnector.setSpeakerPrivacy(true);
        AppData.vidyoConnector.setCameraPrivacy(true);
    }

    private void unmuteAudioVideo() {
        // Only devices the user did not mute are opened. A device the user muted stays private.
        if (!AppData.isMicOnMute) {
            AppData.vidyoConnector.setMicrophonePrivacy(false);
        }

        if (!AppData.isSpeakerOnMute) {
            AppData.vidyoConnector.setSpeakerPrivacy(false);
        }

        if (!AppData.isVideoOnMute) {
            AppData.vidyoConnector.setCameraPrivacy(false);
        }
    }

    /**
     * One listener instance is created on the first phone-state broadcast and reused for every
     * later call-state registration.
     */
    PhoneStartEndListener phoneStartEndListener;

    private class PhoneStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every phone-state broadcast mutes the conference unless it is on hold.
            if (!isOnHold) {
                muteAudioVideo();
            }
            Log.e("PhoneStateReceiver", "onReceive");
            // The voice-call socket message goes to the dialled user only when the counter is 0,
            // which is the second broadcast after a reset.
            if (counter == 0) {
                AppData.socketClass.send(AppData.dialerId, AppData.onVoiceCallSocketEmit + AppData.userName);
            }
            counter++;

            if (phoneStartEndListener == null) {
                phoneStartEndListener = new PhoneStartEndListener();
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Registers the listener for call-state changes, which later unmutes the conference
            // when the phone goes idle.
            telephonyManager.listen(phoneStartEndListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private class PhoneStartEndListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Log.e("onCallStateChanged", incomingNumber + "");
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                Log.e("onCallStateChanged", "Phone is Ringing " + incomingNumber);
            }

            // Going off-hook means the phone call was answered. IDLE uses this flag only to choose
            // its log line.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                isCallPicked = true;
            }

            // Back to idle: the conference is unmuted according to the flags unless on hold, and
            // the broadcast counter returns to -1 in both cases.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                Log.e("onCallStateChanged", "CALL_STATE_IDLE : " + counter);
                if (!isOnHold) {
                    unmuteAudioVideo();
                }
                if (isCallPicked) {
                    counter = -1;
                    isCallPicked = false;
                    Log.e("onCallStateChanged", "Call ends " + incomingNumber);
                } else {
                    counter = -1;
                    Log.e("onCallStateChanged", "Call missed " + incomingNumber);
                }
            }
        }
    }


    private class EndCallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "EndCallReceiver");
            // The remote side ended the call. Status 1 keeps the following participant departures
            // from showing errors, and the other screens are closed before acknowledging.
            isSwipeKilled = false;
            callEndStatus = 1;
            finishAllRunningActivities();

            // The end-call service is built here, because initRetrofitObjects does not create it.
            endCall_API = RetrofitClient.getObject(AppData.currentContext).create(EndCall_API.class);
            getOnEndCallByOtherUserRetrofitResponse();
        }
    }


    private class StopRecordingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive(): ", "StopRecordingReceiver: " + intent.getStringExtra("status"));
            String status = intent.getStringExtra("status");
            // Any status containing "success" is saved as a successful stop. Every other status is
            // saved as a failed stop, and both lead to the feedback screen.
            if (status.contains("success")) {
                getRetrofitResponseToSaveRecording(STOP_RECORDING_TYPE, RECORDING_SUCCESS);
            } else {
                getRetrofitResponseToSaveRecording(STOP_RECORDING_TYPE, RECORDING_FAILURE);
            }
        }
    }

    private class StartRecordingReceiver extends BroadcastReceiver {            // error occurred

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive(): ", "StartRecordingReceiver: " + intent.getStringExtra("status"));
            String status = intent.getStringExtra("status");
            // Only a failed recording start is handled. A success needs no action.
            if (!status.contains("success")) {
                showAlertDialog("Recording Error!", "Some error occurred while start recording.", "recordingError");
            }
        }
    }


    private class HoldCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Hold mutes all three devices without changing the user's flags and opens the hold
            // screen. onRestart restores the devices from those flags on return.
            isOnHold = true;
            AppData.vidyoConnector.setSpeakerPrivacy(true);
            AppData.vidyoConnector.setMicrophonePrivacy(true);
            AppData.vidyoConnector.setCameraPrivacy(true);
            startActivity(new Intent(DialAndJoinCallActivity.this, HoldCallActivity.class));
        }
    }


    private class DownloadFileReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String fileUrl = intent.getStringExtra("fileUrl"),
                    filename = intent.getStringExtra("fileName");
            Log.e("DownloadFileReceiver", fileUrl + "\n" + filename);

            SetGetDownloadFile model = new SetGetDownloadFile();
            // Each received file is added with download status 1, its name and its URL.
            model.setDownloadingStatus(1);
            model.setFilename(filename);
            model.setFileUrl(fileUrl);
            downloadFileList.add(model);

            // A toast appears only when another screen is in front, because the dialog below is
            // shown on this activity.
            if (!(AppData.currentContext instanceof DialAndJoinCallActivity)) {
                Toast.makeText(getApplicationContext(), "File Received", Toast.LENGTH_LONG).show();
            }

            // When the file list screen is open, it is told through a broadcast to refresh.
            if (AppData.currentContext instanceof DownloadFileListActivity) {
                intent = new Intent(AppData._intentFilter_UPDATE_FILELIST);
                intent.putExtra("status", "received");
                AppData.currentContext.sendBroadcast(intent);
            }
            // Every received file also raises the "downloadFile" dialog, whose Open button goes to
            // the file list.
            showAlertDialog("File Received", "Please select your choice", "downloadFile");
        }
    }
}
