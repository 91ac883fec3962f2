/*
 * Acts as a process-wide store of static fields that activities read and write instead of passing
 * data to each other. It holds external-storage folder paths, the server base address chosen by
 * one of three setters, and login and token state. It also holds the area code, workshop and SA
 * selection, cached result lists, socket objects, broadcast action names and socket event
 * prefixes. clearAllData puts much of this session state back to its start values, and
 * forceLogoutDialog calls it before returning to the login screen. The other static methods are
 * small UI helpers for dialogs, a notification, a shared popup menu and a runtime permission
 * request.
 */
package com.syradex.vclaim.Others;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.PopupMenu;
import android.widget.ImageView;

import br.com.goncalves.pugnotification.notification.PugNotification;

import com.syradex.Socket.SocketClass;
import com.syradex.Socket.SocketParseHandler;
import com.syradex.vclaim.R;
import com.syradex.vclaim.SetGetModelClasses.SetGetAreacodeDetails;
import com.syradex.vclaim.SetGetModelClasses.SetGetClaimListDetailsSA;
import com.syradex.vclaim.SetGetModelClasses.SetGetClaimListDetailsSE;
import com.syradex.vclaim.SetGetModelClasses.SetGetDocumentList;
import com.syradex.vclaim.SetGetModelClasses.SetGetLoginResponse;
import com.syradex.vclaim.SetGetModelClasses.SetGetSADetails;
import com.syradex.vclaim.SetGetModelClasses.SetGetSAListAgainstClaimDetails;
import com.syradex.vclaim.SetGetModelClasses.SetGetScheduledList;
import com.syradex.vclaim.SetGetModelClasses.SetGetSeStatusResponse;
import com.syradex.vclaim.SetGetModelClasses.SetGetWorkshopDetails;
import com.syradex.vclaim.activity.LoginActivity;
import com.socket.SocketLibrary;
import com.vidyo.VidyoClient.Connector.Connector;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

public class AppData {
    /**
     * Each folder path is computed once, when the class loads, by appending a subfolder to the
     * external storage root; nothing here creates the folders.
     */
    public static String DOWNLOAD_FILE_PATH = Environment.getExternalStorageDirectory()+"/i-ViSS/Downloads";
    public static String CAPTURED_IMG_PATH = Environment.getExternalStorageDirectory()+"/i-ViSS/Captured_Images";
    public static String COMPRESSED_IMG_PATH = Environment.getExternalStorageDirectory()+"/i-ViSS/Compressed_Images";




    /**
     * Empty-string defaults let callers concatenate or compare these without null checks; of the
     * five, only filePathForDatabase is reset by clearAllData.
     */
    public static String FILENAME = "", MULTIPLE_FILENAMES="", FILE_URL = "",filePathForDatabase = "", multipleFilePathForDatabase = "";
    /**
     * Part names for single-file and multi-file uploads; FILE_UPLOAD_URL below has no initializer,
     * so it is null until assigned.
     */
    public static final String KEY_FILE_UPLOAD = "file";
    public static final String KEY_MULTIPLE_FILE_UPLOAD = "files";
    public static String FILE_UPLOAD_URL;
    public static boolean instantCapture = false, captureDuringCall = false;
    /**
     * The tokens start as null, but clearAllData sets them to empty strings, so checks on them
     * must handle both null and empty.
     */
    public static String accessToken, refreshToken;
    public static String employeeTypeEngineer = "SE";
    /**
     * Both start null; clearAllData nulls loginResponse but leaves currentContext as it is.
     */
    public static SetGetLoginResponse loginResponse;
    public static Context currentContext;

    // SE
    public static String userName = "", userMstId = "", fullName= "", faultmsg = "", resmsg = "", seStatus = "0";
    /**
     * All four lists start null; of them, clearAllData nulls only docListDetailsSEArrayList, so
     * the other three keep their contents across it.
     */
    public static ArrayList<SetGetDocumentList> docListDetailsSEArrayList, iconDocListSAArrayList, docListDetailsSAArrayList, otherDocTypeList;
    public static ArrayList<SetGetClaimListDetailsSE> claimListDetailsSEArrayList;
    /**
     * clearAllData does not reset this list or claimListDetailsSAArrayList.
     */
    public static ArrayList<SetGetSeStatusResponse> SeStatusArrayList;
    //SA
    public static String selectedAreacodeId = "", selectedWorkshopId = "", selectedSAId = "";

