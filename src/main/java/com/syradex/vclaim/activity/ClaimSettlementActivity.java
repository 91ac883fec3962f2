/*
 * Fetches the claim list for the signed-in user, shows it as a list and as a searchable suggestion
 * box, and opens an options dialog for the chosen claim. The list comes from one of two endpoints,
 * picked by AppData.isAdvisor. One endpoint returns a plain list; the other returns an encrypted
 * payload that is decrypted with a key embedded in the payload itself. Choosing a claim writes its
 * number and list position into static AppData fields, which every later step reads. Those steps
 * are document upload through a type chooser, other screens, or video recording. A recorded or
 * picked video comes back through onActivityResult, is measured, uploaded as multipart with a
 * progress dialog, and then reported to the server together with the geolocation id fetched
 * earlier.
 */
package com.syradex.vclaim.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.goncalves.pugnotification.notification.PugNotification;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.syradex.vclaim.API_Interfaces.GetClaimList_API;
import com.syradex.vclaim.API_Interfaces.SaveOfflineFileNameAPI;
import com.syradex.vclaim.API_Interfaces.UploadBinaryFile_API;
import com.syradex.vclaim.API_Interfaces.UploadFileServer_API;
import com.syradex.vclaim.API_Interfaces.VerifyDocument_API;
import com.syradex.vclaim.Fragments.ViewScheduledListFrag;
import com.syradex.vclaim.Others.AppData;
import com.syradex.vclaim.Others.ProgressRequestBody;
import com.syradex.vclaim.Others.RetrofitClient;
import com.syradex.vclaim.R;
import com.syradex.vclaim.SetGetModelClasses.SetGetClaimListDetailsSA;
import com.syradex.vclaim.SetGetModelClasses.SetGetClaimListDetailsSE;
import com.syradex.vclaim.SetGetModelClasses.SetGetDocumentList;
import com.syradex.vclaim.SetGetModelClasses.SetGetFilePathModel;
import com.syradex.vclaim.SetGetModelClasses.SetGetFileUploadNotifyModel;
import com.syradex.vclaim.SetGetModelClasses.SetGetFileUploadResponse;
import com.syradex.vclaim.SetGetModelClasses.SetGetFileUploadServerResponse;
import com.syradex.vclaim.SetGetModelClasses.SetGetOfflineFileName;
import com.syradex.vclaim.SetGetModelClasses.SetGetOfflineFileNameResponse;
import com.syradex.vclaim.utils.CryptLib;

import java.io.File;
import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements UploadCallbacks so that each ProgressRequestBody built in prepareFilePart can push
 * its upload percentage into onProgressUpdate. Its View.OnClickListener side handles the search
 * icon, the retry button and the scheduled-list button.
 */
public class ClaimSettlementActivity extends AppCompatActivity implements View.OnClickListener, ProgressRequestBody.UploadCallbacks {

