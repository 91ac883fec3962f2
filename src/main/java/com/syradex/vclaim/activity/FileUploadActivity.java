/*
 * Lets a claim user pick, capture or record files and send them to the server as a multipart
 * upload. In a conference, it then tells the other participants where the stored files are.
 * onCreate builds the screen once, reading two intent flags and shared AppData state to decide
 * which labels and pickers show. The upload button's checked radio button chooses among the
 * capture screen, a video capture intent and a file chooser. Each picker answers in
 * onActivityResult, which fills uriList, turns it into parts through multiFileUploadRequest and
 * hands them to uploadMultipleFiles. That method decrypts the response payload with CryptLib,
 * parses it with Gson, sends the stored paths over the socket and finishes through a success
 * dialog, while ProgressRequestBody reports progress to onProgressUpdate.
 */
package com.syradex.vclaim.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.syradex.vclaim.API_Interfaces.UploadBinaryFile_API;
import com.syradex.vclaim.Others.AppData;
import com.syradex.vclaim.Others.ProgressRequestBody;
import com.syradex.vclaim.Others.RetrofitClient;
import com.syradex.vclaim.R;
import com.syradex.vclaim.SetGetModelClasses.SetGetDocType;
import com.syradex.vclaim.SetGetModelClasses.SetGetFileUploadResponse;
import com.syradex.vclaim.utils.CryptLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileUploadActivity extends AppCompatActivity implements View.OnClickListener, ProgressRequestBody.UploadCallbacks {
    /**
     * Request code of the multiple-selection chooser; onActivityResult reads a ClipData of up to
     * 10 items under this code, or a single Uri when only one was picked.
     */
    private static final int REQUEST_CODE_MULTIPLE_FILE = 2274;
    /**
     * Request code of the single-file chooser; its result carries one Uri, which is uploaded
     * without compression or name checks.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Request code of the video capture intent started from onClick; its result may arrive without
     * a Uri and is then patched with videoUri.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 101;
    private RadioGroup rgVideoUpload;
    int selectedUploadTypePos;
    /**
     * Set from the IsMultipleFileUpload extra in onCreate. It decides which chooser intent
     * showFileChooser builds and which request code the result comes back under.
     */
    private boolean isMultipleFileSelection = false;
    /**
     * Only marks that a configuration change reached this instance; onCreate checks the flag and
     * skips all setup while it is true.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isOrientationChanged = true;
    }

    //region <DECLARATION>

    private boolean captureUpload = false;
    /**
     * Read at the start of onCreate; while true the whole setup block there is skipped.
     */
    private boolean isOrientationChanged = false;
    /**
     * Set from the OthersMisc extra. When true, the document type label and popup show and the
     * upload type radios stay hidden until a type is picked, and the upload button first requires
     * a picked type.
     */
    private boolean isOthersMisc = false;
    /**
     * Body of the last single-file response; the success branch reads its stored path from here.
     */
    SetGetFileUploadResponse fileUploadResponse;
    /**
     * Built in onCreate; if the cipher setup throws it stays null, and the multi-file response
     * handler then ends in its catch and shows the upload error.
     */
    CryptLib cryptLib;
    /**
     * Number of files in the current upload, set from uriList.size() before each upload and shown
     * in the progress title by onProgressUpdate.
     */
    private int totalFileCount = 0;
    /**
     * Uris of the files in the current upload, rebuilt on each picker result. When the success
     * dialog is dismissed, File.delete is called on the path of each one.
     */
    private List<Uri> uriList;
    private Uri videoUri; // where the camera app is asked to save the video
    /**
     * Multipart file parts built from uriList by multiFileUploadRequest; uploadMultipleFiles sends
     * every entry in one call.
     */
    private List<MultipartBody.Part> multiPartsList;
    FrameLayout fl_file_upload_parent;
    LinearLayout ll_uploaddoc_parent;
    TextView tv_claim_number, tv_uploaddoc_choosefile, tv_uploaddoc_doctype, tv_docType_header, tv_uploadType_header;
    TextView tv_upload_file_alert;
    Button bt_upload;
    Toolbar tb_uploaddoc_se;
    /**
     * Reused by both capture paths in onClick to start CaptureAndUploadActivity.
     */
    Intent intent;
    ArrayList<String> docCategoryArrayList;
    /**
     * Document types whose category is OTHERS, in the same order as rows 1 to n of the type popup,
     * so popup position p maps to index p - 1 here.
     */
    ArrayList<com.syradex.vclaim.SetGetModelClasses.SetGetDocType> docTypeToUploadFileArrayList;
    /**
     * Only docTypeListPopup is built in this code, by setListPopupForDocType; onClick checks it
     * for null before toggling it.
     */
    ListPopupWindow docCategoryListPopup, docTypeListPopup, uploadTypePopup;
    int selectedDocCategoryPos;
    Call<ArrayList<String>> callObjDocCategory;
    Call<ArrayList<SetGetDocType>> callObjDocType;
    /**
     * The text of the checked button in this group decides which path the upload button takes in
     * onClick.
     */
    private RadioGroup radioGroupUploadType;

    public FileUploadActivity() {
    }

    /**
     * Index into docTypeToUploadFileArrayList of the picked type, set to -1 when the placeholder
     * row is picked and 0 before any pick.
     */
    int selectedDocTypePos;
    /**
     * One progress dialog shared by both upload paths. Cancelling it cancels callObjUploadFile,
     * and the callbacks dismiss it.
     */
    private ProgressDialog uploadingProgress;
    /**
     * The upload call in flight; both upload methods assign it, and the dialog's cancel listener
     * cancels it.
     */
    Call<SetGetFileUploadResponse> callObjUploadFile;
    /**
     * Retrofit service created in onCreate from RetrofitClient and used by both upload methods.
     */
    UploadBinaryFile_API uploadBinaryFile_api;

    //endregion

    //region <CUSTOM METHODS>

    public static FileUploadActivity getInstance() {
        // Casts the shared AppData context, which onCreate points at this activity. The cast
        // throws ClassCastException if another kind of activity has replaced it since.
        return (FileUploadActivity) AppData.currentContext;
    }

    /**
     * Runs all setup only when isOrientationChanged is false. The order matters: the intent flags
     * are read before initViewResources uses them, and initObjects creates the lists before
     * setListPopupForDocType fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isOrientationChanged) {
            setContentView(R.layout.doc_category_file_upload);
            AppData.currentContext = this;
            // Both flags must be read before initViewResources, which sets visibilities from them.
            isMultipleFileSelection = getIntent().getBooleanExtra("IsMultipleFileUpload", false);
            isOthersMisc = getIntent().getBooleanExtra("OthersMisc", false);
            initViewResources();
            // CryptLib's constructor can throw for a missing algorithm or padding; the exception
            // is only printed and cryptLib stays null.
            try {
                cryptLib = new CryptLib();
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                e.printStackTrace();
            }
            tb_uploaddoc_se.setTitle(getString(R.string.selectToUpload));
            tb_uploaddoc_se.setTitleTextColor(Color.WHITE);
            // Outside a conference, the alert replaces the chosen-file label and a back arrow
            // finishes the activity. These settings run after initViewResources, so they override
            // the alert visibility it set.
            if (!DialAndJoinCallActivity.isOnActiveConference) {
                tv_upload_file_alert.setVisibility(View.VISIBLE);
                tv_uploaddoc_choosefile.setVisibility(View.GONE);
                tb_uploaddoc_se.setNavigationIcon(R.drawable.ic_back_arrow);
                tb_uploaddoc_se.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

            }
            // In a conference both labels start hidden; isFromCapturedImageOrNot may show the file
            // label again right after.
            if (DialAndJoinCallActivity.isOnActiveConference) {
                tv_upload_file_alert.setVisibility(View.GONE);
                tv_uploaddoc_choosefile.setVisibility(View.GONE);
            }
            // Must run before setListPopupForDocType, which reads the size of
            // docTypeToUploadFileArrayList and adds to it.
            initObjects();
            isFromCapturedImageOrNot();
            // Built after the view setup; uploads can only start from later clicks and results, so
            // the service exists by then.
            uploadBinaryFile_api = RetrofitClient.getObject(this).create(UploadBinaryFile_API.class);
            setListPopupForDocType();
        }
    }

    /**
     * In a conference with a non-empty captured image name, shows that name in the file label,
     * disables the label so it cannot open the chooser, and sets captureUpload. In every other
     * case the views stay as onCreate left them.
     */
    private void isFromCapturedImageOrNot() {
        if (DialAndJoinCallActivity.isOnActiveConference) {
            if (DialAndJoinCallActivity.capturedImgFileName != null && DialAndJoinCallActivity.capturedImgFileName.length() > 0) {
                tv_uploaddoc_choosefile.setVisibility(View.VISIBLE);
                tv_upload_file_alert.setVisibility(View.GONE);
                tv_uploaddoc_choosefile.setText(DialAndJoinCallActivity.capturedImgFileName);
                tv_uploaddoc_choosefile.setEnabled(false);
                captureUpload = true;
            }
        }
    }

    /**
     * Binds the views, builds the progress dialog, writes the claim number and sets visibilities
     * from the two intent flags. It routes all three clickable views to onClick.
     */
    private void initViewResources() {
        ll_uploaddoc_parent = findViewById(R.id.ll_uploaddoc_parent);
        fl_file_upload_parent = findViewById(R.id.fl_file_upload_parent);
        tv_claim_number = findViewById(R.id.tv_claim_number);
        tv_uploaddoc_choosefile = findViewById(R.id.tv_uploaddoc_choosefile);
        tv_uploaddoc_doctype = findViewById(R.id.tv_uploaddoc_doctype);
        bt_upload = findViewById(R.id.bt_upload);
        tb_uploaddoc_se = findViewById(R.id.tb_uploaddoc_se);
        tv_upload_file_alert = findViewById(R.id.tv_upload_file_alert);
        tv_docType_header = findViewById(R.id.tv_uploaddoc_header);
        tv_uploadType_header = findViewById(R.id.tv_uploadType_header);
        radioGroupUploadType = findViewById(R.id.radioGroupUploadType);
        tv_uploaddoc_choosefile.setMovementMethod(new ScrollingMovementMethod());
        // Created once per activity and reused, with its title and message rewritten by each
        // upload and each progress callback.
        uploadingProgress = new ProgressDialog(this);
        uploadingProgress.setCanceledOnTouchOutside(false);
        // Cancelling the dialog cancels the call; the call's onFailure then sees isCanceled and
        // shows the cancelled message instead of the error.
        uploadingProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callObjUploadFile.cancel();
            }
        });
        // Advisors in a conference read AppData.claimNo. Other advisors read the SA claim list and
        // everyone else the SE list, both at AppData.selectedClaimListPosition, which must be a
        // valid index into that list.
        if (AppData.isAdvisor) {
            if (DialAndJoinCallActivity.isOnActiveConference) {
                tv_claim_number.setText("Claim number: " + AppData.claimNo);
                tv_upload_file_alert.setVisibility(View.GONE);
            } else {
                tv_claim_number.setText("Claim number: " + AppData.claimListDetailsSAArrayList.get(AppData.selectedClaimListPosition).getClaimNo());
            }
        } else {
            tv_claim_number.setText("Claim number: " + AppData.claimListDetailsSEArrayList.get(AppData.selectedClaimListPosition).getClaimNo());
        }
        // onCreate sets this alert again by conference state right after this method returns, so
        // that later setting decides what shows.
        if (isMultipleFileSelection) {
            tv_upload_file_alert.setVisibility(View.VISIBLE);
        } else {
            tv_upload_file_alert.setVisibility(View.GONE);
        }
        // Others mode shows the type picker and hides the upload type radios; the popup's click
        // handler shows the radios once a real type is picked.
        if (isOthersMisc) {
            tv_uploaddoc_doctype.setVisibility(View.VISIBLE);
            tv_docType_header.setVisibility(View.VISIBLE);
            tv_uploadType_header.setVisibility(View.GONE);
            radioGroupUploadType.setVisibility(View.GONE);
        } else {
            tv_uploaddoc_doctype.setVisibility(View.GONE);
            tv_docType_header.setVisibility(View.GONE);
            tv_uploadType_header.setVisibility(View.VISIBLE);
            radioGroupUploadType.setVisibility(View.VISIBLE);
        }
        // All three views share this activity's onClick, which tells them apart by reference.
        bt_upload.setOnClickListener(this);
        tv_uploaddoc_doctype.setOnClickListener(this);
        tv_uploaddoc_choosefile.setOnClickListener(this);
    }

    /**
     * Clears the shared captured image name so the next screen opened in a conference does not
     * show a stale name.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialAndJoinCallActivity.capturedImgFileName = "";
        tv_uploaddoc_choosefile.setEnabled(true);
    }

    /**
     * Leaves only while the button reads the upload label, which both upload callbacks restore;
     * any other text blocks exit with a snackbar. On exit, the captured image name is cleared as
     * in onDestroy.
     */
    @Override
    public void onBackPressed() {
        if (bt_upload.getText().toString().equalsIgnoreCase(getString(R.string.upload))) {
            DialAndJoinCallActivity.capturedImgFileName = "";
            tv_uploaddoc_choosefile.setEnabled(true);
            super.onBackPressed();
        } else {
            showSnackBar(getString(R.string.cannotExitWithoutUploading));
        }
    }

    /**
     * Filters AppData.iconDocListSAArrayList to OTHERS entries, builds a string array with a
     * placeholder at 0 and the names after it, and anchors a popup to the type label. For example,
     * three OTHERS entries give four strings, and picking row 2 stores index 1 and copies that
     * entry's id into AppData.documentTypeId.
     */
    private void setListPopupForDocType() {
        try {
            // Clearing first keeps a repeated call from adding the same types twice.
            if (docTypeToUploadFileArrayList != null) {
                docTypeToUploadFileArrayList.clear();
            }
            for (int i = 0; i < AppData.iconDocListSAArrayList.size(); i++) {
                Log.e("FileUploadActivity..Doc Category", AppData.iconDocListSAArrayList.get(i).getDocumentCategory());
                Log.e("docTypeToUploadFileArrayList", String.valueOf(docTypeToUploadFileArrayList.size()));
                // The category match ignores case, so "others" and "Others" are taken as well.
                if (AppData.iconDocListSAArrayList.get(i).getDocumentCategory().equalsIgnoreCase("OTHERS")) {
                    SetGetDocType docToUploadObj = new SetGetDocType(AppData.iconDocListSAArrayList.get(i).getId(),
                            AppData.iconDocListSAArrayList.get(i).getDocumentName());
                    docTypeToUploadFileArrayList.add(docToUploadObj);
                }
            }
            String[] docTypeArray;
            // One extra slot for the placeholder at index 0, so three types give a length of 4.
            int docTypeArrayLength = docTypeToUploadFileArrayList.size() + 1;
            docTypeArray = new String[docTypeArrayLength];
            docTypeArray[0] = getString(R.string.selecthere);
            for (int i = 0; i < docTypeToUploadFileArrayList.size(); i++) {
                docTypeArray[i + 1] = docTypeToUploadFileArrayList.get(i).getDocumentName();
                Log.e("docTypeArray", docTypeArray[i + 1]);
            }
            docTypeListPopup = new ListPopupWindow(this);
            docTypeListPopup.setAnchorView(tv_uploaddoc_doctype);
            docTypeListPopup.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, docTypeArray));
            Log.e("setListPopupForDocType", String.valueOf(docTypeArrayLength));
            docTypeListPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    docTypeListPopup.dismiss();
                    // Position 0 is the placeholder: it hides the upload type radios and sets -1,
                    // so no type counts as chosen until a real row is picked.
                    if (position > 0) {
                        tv_uploaddoc_doctype.setText(docTypeArray[position]);
                        selectedDocTypePos = position - 1;
                        // uploadMultipleFiles later sends AppData.documentTypeId as
                        // documentTypeMstId.
                        AppData.documentTypeId = docTypeToUploadFileArrayList.get(selectedDocTypePos).getId();
                        radioGroupUploadType.setVisibility(View.VISIBLE);
                        tv_uploadType_header.setVisibility(View.VISIBLE);
                    } else {
                        radioGroupUploadType.setVisibility(View.GONE);
                        tv_uploadType_header.setVisibility(View.GONE);
                        selectedDocTypePos = -1;
                    }
                }
            });
        } catch (Exception e) {
            // Any exception is only logged. If it happens before the popup is created on the first
            // call, docTypeListPopup stays null and tapping the type label does nothing.
            Log.e("setListPopupForDocType", e.toString());
        }
    }

    /**
     * Anchored to the outer frame layout, so messages show even while ll_uploaddoc_parent is
     * disabled.
     */
    public void showSnackBar(String message) {
        Snackbar.make(fl_file_upload_parent, message, Snackbar.LENGTH_LONG).show();
    }


    /**
     * Creates each list only when it is null, so a second call keeps the existing contents and
     * references.
     */
    private void initObjects() {
        if (docCategoryArrayList == null) {
            docCategoryArrayList = new ArrayList<>();
        }
        if (docTypeToUploadFileArrayList == null) {
            docTypeToUploadFileArrayList = new ArrayList<>();
        }
    }

    /**
     * Handles the three clickable views. For the upload button, a radio must be checked, because
     * its button's text is read directly. Capture opens CaptureAndUploadActivity after 1000 ms,
     * video capture launches the camera for a result, and any other choice opens the file chooser.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        if (v == bt_upload) {
            RadioButton uploadRadio = findViewById(radioGroupUploadType.getCheckedRadioButtonId());
            // The placeholder text still on the type label means no type was picked, so nothing
            // starts.
            if (isOthersMisc) {
                if (tv_uploaddoc_doctype.getText().toString().equalsIgnoreCase(getString(R.string.selecthere))) {
                    showSnackBar(getString(R.string.fieldIsBlank));
                } else {
                    if (uploadRadio.getText().toString().equalsIgnoreCase(getString(R.string.capture_upload))) {
                        if (getApplicationContext().getPackageManager().
                                hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                            // In Others mode the delayed task finishes this screen first and asks
                            // each other conference user to mute the camera before starting the
                            // capture screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                    if (DialAndJoinCallActivity.isOnActiveConference) {
                                        if (DialAndJoinCallActivity.listOfUsersId.size() > 1) {
                                            // Starts at 1, so the first entry of listOfUsersId is
                                            // never messaged; with only one entry the guard above
                                            // skips the loop.
                                            for (int j = 1; j < DialAndJoinCallActivity.listOfUsersId.size(); j++) {
                                                AppData.socketClass.send(DialAndJoinCallActivity.listOfUsersId.get(j), "MUTE_CAM_CALL");
                                            }
                                        }
                                    }
                                    try {
                                        intent = new Intent(FileUploadActivity.this, CaptureAndUploadActivity.class);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), "Some error occurred", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, 1000);
                        } else {
                            Toast.makeText(getApplicationContext(), "Camera not supported", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        showFileChooser();
                    }
                }
            } else {
                // Outside Others mode there is no type check, so AppData.documentTypeId keeps
                // whatever value an earlier pick left.
                if (uploadRadio.getText().toString().equalsIgnoreCase(getString(R.string.capture_upload))) {
                    if (getApplicationContext().getPackageManager().
                            hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    intent = new Intent(FileUploadActivity.this, CaptureAndUploadActivity.class);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "Some error occurred", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 1000);
                    } else {
                        Toast.makeText(getApplicationContext(), "Camera not supported", Toast.LENGTH_LONG).show();
                    }
                } else if (uploadRadio.getText().toString().equalsIgnoreCase(getString(R.string.video_capture))) {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                    // Kept in a field because onActivityResult falls back to it when the camera
                    // app returns no Uri.
                    videoUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);  // set the video file name

                    // MediaStore reads 1 as high quality and 0 as low.
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

                    // start the Video Capture Intent
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
                } else {
                    showFileChooser();
                }

            }
        } else if (v == tv_uploaddoc_choosefile) {
            showFileChooser();
        } else if (v == tv_uploaddoc_doctype) {
            if (docTypeListPopup != null) {
                if (!docTypeListPopup.isShowing()) {
                    docTypeListPopup.show();
                } else {
                    docTypeListPopup.dismiss();
                }
            }
        }
    }

    /**
     * getOutputMediaFile returns null for any other type value.
     */
    private static final int MEDIA_TYPE_VIDEO = 3;

    /**
     * Create a file Uri for saving a video
     */
    private static Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Create a File for saving a video
     */
    @SuppressLint("SimpleDateFormat")
    private static File getOutputMediaFile(int type) {
        // Static, so the failure toast below uses AppData.currentContext, which onCreate sets, in
        // place of this activity.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "FgCapturedVideo");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Toast.makeText(AppData.currentContext, "Failed to create directory MyCameraVideo.", Toast.LENGTH_LONG).show();

                Log.d("MyCameraVideo", "Failed to create directory MyCameraVideo.");
                return null;
            }
        }

        // Create a media file name
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp pattern gives names like VID_ followed by eight date digits, an underscore
        // and six time digits, so two recordings started in the same second get the same name.
        if (type == MEDIA_TYPE_VIDEO) {
            return new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
    }

    /**
     * Single-file upload: shows the dialog, measures the file in megabytes, builds one part named
     * file, and passes the form values as separate arguments. Advisors send AppData.documentTypeId
     * and others send the id at selectedDocTypePos; outside a conference the call id is sent as 0.
     */
    private void uploadFile(String filePath) {
        Log.e("uploadFile", filePath);
        uploadingProgress.setTitle("Uploading 1 downloadFile");
        uploadingProgress.setMessage("0% completed");
        uploadingProgress.show();
        File file = FileUtils.getFile(this, Uri.fromFile(new File(filePath)));
        // Example: a file of 3,145,728 bytes gives 3145728 / 1048576 = 3.0, sent as the string
        // "3.0".
        final double fileSizeMb = file.length() / (1024.0 * 1024.0);
        Log.e("File Size", String.valueOf(fileSizeMb));
        MultipartBody.Part body = prepareFilePart("file", Uri.fromFile(file));
        if (AppData.isAdvisor) {
            try {
                Log.e("uploadFile", " params: " + body + "\n" + AppData.userName + "\n" + AppData.callMstId + "\n" + file.getName() + "\n" + fileSizeMb + "\n" + AppData.documentTypeId +
                        "\n" + AppData.latitude + "\n" + AppData.longitude + "\n" + AppData.areaName + "\n" + AppData.claimNo);
                if (DialAndJoinCallActivity.isOnActiveConference) {
                    callObjUploadFile = uploadBinaryFile_api.uploadFile("bearer " + AppData.accessToken, body, AppData.userName,
                            AppData.callMstId, file.getName(), String.valueOf(fileSizeMb),
                            AppData.documentTypeId, AppData.latitude, AppData.longitude, AppData.areaName,
                            AppData.claimNo);
                } else {
                    callObjUploadFile = uploadBinaryFile_api.uploadFile("bearer " + AppData.accessToken, body, AppData.userName,
                            0L, file.getName(), String.valueOf(fileSizeMb),
                            AppData.documentTypeId, AppData.latitude, AppData.longitude, AppData.areaName,
                            AppData.claimNo);
                }
            } catch (Exception e) {
                Log.e("uploadFile", e.toString());
            }
        } else {
            // Non-advisors need selectedDocTypePos to be a valid index; -1 makes get throw, and
            // that exception is only logged by the catch below.
            try {
                Log.e("uploadFile", " params: " + body + "\n" + AppData.userName + "\n" + AppData.callMstId + "\n" + file.getName() + "\n" + fileSizeMb + "\n" + docTypeToUploadFileArrayList.get(selectedDocTypePos).getId() +
                        "\n" + AppData.latitude + "\n" + AppData.longitude + "\n" + AppData.areaName + "\n" + AppData.claimNo);
                if (DialAndJoinCallActivity.isOnActiveConference) {
                    callObjUploadFile = uploadBinaryFile_api.uploadFile("bearer " + AppData.accessToken, body, AppData.userName,
                            AppData.callMstId, file.getName(), String.valueOf(fileSizeMb),
                            docTypeToUploadFileArrayList.get(selectedDocTypePos).getId(), AppData.latitude, AppData.longitude, AppData.areaName,
                            AppData.claimNo);
                } else {
                    callObjUploadFile = uploadBinaryFile_api.uploadFile("bearer " + AppData.accessToken, body, AppData.userName,
                            0L, file.getName(), String.valueOf(fileSizeMb),
                            docTypeToUploadFileArrayList.get(selectedDocTypePos).getId(), AppData.latitude, AppData.longitude, AppData.areaName,
                            AppData.claimNo);
                }
            } catch (Exception e) {
                Log.e("uploadFile", e.toString());
            }
        }
        // Retrofit on Android delivers these callbacks on the main thread, so they update views
        // directly.
        callObjUploadFile.enqueue(new Callback<SetGetFileUploadResponse>() {
            @Override
            public void onResponse(@NonNull Call<SetGetFileUploadResponse> call, @NonNull Response<SetGetFileUploadResponse> response) {
                Log.e("onResponse: ", " code: " + response.code());
                // Restoring the upload label lets onBackPressed allow leaving again.
                bt_upload.setText(getString(R.string.upload));
                ll_uploaddoc_parent.setEnabled(true);
                fileUploadResponse = response.body();
                if (response.code() == 200) {
                    // In a conference, the name and stored path go into AppData and each other
                    // participant, from index 1, receives fileSentSocketEmit followed by path, "#"
                    // and name.
                    if (DialAndJoinCallActivity.isOnActiveConference) {
                        AppData.FILENAME = file.getName();
                        AppData.filePathForDatabase = fileUploadResponse.getFilePathForDatabase();
                        Log.e("onResponse: ", " FILENAME: " + file.getName() + "\n" + "filePathForDatabase: " + AppData.filePathForDatabase + " size: " + DialAndJoinCallActivity.listOfUsersId);
                        if (DialAndJoinCallActivity.listOfUsersId.size() > 1) {
                            for (int i = 1; i < DialAndJoinCallActivity.listOfUsersId.size(); i++) {
                                AppData.socketClass.send(DialAndJoinCallActivity.listOfUsersId.get(i), AppData.fileSentSocketEmit + AppData.filePathForDatabase + "#" + AppData.FILENAME);
                            }
                        }
                        uploadingProgress.dismiss();
                        showSuccessDialog(getString(R.string.thankyou), getString(R.string.successfully_uploaded));
                    } else {
                        // Outside a conference, the server signals success by putting SUCCESS, in
                        // any case, in filePathForDatabase.
                        if (fileUploadResponse.getFilePathForDatabase().equalsIgnoreCase("SUCCESS")) {
                            uploadingProgress.dismiss();
                            showSuccessDialog(getString(R.string.thankyou), getString(R.string.successfully_uploaded));
                        } else {
                            uploadingProgress.dismiss();
                            showSnackBar(getString(R.string.error_uploading_file));
                        }
                    }
                    Log.e("onResponse: ", " body: " + response.body().toString());

                } else {
                    uploadingProgress.dismiss();
                    showSnackBar(getString(R.string.error_uploading_file));
                }
            }

            @Override
            public void onFailure(@NonNull Call<SetGetFileUploadResponse> call, @NonNull Throwable t) {
                Log.e("onFailure", t.toString());
                bt_upload.setText(getString(R.string.upload));
                ll_uploaddoc_parent.setEnabled(true);
                uploadingProgress.dismiss();
                // isCanceled is true when the dialog's cancel listener stopped the call, which
                // separates a user cancel from a network error.
                if (call.isCanceled()) {
                    showSnackBar("Upload cancelled by user");
                } else {
                    showSnackBar(getString(R.string.error_uploading_file));
                }
            }
        });
    }

    /**
     * Wraps a value as a text/plain part so it can go into the field map beside the file parts.
     */
    private RequestBody getStringRequestBody(String string) {
        return RequestBody.create(MediaType.parse("text/plain"), string);
    }

    //region <uploadMultipleFiles>
    private void uploadMultipleFiles() {
        // Sends every part in multiPartsList with the text fields below in one call. A null list
        // shows a snackbar and an empty list does nothing. The response payload is split into key
        // and cipher text, decrypted and parsed before the status is checked.
        if (multiPartsList != null) {
            if (!multiPartsList.isEmpty()) {
                int uploadingFilesCount = multiPartsList.size();
                // For example, three parts give the title "Uploading 3 downloadFile(s)";
                // onProgressUpdate rewrites it from totalFileCount.
                uploadingProgress.setTitle("Uploading " + uploadingFilesCount + " downloadFile(s)");
                uploadingProgress.setMessage("0% completed");
                uploadingProgress.show();
                // Keys of this map become the form field names next to the files parts.
                HashMap<String, RequestBody> body = new HashMap<>();
                try {
                    body.put("senderLoginId", getStringRequestBody(AppData.userName));
                    // Outside a conference the call id is sent as "0".
                    if (DialAndJoinCallActivity.isOnActiveConference) {
                        body.put("callMstId", getStringRequestBody("" + AppData.callMstId));
                    } else {
                        body.put("callMstId", getStringRequestBody("0"));
                    }
                    body.put("documentTypeMstId", getStringRequestBody("" + AppData.documentTypeId));
                    body.put("latitude", getStringRequestBody(AppData.latitude));
                    body.put("longitude", getStringRequestBody(AppData.longitude));
                    body.put("area", getStringRequestBody(AppData.areaName));
                    body.put("claimNo", getStringRequestBody(AppData.claimNo));
                    // The same call field as the single-file path, so the dialog's cancel listener
                    // stops this upload too.
                    callObjUploadFile = uploadBinaryFile_api.uploadFiles("bearer " + AppData.accessToken, multiPartsList, body);
                    callObjUploadFile.enqueue(new Callback<SetGetFileUploadResponse>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onResponse(@NonNull Call<SetGetFileUploadResponse> call, @NonNull Response<SetGetFileUploadResponse> response) {
                            Log.e("onResponse: ", " code: " + response.code());
                            bt_upload.setText(getString(R.string.upload));
                            ll_uploaddoc_parent.setEnabled(true);
                            // A null body, a short payload, a failed decryption or bad JSON all
                            // land in the catch below, which shows the upload error.
                            try {
                                // the payload carries the IV and key parts at its start and end around the cipher text
                                String encryptedResponse = response.body().getPayload();
                                // Characters 1 to 16 are the first half of the key, skipping
                                // character 0. For a 100-character payload, the second half is
                                // characters 83 to 98, and character 99 is outside both parts.
                                String encryptedIVData = encryptedResponse.substring(1, 17);
                                String encryptedKeyData = encryptedResponse.substring(encryptedResponse.length() - 17, encryptedResponse.length() - 1);
                                // Joining the two 16-character parts gives the 32-character key
                                // passed to CryptLib.
                                String encryptedKey = encryptedIVData + encryptedKeyData;
                                // replace removes every occurrence of each part, not just the ones
                                // at the ends. For a 100-character payload where each part occurs
                                // once, 68 characters remain, including the first and last.
                                String encryptedData = encryptedResponse.replace(encryptedIVData, "");
                                encryptedData = encryptedData.replace(encryptedKeyData, "");
                                String data;
                                // The decrypted text is JSON for SetGetFileUploadResponse; the
                                // status check below only runs after it is parsed.
                                data = cryptLib.decryptCipherTextWithRandomIV(encryptedData, encryptedKey);
                                SetGetFileUploadResponse uploadResponse = new Gson().fromJson(data, SetGetFileUploadResponse.class);
                                // Retrofit gives a null body for non-2xx responses, so those end
                                // in the catch above rather than the else branch here.
                                if (response.code() == 200) {
                                    List<String> filePathList = uploadResponse.getFilePathList();
                                    if (filePathList != null && !filePathList.isEmpty()) {
                                        // Builds comma-ended lists. For example, paths a/x.jpg and
                                        // b/y.pdf give multipleFilePathForDatabase
                                        // "a/x.jpg,b/y.pdf," and MULTIPLE_FILENAMES
                                        // "x.jpg,y.pdf,", each ending with a comma.
                                        if (DialAndJoinCallActivity.isOnActiveConference) {
                                            AppData.MULTIPLE_FILENAMES = "";
                                            AppData.multipleFilePathForDatabase = "";
                                            for (int k = 0; k < filePathList.size(); k++) {
                                                if (AppData.multipleFilePathForDatabase.isEmpty()) {
                                                    AppData.multipleFilePathForDatabase = filePathList.get(k) + ",";
                                                } else {
                                                    AppData.multipleFilePathForDatabase = AppData.multipleFilePathForDatabase + filePathList.get(k) + ",";
                                                }
                                                // Takes the text after the last slash; a path with
                                                // no slash gives lastIndexOf -1, so the whole string
                                                // is kept.
                                                String filename = filePathList.get(k).substring(filePathList.get(k).lastIndexOf("/") + 1);
                                                if (AppData.MULTIPLE_FILENAMES.isEmpty()) {
                                                    AppData.MULTIPLE_FILENAMES = filename + ",";
                                                } else {
                                                    AppData.MULTIPLE_FILENAMES = AppData.MULTIPLE_FILENAMES + filename + ",";
                                                }
                                            }
                                            // As in the single-file path, the participant at index
                                            // 0 is skipped and each of the others gets paths and
                                            // names joined by "#".
                                            if (DialAndJoinCallActivity.listOfUsersId.size() > 1) {
                                                for (int j = 1; j < DialAndJoinCallActivity.listOfUsersId.size(); j++) {
                                                    AppData.socketClass.send(DialAndJoinCallActivity.listOfUsersId.get(j), AppData.fileSentSocketEmit + AppData.multipleFilePathForDatabase + "#" + AppData.MULTIPLE_FILENAMES);
                                                }
                                            }
                                            uploadingProgress.dismiss();
                                            showSuccessDialog(getString(R.string.thankyou), getString(R.string.successfully_uploaded));
                                        } else {
                                            // Outside a conference only the first list entry is
                                            // checked, and SUCCESS in any case counts as success.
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
                            } catch (Exception e) {
                                // Any failure while reading, decrypting or parsing the response
                                // closes the dialog and shows the generic upload error.
                                uploadingProgress.dismiss();
                                showSnackBar(getString(R.string.error_uploading_file));
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<SetGetFileUploadResponse> call, @NonNull Throwable t) {
                            // The upload label and layout are restored here as in onResponse, so
                            // the screen can be used again after a failure.
                            Log.e("onFailure", t.toString());
                            bt_upload.setText(getString(R.string.upload));
                            ll_uploaddoc_parent.setEnabled(true);
                            uploadingProgress.dismiss();
                            if (call.isCanceled()) {
                                showSnackBar("Upload cancelled by user");
                            } else {
                                showSnackBar(getString(R.string.error_uploading_file));
                            }
                        }
                    });
                } catch (Exception e) {
                    // Failures while building the fields or the call close the dialog and report
                    // the error; nothing is queued in that case.
                    Log.e("uploadFile", e.getLocalizedMessage());
                    uploadingProgress.dismiss();
                    showSnackBar(getString(R.string.error_uploading_file));
                }
            }
        } else {
            // Only a null list reaches this message; an empty list returns silently from the check
            // above.
            showSnackBar("No files to upload");
        }
    }
    //endregion

    //region <showSuccessDialog>
    private void showSuccessDialog(String title, String description) {
        // Shows a non-cancelable dialog with the given title and text. Its dismiss button calls
        // File.delete on the path of each Uri in uriList, which removes the compressed copies made
        // by compressedImageUri, and then finishes the activity.
        final Dialog saveSuccessDialog = new Dialog(this);
        saveSuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveSuccessDialog.setContentView(R.layout.saved_successfully_dialog);
        Window window = saveSuccessDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The animation style is written into the window's attribute object before the dialog is
        // shown.
        wlp.windowAnimations = R.style.dialogAnimation;
        // Not cancelable, so the dismiss button is the only way out, and it always runs the file
        // cleanup and finish.
        saveSuccessDialog.setCancelable(false);

        TextView tv_dismiss = saveSuccessDialog.findViewById(R.id.tv_dismiss_saved_successfully_dialog);
        TextView tv_title = saveSuccessDialog.findViewById(R.id.tv_title_saved_successfully_dialog);
        TextView tv_description = saveSuccessDialog.findViewById(R.id.tv_des_saved_successfully_dialog);

        tv_title.setText(title);
        tv_description.setText(description);
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every upload path fills uriList before the upload starts, so it is set by the
                // time a success dialog appears.
                if (!uriList.isEmpty()) {
                    for (int i = 0; i < uriList.size(); i++) {
                        File file = new File(uriList.get(i).getPath());
                        file.delete();
                    }
                }
                saveSuccessDialog.dismiss();
                finish();
            }
        });
        saveSuccessDialog.show();
    }
    //endregion

    //region <showFileChooser>
    private void showFileChooser() {
        // Multiple mode uses the app's FileUtils intent under REQUEST_CODE_MULTIPLE_FILE, and a
        // missing chooser there is only printed. Single mode uses the library's intent under
        // REQUEST_CODE, with no catch.
        if (isMultipleFileSelection) {
            Intent target = com.syradex.vclaim.utils.FileUtils.createGetMultipleContentIntent();
            Intent intent = Intent.createChooser(target, getString(R.string.choose_file));

            try {
                startActivityForResult(intent, REQUEST_CODE_MULTIPLE_FILE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Intent target = FileUtils.createGetContentIntent();
            Intent intent = Intent.createChooser(target, getString(R.string.choose_file));
            startActivityForResult(intent, REQUEST_CODE);
        }
    }
    //endregion

    // builds a multipart file part that reports upload progress to this activity
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        // The File comes from the app's FileUtils; the part's file name is that File's name, and
        // ProgressRequestBody reports bytes sent to onProgressUpdate on this activity.
        File file = com.syradex.vclaim.utils.FileUtils.getFile(this, fileUri);
        ProgressRequestBody fileBody = new ProgressRequestBody(file, this);
        return MultipartBody.Part.createFormData(partName, file.getName(), fileBody);
    }

    //region <multiFileUploadRequest>
    private List<MultipartBody.Part> multiFileUploadRequest() {
        // Rebuilds multiPartsList in place with one files part per Uri, in uriList order. It
        // returns null when uriList is null or empty, and the callers then skip the upload.
        if (uriList != null && !uriList.isEmpty()) {
            if (multiPartsList == null) {
                multiPartsList = new ArrayList<>();
            } else {
                multiPartsList.clear();
            }
            for (int i = 0; i < uriList.size(); i++) {
                multiPartsList.add(prepareFilePart("files", uriList.get(i)));
            }
            return multiPartsList;
        }
        return null;
    }
    //endregion

    public String getCompressedFileName() {
        // Builds a path in AppData.COMPRESSED_IMG_PATH from Img_, the current milliseconds and a
        // random number from 7532 to 10185. It creates the directory if needed but not the file
        // itself.
        @SuppressLint("DefaultLocale") Random r = new Random();
        @SuppressLint("DefaultLocale") int number = r.nextInt(2654) + 7532;
        File pictureFile = null;
        File mediaStorageDir = new File(AppData.COMPRESSED_IMG_PATH);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        try {
            // Example: milliseconds 1234567890123 and number 8000 give Img_12345678901238000.jpg.
            pictureFile = new File(mediaStorageDir.getAbsolutePath() + File.separator + "Img_" + System.currentTimeMillis() + number + ".jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pictureFile.getAbsolutePath();
    }

    /**
     * Picks a decode sample size. Example: a 4000x3000 image with a target of 612x459 gives
     * round(3000/459) = 7 and round(4000/612) = 7, so the result is 7. The pixel check below then
     * compares 12,000,000 / 49 = 244,898 with a cap of 561,816 and keeps 7.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee a final image with both dimensions larger than or equal to the requested height and width.
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        // This offers some additional logic in case the image has a strange aspect ratio. For example, a panorama may have a much larger width than height. In these cases the total pixels might still end up being too large to fit into memory. So we should be more aggressive with sample down the image (=larger inSampleSize).
        final float totalPixels = width * height;
        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        // Raises the size one step at a time until the sampled pixel count is at most twice the
        // target's, which matters for very long or very wide images.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Reads only the bounds, fits the size inside 612 by 816 while keeping the aspect ratio,
     * decodes a sampled bitmap, and draws it scaled into a new bitmap. It then applies the EXIF
     * rotation, writes a JPEG at quality 90 to a new file and returns that file's Uri. If decoding
     * or allocation fails, it returns the input Uri unchanged.
     */
    @SuppressLint({"LongLogTag", "NewApi"})
    public synchronized Uri compressedImageUri(Uri selectedImgURI) {
        String filePath = FileUtils.getPath(this, selectedImgURI);
        Bitmap scaledBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, bmp is null here; only options.outWidth and outHeight are
        // filled, and bmp is assigned again by the second decode.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 816x612

        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        // For example, 4000 wide by 3000 high gives 1.333, compared against 612/816 = 0.75.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }
//      setting inSampleSize value allows to load a scaled down version of the original image
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 16 KB scratch buffer that the decoder uses while reading the file.
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        if (bmp == null) return selectedImgURI; // not decoded: the chosen file goes as it is
        try {
            // The target bitmap at the final size; the sampled bitmap is drawn into it below.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        if (scaledBitmap == null) return selectedImgURI;

        // After the second decode, options.outWidth and outHeight hold the decoded size. These
        // ratios stretch that bitmap to the target, and scaling around the centre while drawing it
        // centred makes it span exactly 0 to actualWidth and 0 to actualHeight.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly

        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            // A missing tag reads as 0. Under the EXIF standard, 6, 3 and 8 mean rotate 90, 180
            // and 270 degrees; any other value leaves the identity matrix.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();

            if (orientation == 6) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 3) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // A 90 or 270 degree rotation swaps the sides, so the 612 by 459 example becomes 459
            // by 612.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out;
        // Each call gets a fresh name, so earlier compressed copies are not overwritten.
        String filename = getCompressedFileName();
        try {
            // Even when the stream cannot be opened or written, the Uri for filename is still
            // returned below.
            out = new FileOutputStream(filename);
//          write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(new File(filename));
    }

    /**
     * Handles the three request codes. Each successful path fills uriList, sets totalFileCount,
     * builds the parts and starts the upload at once. A cancelled result or missing data resets
     * the labels to their state before a file was chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String fileName = "";
        // Only a successful video result with no Uri is patched, using the videoUri stored in
        // onClick before the camera was launched.
        if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && (data == null || data.getData() == null)) {
            data = new Intent().setData(videoUri); // many camera apps answer no Uri for a video saved to EXTRA_OUTPUT
        }

        if (data != null && resultCode == RESULT_OK) {
            String path;
            File tempFile;
            // Single-file mode uploads the one returned Uri as it is, without compression, name
            // checks or extension checks.
            if (requestCode == REQUEST_CODE) {
                if (data.getData() != null) {
                    if (uriList == null) uriList = new ArrayList<>();
                    else uriList.clear();
                    uriList.add(data.getData());
                    totalFileCount = uriList.size();
                    multiPartsList = multiFileUploadRequest();
                    if (multiPartsList != null) {
                        if (!multiPartsList.isEmpty()) {
                            uploadMultipleFiles();
                        }
                    }
                } else {
                    // A result with no Uri restores the upload label and alert and shows a toast,
                    // and nothing is uploaded.
                    bt_upload.setText(getString(R.string.upload));
                    ll_uploaddoc_parent.setEnabled(true);
                    tv_upload_file_alert.setVisibility(View.VISIBLE);
                    tv_uploaddoc_choosefile.setVisibility(View.GONE);
                    tv_uploaddoc_choosefile.setText("");
                    Toast.makeText(this, getString(R.string.noFileSelected), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == REQUEST_CODE_MULTIPLE_FILE) {
                // ClipData is present when the user picked more than one item.
                if (data.getClipData() != null) {
                    // Up to 10 items are handled; 11 or more only show a snackbar and upload
                    // nothing.
                    if (data.getClipData().getItemCount() <= 10) {
                        if (uriList == null) uriList = new ArrayList<>();
                        else uriList.clear();
                        Log.e("MultipleDwnldCount", "" + data.getClipData().getItemCount());
                        String fileNames = "";
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            Uri url = data.getClipData().getItemAt(i).getUri();
                            // Each Uri is resolved to a file path, and items whose file does not
                            // exist are skipped without a message.
                            tempFile = new File(com.syradex.vclaim.utils.FileUtils.getPath(this, url));
                            if (tempFile.exists()) {
                                String extension;
                                // Images are replaced by their compressed copy first, so the name
                                // shown and the file uploaded are that copy's, always ending in
                                // .jpg.
                                if (getContentResolver().getType(url).contains("image")) {
                                    url = compressedImageUri(url);
                                    path = com.syradex.vclaim.utils.FileUtils.getPath(this, url);
                                    extension = FileUtils.getExtension(path);
                                    fileName = path.substring(path.lastIndexOf("/") + 1);
                                } else {
                                    path = com.syradex.vclaim.utils.FileUtils.getPath(this, url);
                                    extension = FileUtils.getExtension(path);
                                    fileName = path.substring(path.lastIndexOf("/") + 1);
                                }
                                Log.e((i + 1) + " " + "Filename :", fileName);
                                // The first bad name or extension clears uriList and the name list
                                // and stops the loop, so one bad file cancels the whole batch.
                                // Only a bad extension shows a toast.
                                if (isValidFilename(fileName)) {
                                    if (isValidFileExtension(extension)) {
                                        uriList.add(url);
                                        // Names are joined with a comma and a space, for example
                                        // "a.jpg, b.pdf, ".
                                        if (fileNames.isEmpty()) {
                                            fileNames = fileName + ", ";
                                        } else {
                                            fileNames = fileNames + fileName + ", ";
                                        }
                                    } else {
                                        uriList.clear();
                                        fileNames = "";
                                        Toast.makeText(this, getString(R.string.invalidFileExtension), Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                } else {
                                    uriList.clear();
                                    fileNames = "";
                                    break;
                                }
                            }
                        }

                        // The label is written only when at least one file passed; after a
                        // rejected batch it keeps its previous text.
                        if (!fileNames.isEmpty()) {
                            tv_uploaddoc_choosefile.setText(fileNames);
                        }
                        if (!uriList.isEmpty()) {
                            totalFileCount = uriList.size();
                            if (data.getClipData() != null) {
                                multiPartsList = multiFileUploadRequest();
                            }
                            if (multiPartsList != null && !multiPartsList.isEmpty()) {
                                Log.e("selectedFileNameList..", String.valueOf(multiPartsList.size()));
                                uploadMultipleFiles();
                            }
                        }
                    } else {
                        showSnackBar("You can upload only 10 images at a time.");
                    }
                } else if (data.getData() != null) {
                    if (uriList == null) uriList = new ArrayList<>();
                    else uriList.clear();
                    uriList.add(data.getData());
                    totalFileCount = uriList.size();
                    multiPartsList = multiFileUploadRequest();
                    if (multiPartsList != null && !multiPartsList.isEmpty()) {
                        uploadMultipleFiles();
                    }
                }
            } else if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
                if (data.getData() != null) {
                    if (uriList == null) uriList = new ArrayList<>();
                    else uriList.clear();
                    uriList.add(data.getData());
                    totalFileCount = uriList.size();
                    multiPartsList = multiFileUploadRequest();
                    if (multiPartsList != null && !multiPartsList.isEmpty()) {
                        uploadMultipleFiles();
                    }
                }
            }
        } else {
            // A cancelled or empty result resets the screen to how it looked before a file was
            // chosen.
            bt_upload.setText(getString(R.string.upload));
            ll_uploaddoc_parent.setEnabled(true);
            tv_upload_file_alert.setVisibility(View.VISIBLE);
            tv_uploaddoc_choosefile.setVisibility(View.GONE);
            tv_uploaddoc_choosefile.setText("");
        }
    }

    /**
     * Rejects names containing any listed string. "{ }" and "< >" are matched only as those exact
     * three-character strings, so a lone brace or angle bracket passes. For example, scan#1.pdf
     * fails and scan_1.pdf passes.
     */
    private boolean isValidFilename(String fileName) {
        if (!fileName.contains("~") && !fileName.contains("#") && !fileName.contains("%") && !fileName.contains("&") && !fileName.contains("*") &&
                !fileName.contains("{ }") && !fileName.contains("\\") && !fileName.contains(":") && !fileName.contains("< >") && !fileName.contains("?") &&
                !fileName.contains("/") && !fileName.contains("+") && !fileName.contains("|")) {
            return true;
        }
        return false;
    }

    /**
     * Extensions are compared with their leading dot and without regard to case, so ".PDF" passes
     * and "pdf" fails; the chain stops at the first match.
     */
    private boolean isValidFileExtension(String extension) {
        return extension.equalsIgnoreCase(".gif") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg") ||
                extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".bmp") || extension.equalsIgnoreCase(".tiff") ||
                extension.equalsIgnoreCase(".webp") || extension.equalsIgnoreCase(".rif") || extension.equalsIgnoreCase(".exif") ||
                extension.equalsIgnoreCase(".txt") || extension.equalsIgnoreCase(".doc") || extension.equalsIgnoreCase(".xls") ||
                extension.equalsIgnoreCase(".xlsx") || extension.equalsIgnoreCase(".rtf") || extension.equalsIgnoreCase(".pdf") ||
                extension.equalsIgnoreCase(".ppt") || extension.equalsIgnoreCase(".pptx") || extension.equalsIgnoreCase(".docx");
    }

    /**
     * Called by each ProgressRequestBody with the percentage it reports; the title uses
     * totalFileCount, and statusFlag is not read.
     */
    @Override
    public void onProgressUpdate(int percentage, boolean statusFlag) {
        uploadingProgress.setTitle("Uploading " + totalFileCount + " downloadFile(s)");
        uploadingProgress.setMessage(percentage + "% completed");
    }
    //endregion

    private void setListPopUpForUploadType() {
    }
}