    /**
     * -1 lies outside any list index, so it stands for no selection; clearAllData restores it.
     */
    public static int selectedClaimListPosition = -1;
    public static ArrayList<SetGetAreacodeDetails> areacodeDetailsArrayList;
    public static ArrayList<SetGetWorkshopDetails> workshopDetailsArrayList;
    public static ArrayList<SetGetSADetails> saDetailsArrayList;
    public static ArrayList<SetGetClaimListDetailsSA> claimListDetailsSAArrayList;
    public static ArrayList<SetGetSAListAgainstClaimDetails> saListAgainstClaimDetailsArrayList;
    public static ArrayList<SetGetScheduledList> scheduledArrayList;


    /**
     * Stage codes 0, 1 and 2, in the same order as the three selected*Id strings above.
     */
    public final static int SELECT_AREACODE = 0;
    public final static int SELECT_WORKSHOP = 1;
    public final static int SELECT_SA = 2;
    /**
     * The location strings default to "0.0" and a disabled-GPS label, and clearAllData restores
     * these same defaults.
     */
    public static String latitude = "0.0", longitude = "0.0";
    public static String areaName = "GPS is disabled";
    public static String currentVersion;
    public static final String playStoreUrl = "market://details?id=com.syradex.vclaim";

    /**
     * Pattern with a two-digit day, a two-digit month and a four-digit year, in the form a date
     * formatter accepts.
     */
    public static String dateFormat = "dd/MM/yyyy";

    public static PopupMenu popup_threedotes;
    public static String popupMenuItemSelected = "";

    public final static String MARK = "Mark";
    public final static String UNMARK_ALL = "Unmark All";
    public final static String MARK_ALL = "Mark All";

    public final static String LOGOUT = "Logout";
    public final static String SORT_BY_TODAY_DATE = "Sort By Today's Date";
    public final static String SEStatus = "Se Status";
    public final static String PRODUCTION = "production";
    public final static String LOCAL_SERVER = "localServer";
    public static final String NOT_VERIFIED = "Non-Verified List";
    public static final String VERIFIED = "Verified List";

    public static final String GO_TO_DASHBOARD = "Go To Dashboard";
    /**
     * BASE_URL and DOCKER_URL are null until set; in this class BASE_URL is assigned only by the
     * three setters below, so one of them must run before any request is built on it.
     */
    public static  String BASE_URL ;
    public static String DOCKER_URL;
    public static final String LIST_FOR_THIS_MONTH = "List(s) For This Month";
    public static final String ALL = "All";
    public static final String UAT_SERVER = "uatServer";

    /**
     * Each setter overwrites BASE_URL, so the last one called wins; each address ends with a slash
     * so that relative paths can be appended directly.
     */
    public static void setProductionUrl(){
        AppData.BASE_URL = "https://prod-app.example/iViss/";

    }

    public static void setUatUrl(){
        AppData.BASE_URL = "https://uat-app.example/iViss/";
    }

    public static void setLocalUrl(){
        AppData.BASE_URL = "https://192.168.1.54/iViss/";
    }

    /**
     * Creates the menu on the first call and returns that same instance afterwards, ignoring later
     * context and imgv arguments, so the menu stays bound to the first anchor view until
     * clearAllData nulls it.
     */
    public static PopupMenu getPopupMenuInstance(Context context, ImageView imgv){
        if(popup_threedotes == null)
            popup_threedotes = new PopupMenu(context, imgv);
        return popup_threedotes;
    }