    GetClaimList_API getClaimList_api;
    Button bt_assignclaim_retry;
    ListView lvClaimList;
    TextView tv_assignclaim_nodata;
    /**
     * Call for the endpoint that returns the claim list directly as JSON; it is kept in a field so
     * the enqueued request stays reachable.
     */
    Call<ArrayList<SetGetClaimListDetailsSE>> callObjSE;
    /**
     * Call for the other endpoint, whose single response object carries an encrypted payload that
     * decrypts into the claim list.
     */
    Call<SetGetClaimListDetailsSA> callObjSA;
    FrameLayout fl_loading_progressbar;
    Toolbar tb_assign_claim_se;
    LinearLayout ll_nodata_retry;
    ArrayAdapter autoCompleteAdap;
    /**
     * One display string per claim, in the order of the active AppData list at the time
     * initDataInAutoCompleteView last ran.
     */
    String[] claimSuggestions;
    ImageView imgvw_search;
    CryptLib cryptLib;
    FrameLayout flParent;
    UploadBinaryFile_API uploadBinaryFile_api;
    /**
     * Rotation read from the recorded video's metadata; onActivityResult matches it against the
     * four angle constants below to decide whether height and width must be swapped.
     */
    int rotation;//0,90,180,270
    Call<SetGetFileUploadResponse> callObjUploadFile, callObjFileUploadNotifyResponse;
    Call<SetGetFileUploadServerResponse> callObjUploadFileServer;
    SaveOfflineFileNameAPI saveOfflineFileNameAPI;
    /**
     * Rotation values in degrees as reported by MediaMetadataRetriever; 0 and 180 are grouped as
     * landscape, 90 and 270 as portrait.
     */
    private static final int LANDSCAPE_ROTATION_ANGLE = 0;
    private static final int INVERSE_LANDSCAPE_ROTATION_ANGLE = 180;
    private static final int INVERSE_PORTRAIT_ROTATION_ANGLE = 270;
    private static final int PORTRAIT_ROTATION_ANGLE = 90;
    /**
     * Used both for launching VideoRecordingActivity and for the content picker in showFile, so a
     * picked file and a fresh recording take the same upload path in onActivityResult.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 101;
    /**
     * Extra key under which the planned output file path is handed to VideoRecordingActivity.
     */
    public static final String INTENT_VIDEO_RECORD_FILE_PATH = "VIDEO_RECORD_FILE_PATH";
    /**
     * URIs of the current upload batch; onActivityResult resets it to the single returned URI, and
     * the success dialog later deletes the files behind these URIs.
     */
    private List<Uri> uriList;
    UploadFileServer_API uploadFileServer_api;
    /**
     * Multipart file parts built from uriList by multiFileUploadRequest; the same list object is
     * cleared and refilled for each batch.
     */
    private List<MultipartBody.Part> multiPartsList;
    /**
     * Created once in initViewResources and reused for every upload; its title and message are
     * rewritten by the upload methods and by onProgressUpdate.
     */
    private ProgressDialog uploadingProgress;
    /**
     * Number of files in the current batch; read by onProgressUpdate to keep the progress title
     * consistent while percentages arrive.
     */
    private int totalFileCount = 0;
    /**
     * Stays 0 until a successful saveOfflineFileNameAPI response stores the server's id;
     * notifyServerFileUploadSuccessfully sends whatever value it holds at that moment.
     */
    long geoLocationId = 0;
    PugNotification pugNotification;
    /**
     * Video dimensions as strings straight from the metadata, possibly swapped to match the
     * rotation, and sent with the upload report.
     */
    String height = "";
    String width = "";
    boolean isRunningInBackground;
    /**
     * Two random halves created once in onCreate; their concatenation is the encryption key, and
     * each half is also embedded in the outgoing ciphertext so the receiver can rebuild that key.
     */
    String randomString1, randomString2;
    String generatedRandomString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.engineer_claim_settlement);
        // -1 marks that no claim is selected yet; a row tap or a matched search suggestion sets a
        // real index before showBottomDialog reads it.
        AppData.selectedClaimListPosition = -1;
        // Must run before the toolbar setup and listener wiring below, because it is what assigns
        // the view fields they use.
        initViewResources();
        // Stored globally so that static helpers such as getOutputMediaFile can show a toast
        // without an instance reference.
        AppData.currentContext = ClaimSettlementActivity.this;

        tb_assign_claim_se.setTitle(getString(R.string.tb_title_assignclaims_se));
        tb_assign_claim_se.setTitleTextColor(Color.WHITE);
        tb_assign_claim_se.setNavigationIcon(R.drawable.ic_back_arrow);
        tb_assign_claim_se.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClaimSettlementActivity.this.finish();
            }
        });

        // The key halves are made once per activity instance and reused for every offline file
        // name request. Any exception from CryptLib construction is swallowed here.
        try {
            cryptLib = new CryptLib();
            randomString1 = cryptLib.generateRandomIV16();
            randomString2 = cryptLib.generateRandomIV16();
            generatedRandomString = randomString1 + randomString2;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
        }

        // Runs before any request is enqueued, so the response callbacks and onResume find the
        // adapter and the AppData lists already non-null.
        initObjects();
        uploadBinaryFile_api = RetrofitClient.getObject(ClaimSettlementActivity.this).create(UploadBinaryFile_API.class);
        uploadFileServer_api = RetrofitClient.getObjectForFileUpload(ClaimSettlementActivity.this).create(UploadFileServer_API.class);
        getClaimList_api = RetrofitClient.getObject(ClaimSettlementActivity.this).create(GetClaimList_API.class);
        verifyDocument_api = RetrofitClient.getObject(ClaimSettlementActivity.this).create(VerifyDocument_API.class);
        saveOfflineFileNameAPI = RetrofitClient.getObject(ClaimSettlementActivity.this).create(SaveOfflineFileNameAPI.class);

        // The floating menu with the scheduled-list button is shown only outside advisor mode, and
        // each mode loads its claims from its own endpoint.
        if (!AppData.isAdvisor) {
            fam_view_details.setVisibility(View.VISIBLE);
            getRetrofitResponseForSE();
        } else {
            fam_view_details.setVisibility(View.GONE);
            getRetrofitResponseForSA();
        }

        // Lets the right-hand icon inside the search field act as a close button.
        autoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 of getCompoundDrawables is the right drawable; a press whose raw x
                    // lies within that drawable's width from the field's right edge counts as a
                    // tap on it.
                    if (event.getRawX() >= (autoCompleteTextView.getRight() - autoCompleteTextView.getCompoundDrawables()[2].getBounds().width())) {
                        autoCompleteTextView.setVisibility(View.GONE);
                        tb_assign_claim_se.setVisibility(View.VISIBLE);
                        autoCompleteTextView.setText("");
                    }
                }

                // Returning false leaves the event unconsumed, so the field still handles ordinary
                // taps and cursor placement.
                return false;
            }
        });

        // Maps a picked suggestion string back to a claim by searching the active list for its
        // claim number, then opens the options dialog for that claim.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard(autoCompleteTextView);
                String strSelectedClaimNo = String.valueOf(parent.getAdapter().getItem(position));
                // the suggestion position differs from the claim list index once the list is filtered
                int claimCount = AppData.isAdvisor ? AppData.claimListDetailsSAArrayList.size() : AppData.claimListDetailsSEArrayList.size();
                for (int i = 0; i < claimCount; i++) {
                    String claimNo = AppData.isAdvisor ? AppData.claimListDetailsSAArrayList.get(i).getClaimNo() : AppData.claimListDetailsSEArrayList.get(i).getClaimNo();
                    // A newline is appended to both sides so only a whole claim number matches.
                    // For example, searching for claim 12 looks for "Claim No.: 12\n", which is
                    // not found inside "...Claim No.: 123\n", so claim 123 is not chosen by
                    // mistake.
                    if ((strSelectedClaimNo + "\n").contains("Claim No.: " + claimNo + "\n")) {
                        AppData.claimNo = claimNo;
                        AppData.selectedClaimListPosition = i;
                        Log.e("autoCompleteTextView", "setOnItemClickListener: Selected position: " + AppData.selectedClaimListPosition);
                        break;
                    }

                }

                // The search field is cleared and hidden before the dialog opens, restoring the
                // toolbar just as the close icon and back button do.
                autoCompleteTextView.setText("");
                autoCompleteTextView.setVisibility(View.GONE);
                tb_assign_claim_se.setVisibility(View.VISIBLE);
                // If no claim number matched, selectedClaimListPosition keeps its earlier value,
                // and showBottomDialog indexes the list with it.
                showBottomDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears a shared AppData flag so the next screen that reads it does not see a selection
        // made while this screen was open.
        AppData.popupMenuItemSelected = "";
    }

    /**
     * Hides the soft keyboard opened for the given view's window; the 0 flag applies no extra
     * hiding conditions.
     */
    private void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void initViewResources() {
        vw_blackshade = findViewById(R.id.vw_blackshade);
        fam_view_details = findViewById(R.id.fam_view_details);
        fab_schd_list = findViewById(R.id.fab_schd_list);
        fab_assigned_list = findViewById(R.id.fab_assigned_list);
        // The assigned-list button exists in the layout but is hidden here, and nothing in this
        // class shows it again.
        fab_assigned_list.setVisibility(View.GONE);

        bt_assignclaim_retry = findViewById(R.id.bt_retry);
        tv_assignclaim_nodata = findViewById(R.id.tv_nodata);
        ll_nodata_retry = findViewById(R.id.ll_nodata_retry);
        fl_loading_progressbar = findViewById(R.id.fl_loading_progressbar);
        autoCompleteTextView = findViewById(R.id.autoCompleteTextView);
        tb_assign_claim_se = findViewById(R.id.tb_assign_claim_se);
        imgvw_search = findViewById(R.id.imgvw_search);
        lvClaimList = findViewById(R.id.lvClaimList);

        flParent = findViewById(R.id.fl_parent);

        // Tapping outside the open floating menu closes it; the toggle listener shows the dark
        // overlay only while the menu is open.
        fam_view_details.setClosedOnTouchOutside(true);
        fam_view_details.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    vw_blackshade.setVisibility(View.VISIBLE);
                } else {
                    vw_blackshade.setVisibility(View.GONE);
                }
            }
        });

        // The progress dialog is not closed by an outside tap, but it can be cancelled with back,
        // which triggers the listener below.
        uploadingProgress = new ProgressDialog(this);
        uploadingProgress.setCanceledOnTouchOutside(false);
        uploadingProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the file server call makes Retrofit report onFailure with
                // call.isCanceled() true, which the upload callback turns into an "Upload
                // cancelled by user" message.
                callObjUploadFileServer.cancel();
            }
        });

        fab_schd_list.setOnClickListener(this);
        fab_assigned_list.setOnClickListener(this);
        imgvw_search.setOnClickListener(this);
        bt_assignclaim_retry.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows from the shared AppData lists each time the screen comes back into
        // view; claimListAdap is guaranteed to exist because initObjects ran in onCreate.
        claimListAdap.notifyDataSetChanged();
    }

    /**
     * Static, so one value is shared by every instance of this class; showBottomDialog sets it to
     * the selected claim's customer name.
     */
    static String fullName;
    LinearLayout ll_claim_form, ll_driving_license, ll_registration_copy, ll_estimate, ll_others, ll_photos;
    TextView txt_claim_form, txt_driving_license, txt_registration_copy, txt_estimate, txt_others, txt_photos;
    /**
     * Reused by several click handlers; each one assigns a fresh Intent before starting an
     * activity.
     */
    Intent intent;

    // Lets the user pick the document type to upload for the selected claim
    private void showFileTypeChooserDialog() {
        // A dialog with no title, stretched to full width with a cleared background, and not
        // dismissed by an outside tap; its six tiles each start an upload for one document type.
        final Dialog dialog = new Dialog(ClaimSettlementActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogplus_document_icons);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(null);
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

        // These activity-level listeners are replaced by the per-tile listeners set just below,
        // because a view keeps only the last click listener assigned to it.
        ll_claim_form.setOnClickListener(this);
        ll_driving_license.setOnClickListener(this);
        ll_registration_copy.setOnClickListener(this);
        ll_estimate.setOnClickListener(this);
        ll_photos.setOnClickListener(this);
        ll_others.setOnClickListener(this);

        // Each tile compares its own label with the loaded document type names, ignoring case. On
        // a match it stores that type's id in AppData.documentTypeId for FileUploadActivity and
        // opens that screen in multi-file mode. If no name matches, the dialog only closes.
        ll_claim_form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (AppData.iconDocListSAArrayList != null) {
                    if (AppData.iconDocListSAArrayList.size() > 0) {
                        for (int i = 0; i < AppData.iconDocListSAArrayList.size(); i++) {
                            if (txt_claim_form.getText().toString().equalsIgnoreCase(AppData.iconDocListSAArrayList.get(i).getDocumentName())) {
                                AppData.documentTypeId = AppData.iconDocListSAArrayList.get(i).getId();
                                intent = new Intent(ClaimSettlementActivity.this, FileUploadActivity.class);
                                intent.putExtra("IsMultipleFileUpload", true);

                                // The loop does not stop at the first match, so duplicate names
                                // would start the upload screen once per match, with
                                // documentTypeId left at the last matching id.
                                dialog.dismiss();
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        // Same lookup as the claim form tile, keyed on the driving licence label.
        ll_driving_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (AppData.iconDocListSAArrayList != null) {
                    if (AppData.iconDocListSAArrayList.size() > 0) {
                        for (int i = 0; i < AppData.iconDocListSAArrayList.size(); i++) {
                            if (txt_driving_license.getText().toString().equalsIgnoreCase(AppData.iconDocListSAArrayList.get(i).getDocumentName())) {
                                AppData.documentTypeId = AppData.iconDocListSAArrayList.get(i).getId();
                                intent = new Intent(ClaimSettlementActivity.this, FileUploadActivity.class);
                                intent.putExtra("IsMultipleFileUpload", true);

                                dialog.dismiss();
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        // Same lookup keyed on the registration copy label.
        ll_registration_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (AppData.iconDocListSAArrayList != null) {
                    if (AppData.iconDocListSAArrayList.size() > 0) {
                        for (int i = 0; i < AppData.iconDocListSAArrayList.size(); i++) {
                            if (txt_registration_copy.getText().toString().equalsIgnoreCase(AppData.iconDocListSAArrayList.get(i).getDocumentName())) {
                                AppData.documentTypeId = AppData.iconDocListSAArrayList.get(i).getId();
                                intent = new Intent(ClaimSettlementActivity.this, FileUploadActivity.class);
                                intent.putExtra("IsMultipleFileUpload", true);

                                dialog.dismiss();
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        // Same lookup keyed on the estimate label.
        ll_estimate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (AppData.iconDocListSAArrayList != null) {
                    if (AppData.iconDocListSAArrayList.size() > 0) {
                        for (int i = 0; i < AppData.iconDocListSAArrayList.size(); i++) {
                            if (txt_estimate.getText().toString().equalsIgnoreCase(AppData.iconDocListSAArrayList.get(i).getDocumentName())) {
                                AppData.documentTypeId = AppData.iconDocListSAArrayList.get(i).getId();
                                intent = new Intent(ClaimSettlementActivity.this, FileUploadActivity.class);
                                intent.putExtra("IsMultipleFileUpload", true);

                                dialog.dismiss();
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        // Same lookup keyed on the photos label.
        ll_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (AppData.iconDocListSAArrayList != null) {
                    if (AppData.iconDocListSAArrayList.size() > 0) {
                        for (int i = 0; i < AppData.iconDocListSAArrayList.size(); i++) {
                            if (txt_photos.getText().toString().equalsIgnoreCase(AppData.iconDocListSAArrayList.get(i).getDocumentName())) {
                                AppData.documentTypeId = AppData.iconDocListSAArrayList.get(i).getId();
                                intent = new Intent(ClaimSettlementActivity.this, FileUploadActivity.class);
                                intent.putExtra("IsMultipleFileUpload", true);

                                dialog.dismiss();
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        // Same lookup keyed on the others label, with an extra OthersMisc flag passed to the
        // upload screen.
        ll_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (AppData.iconDocListSAArrayList != null) {
                    if (AppData.iconDocListSAArrayList.size() > 0) {
                        for (int i = 0; i < AppData.iconDocListSAArrayList.size(); i++) {
                            if (txt_others.getText().toString().equalsIgnoreCase(AppData.iconDocListSAArrayList.get(i).getDocumentName())) {
                                AppData.documentTypeId = AppData.iconDocListSAArrayList.get(i).getId();
                                // Logs the matched type's category; Log.e throws if that category
                                // is null.
                                Log.e("ClaimSettleActivity..Doc Category", AppData.iconDocListSAArrayList.get(i).getDocumentCategory());
                                intent = new Intent(ClaimSettlementActivity.this, FileUploadActivity.class);
                                intent.putExtra("IsMultipleFileUpload", true);
                                intent.putExtra("OthersMisc", true);

                                dialog.dismiss();
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        // The dialog is shown only after all tile views are found and wired, so no tile can be
        // tapped before its handler exists.
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes things in order: first an open search field, then an entry on the framework
        // fragment back stack, and only then the activity.
        if (autoCompleteTextView.getVisibility() == View.VISIBLE) {
            autoCompleteTextView.setText("");
            autoCompleteTextView.setVisibility(View.GONE);
            tb_assign_claim_se.setVisibility(View.VISIBLE);
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Creates the adapter and each shared AppData list only when it is still null, so lists
     * already filled by other screens are kept rather than replaced.
     */
    private void initObjects() {
        if (claimListAdap == null) claimListAdap = new ClaimListAdap();
        if (AppData.claimListDetailsSEArrayList == null) {
            AppData.claimListDetailsSEArrayList = new ArrayList<>();
        }
        if (AppData.claimListDetailsSAArrayList == null) {
            AppData.claimListDetailsSAArrayList = new ArrayList<>();
        }
        if (AppData.scheduledArrayList == null) {
            AppData.scheduledArrayList = new ArrayList<>();
        }
        if (AppData.iconDocListSAArrayList == null) {
            AppData.iconDocListSAArrayList = new ArrayList<>();
        }
        if (AppData.otherDocTypeList == null) {
            AppData.otherDocTypeList = new ArrayList<>();
        }
    }

    Fragment viewFragment;
    Call<SetGetDocumentList> callObjDocumentList;
    VerifyDocument_API verifyDocument_api;

    @Override
    public void onClick(View v) {
        // Dispatches by identity against the stored views; any other view reaching this listener
        // is ignored.
        if (v == imgvw_search) {
            autoCompleteTextView.setVisibility(View.VISIBLE);
            tb_assign_claim_se.setVisibility(View.GONE);

        } else if (v == bt_assignclaim_retry) {
            // Shows the spinner and hides the retry panel before requesting again; the callback
            // hides the spinner and shows either the list or the retry panel.
            fl_loading_progressbar.setVisibility(View.VISIBLE);
            ll_nodata_retry.setVisibility(View.GONE);

            if (AppData.isAdvisor) {
                getRetrofitResponseForSA();
            } else {
                getRetrofitResponseForSE();
            }

        } else if (v == fab_schd_list) {
            // Puts the scheduled-list fragment over the whole content area and records it on the
            // support back stack under "viewFragment".
            viewFragment = new ViewScheduledListFrag();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(android.R.id.content, viewFragment);
            ft.addToBackStack("viewFragment");
            ft.commit();
        }
    }

    private void getRetrofitResponseForSE() {
        try {
            Log.e("Inside", "getRetrofitResponseForSE: " + AppData.userName);
            // Requests the claim list with a "bearer " authorization header built from the token
            // and user name held in AppData.
            callObjSE = getClaimList_api.getClaimInfoForSE("bearer " + AppData.accessToken, AppData.userName);
            callObjSE.enqueue(new retrofit2.Callback<ArrayList<SetGetClaimListDetailsSE>>() {
                @Override
                public void onResponse(Call<ArrayList<SetGetClaimListDetailsSE>> call, Response<ArrayList<SetGetClaimListDetailsSE>> response) {
                    if (ClaimSettlementActivity.this != null) {
                        fl_loading_progressbar.setVisibility(View.GONE);
                        // If the old list is null, clear throws and the exception is logged; the
                        // finally block still installs the new list either way.
                        try {
                            AppData.claimListDetailsSEArrayList.clear();
                        } catch (Exception e) {
                            Log.e("onResponse", "getRetrofitResponseForSE: " + e.toString());
                        } finally {
                            // The response body becomes the shared list directly; a null body, for
                            // example on an error code, leaves the list null and leads to the
                            // no-data branch below.
                            AppData.claimListDetailsSEArrayList = response.body();
                        }

                        // The list view is shown only for HTTP 200 with at least one claim; an
                        // empty list or any other code shows the retry panel.
                        if (AppData.claimListDetailsSEArrayList != null && AppData.claimListDetailsSEArrayList.size() > 0 && response.code() == 200) {
                            ll_nodata_retry.setVisibility(View.GONE);
                            lvClaimList.setVisibility(View.VISIBLE);
                            // Suggestions are rebuilt from the new list before the adapter is
                            // attached, so search and rows reflect the same data.
                            initDataInAutoCompleteView();
                            lvClaimList.setAdapter(claimListAdap);
                        } else {
                            ll_nodata_retry.setVisibility(View.VISIBLE);
                            lvClaimList.setVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void onFailure(Call<ArrayList<SetGetClaimListDetailsSE>> call, Throwable t) {
                    Log.e("onFailure", "getRetrofitResponseForSE " + t.toString());
                    fl_loading_progressbar.setVisibility(View.GONE);
                    lvClaimList.setVisibility(View.GONE);
                    ll_nodata_retry.setVisibility(View.VISIBLE);
                    // On transport failure the no-data label is changed to an error message; the
                    // successful-but-empty path leaves the label text untouched.
                    tv_assignclaim_nodata.setText(getString(R.string.some_error_occurred));
                }
            });
        } catch (Exception e) {
            Log.e("Inside ", "getRetrofitResponseForSE" + e.toString());
        }
    }

    private void getRetrofitResponseForSA() {
        try {
            Log.e("Inside", "getRetrofitResponseForSA: " + AppData.userName);
            // The advisor endpoint returns a wrapper object whose payload must be decrypted before
            // the claim list can be parsed.
            callObjSA = getClaimList_api.getClaimInfoForSA("bearer " + AppData.accessToken, AppData.userName);
            callObjSA.enqueue(new retrofit2.Callback<SetGetClaimListDetailsSA>() {
                @Override
                public void onResponse(Call<SetGetClaimListDetailsSA> call, Response<SetGetClaimListDetailsSA> response) {
                    if (ClaimSettlementActivity.this != null) {
                        fl_loading_progressbar.setVisibility(View.GONE);

                        try {
                            AppData.claimListDetailsSAArrayList.clear();
                        } catch (Exception e) {
                            Log.e("onResponse", "getRetrofitResponseForSA: " + e.toString());
                        } finally {
                            try {
                                // The key is the 16 characters after the first character plus the
                                // 16 just before the last, and the ciphertext is the payload with
                                // those runs removed. For a 100-character payload, indices 1–16
                                // and 83–98 form the 32-character key, and index 0, indices 17–82
                                // and index 99 remain as ciphertext.
                                String salt = response.body().getPayload();
                                String keyString = salt.substring(1, 17) + salt.substring(salt.length() - 17, salt.length() - 1);
                                String encryptedData = salt.replace(salt.substring(1, 17), "").replace(salt.substring(salt.length() - 17, salt.length() - 1), "");
                                String decryptedText = cryptLib.decryptCipherTextWithRandomIV(encryptedData, keyString);
                                Gson gson = new Gson();
                                final Type type = new TypeToken<List<SetGetClaimListDetailsSA>>() {
                                }.getType();
                                // Gson fills the shared list from the decrypted JSON array. If the
                                // body, the decryption or the parsing fails, the exception is
                                // printed and the list stays as it was after clear, normally
                                // empty.
                                AppData.claimListDetailsSAArrayList = gson.fromJson(decryptedText, type);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Same display rule as the other endpoint: HTTP 200 and a non-empty
                        // decrypted list are both required to show the rows.
                        if (AppData.claimListDetailsSAArrayList != null && AppData.claimListDetailsSAArrayList.size() > 0 && response.code() == 200) {
                            ll_nodata_retry.setVisibility(View.GONE);
                            lvClaimList.setVisibility(View.VISIBLE);
                            initDataInAutoCompleteView();
                            lvClaimList.setAdapter(claimListAdap);
                        } else {
                            ll_nodata_retry.setVisibility(View.VISIBLE);
                            lvClaimList.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<SetGetClaimListDetailsSA> call, Throwable t) {
                    Log.e("onFailure", t.toString());
                    fl_loading_progressbar.setVisibility(View.GONE);
                    lvClaimList.setVisibility(View.GONE);
                    ll_nodata_retry.setVisibility(View.VISIBLE);
                    tv_assignclaim_nodata.setText(getString(R.string.some_error_occurred));

                }
            });
        } catch (Exception e) {
            Log.e("Inside ", "getRetrofitResponseForSA" + e.toString());
        }
    }

    private void initDataInAutoCompleteView() {
        if (AppData.isAdvisor) {
            // The advisor format is "Name\nPolicy No.: P | Claim No.: C". The other format adds
            // "\nStatus: S", so there the claim number is followed by a newline, which the
            // item-click matcher relies on.
            claimSuggestions = new String[AppData.claimListDetailsSAArrayList.size()];
            for (int i = 0; i < AppData.claimListDetailsSAArrayList.size(); i++) {
                claimSuggestions[i] = AppData.claimListDetailsSAArrayList.get(i).getCustomerFullName() + "\n" + "Policy No.: " + AppData.claimListDetailsSAArrayList.get(i).getPolicyNo() + " | " + "Claim No.: " + AppData.claimListDetailsSAArrayList.get(i).getClaimNo();
            }
        } else {
            claimSuggestions = new String[AppData.claimListDetailsSEArrayList.size()];
            for (int i = 0; i < AppData.claimListDetailsSEArrayList.size(); i++) {
                claimSuggestions[i] = AppData.claimListDetailsSEArrayList.get(i).getCustomerFullName() + "\n" + "Policy No.: " + AppData.claimListDetailsSEArrayList.get(i).getPolicyNo() + " | " + "Claim No.: " + AppData.claimListDetailsSEArrayList.get(i).getClaimNo() + "\n" + "Status: " + AppData.claimListDetailsSEArrayList.get(i).getCurrentStatus();
            }
        }

        // Threshold 1 means suggestions appear after the first typed character. The adapter
        // filters claimSuggestions, which is why positions in the dropdown do not equal list
        // indices.
        autoCompleteAdap = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, claimSuggestions);
        autoCompleteTextView.setThreshold(1);//show suggestions from the first typed character
        autoCompleteTextView.setAdapter(autoCompleteAdap); //Set values into autocompleteTextView
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result that carries a data URI for request code 101, which
        // covers both a finished recording and a file picked through showFile.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
                    if (data.getData() != null) {

                        try {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(ClaimSettlementActivity.this, data.getData());

                            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            // Integer.parseInt throws if the rotation key is missing. The catch
                            // below then skips the remaining metadata handling, but the upload
                            // still proceeds with whatever height and width were already read.
                            rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                            Log.e("ClaimSettleAct", "Height: " + height);
                            Log.e("ClaimSettleAct", "Width: " + width);
                            Log.e("ClaimSettleAct", "Rotation: " + rotation);

                            // Height and width are swapped so they follow the rotation. For
                            // example, a 1920 by 1080 video reported as width 1920, height 1080
                            // and rotation 90 becomes height 1920, width 1080. At rotation 0 or
                            // 180 a taller-than-wide reading is swapped the other way. Any other
                            // rotation value leaves both unchanged.
                            switch (rotation) {
                                case LANDSCAPE_ROTATION_ANGLE:
                                case INVERSE_LANDSCAPE_ROTATION_ANGLE:
                                    if (Integer.parseInt(height) > Integer.parseInt(width)) {
                                        height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                        width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                        Log.e("ChagedLandscape", "Height: " + height);
                                        Log.e("ChagedLandscape", "Width: " + width);
                                    }
                                    break;

                                case PORTRAIT_ROTATION_ANGLE:
                                case INVERSE_PORTRAIT_ROTATION_ANGLE:
                                    if (Integer.parseInt(width) > Integer.parseInt(height)) {
                                        height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                        width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                        Log.e("ChagedPortrait", "Height: " + height);
                                        Log.e("ChagedPortrait", "Width: " + width);
                                    }
                                    break;
                            }
                            // Frees the native resources held by the retriever once all metadata
                            // has been read.
                            retriever.release();
                        } catch (Exception e) {
                            Log.e("Exception", e.getLocalizedMessage());
                        }


                        // Each result starts a new batch of exactly one file; an earlier batch's
                        // URIs are dropped so they are not uploaded again.
                        if (uriList == null) {
                            uriList = new ArrayList<>();
                        } else {
                            uriList.clear();
                        }
                        uriList.add(data.getData());
                        // totalFileCount is recorded before the parts are built so progress
                        // updates from the new request body report the right count.
                        totalFileCount = (uriList.size());
                        // Upload starts only if at least one part was built;
                        // multiFileUploadRequest returns null when uriList is empty.
                        multiPartsList = multiFileUploadRequest();
                        if (multiPartsList != null && !multiPartsList.isEmpty()) {
                            uploadMultipleFilesToFileServer();
                        }
                    }
                }
            }
        }

    }

    /**
     * Resolves the URI to a local File through FileUtils and wraps it in a ProgressRequestBody
     * that reports to this activity. The form part carries the file's own name as its filename.
     */
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        // use the FileUtils to get the actual file by uri
        File file = FileUtils.getFile(ClaimSettlementActivity.this, fileUri);

        // create RequestBody instance from file
        ProgressRequestBody requestFile = new ProgressRequestBody(file, ClaimSettlementActivity.this);

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    //this function will prepare a request
    private List<MultipartBody.Part> multiFileUploadRequest() {
        // Returns null for a null or empty uriList; otherwise clears and refills the shared
        // multiPartsList and returns that same object.
        if (uriList != null && !uriList.isEmpty()) {
            if (multiPartsList == null) {
                multiPartsList = new ArrayList<>();
            } else {
                multiPartsList.clear();
            }

            for (Uri fileUri : uriList) {
                // Every file uses the part name "files", so the server receives them as repeated
                // values of one field.
                multiPartsList.add(prepareFilePart("files", fileUri));

            }
        } else {
            return null;
        }
        return multiPartsList;
    }

    private RequestBody getStringRequestBody(String strValue) {
        // Wraps a plain value as a text/plain multipart field for the upload form maps.
        return RequestBody.create(MediaType.parse("text/plain"), strValue);
    }


    /**
     * Uploads the batch to the file server with the claim number and user id. On success it shows
     * the thank-you dialog and reports the returned file paths through
     * notifyServerFileUploadSuccessfully.
     */
    private void uploadMultipleFilesToFileServer() {
        if (multiPartsList != null) {
            if (!multiPartsList.isEmpty()) {
                int totalFiles = multiPartsList.size();
                uploadingProgress.setTitle("Uploading " + totalFiles + " recorded video file");
                uploadingProgress.setMessage("0% completed");
                uploadingProgress.show();
                Map<String, RequestBody> requestBodyMap = new HashMap<>();
                try {
                    // During an active conference the call master id from AppData is sent;
                    // otherwise 0 is sent as the call id.
                    if (DialAndJoinCallActivity.isOnActiveConference)
                        requestBodyMap.put("callMstId", getStringRequestBody("" + AppData.callMstId));
                    else
                        requestBodyMap.put("callMstId", getStringRequestBody("" + 0));
                    requestBodyMap.put("claimNo", getStringRequestBody(AppData.claimNo));
                    requestBodyMap.put("userMstId", getStringRequestBody(AppData.userMstId));
                    Log.e("RequestBodyFileServer", "ClaimNo: " + AppData.claimNo + ", UserMstId: " + AppData.userMstId);
                    // The call is stored in callObjUploadFileServer so the progress dialog's
                    // cancel listener can abort it.
                    callObjUploadFileServer = uploadFileServer_api.uploadFileToFileServer("bearer " + AppData.accessToken, multiPartsList, requestBodyMap);
                    callObjUploadFileServer.enqueue(new Callback<SetGetFileUploadServerResponse>() {
                        @Override
                        public void onResponse(Call<SetGetFileUploadServerResponse> call, Response<SetGetFileUploadServerResponse> response) {
                            Log.e("OnResponseFileServer", "ResponseCode: " + response.code());
                            if (response.code() == 200) {
                                SetGetFileUploadServerResponse fileUploadServerResponse = response.body();
                                if (fileUploadServerResponse != null) {
                                    // Success needs HTTP 200, a non-null body and a true response
                                    // status. Every other outcome dismisses the progress dialog
                                    // and shows the same upload-error snackbar.
                                    if (fileUploadServerResponse.isResponseStatus()) {
                                        Log.e("FileUploadServerModel", fileUploadServerResponse.toString());
                                        uploadingProgress.dismiss();
                                        showSuccessDialog(getString(R.string.thankyou), getString(R.string.successfully_uploaded));
                                        // The report runs after the success dialog is shown, and
                                        // its outcome is not shown to the user.
                                        notifyServerFileUploadSuccessfully(fileUploadServerResponse.getResponseFilePathList());
                                    } else {
                                        uploadingProgress.dismiss();
                                        showSnackBar(getString(R.string.error_uploading_file));
                                    }
                                } else {
                                    uploadingProgress.dismiss();
                                    showSnackBar(getString(R.string.error_uploading_file));
                                }
                            } else {
                                uploadingProgress.dismiss();
                                showSnackBar(getString(R.string.error_uploading_file));
                            }

                        }

                        @Override
                        public void onFailure(Call<SetGetFileUploadServerResponse> call, Throwable t) {
                            uploadingProgress.dismiss();
                            // Distinguishes a user cancel from the progress dialog from a real
                            // network failure, so only real failures are logged.
                            if (call.isCanceled()) {
                                showSnackBar("Upload cancelled by user");
                            } else {
                                Log.e("uploadFailure", t.getLocalizedMessage());
                                showSnackBar(getString(R.string.error_uploading_file));
                            }
                        }
                    });
                } catch (Exception exception) {
                    Log.e("uploadFileToServer", exception.getLocalizedMessage());
                    uploadingProgress.dismiss();
                    showSnackBar(getString(R.string.error_uploading_file));
                }
            } else {
                showSnackBar("No files to upload");
            }
        }
    }

    /**
     * Reports the stored paths with the claim, location, video size and geolocation id. It does
     * nothing when the server returned no paths.
     */
    private void notifyServerFileUploadSuccessfully(List<String> responseFilePathList) {
        if (responseFilePathList != null && !responseFilePathList.isEmpty()) {
            List<SetGetFilePathModel> filePathList = new ArrayList<>();
            // Each returned path string is wrapped in its own SetGetFilePathModel, keeping the
            // server's order.
            for (String filePath : responseFilePathList) {
                filePathList.add(new SetGetFilePathModel(filePath));
            }

            if (!filePathList.isEmpty()) {
                SetGetFileUploadNotifyModel setGetFileUploadNotifyModel = new SetGetFileUploadNotifyModel();
                setGetFileUploadNotifyModel.setSenderLoginId(AppData.userName);
                if (DialAndJoinCallActivity.isOnActiveConference)
                    setGetFileUploadNotifyModel.setCallMstId("" + AppData.callMstId);
                else
                    setGetFileUploadNotifyModel.setCallMstId("" + 0);
                setGetFileUploadNotifyModel.setDocumentTypeMstId("44");//Recorded Video File=44
                setGetFileUploadNotifyModel.setLatitude(AppData.latitude);
                setGetFileUploadNotifyModel.setLongitude(AppData.longitude);
                setGetFileUploadNotifyModel.setArea(AppData.areaName);
                setGetFileUploadNotifyModel.setClaimNo(AppData.claimNo);
                // Carries the id returned by saveOfflineFileNameAPI for this recording, or 0 if
                // that request has not succeeded.
                setGetFileUploadNotifyModel.setGeoLocationId(geoLocationId);
                // The possibly swapped height and width from onActivityResult go with the report.
                setGetFileUploadNotifyModel.setVideoHeight(height);
                setGetFileUploadNotifyModel.setVideoWidth(width);
                setGetFileUploadNotifyModel.setFilePathList(filePathList);
                // Uses the binary upload API's notify endpoint with the same bearer token as every
                // other call here.
                callObjFileUploadNotifyResponse = uploadBinaryFile_api.notifyFileUploadAPI("bearer " + AppData.accessToken, setGetFileUploadNotifyModel);
                callObjFileUploadNotifyResponse.enqueue(new Callback<SetGetFileUploadResponse>() {
                    @Override
                    public void onResponse(Call<SetGetFileUploadResponse> call, Response<SetGetFileUploadResponse> response) {
                        if (response.code() == 200) {
                            SetGetFileUploadResponse fileUploadResponse = response.body();
                            if (fileUploadResponse != null) {
                                List<String> filePathArrayList = fileUploadResponse.getFilePathList();
                                if (filePathArrayList != null && !filePathArrayList.isEmpty()) {
                                    // Outside a conference a successful response changes nothing.
                                    // Inside one, the two AppData strings are rebuilt from scratch
                                    // as comma-terminated lists of full paths and bare file names.
                                    if (DialAndJoinCallActivity.isOnActiveConference) {
                                        AppData.MULTIPLE_FILENAMES = "";
                                        AppData.multipleFilePathForDatabase = "";
                                        for (int i = 0; i < filePathArrayList.size(); i++) {
                                            if (AppData.multipleFilePathForDatabase.isEmpty()) {
                                                AppData.multipleFilePathForDatabase = filePathArrayList.get(i) + ",";
                                            } else {
                                                AppData.multipleFilePathForDatabase = AppData.multipleFilePathForDatabase + filePathArrayList.get(i) + ",";
                                            }

                                            // The text after the last slash is used as the name.
                                            // For paths "a/b/v1.mp4" and "a/b/v2.mp4" the lists
                                            // become "a/b/v1.mp4,a/b/v2.mp4," and
                                            // "v1.mp4,v2.mp4,"; a path with no slash is used whole
                                            // because lastIndexOf returns -1.
                                            String fileName = filePathArrayList.get(i).substring(filePathArrayList.get(i).lastIndexOf("/") + 1);
                                            if (AppData.MULTIPLE_FILENAMES.isEmpty()) {
                                                AppData.MULTIPLE_FILENAMES = fileName + ",";
                                            } else {
                                                AppData.MULTIPLE_FILENAMES = AppData.MULTIPLE_FILENAMES + fileName + ",";
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SetGetFileUploadResponse> call, Throwable t) {
                        // A failed report is only logged; the user has already seen the success
                        // dialog.
                        Log.e("FileUploadOnFail", "ExceptionCause: " + t.getMessage());
                    }
                });
            }
        }
    }


    /**
     * Uploads the batch and all descriptive fields in a single request to the binary upload
     * endpoint, then reads an encrypted payload back. In a conference it also broadcasts the
     * stored file paths to the other participants over the socket.
     */
    private void uploadMultipleFiles() {
        if (multiPartsList != null) {
            if (!multiPartsList.isEmpty()) {
                int totalFiles = multiPartsList.size();
                uploadingProgress.setTitle("Uploading " + totalFiles + " recorded video file(s)");
                uploadingProgress.setMessage("0% completed");
                uploadingProgress.show();
                Map<String, RequestBody> requestBodyMap = new HashMap<>();
                try {
                    // Sends the same descriptive fields that notifyServerFileUploadSuccessfully
                    // sends separately, including the video dimensions and location.
                    requestBodyMap.put("senderLoginId", getStringRequestBody(AppData.userName));
                    if (DialAndJoinCallActivity.isOnActiveConference)
                        requestBodyMap.put("callMstId", getStringRequestBody("" + AppData.callMstId));
                    else
                        requestBodyMap.put("callMstId", getStringRequestBody("" + 0));
                    requestBodyMap.put("documentTypeMstId", getStringRequestBody("44"));//Recorded video = 44
                    requestBodyMap.put("latitude", getStringRequestBody(AppData.latitude));
                    requestBodyMap.put("longitude", getStringRequestBody(AppData.longitude));
                    requestBodyMap.put("area", getStringRequestBody(AppData.areaName));
                    requestBodyMap.put("claimNo", getStringRequestBody(AppData.claimNo));
                    requestBodyMap.put("videoHeight", getStringRequestBody(height));
                    requestBodyMap.put("videoWidth", getStringRequestBody(width));

                    Log.e("RequestBodyPartMap", requestBodyMap.toString());
                    callObjUploadFile = uploadBinaryFile_api.uploadFiles("bearer " + AppData.accessToken, multiPartsList, requestBodyMap);
                    callObjUploadFile.enqueue(new Callback<SetGetFileUploadResponse>() {
                        @Override
                        public void onResponse(Call<SetGetFileUploadResponse> call, Response<SetGetFileUploadResponse> response) {
                            Log.e("onResponse: ", " code: " + response.code());

                            // The payload is split into key and ciphertext with the same layout
                            // used for the claim list. If decryption throws, decryptedText becomes
                            // null.
                            String salt = response.body().getPayload();
                            String keyString = salt.substring(1, 17) + salt.substring(salt.length() - 17, salt.length() - 1);
                            String encryptedData = salt.replace(salt.substring(1, 17), "").replace(salt.substring(salt.length() - 17, salt.length() - 1), "");
                            String decryptedText;
                            try {
                                decryptedText = cryptLib.decryptCipherTextWithRandomIV(encryptedData, keyString);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                decryptedText = null;
                            }
                            SetGetFileUploadResponse fileUploadResponse = new Gson().fromJson(decryptedText, SetGetFileUploadResponse.class);

                            if (response.code() == 200) {
                                List<String> filePathList = fileUploadResponse.getFilePathList();
                                if (filePathList != null && !filePathList.isEmpty()) {
                                    if (DialAndJoinCallActivity.isOnActiveConference) {
                                        AppData.MULTIPLE_FILENAMES = "";
                                        AppData.multipleFilePathForDatabase = "";
                                        for (int i = 0; i < filePathList.size(); i++) {
                                            if (AppData.multipleFilePathForDatabase.isEmpty()) {
                                                AppData.multipleFilePathForDatabase = filePathList.get(i) + ",";
                                            } else {
                                                AppData.multipleFilePathForDatabase = AppData.multipleFilePathForDatabase + filePathList.get(i) + ",";
                                            }
                                            String fileName = filePathList.get(i).substring(filePathList.get(i).lastIndexOf("/") + 1);
                                            if (AppData.MULTIPLE_FILENAMES.isEmpty()) {
                                                AppData.MULTIPLE_FILENAMES = fileName + ",";
                                            } else {
                                                AppData.MULTIPLE_FILENAMES = AppData.MULTIPLE_FILENAMES + fileName + ",";
                                            }
                                        }
                                        // Sends to each id in listOfUsersId from index 1 onward,
                                        // so the entry at index 0 is not messaged. Each message is
                                        // the emit prefix, the path list, "#", and the name list.
                                        if (DialAndJoinCallActivity.listOfUsersId.size() > 1) {
                                            for (int i = 1; i < DialAndJoinCallActivity.listOfUsersId.size(); i++) {
                                                AppData.socketClass.send(DialAndJoinCallActivity.listOfUsersId.get(i), AppData.fileSentSocketEmit + AppData.multipleFilePathForDatabase + "#" + AppData.MULTIPLE_FILENAMES);
                                            }
                                        }
                                        uploadingProgress.dismiss();
                                        showSuccessDialog(getString(R.string.thankyou), getString(R.string.successfully_uploaded));
                                    } else {
                                        // Outside a conference, success is signalled by the first
                                        // returned entry being the word SUCCESS, ignoring case.
                                        if (filePathList.get(0).equalsIgnoreCase("SUCCESS")) {
                                            uploadingProgress.dismiss();
                                            showSuccessDialog(getString(R.string.thankyou), getString(R.string.successfully_uploaded));
                                        } else {
                                            uploadingProgress.dismiss();
                                            showSnackBar(getString(R.string.error_uploading_file));
                                        }
                                    }
                                } else {
                                    uploadingProgress.dismiss();
                                    showSnackBar(getString(R.string.error_uploading_file));
                                }
                                Log.e("onResponse: ", " body: " + response.message());
                            } else {
                                uploadingProgress.dismiss();
                                showSnackBar(getString(R.string.error_uploading_file));
                            }
                        }

                        @Override
                        public void onFailure(Call<SetGetFileUploadResponse> call, Throwable t) {
                            Log.e("onFailure", t.toString());
                            uploadingProgress.dismiss();
                            if (call.isCanceled()) {
                                showSnackBar("Upload cancelled by user");
                            } else {
                                showSnackBar(getString(R.string.error_uploading_file));
                            }
                        }
                    });
                } catch (Exception exception) {
                    Log.e("uploadFile", exception.getLocalizedMessage());
                    uploadingProgress.dismiss();
                    showSnackBar(getString(R.string.error_uploading_file));
                }
            }
        } else {
            // This message is shown only when multiPartsList is null; an empty list returns
            // without any message.
            showSnackBar("No files to upload");
        }
    }

    /**
     * Snackbar anchored on the root frame layout and shown for the long duration.
     */
    public void showSnackBar(String msg) {
        Snackbar.make(flParent, msg, Snackbar.LENGTH_LONG).show();
    }


    /**
     * Confirmation dialog whose dismiss label also tries to delete the local files of the batch
     * just uploaded.
     */
    private void showSuccessDialog(String title, String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.saved_successfully_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        // The dialog cannot be cancelled, so the dismiss label is the only way to close it and the
        // only trigger for the file deletion.
        dialog.setCancelable(false);

        TextView tv_dismiss = dialog.findViewById(R.id.tv_dismiss_saved_successfully_dialog);
        TextView tv_title = dialog.findViewById(R.id.tv_title_saved_successfully_dialog);
        TextView tv_des = dialog.findViewById(R.id.tv_des_saved_successfully_dialog);
        tv_title.setText(title);
        tv_des.setText(msg);
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each URI's path is treated as a local file path and deleted; the delete result
                // is ignored.
                if (!uriList.isEmpty()) {
                    for (int i = 0; i < uriList.size(); i++) {
                        File uploadedFile = new File(uriList.get(i).getPath());
                        uploadedFile.delete();
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Options for the selected claim, built with DialogPlus centered on screen without a footer;
     * which options appear depends on the mode and the claim's status.
     */
    private void showBottomDialog() {
        final DialogPlus dialogPlus = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialogplus_claim_settlement_options))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setFooter(null)
                .create();
        TextView tv_title_dialogplus = (TextView) dialogPlus.findViewById(R.id.dialogplus_title);
        TextView tv_upload = (TextView) dialogPlus.findViewById(R.id.dialogplus_upload);
        TextView tv_download = (TextView) dialogPlus.findViewById(R.id.dialogplus_download);
        TextView tv_schedule_call = (TextView) dialogPlus.findViewById(R.id.dialogplus_schedule_call);
        TextView tv_assigned_claims = (TextView) dialogPlus.findViewById(R.id.dialogplus_assignclaim);
        TextView tv_verify_doc = (TextView) dialogPlus.findViewById(R.id.dialogplus_verifydoc);
        TextView tv_video_record = (TextView) dialogPlus.findViewById(R.id.dialogplus_video_record);
        TextView tv_offline_video = (TextView) dialogPlus.findViewById(R.id.dialogplus_offline_video);

        tv_title_dialogplus.setText("Selected Claim: " + AppData.claimNo);
        // Requires selectedClaimListPosition to index the active list; the row click and the
        // matched suggestion set it before calling here.
        fullName = AppData.isAdvisor ? AppData.claimListDetailsSAArrayList.get(AppData.selectedClaimListPosition).getCustomerFullName() : AppData.claimListDetailsSEArrayList.get(AppData.selectedClaimListPosition).getCustomerFullName();
        // Visibility is set before any listener, so hidden options are wired but cannot be tapped.
        setVisibilityBasedOnSEorSA(tv_upload, tv_download, tv_schedule_call, tv_assigned_claims, tv_verify_doc, tv_video_record, tv_offline_video);

        // Upload first loads the document types; the chooser opens only after they arrive, so its
        // tiles can be matched against current names.
        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                getRetrofitResponseForDocumentType();// opens the document type chooser once the types are loaded
            }
        });

        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                // Download and verify both open VerifyDocsActivity; each mode sees only one of the
                // two options.
                intent = new Intent(ClaimSettlementActivity.this, VerifyDocsActivity.class);
                startActivity(intent);
            }
        });

        tv_schedule_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                intent = new Intent(ClaimSettlementActivity.this, EngineerScheduleCallActivity.class);
                startActivity(intent);
            }
        });

        tv_assigned_claims.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                // Opens the assignment screen; in non-advisor mode this option is visible only for
                // claims whose status is New.
                intent = new Intent(ClaimSettlementActivity.this, SelectItemsToAssignClaimActivity.class);
                startActivity(intent);
            }
        });
        tv_verify_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                intent = new Intent(ClaimSettlementActivity.this, VerifyDocsActivity.class);
                startActivity(intent);
            }
        });

        tv_video_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();

                // Plans a timestamped output file under the public Movies folder. The recording
                // screen writes to that path, and its result returns to onActivityResult with
                // request code 101.
                Uri fileUri = getOutputMediaFileUri(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                // The File is built only to take the last path segment, such as
                // VID_20240101_120000.mp4, as the name registered with the server.
                File file = new File(fileUri.toString());

                String outputFilePath = fileUri.getPath();
                Log.e("ClaimSettleActivty", outputFilePath);
                // Registers the file name and area before recording starts. The response arrives
                // asynchronously and sets geoLocationId for the later upload report.
                saveOfflineFileNameAPI(file.getName(), AppData.areaName, AppData.userName);

                Intent intent = new Intent(ClaimSettlementActivity.this, VideoRecordingActivity.class);
                intent.putExtra(INTENT_VIDEO_RECORD_FILE_PATH, outputFilePath);
                startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
            }
        });

        tv_offline_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                // Opens a content picker at the recorded-video folder under the external storage
                // root. A picked file comes back with request code 101 and is uploaded like a
                // fresh recording.
                File recordedVideoDir = new File(Environment.getExternalStorageDirectory(), "/i-ViSS/Recorded_Video");

                showFile(recordedVideoDir, "video/*");
            }
        });
        dialogPlus.show();


    }

    /**
     * Loads all document types, decrypts them into AppData.iconDocListSAArrayList and then opens
     * the type chooser. Any error shows a snackbar and skips the chooser.
     */
    private void getRetrofitResponseForDocumentType() {
        callObjDocumentList = verifyDocument_api.getAllDocumentTypes("bearer " + AppData.accessToken);

        callObjDocumentList.enqueue(new Callback<SetGetDocumentList>() {
            @Override
            public void onResponse(Call<SetGetDocumentList> call, Response<SetGetDocumentList> response) {
                Log.e("DocCode", "" + response.code());
                if (response.code() == 200) {

                    try {
                        String salt = response.body().getPayload();
                        String keyString = salt.substring(1, 17) + salt.substring(salt.length() - 17, salt.length() - 1);
                        String encryptedData = salt.replace(salt.substring(1, 17), "").replace(salt.substring(salt.length() - 17, salt.length() - 1), "");
                        String decryptedText = cryptLib.decryptCipherTextWithRandomIV(encryptedData, keyString);
                        Gson gson = new Gson();
                        final Type type = new TypeToken<List<SetGetDocumentList>>() {
                        }.getType();
                        // On a decrypt or parse error the method returns before the chooser opens,
                        // leaving the shared type list as it was before this call.
                        AppData.iconDocListSAArrayList = gson.fromJson(decryptedText, type);
                    } catch (Exception e) {
                        showSnackBar(getString(R.string.some_error_occurred));
                        return;
                    }

                    showFileTypeChooserDialog();
                } else {
                    showSnackBar(getString(R.string.some_error_occurred));
                }
            }

            @Override
            public void onFailure(Call<SetGetDocumentList> call, Throwable t) {
                showSnackBar(getString(R.string.some_error_occurred));

            }
        });
    }

    /**
     * Advisor mode offers upload, download and video recording. Otherwise, claims with status New
     * offer upload and assignment, and all other claims offer upload, schedule call and verify.
     * The offline video option is hidden in both modes.
     */
    private void setVisibilityBasedOnSEorSA(TextView tv_upload, TextView tv_download, TextView tv_schedule_call, TextView tv_assigned_claims, TextView tv_verify_doc, TextView tv_video_record, TextView tv_offline_video) {
        if (AppData.isAdvisor) {
            tv_upload.setVisibility(View.VISIBLE);
            tv_download.setVisibility(View.VISIBLE);
            tv_schedule_call.setVisibility(View.GONE);
            tv_assigned_claims.setVisibility(View.GONE);
            tv_verify_doc.setVisibility(View.GONE);
            tv_video_record.setVisibility(View.VISIBLE);
            tv_offline_video.setVisibility(View.GONE);
        } else {
            tv_download.setVisibility(View.GONE);
            tv_video_record.setVisibility(View.GONE);
            tv_offline_video.setVisibility(View.GONE);
            // Compares the status case-insensitively, so "new" and "NEW" both count as New; a null
            // status would throw here.
            if (AppData.claimListDetailsSEArrayList.get(AppData.selectedClaimListPosition).getCurrentStatus().equalsIgnoreCase("New")) {
                tv_upload.setVisibility(View.VISIBLE);
                tv_assigned_claims.setVisibility(View.VISIBLE);
                tv_schedule_call.setVisibility(View.GONE);
                tv_verify_doc.setVisibility(View.GONE);
            } else {
                tv_assigned_claims.setVisibility(View.GONE);
                tv_upload.setVisibility(View.VISIBLE);
                tv_schedule_call.setVisibility(View.VISIBLE);
                tv_verify_doc.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rows are read straight from the shared AppData list of the current mode, so count and
     * content follow whichever list the last response installed.
     */
    private class ClaimListAdap extends BaseAdapter {

        @Override
        public int getCount() {
            if (AppData.isAdvisor) return AppData.claimListDetailsSAArrayList.size();
            else return AppData.claimListDetailsSEArrayList.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return placeholders; selection works through the click
            // listener attached to each row in getView, not through the ListView's item events.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, so each row gets
            // a listener bound to its own position.
            convertView = getLayoutInflater().inflate(R.layout.engineer_lv_child_assignclaim, parent, false);
            TextView tv_custname = convertView.findViewById(R.id.tv_custname);
            TextView tv_claim_policy_num = convertView.findViewById(R.id.tv_claim_policy_number);
            if (AppData.isAdvisor) {
                tv_custname.setText(AppData.claimListDetailsSAArrayList.get(position).getCustomerFullName());
                // Advisor rows show policy, claim and vehicle numbers on separate lines; other
                // rows show policy and claim on one line followed by the status.
                tv_claim_policy_num.setText("Policy No.: " + AppData.claimListDetailsSAArrayList.get(position).getPolicyNo() + "\n| Claim No.: " + AppData.claimListDetailsSAArrayList.get(position).getClaimNo() + "\nVehicle No: " + AppData.claimListDetailsSAArrayList.get(position).getVehicleNo());
            } else {
                tv_custname.setText(AppData.claimListDetailsSEArrayList.get(position).getCustomerFullName());
                tv_claim_policy_num.setText("Policy No.: " + AppData.claimListDetailsSEArrayList.get(position).getPolicyNo() + " | " + "Claim No.: " + AppData.claimListDetailsSEArrayList.get(position).getClaimNo() + "\n" + "Status: " + AppData.claimListDetailsSEArrayList.get(position).getCurrentStatus());
            }
            // A row tap stores the claim number and position in AppData before opening the dialog,
            // which satisfies showBottomDialog's need for a valid position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppData.isAdvisor) {
                        AppData.claimNo = AppData.claimListDetailsSAArrayList.get(position).getClaimNo();
                    } else {
                        AppData.claimNo = AppData.claimListDetailsSEArrayList.get(position).getClaimNo();
                    }
                    AppData.selectedClaimListPosition = position;
                    showBottomDialog();
                }
            });
            return convertView;
        }
    }

    ClaimListAdap claimListAdap;
    AutoCompleteTextView autoCompleteTextView;
    FloatingActionMenu fam_view_details;
    FloatingActionButton fab_assigned_list, fab_schd_list;
    View vw_blackshade;
    SetGetFileUploadResponse fileUploadResponse;


    /**
     * Builds a random name with a fixed prefix pattern: one lowercase letter, one capital, three
     * digits, then characters drawn from all 61 letters and digits. Length 8 gives something
     * shaped like "kQ407xB2". Any length under 5 throws on the fixed slots.
     */
    private static String generateFileName(int length) {
        String generatedName = null;
        // This set has 25 characters, which is why the capital slot draws with nextInt(25).
        String capitalize = "ABCDEFGHIJKLMNPQRSTUVWXYZ";
        String smallChar = "abcdefghijklmnopqrstuvwxyz";
        String numbers = "1234567890";
        String total = capitalize + smallChar + numbers;
        Random rnd = new Random();
        char[] nameChars = new char[length];
        //fixing the first 5 characters of the name
        nameChars[0] = smallChar.charAt(rnd.nextInt(26));
        nameChars[1] = capitalize.charAt(rnd.nextInt(25));
        nameChars[2] = numbers.charAt(rnd.nextInt(10));
        nameChars[3] = numbers.charAt(rnd.nextInt(10));
        nameChars[4] = numbers.charAt(rnd.nextInt(10));
        // Fills positions 5 to length-1; i never reaches length inside this loop, so every
        // position here takes the else branch.
        for (int i = 5; i < length; i++) {
            if (i == length)
                nameChars[i] = smallChar.charAt(rnd.nextInt(25));
            else
                nameChars[i] = total.charAt(rnd.nextInt(total.length()));
        }
        generatedName = String.valueOf(nameChars);
        return generatedName;
    }

    private static Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Returns null when the folder cannot be created or when the type is not video. The folder
     * check also creates it on first use, under the public Movies directory.
     */
    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "/i-ViSS/Recorded_Video");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Toast.makeText(AppData.currentContext, "Failed to create directory Recorded_Video.", Toast.LENGTH_LONG).show();
                Log.d("Recorded_Video", "Failed to create directory Recorded_Video.");
                return null;
            }
        }
        Date date = new Date();
        // The name has second precision, for example VID_20240101_120000.mp4, so two recordings
        // started within the same second get the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());
        File mediaFile;
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    private void startOfflineVideoRecording() {
    }

    /**
     * Starts a GET_CONTENT picker pointed at the given location. Request code 101 routes the pick
     * into the same upload path as a recording.
     */
    private void showFile(File file, String type) {
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        Intent newIntent = new Intent(Intent.ACTION_GET_CONTENT);
        String mimeType = myMime.getMimeTypeFromExtension(type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newIntent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), "com.syradex.vclaim.fileprovider", file), mimeType);
        } else {
            newIntent.setDataAndType(Uri.fromFile(file), mimeType);
        }
        newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(newIntent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);

    }

    /**
     * Called by each ProgressRequestBody as bytes are written; it only rewrites the dialog's text,
     * keeping the title tied to totalFileCount.
     */
    @Override
    public void onProgressUpdate(int percentage, boolean uploadSuccess) {
        uploadingProgress.setTitle("Uploading " + totalFileCount + " recorded video file(s)");
        uploadingProgress.setMessage(percentage + "% completed");
    }

    /**
     * Registers a planned recording's file name, area and user with the server and keeps the
     * returned geolocation id. Errors in building, sending or reading are swallowed, leaving
     * geoLocationId unchanged.
     */
    private void saveOfflineFileNameAPI(String fileName, String areaName, String userName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("offlineFileName", fileName);
            jsonObject.put("recordGeoLoc", areaName);
            jsonObject.put("username", userName);

            // Encrypts the JSON with the combined key, then hides each key half inside the
            // ciphertext, using the same layout this class reads from server payloads.
            String encryptedData = cryptLib.encryptPlainTextWithRandomIV(jsonObject.toString(), generatedRandomString);
            StringBuffer stringBuffer = new StringBuffer(encryptedData);
            // The second insert index is taken after the first insert, so randomString2 lands just
            // before the original last character. For ciphertext "XabcY" with halves "11" and
            // "22", the steps give "X11abcY" and then "X11abc22Y".
            stringBuffer.insert(1, randomString1);
            stringBuffer.insert(stringBuffer.length() - 1, randomString2);

            SetGetOfflineFileName setGetOfflineFileName = new SetGetOfflineFileName(stringBuffer.toString());
            saveOfflineFileNameAPI.saveOfflineFileName("bearer " + AppData.accessToken, setGetOfflineFileName).enqueue(new Callback<SetGetOfflineFileNameResponse>() {
                @Override
                public void onResponse(Call<SetGetOfflineFileNameResponse> call, Response<SetGetOfflineFileNameResponse> response) {
                    if (response.code() == 200) {
                        try {
                            String salt = response.body().getPayload();
                            String keyString = salt.substring(1, 17) + salt.substring(salt.length() - 17, salt.length() - 1);
                            String encryptedData = salt.replace(salt.substring(1, 17), "").replace(salt.substring(salt.length() - 17, salt.length() - 1), "");
                            String decryptedText = cryptLib.decryptCipherTextWithRandomIV(encryptedData, keyString);
                            SetGetOfflineFileNameResponse setGetOfflineFileNameResponse = new Gson().fromJson(decryptedText, SetGetOfflineFileNameResponse.class);
                            // Only a parsed response whose status flag is true updates
                            // geoLocationId; a false status keeps the previous id.
                            if (setGetOfflineFileNameResponse != null) {
                                boolean responseStatus = setGetOfflineFileNameResponse.isResStatus();
                                if (responseStatus) {
                                    geoLocationId = setGetOfflineFileNameResponse.getGeoLocationId();//sent along when the recorded video upload is reported
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onFailure(Call<SetGetOfflineFileNameResponse> call, Throwable t) {
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Both branches use notification identifier 1, so each call replaces the same notification,
     * and autoCancel is off so a tap does not remove it. Below 100 it reads "Uploading..."; at 100
     * or more it reads "Upload completed".
     */
    private void showProgressNotification(int progress) {

        if (progress < 100) {
            pugNotification.load()
                    .autoCancel(false)
                    .identifier(1)
                    .title("Uploading...")
                    .message(progress + "%")
                    .smallIcon(R.drawable.ic_app)
                    .progress()
                    .value(progress, 100, false)
                    .build();
        } else {
            pugNotification.load()
                    .autoCancel(false)
                    .identifier(1)
                    .title("Upload completed")
                    .message(progress + "%")
                    .smallIcon(R.drawable.ic_app)
                    .progress()
                    .value(progress, 100, false)
                    .build();
        }
    }


}