    /**
     * Resets selection, location, call, token, list and socket state: strings go back to their
     * defaults, and lists and socket objects become null. It only drops references, so it neither
     * disconnects the socket nor dismisses the popup itself.
     */
    public static void clearAllData(){
        selectedAreacodeId = "";
        selectedWorkshopId = "";
        selectedSAId = "";
        popupMenuItemSelected = "";
        dialerId = "";
        RESOURCE_ID = "";
        DIAL_TOKEN = "";
        INCOMING_TOKEN = "";
        selectedClaimListPosition = -1;
        latitude = "0.0";
        longitude = "0.0";
        areaName = "GPS is disabled";
        userName = "";
        fullName = "";
        claimNo = "";
        socketMSG = "";
        isIncomingCallOrDialCall = -1;
        filePathForDatabase = "";
        callMstId = 0;
        accessToken = "";
        refreshToken = "";
        loginResponse = null;
        docListDetailsSEArrayList = null;
        socketParseHandler = null;
        socketLib = null;
        socketClass = null;
        socket = null;
        claimListDetailsSEArrayList = null;
        saListAgainstClaimDetailsArrayList = null;
        scheduledArrayList = null;
        areacodeDetailsArrayList = null;
        workshopDetailsArrayList = null;
        saDetailsArrayList = null;
        popup_threedotes = null;
    }

    /**
     * OK clears shared data, dismisses the dialog, finishes the calling activity and starts the
     * login screen. context must be an Activity, because the handler casts it. Unlike
     * showAlertDialogAndExitApp, this dialog keeps the default cancelable setting, so closing it
     * without OK skips the logout steps.
     */
    public static void forceLogoutDialog(final Context context, String msg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(msg);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Clearing runs before the login screen is started, so that screen begins with
                // reset shared state.
                clearAllData();
                alertDialog.dismiss();
                ((Activity)context).finish();
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
        alertDialog.show();
    }


    /**
     * Requests six permissions in one batch under request code 100; any result handler must match
     * that code to receive the outcome.
     */
    public static void checkPermission(Activity context) {
        PermissionGen.with(context)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE)
                .request();
    }

    /**
     * Video connector shared across screens; null until assigned.
     */
    public static Connector vidyoConnector;
    public static final String HOST_NAME = "prod.vidyo.io";
    /**
     * Broadcast action names shared by senders and receivers; both sides read these fields, so
     * changing a value here changes both sides at once.
     */
    public static String get_intentFilter_GENERATE_TOKEN = "getTokenDtls";
    public static String _intentFilter_BROWSER_CLOSED ="browserClosed";
    public static String _intentFilter_RECORDING_ERROR_BROWSER_END = "recordingError";
    public static String _intentFilter_STOP_RECORDING_STATUS = "stopRecordingStatus";
    public static String _intentFilter_START_RECORDING_STATUS = "startRecordingStatus";
    public static String _intentFilter_MISSEDCALL = "missedCall";
    public static String _intentFilter_CHATMSG = "chatMsgReceived";
    public static String _intentFilter_INDIVIDUAL_CHATMSG = "individualChatMsgReceived";
    public static String _intentFilter_DIALCALL = "dialCallReceivedByEmployee";
    public static String _intentFilter_INCOMINGCALL = "dialOrSchdlCallFromEmployee";
    public static String _intentFilter_UNHOLD = "unhold";
    public static String _intentFilter_HOLD = "hold";
    public static String _intentFilter_ENDCALL = "callEnded";
    public static String _intentFilter_FILEDOWNLOAD = "filepath";
    public static String _intentFilter_FINISH_ACTIVITY = "finishActivity";
    public static String _intentFilter_CANCELCALL = "callCancel";
    public static String _intentFilter_READY = "makeReady";
    public static String _intentFilter_NOTREADY = "notReady";
    public static String _intentFilter_CALLCANCELBYME = "callCancelByMe";
    public static String _intentFilter_ADMIN_AVAILABILITY_STATUS = "adminAnnounced";
    public static String _intentFilter_UPDATE_FILELIST = "updateFileList";
    public static String _intentFilter_ON_LEFT_USER = "onLeftUser";
    public static String _intentFilter_JOIN_FAILURE = "joinFailure";
    public static String _intentFilter_RELOAD_DOCUMENT = "reloadDocument";
    /**
     * Last socket message text; clearAllData empties it.
     */
    public static String socketMSG = "";



    /**
     * Socket event prefixes; each ends with '#', so any payload appended after it is separated
     * from the event name by that character.
     */
    public static String recordingErrorSocketEmit = "recordingError#";
    public static String fileSentSocketEmit = "fileSent#";
    public static String onVoiceCallSocketEmit = "onVoiceCall#";
    public static String recordingStartSocketEmit = "startRecording#";
    public static String missCallWhenScheduledSocketEmit = "callMissedSchedule#";
    public static String missCallWhenDialedSocketEmit = "callMissed#";
    public static String dialCallSocketEmit = "dialCallFromEmployee#";
    public static String endCallSocketEmit = "callEndedByEmployee#";
    public static String incomingCallSocketEmit = "dialCallReceivedByEmployee#";
    public static String scheduleCallSocketEmit = "callJoinedByAdvisor#";
    public static String callCancelSocketEmit = "callCancel#";
    public static String onLeftUserSocketEmit = "onLeftUser#";
    public static String joinFailureSocketEmit = "joinFailure#";
    public static String appKillSocket = "callTermiatedByEmployee#";

    /**
     * These flags start false, and clearAllData does not reset them, so they carry over for the
     * life of the process.
     */
    public static boolean isMicOnMute = false, isSpeakerOnMute = false, isVideoOnMute = false, isAdvisor = false;
    /**
     * Algorithm name in the standard Java form that Mac.getInstance accepts; HmacSHA384 gives a
     * 48-byte tag.
     */
    public static String encryptAlgo = "HmacSHA384";

    /**
     * Uses the fixed identifier 1, so each call replaces the previous notification instead of
     * adding another. It auto-cancels when tapped and uses the default sound, vibration and
     * lights. The vibration pattern waits 500 ms, then vibrates for 1000 ms.
     */
    public static void showNotification(Context context, String title, String msg) {
        PugNotification.with(context)
                .load()
                .identifier(1)
                .title(title)
                .message(msg)
                .bigTextStyle(context.getString(R.string.app_name))
                .smallIcon(R.drawable.ic_app)
                .largeIcon(R.drawable.ic_app)
                .flags(Notification.DEFAULT_ALL)
                .color(R.color.colorPrimaryDark)
                .vibrate(new long[]{500, 1000l})
                .autoCancel(true)
                .simple()
                .build();
    }


    /**
     * These four socket objects start null and are nulled by clearAllData; socket_url,
     * socket_port, the two service intents and listval are left untouched by it.
     */
    public static SocketClass socketClass;
    public static SocketLibrary socketLib;
    public static SocketParseHandler socketParseHandler;
    public static Socket socket;
    public static String socket_url, socket_port;
    public static Intent intentService, refreshIntentService;
    public static List<String> listval;

    /**
     * Creates the dialog but does not show it, so callers must call show() and later dismiss();
     * setCancelable(false) stops a back press from closing it.
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String msg){
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        return progressDialog;
    }

    /**
     * A non-cancelable alert whose OK button dismisses it and finishes the activity; context must
     * be an Activity for the cast. Unlike forceLogoutDialog, it keeps shared data and starts no
     * other screen.
     */
    public static void showAlertDialogAndExitApp(final Context context, String msg){
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
               ((Activity) context).finish();
            }
        });
        alertDialog.show();

    }



    // User & notification Details
    public static String dialerId = "",dialerFullName = "", employeeType ="";

    /**
     * clearAllData resets none of these five fields, nor callType.
     */
    public static String Token = "", ResourceId = "", PORTAL = "", entityId= "", participantId="";

    public static String callType = "";
    public static String claimNo = "", RESOURCE_ID = "", DIAL_TOKEN = "", INCOMING_TOKEN = "";
    /**
     * Starts at -1, and clearAllData restores -1.
     */
    public static int isIncomingCallOrDialCall = -1;

    /**
     * Of these ids, clearAllData resets only callMstId to 0; deviceDetailsId has no initializer
     * and takes Java's default of 0.
     */
    public static long callMstId = 0, dialerMstId = 0, documentTypeId = 0, deviceDetailsId;



}
