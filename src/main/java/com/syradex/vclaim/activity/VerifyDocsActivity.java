/*
 * Shows the documents attached to the selected claim and lets the user view, download, edit or
 * verify them. onCreate picks one of two fetch paths from AppData.isAdvisor. The encrypted
 * response is decoded into a shared AppData list, split by filterDocList into verified and
 * non-verified lists, and displayed through VerifyDocAdap. The popup menu writes its choice into
 * AppData.popupMenuItemSelected, and the adapter reads that string for every count and row to
 * decide which list to show and whether row checkboxes appear. Checked rows collect in
 * checkedPosList until the verify button sends one request per entry. Edits and verifications
 * restart the activity to reload, and a broadcast receiver registered in onCreate and removed in
 * onDestroy also triggers a reload.
 */
package com.syradex.vclaim.activity;

import android.arch.lifecycle.LifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.syradex.vclaim.API_Interfaces.UploadBinaryFile_API;
import com.syradex.vclaim.API_Interfaces.VerifyDocument_API;
import com.syradex.vclaim.Others.AppData;
import com.syradex.vclaim.Others.FileDownloaderAsynTask;
import com.syradex.vclaim.Others.RetrofitClient;
import com.syradex.vclaim.R;
import com.syradex.vclaim.SetGetModelClasses.SetGetDocType;
import com.syradex.vclaim.SetGetModelClasses.SetGetDocumentList;
import com.syradex.vclaim.SetGetModelClasses.SetGetEditClaimDocumentsRequest;
import com.syradex.vclaim.SetGetModelClasses.SetGetVerifyClaimDocumentsRequest;
import com.syradex.vclaim.utils.CryptLib;
import com.syradex.vclaim.utils.FileDownloadObserver;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so one onClick serves the settings icon, the retry button and
 * the verify button, told apart by comparing the clicked view with the fields.
 */
public class VerifyDocsActivity extends AppCompatActivity implements View.OnClickListener, LifecycleOwner {

    /**
     * View references are filled once by initViewResources, except the dialog fields
     * tv_edit_doccategory and tv_edit_doctype, which are reassigned each time showEditingDialog
     * builds a new dialog.
     */
    FrameLayout fl_loading_progressbar;
    TextView tvNoDataInList, tv_assignclaim_nodata, tv_edit_doccategory, tv_edit_doctype;
    Intent intent;
    ImageView imgvw_settings;
    Button bt_verifydocs, bt_assignclaim_retry;
    Toolbar tb_verifydocs_se;
    VerifyDocAdap verifyDocAdap;
    ListView lv_verify_docs;
    LinearLayout ll_nodata_retry;
    FrameLayout fl_verifyReject;
    /**
     * selectedDocTypePos indexes the doc type popup array, whose slot 0 is a placeholder, so -1
     * means no type was picked and a real pick is 1 or more.
     */
    int selectedDocTypePos, selectedDocCategoryPos;

    UploadBinaryFile_API uploadBinaryFile_api;
    VerifyDocument_API verifyDocument_api;
    CheckBox chckbx_verifydocs;
    /**
     * Both lists hold the same objects as the full AppData list of the current role; filterDocList
     * rebuilds them after every fetch, and fullListPosition relies on that sharing.
     */
    ArrayList<SetGetDocumentList> verifiedDocList, nonVerifiedDocList;
    SetGetVerifyClaimDocumentsRequest setGetVerifyClaimDocuments;
    /**
     * Built by the dialog's save button and read by getRetrofitResponseForEditClaimDocs, so it
     * must be set before that call runs.
     */
    SetGetEditClaimDocumentsRequest setGetEditClaimDocuments;//editing
    ArrayList<String> docCategoryArrayList;
    ListPopupWindow docCategoryListPopup;
    ArrayList<SetGetDocType> docTypeArrayList;
    /**
     * Stays null if its constructor throws; decryption in the fetch callbacks then fails inside
     * their catch blocks.
     */
    CryptLib cryptLib;
    ListPopupWindow docTypeListPopup;
    /**
     * Row positions checked in the non-verified view, so each entry indexes nonVerifiedDocList
     * when the verify button sends requests.
     */
    ArrayList<Integer> checkedPosList;
    /**
     * Each Call field keeps only the most recently enqueued request of its kind.
     */
    Call<ArrayList<String>> callObjDocCategory;
    Call<ArrayList<SetGetDocType>> callObjDocType;
    Call<SetGetDocumentList> callObjDocList;
    Call<ResponseBody> callObjEditVerifyDocs;
    /**
     * Added to the activity lifecycle in initFileDownloadObserver; the advisor's mp4 download goes
     * through it.
     */
    private FileDownloadObserver fileDownloadObserver;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    ReloadDocumentReceiver reloadDocumentReceiver;

    /**
     * Order matters: views must be bound, the adapter and lists created by initObjects, and
     * verifyDocument_api built before either fetch runs, because the fetch callbacks use all of
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_docs);

        // Publishes this activity through the shared AppData field for code that needs the current
        // context.
        AppData.currentContext=this;
        initViewResources();
        initFileDownloadObserver();
        reloadDocumentReceiver = new ReloadDocumentReceiver();
        registerReceiver(reloadDocumentReceiver, new IntentFilter(AppData._intentFilter_RELOAD_DOCUMENT));
        // If CryptLib cannot be built, the exception is only printed and the screen still loads,
        // but every payload decryption will later throw and leave the list empty.
        try{
            cryptLib = new CryptLib();
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        // The title appends the claim number in brackets, e.g. the title text followed by " (" +
        // claimNo + ")"; only the string resource differs between the two roles.
        if (AppData.isAdvisor){
            tb_verifydocs_se.setTitle(getString(R.string.tb_title_verifydocs_sa) + " ("+AppData.claimNo+")");
            tb_verifydocs_se.setTitleTextColor(Color.WHITE);
        }else{
            tb_verifydocs_se.setTitle(getString(R.string.tb_title_verifydocs_se) + " ("+AppData.claimNo+")");
            tb_verifydocs_se.setTitleTextColor(Color.WHITE);
        }

        tb_verifydocs_se.setNavigationIcon(R.drawable.ic_back_arrow);
        tb_verifydocs_se.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initObjects();

        // Built before the fetch below because both fetch methods, the verify calls and the edit
        // call use this interface.
        verifyDocument_api = RetrofitClient.getObject(this).create(VerifyDocument_API.class);
        // Advisors never see the verify/reject frame, so it is hidden before their list loads.
        if (AppData.isAdvisor) {
            fl_verifyReject.setVisibility(View.GONE);
            getRetrofitResponseForDocumentListSA();
        } else {
            getRetrofitResponseForDocumentListSE();
         }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes rows when returning to the screen, e.g. after a download, so they reflect the
        // current shared lists and menu choice.
        verifyDocAdap.notifyDataSetChanged();
    }

    /**
     * Only the retry button, the verify button and the settings icon get this activity as click
     * listener; the toolbar back arrow has its own listener in onCreate.
     */
    private void initViewResources() {
        tvNoDataInList = findViewById(R.id.tvNoDataInList);
        tv_assignclaim_nodata = findViewById(R.id.tv_nodata);
        bt_assignclaim_retry = findViewById(R.id.bt_retry);
        ll_nodata_retry = findViewById(R.id.ll_nodata_retry);
        imgvw_settings = findViewById(R.id.imgvw_settings);
        fl_loading_progressbar = findViewById(R.id.fl_loading_progressbar);
        fl_verifyReject = findViewById(R.id.fl_verifyReject);
        bt_verifydocs = findViewById(R.id.bt_verifydocs);
        tb_verifydocs_se = findViewById(R.id.tb_verifydocs_se);
        lv_verify_docs = findViewById(R.id.lv_verify_docs);

        bt_verifydocs.setOnClickListener(this);
        bt_assignclaim_retry.setOnClickListener(this);
        imgvw_settings.setOnClickListener(this);
    }

    /**
     * Observes this activity's lifecycle so the observer can follow its state for downloads it
     * starts.
     */
    private void initFileDownloadObserver() {
        fileDownloadObserver = new FileDownloadObserver(this);
        getLifecycle().addObserver(fileDownloadObserver);
    }

    /**
     * Fetches the non-advisor document list for the claim at AppData.selectedClaimListPosition,
     * sending the user name with it, then decrypts, parses, filters and binds it to the list view.
     */
    private void getRetrofitResponseForDocumentListSE() {
        Log.e("Inside", "getRetrofitResponseForDocumentListSE: " + AppData.userName);
        // The claim number is read from the non-advisor claim list, so
        // AppData.selectedClaimListPosition must index that list.
        callObjDocList = verifyDocument_api.getClaimDocsToVerify("bearer " + AppData.accessToken, AppData.userName, AppData.claimListDetailsSEArrayList.get(AppData.selectedClaimListPosition).getClaimNo());
        callObjDocList.enqueue(new Callback<SetGetDocumentList>() {
            @Override
            public void onResponse(Call<SetGetDocumentList> call, Response<SetGetDocumentList> response) {
                // Hides the loader and shows the verify/reject frame on any HTTP response, even an
                // error code; only a transport failure hides the frame.
                fl_loading_progressbar.setVisibility(View.GONE);
                fl_verifyReject.setVisibility(View.VISIBLE);
                Log.e("onResponse", "getRetrofitResponseForDocumentListSE: " + response.code());
                // The old list is cleared before checking the code, so a non-200 response leaves
                // the screen with no documents; a null list would only be logged here.
                try {
                    AppData.docListDetailsSEArrayList.clear();
                } catch (Exception e) {
                    Log.e("onResponse", "getRetrofitResponseForDocumentListSE: " + e.toString());
                }
                if (response.code() == 200) {
                    ll_nodata_retry.setVisibility(View.GONE);
                    try {
                        // The payload carries both the key and the cipher text; a missing body
                        // makes getPayload throw, and the empty catch leaves the list cleared.
                        String payload = response.body().getPayload();

                        // The key is split between the start and the end of the payload; the rest is the cipher text
                        int iv_cipher_length = 16;
                        // Takes 16 characters starting at index 1, skipping the first one; for a
                        // 100-character payload this is indexes 1 to 16.
                        String s_iv_cipher = payload.substring(1, iv_cipher_length + 1);
                        // Takes the 16 characters ending just before the last one; for a
                        // 100-character payload this is indexes 83 to 98.
                        String e_iv_cipher = payload.substring(payload.length() - (iv_cipher_length + 1), payload.length() - 1);
                        // The two 16-character pieces joined give a 32-character key string.
                        String key = s_iv_cipher+e_iv_cipher;
                        // replace removes every occurrence of each piece, not just the one at the
                        // ends, and the first and last characters of the payload remain in the
                        // text passed on.
                        String encryptedText=payload.replace(s_iv_cipher, "");
                        encryptedText=encryptedText.replace(e_iv_cipher, "");

                        String decryptedText = cryptLib.decryptCipherTextWithRandomIV(encryptedText, key);
                        // TypeToken supplies the generic List type so Gson builds
                        // SetGetDocumentList elements, and the shared AppData list is replaced
                        // rather than filled.
                        AppData.docListDetailsSEArrayList = new Gson().fromJson(decryptedText, new TypeToken<List<SetGetDocumentList>>() {
                        }.getType());
                    } catch (Exception e) {
                    }
                    // Runs even when decryption failed, in which case both filtered lists come out
                    // empty; setting the adapter again forces every row to be rebuilt.
                    filterDocList();
                    lv_verify_docs.setAdapter(verifyDocAdap);
                } else {
                    // A non-200 code shows the retry panel, whose button repeats this fetch
                    // through onClick.
                    ll_nodata_retry.setVisibility(View.VISIBLE);
                    tv_assignclaim_nodata.setText(getString(R.string.some_error_occurred));
                }
            }

            @Override
            public void onFailure(Call<SetGetDocumentList> call, Throwable t) {
                Log.e("onFailure", "getRetrofitResponseForDocumentListSE" + t.toString());
                fl_loading_progressbar.setVisibility(View.GONE);
                // Unlike the non-200 path, a transport failure also hides the verify/reject frame,
                // leaving only the retry panel.
                fl_verifyReject.setVisibility(View.GONE);
                ll_nodata_retry.setVisibility(View.VISIBLE);
                tv_assignclaim_nodata.setText(getString(R.string.some_error_occurred));
            }
        });
    }

    /**
     * Advisor counterpart of the fetch above: it asks for documents by claim number only, reads
     * the claim from the advisor claim list, and never touches the verify/reject frame.
     */
    private void getRetrofitResponseForDocumentListSA() {
        Log.e("Inside", "getRetrofitResponseForDocumentListSA: " + AppData.claimListDetailsSAArrayList.get(AppData.selectedClaimListPosition).getClaimNo());

        callObjDocList = verifyDocument_api.getClaimDocsForSA("bearer " + AppData.accessToken, AppData.claimListDetailsSAArrayList.get(AppData.selectedClaimListPosition).getClaimNo());
        callObjDocList.enqueue(new Callback<SetGetDocumentList>() {
            @Override
            public void onResponse(Call<SetGetDocumentList> call, Response<SetGetDocumentList> response) {
                // Hiding the loader here covers both outcomes; the extra hide in the error branch
                // repeats it.
                fl_loading_progressbar.setVisibility(View.GONE);

                Log.e("onResponse", "getRetrofitResponseForDocumentListSA: " + response.code());
                try {
                    AppData.docListDetailsSAArrayList.clear();
                } catch (Exception e) {
                    Log.e("onResponse", "getRetrofitResponseForDocumentListSA: " + e.toString());
                }
                // The decode below uses the same 16-character layout as the non-advisor fetch and
                // fills the advisor list instead.
                if (response.code() == 200) {
                    ll_nodata_retry.setVisibility(View.GONE);
                    try {
                        String payload = response.body().getPayload();

                        // The key is split between the start and the end of the payload; the rest is the cipher text
                        int iv_cipher_length = 16;
                        String s_iv_cipher = payload.substring(1, iv_cipher_length + 1);
                        String e_iv_cipher = payload.substring(payload.length() - (iv_cipher_length + 1), payload.length() - 1);
                        String key = s_iv_cipher + e_iv_cipher;
                        String encryptedText = payload.replace(s_iv_cipher, "");
                        encryptedText = encryptedText.replace(e_iv_cipher, "");

                        String decryptedText = cryptLib.decryptCipherTextWithRandomIV(encryptedText, key);
                        AppData.docListDetailsSAArrayList = new Gson().fromJson(decryptedText, new TypeToken<List<SetGetDocumentList>>() {}.getType());
                    } catch (Exception e) {
                    }
                    // The split into verified and non-verified lists feeds the advisor's "Verified
                    // List" and "Non-Verified List" menu views.
                    filterDocList();
                    lv_verify_docs.setAdapter(verifyDocAdap);
                    Log.e("DOCS_LIST_SA", AppData.docListDetailsSAArrayList.toString());
                } else {
                    fl_loading_progressbar.setVisibility(View.GONE);
                    ll_nodata_retry.setVisibility(View.VISIBLE);
                    tv_assignclaim_nodata.setText(getString(R.string.some_error_occurred));
                }
            }

            @Override
            public void onFailure(Call<SetGetDocumentList> call, Throwable t) {
                Log.e("onFailure", "getRetrofitResponseForDocumentListSA: " + t.toString());
                fl_loading_progressbar.setVisibility(View.GONE);
                ll_nodata_retry.setVisibility(View.VISIBLE);
                tv_assignclaim_nodata.setText(getString(R.string.some_error_occurred));
            }
        });
    }

    /**
     * Splits the current role's full list by isVerifiedFlag, keeping the same object references.
     * For example, [A verified, B not, C verified] gives verified [A, C] and non-verified [B].
     */
    private void filterDocList() {
        try {
            // Clearing first keeps repeated reloads, from retry or the broadcast receiver, from
            // duplicating entries.
            verifiedDocList.clear();
            nonVerifiedDocList.clear();
            if (AppData.isAdvisor) {
                for (int i = 0; i < AppData.docListDetailsSAArrayList.size(); i++) {
                    if (AppData.docListDetailsSAArrayList.get(i).isVerifiedFlag()) {
                        verifiedDocList.add(AppData.docListDetailsSAArrayList.get(i));
                    } else {
                        nonVerifiedDocList.add(AppData.docListDetailsSAArrayList.get(i));
                    }
                }

            } else {
                for (int i = 0; i < AppData.docListDetailsSEArrayList.size(); i++) {
                    if (AppData.docListDetailsSEArrayList.get(i).isVerifiedFlag()) {
                        verifiedDocList.add(AppData.docListDetailsSEArrayList.get(i));
                    } else{
                        nonVerifiedDocList.add(AppData.docListDetailsSEArrayList.get(i));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("filterDocList", e.toString());
        }

    }


    /**
     * Each object is created only if still null, so calling this again keeps existing state,
     * including the shared AppData lists from an earlier screen.
     */
    private void initObjects() {
        if (verifyDocAdap == null) {
            verifyDocAdap = new VerifyDocAdap();
        }
        if (AppData.docListDetailsSEArrayList == null) {
            AppData.docListDetailsSEArrayList = new ArrayList<>();
        }
        if (AppData.docListDetailsSAArrayList == null) {
            AppData.docListDetailsSAArrayList = new ArrayList<>();
        }
        if (verifiedDocList == null) {
            verifiedDocList = new ArrayList<>();
        }
        if (nonVerifiedDocList == null) {
            nonVerifiedDocList = new ArrayList<>();
        }

        // Must exist before any row is built, because getView calls contains on it for every row.
        if (checkedPosList == null) {
            checkedPosList = new ArrayList<>();
        }

    }

    /**
     * The three checks are separate ifs, not else-ifs, but a view can match only one of them.
     */
    @Override
    public void onClick(View v) {
        // Dismisses any open menu and clears AppData.popup_threedotes before setPopupSettings adds
        // the items and the menu is shown.
        if (v ==imgvw_settings) {
            closePopupMenu();
            setPopupSettings();
            AppData.getPopupMenuInstance(this,imgvw_settings).show();
        }
        // Retry repeats the fetch for the current role; the loader is not shown again here.
        if (v == bt_assignclaim_retry) {
            if (AppData.isAdvisor) {
                getRetrofitResponseForDocumentListSA();
            } else {
                getRetrofitResponseForDocumentListSE();
            }
        }

        // The button is disabled with a loading label so it cannot be pressed again while requests
        // are sent.
        if (v == bt_verifydocs) {
            bt_verifydocs.setText(getString(R.string.loading));
            bt_verifydocs.setEnabled(false);
            Log.e("bt_verifydocs", "onClick: selected pos: " + checkedPosList.toString());
            int count;
            // Enqueues one verify request per checked row; the requests run asynchronously and
            // their toasts may appear after the restart below.
            for (count = 0; count < checkedPosList.size(); count++) {
                Log.e("Inside for loop: ", " count: " + count);
                getRetrofitResponseToVerifyDocs(count);
            }
            // The loop always exits with count equal to the list size, so the activity is always
            // finished and relaunched, even when nothing was checked and no request was sent.
            if (count == checkedPosList.size()) {
                Log.e("Inside if: ", " after for loop: count: " + count);
                finish();
                startActivity(new Intent(this, VerifyDocsActivity.class));
            }

        }
    }

    /**
     * Takes the count-th checked position, looks up that row in nonVerifiedDocList and posts its
     * id with AppData.userName. For example, checkedPosList [0, 2] sends the ids of non-verified
     * entries 0 and 2 in two calls.
     */
    private void getRetrofitResponseToVerifyDocs(int count) {
        int docIndex = checkedPosList.get(count);

        // The request is stored in a field that each call overwrites, but each enqueue has already
        // captured its own request.
        setGetVerifyClaimDocuments = new SetGetVerifyClaimDocumentsRequest(nonVerifiedDocList.get(docIndex).getId(), AppData.userName);
        callObjEditVerifyDocs = verifyDocument_api.verifyClaimDocs(setGetVerifyClaimDocuments);
        // Each outcome only shows a toast; the list itself is reloaded by the restart in onClick.
        callObjEditVerifyDocs.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Log.e("onResponse", " code: getRetrofitResponseToVerifyDocs: " + response.code());
                    if (response.code() == 200) {
                        Toast.makeText(getApplicationContext(), getString(R.string.successfully_verified), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.notModdified), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.some_error_occurred), Toast.LENGTH_SHORT).show();
                    Log.e("onResponse", e.toString());
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.some_error_occurred), Toast.LENGTH_SHORT).show();
                Log.e("onFailure", t.toString());
            }
        });
    }

    /**
     * Adds the menu items for the current role and installs the handler that records the choice
     * and re-binds the list.
     */
    private void setPopupSettings() {
        if (AppData.isAdvisor) {
            // Advisors always get exactly the three list filters.
            AppData.getPopupMenuInstance(this,imgvw_settings).getMenu().add("Verified List").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            AppData.getPopupMenuInstance(this,imgvw_settings).getMenu().add("Non-Verified List").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            AppData.getPopupMenuInstance(this,imgvw_settings).getMenu().add("All").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            AppData.getPopupMenuInstance(this,imgvw_settings).getMenu().add("Verified List").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            AppData.getPopupMenuInstance(this,imgvw_settings).getMenu().add("Non-Verified List").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            AppData.getPopupMenuInstance(this,imgvw_settings).getMenu().add("All").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // The Mark, Mark All and Unmark All items are offered only while the non-verified list
            // or a marking mode is active, since marking works only on non-verified rows.
            if (AppData.popupMenuItemSelected.equalsIgnoreCase("Non-Verified List") || AppData.popupMenuItemSelected.equalsIgnoreCase("Mark") || AppData.popupMenuItemSelected.equalsIgnoreCase("Unmark All") || AppData.popupMenuItemSelected.equalsIgnoreCase("Mark All")) {
                AppData.getPopupMenuInstance(this,imgvw_settings).getMenu().add("Mark").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                AppData.getPopupMenuInstance(this,imgvw_settings).getMenu().add("Mark All").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                AppData.getPopupMenuInstance(this,imgvw_settings).getMenu().add("Unmark All").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

        }
        // Every choice is written to AppData.popupMenuItemSelected, which getCount and getView
        // read, so re-setting the adapter is what makes the new choice appear.
        AppData.getPopupMenuInstance(this,imgvw_settings).setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AppData.getPopupMenuInstance(VerifyDocsActivity.this,imgvw_settings).dismiss();
                // Stores the item's title text, so the titles added above must match the strings
                // compared here and in the adapter.
                AppData.popupMenuItemSelected = item.toString();
                // Mark shows unchecked checkboxes on non-verified rows; earlier checks in
                // checkedPosList stay and are shown as checked again.
                if (AppData.popupMenuItemSelected.equalsIgnoreCase("Mark")) {
                    lv_verify_docs.setAdapter(verifyDocAdap);
                }
                // Checks every non-verified row by filling checkedPosList with 0 to n-1; with 3
                // rows it becomes [0, 1, 2].
                if (AppData.popupMenuItemSelected.equalsIgnoreCase("Mark All")) {
                    checkedPosList.clear();
                    for (int k = 0; k < nonVerifiedDocList.size(); k++) checkedPosList.add(k);
                    lv_verify_docs.setAdapter(verifyDocAdap);
                }

                // Clearing the positions unchecks every row when the adapter rebuilds them.
                if (AppData.popupMenuItemSelected.equalsIgnoreCase("Unmark All")) {
                    checkedPosList.clear();
                    lv_verify_docs.setAdapter(verifyDocAdap);
                }

                // Verification cannot be done from the verified list, so the frame is hidden; an
                // empty list shows the no-data text instead of the list view.
                if (AppData.popupMenuItemSelected.equalsIgnoreCase("Verified List")) {
                    fl_verifyReject.setVisibility(View.GONE);
                    if (verifiedDocList.size() > 0) {
                        tvNoDataInList.setVisibility(View.GONE);
                        lv_verify_docs.setVisibility(View.VISIBLE);
                        lv_verify_docs.setAdapter(verifyDocAdap);
                    } else {
                        tvNoDataInList.setVisibility(View.VISIBLE);
                        lv_verify_docs.setVisibility(View.GONE);
                    }
                }
                // Shows the verify/reject frame only for non-advisors, and only when there is at
                // least one non-verified document.
                if (AppData.popupMenuItemSelected.equalsIgnoreCase("Non-Verified List")) {
                    if (nonVerifiedDocList.size() > 0) {
                        // Advisors never get the verify/reject frame, even with non-verified
                        // documents.
                        if (!AppData.isAdvisor) {
                            fl_verifyReject.setVisibility(View.VISIBLE);
                        }
                        tvNoDataInList.setVisibility(View.GONE);
                        lv_verify_docs.setVisibility(View.VISIBLE);
                        lv_verify_docs.setAdapter(verifyDocAdap);
                    } else {
                        fl_verifyReject.setVisibility(View.GONE);
                        tvNoDataInList.setVisibility(View.VISIBLE);
                        lv_verify_docs.setVisibility(View.GONE);
                    }
                }
                // The full list is chosen by role, matching the full list that getCount falls back
                // to.
                if (AppData.popupMenuItemSelected.equalsIgnoreCase("All")) {
                    fl_verifyReject.setVisibility(View.GONE);

                    if (AppData.isAdvisor) {
                        if (AppData.docListDetailsSAArrayList.size() > 0) {
                            tvNoDataInList.setVisibility(View.GONE);
                            lv_verify_docs.setVisibility(View.VISIBLE);
                            lv_verify_docs.setAdapter(verifyDocAdap);
                        } else {
                            tvNoDataInList.setVisibility(View.VISIBLE);
                            lv_verify_docs.setVisibility(View.GONE);
                        }
                    } else {
                        if (AppData.docListDetailsSEArrayList.size() > 0) {
                            tvNoDataInList.setVisibility(View.GONE);
                            lv_verify_docs.setVisibility(View.VISIBLE);
                            lv_verify_docs.setAdapter(verifyDocAdap);
                        } else {
                            tvNoDataInList.setVisibility(View.VISIBLE);
                            lv_verify_docs.setVisibility(View.GONE);
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Dismisses the shared popup menu and clears the AppData field that holds it; also called from
     * onDestroy.
     */
    private void closePopupMenu() {
        if (AppData.getPopupMenuInstance(this,imgvw_settings) != null) {
            AppData.getPopupMenuInstance(this,imgvw_settings).dismiss();
            AppData.popup_threedotes = null;
        }
    }

    /**
     * For non-advisors, back first leaves marking mode if checkboxes are showing, and only a
     * second back closes the screen.
     */
    @Override
    public void onBackPressed() {
        try {
            if (!AppData.isAdvisor) {
                // chckbx_verifydocs is the checkbox of the last row built, so its visibility
                // stands in for the whole marking mode; if no row was ever built the field is null
                // and the exception is only logged.
                if (chckbx_verifydocs.getVisibility() == View.VISIBLE) {
                    chckbx_verifydocs.setVisibility(View.GONE);
                    // Resetting the shared choice makes the adapter fall back to the full list
                    // with checkboxes hidden.
                    AppData.popupMenuItemSelected = "";
                    verifyDocAdap.notifyDataSetChanged();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            Log.e("onBackPressed", e.toString());
        }

    }

    /**
     * Also clears the filtered lists and the shared menu choice so the next screen starts on the
     * full list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closePopupMenu();
        // The filtered lists are fields of this instance; the shared AppData lists are left as
        // they are.
        verifiedDocList.clear();
        nonVerifiedDocList.clear();
        AppData.popupMenuItemSelected = "";
        // Must match the registerReceiver call in onCreate.
        unregisterReceiver(reloadDocumentReceiver);
    }

    /**
     * Reads AppData.popupMenuItemSelected on every call to choose between the verified,
     * non-verified and full lists, so count and rows must both follow the same choice.
     */
    private class VerifyDocAdap extends BaseAdapter {

        /**
         * For advisors the marking modes fall through to the full list, because their menu never
         * offers them.
         */
        @Override
        public int getCount() {
            if (AppData.isAdvisor) {
                if (AppData.popupMenuItemSelected.equalsIgnoreCase("Verified List")) {
                    return verifiedDocList.size();
                } else if (AppData.popupMenuItemSelected.equalsIgnoreCase("Non-Verified List")) {
                    return nonVerifiedDocList.size();
                } else {
                    return AppData.docListDetailsSAArrayList.size();
                }
            } else {
                // For non-advisors any marking mode shows the non-verified list, because only
                // those rows can be checked.
                if (AppData.popupMenuItemSelected.equalsIgnoreCase("Verified List")) {
                    return verifiedDocList.size();
                } else if (AppData.popupMenuItemSelected.equalsIgnoreCase("Non-Verified List") || AppData.popupMenuItemSelected.equalsIgnoreCase("Mark") || AppData.popupMenuItemSelected.equalsIgnoreCase("Unmark All") || AppData.popupMenuItemSelected.equalsIgnoreCase("Mark All")) {
                    return nonVerifiedDocList.size();
                } else {
                    return AppData.docListDetailsSEArrayList.size();
                }
            }

        }

        /**
         * Rows read their data by position from the lists directly, so getItem and getItemId are
         * not used.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a new row on every call instead of reusing the recycled view, so each row gets
         * fresh listeners and no state carries over between rows.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            view = getLayoutInflater().inflate(R.layout.engineer_lv_child_verify_docs, viewGroup, false);

            // Overwrites the activity field each time, so after layout it holds the checkbox of
            // the last row built; onBackPressed depends on this.
            chckbx_verifydocs = view.findViewById(R.id.chckbx_verifydocs);
            TextView tvDocType = view.findViewById(R.id.tv_doctype);
            TextView tvDocName = view.findViewById(R.id.tv_docname);
            TextView tv_lv_child_view_download = view.findViewById(R.id.tv_lv_child_view_download);
            TextView tv_lv_child_edit_download = view.findViewById(R.id.tv_lv_child_edit_download);
            TextView tv_lv_child_verified = view.findViewById(R.id.tv_lv_child_verified);
            TextView tvEmbeddedCheck = view.findViewById(R.id.isEmbedded);
            // i indexes the list being shown, while pos indexes the role's full list; display uses
            // i, and the click handlers use pos.
            final int pos = fullListPosition(i);


            // The three branches pick the same list as getCount for the same menu choice, so i
            // stays within that list's size.
            if (AppData.popupMenuItemSelected.equalsIgnoreCase("Verified List")) {

                tvDocName.setText(verifiedDocList.get(i).getDocumentName());
                tvDocType.setText(verifiedDocList.get(i).getDocumentCategory() + "\n" + verifiedDocList.get(i).getLocation());
                if (verifiedDocList.get(i).getDocumentName().equalsIgnoreCase("Offline Video")) {
                    tv_lv_child_verified.setVisibility(View.GONE);
                } else {
                    tv_lv_child_verified.setText(getString(R.string.verified));
                    tv_lv_child_verified.setTextColor(getResources().getColor(R.color.deep_green));
                }

            } else if (AppData.popupMenuItemSelected.equalsIgnoreCase("Non-Verified List") || AppData.popupMenuItemSelected.equalsIgnoreCase("Mark") || AppData.popupMenuItemSelected.equalsIgnoreCase("Unmark All") || AppData.popupMenuItemSelected.equalsIgnoreCase("Mark All")) {

                tvDocName.setText(nonVerifiedDocList.get(i).getDocumentName());
                tvDocType.setText(nonVerifiedDocList.get(i).getDocumentCategory() + "\n" + nonVerifiedDocList.get(i).getLocation());
                if (nonVerifiedDocList.get(i).getDocumentName().equalsIgnoreCase("Offline Video")) {
                    tv_lv_child_verified.setVisibility(View.GONE);
                } else {
                    tv_lv_child_verified.setText(getString(R.string.not_verified));
                    tv_lv_child_verified.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            } else {
                if (AppData.isAdvisor) {
                    tvDocName.setText(AppData.docListDetailsSAArrayList.get(i).getDocumentName());
                    tvDocType.setText(AppData.docListDetailsSAArrayList.get(i).getDocumentCategory() + "\n" + AppData.docListDetailsSAArrayList.get(i).getLocation());
                    // Only for documents whose type id is 44, the row shows whether
                    // isEmbedComplete is true; other types leave tvEmbeddedCheck as inflated.
                    if (String.valueOf(AppData.docListDetailsSAArrayList.get(i).getDocumentTypeMstId()).equalsIgnoreCase("44")){
                        if (AppData.docListDetailsSAArrayList.get(i).isEmbedComplete()){
                            tvEmbeddedCheck.setText("Video embedded succesfully");
                        }else {
                            tvEmbeddedCheck.setText("Video uploaded succesfully");
                        }
                    }
                    if (AppData.docListDetailsSAArrayList.get(i).getDocumentName().equalsIgnoreCase("Offline Video")) {
                        tv_lv_child_verified.setVisibility(View.GONE);
                    } else {
                        // In the full list i is also the full-list index, so the verified label is
                        // read from the right entry.
                        checkWhetherVerifiedOrNot(tv_lv_child_verified, i);
                    }
                } else {
                    tvDocName.setText(AppData.docListDetailsSEArrayList.get(i).getDocumentName());
                    tvDocType.setText(AppData.docListDetailsSEArrayList.get(i).getDocumentCategory() + "\n" + AppData.docListDetailsSEArrayList.get(i).getLocation());

                    if (AppData.docListDetailsSEArrayList.get(i).getDocumentName().equalsIgnoreCase("Offline Video")) {
                        tv_lv_child_verified.setVisibility(View.GONE);
                    } else {
                        checkWhetherVerifiedOrNot(tv_lv_child_verified, i);
                    }
                }
            }


            // Advisors get View and Download actions; others get Download and Edit, plus the
            // checkboxes controlled below.
            if (AppData.isAdvisor) {
                tv_lv_child_edit_download.setText(getString(R.string.download));
                tv_lv_child_view_download.setText(getString(R.string.view));
            } else {
                tv_lv_child_edit_download.setText(getString(R.string.edit));
                tv_lv_child_view_download.setText(getString(R.string.download));
                // Sets the checkbox's visibility for the current mode; the checked state set here
                // is replaced a few lines below.
                if (AppData.popupMenuItemSelected.equalsIgnoreCase("Mark")) {
                    chckbx_verifydocs.setVisibility(View.VISIBLE);
                    chckbx_verifydocs.setChecked(false);
                } else if (AppData.popupMenuItemSelected.equalsIgnoreCase("Mark All")) {
                    chckbx_verifydocs.setVisibility(View.VISIBLE);
                    chckbx_verifydocs.setChecked(true);
                } else if (AppData.popupMenuItemSelected.equalsIgnoreCase("Unmark All")) {
                    chckbx_verifydocs.setVisibility(View.VISIBLE);
                    chckbx_verifydocs.setChecked(false);
                } else {
                    chckbx_verifydocs.setVisibility(View.GONE);
                }
            }

            // The checked state comes from checkedPosList and is set before the listener is
            // attached, so restoring it does not add or remove positions.
            chckbx_verifydocs.setChecked(checkedPosList.contains(i));
            // Checking adds the row's position and unchecking removes it, keeping checkedPosList
            // in step with what the user ticks.
            chckbx_verifydocs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        checkedPosList.add(i);
                    }
                    if (!isChecked) {
                        // Removes every entry equal to i; equals compares the boxed Integer with i
                        // boxed.
                        for (int j = 0; j < checkedPosList.size(); j++) {
                            if (checkedPosList.get(j).equals(i)) {
                                checkedPosList.remove(j);
                            }
                        }
                    }
                }
            });


            // The advisor opens the file in an app chosen by the user; the non-advisor downloads
            // it through FileDownloaderAsynTask.
            tv_lv_child_view_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (AppData.isAdvisor) {
                        String filepath = AppData.docListDetailsSAArrayList.get(pos).getFilePath();
                        if (filepath != null) {
                            // Holds the text after the last dot; with no dot, lastIndexOf gives
                            // -1, so the whole path is compared with "mp4".
                            String videoUrl = filepath.substring(filepath.lastIndexOf(".") + 1).trim();
                            if (videoUrl.equalsIgnoreCase("mp4")) {
                                // mp4 files go through the upload server's fileDownload endpoint,
                                // adding a slash only when FILE_UPLOAD_URL lacks a trailing one;
                                // e.g. base "X" gives "X/fileDownload?fileName=" + path.
                                if (AppData.FILE_UPLOAD_URL.trim().endsWith("/")) {
                                    videoUrl = AppData.FILE_UPLOAD_URL + "fileDownload?fileName=" + filepath;
                                } else {
                                    videoUrl = AppData.FILE_UPLOAD_URL + "/fileDownload?fileName=" + filepath;
                                }
                            } else {
                                // Other files are addressed by appending their path to
                                // AppData.BASE_URL.
                                videoUrl = AppData.BASE_URL + filepath;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
                            startActivity(Intent.createChooser(intent, "Select your choice"));
                        }
                    } else {

                        // Splits the stored path into folder and file name so only the file name's
                        // spaces are encoded.
                        String location = "";
                        String filename = "";

                        // A leading slash is dropped so the path joins BASE_URL without doubling
                        // it.
                        if (AppData.docListDetailsSEArrayList.get(pos).getFilePath().startsWith("/")) {
                            location = AppData.docListDetailsSEArrayList.get(pos).getFilePath().substring(1);
                        }

                        // For "/docs/a b.pdf": location "docs/a b.pdf", folder "docs", name "a
                        // b.pdf", encoded "a%20b.pdf".
                        String urlWithoutFilename = location.substring(0, location.lastIndexOf("/"));
                        String fileNameWithSpace = location.substring(location.lastIndexOf("/") + 1);
                        filename = fileNameWithSpace.replaceAll(" ", "%20");

                        // Only spaces are encoded; the example above gives BASE_URL +
                        // "docs/a%20b.pdf".
                        AppData.FILE_URL = AppData.BASE_URL + urlWithoutFilename + "/" + filename;
                        Log.e("tv_lv_child_view_download", " urlWithoutFilename: " + urlWithoutFilename + " fileNameWithSpace: " + fileNameWithSpace + " filename: " + filename);
                        // AppData.FILE_URL and AppData.FILENAME are set before the task starts,
                        // and the task receives only this activity.
                        AppData.FILENAME = AppData.docListDetailsSEArrayList.get(pos).getFileName().trim();
                        (new FileDownloaderAsynTask(VerifyDocsActivity.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                }
            });



            // For advisors this is a download: mp4 goes through fileDownloadObserver and other
            // files through FileDownloaderAsynTask. For others it opens the edit dialog.
            tv_lv_child_edit_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppData.isAdvisor) {
                        String filepath = AppData.docListDetailsSAArrayList.get(pos).getFilePath();
                        if (filepath != null) {
                            // The extension is found the same way as in the view handler.
                            String extension = filepath.substring(filepath.lastIndexOf(".") + 1).trim();
                            String location = "";
                            String filename = "";

                            // mp4 downloads use the fileDownload endpoint URL and the file name
                            // trimmed of spaces, both passed straight to the observer.
                            if (extension.equalsIgnoreCase("mp4")) {
                                if (AppData.FILE_UPLOAD_URL.trim().endsWith("/")) {
                                    AppData.FILE_URL = AppData.FILE_UPLOAD_URL + "fileDownload?fileName=" + filepath;
                                } else {
                                    AppData.FILE_URL = AppData.FILE_UPLOAD_URL + "/fileDownload?fileName=" + filepath;
                                }

                                AppData.FILENAME = AppData.docListDetailsSAArrayList.get(pos).getFileName().trim();
                                fileDownloadObserver.startDownload(AppData.FILE_URL, AppData.FILENAME);

                            } else {

                                // Other types build the URL exactly as the non-advisor view
                                // handler does.
                                if (AppData.docListDetailsSAArrayList.get(pos).getFilePath().startsWith("/")) {
                                location = AppData.docListDetailsSAArrayList.get(pos).getFilePath().substring(1);
                            }

                            String urlWithoutFilename = location.substring(0, location.lastIndexOf("/"));
                            String fileNameWithSpace = location.substring(location.lastIndexOf("/") + 1);
                            filename = fileNameWithSpace.replaceAll(" ", "%20");

                            AppData.FILE_URL = AppData.BASE_URL + urlWithoutFilename + "/" + filename;
                                Log.e("tv_lv_child_edit_download", " urlWithoutFilename: " + urlWithoutFilename + " fileNameWithSpace: " + fileNameWithSpace + " filename: " + filename);
                            AppData.FILENAME = AppData.docListDetailsSAArrayList.get(pos).getFileName().trim();
                                (new FileDownloaderAsynTask(VerifyDocsActivity.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        }
                    } else
                    {
                        // pos is a full-list index, which the dialog uses to read
                        // docListDetailsSEArrayList.
                        showEditingDialog(pos);
                    }
                }
            });
            return view;
        }

        /** The row's place in the full list, whichever list the row shows. */
        private int fullListPosition(int i) {
            // indexOf finds the same object because filterDocList fills the filtered lists with
            // references from the full list. E.g. full [A, B, C] with A and C verified, Verified
            // List row 1 (C) maps to 2.
            ArrayList<SetGetDocumentList> fullList = AppData.isAdvisor ? AppData.docListDetailsSAArrayList : AppData.docListDetailsSEArrayList;
            if (AppData.popupMenuItemSelected.equalsIgnoreCase("Verified List")) {
                return fullList.indexOf(verifiedDocList.get(i));
            } else if (AppData.popupMenuItemSelected.equalsIgnoreCase("Non-Verified List") || AppData.popupMenuItemSelected.equalsIgnoreCase("Mark") || AppData.popupMenuItemSelected.equalsIgnoreCase("Unmark All") || AppData.popupMenuItemSelected.equalsIgnoreCase("Mark All")) {
                return fullList.indexOf(nonVerifiedDocList.get(i));
            }
            return i;
        }
    }



    /**
     * Opens a dialog to change a non-advisor document's category and type. It loads categories,
     * then types for the chosen category, and on save sends the document id with the chosen or
     * current type id.
     */
    private void showEditingDialog(final int pos) {
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_edit_docs_to_verify))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setFooter(null)
                .create();
        // Resetting these drops any type choice and type popup left from an earlier dialog, so
        // saving without a new choice keeps the document's current type.
        selectedDocTypePos = -1;
        docTypeListPopup = null;

        TextView tv_claim_number = (TextView) dialog.findViewById(R.id.tv_claim_number);
        Button bt_save = (Button) dialog.findViewById(R.id.bt_save);
        tv_edit_doccategory = (TextView) dialog.findViewById(R.id.tv_edit_doccategory);
        tv_edit_doctype = (TextView) dialog.findViewById(R.id.tv_edit_doctype);
        // The type field stays disabled until the category list loads, so no type can be picked
        // before a category exists.
        tv_edit_doctype.setEnabled(false);

        tv_claim_number.setText(AppData.claimNo);
        tv_edit_doccategory.setText(AppData.docListDetailsSEArrayList.get(pos).getDocumentCategory());
        tv_edit_doctype.setText(AppData.docListDetailsSEArrayList.get(pos).getDocumentName());

        docCategoryArrayList = new ArrayList<>();
        docTypeArrayList = new ArrayList<>();
        // The category and type lookups use a separate API interface from the document calls.
        uploadBinaryFile_api = RetrofitClient.getObject(this).create(UploadBinaryFile_API.class);
        // Asynchronous: the category popup is created only when the response arrives, so taps
        // before then do nothing because the popup is null.
        getRetrofitResponseForDocCategory();


        // Tapping toggles the popup: it shows when hidden and dismisses when showing.
        tv_edit_doccategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (docCategoryListPopup != null) {
                    if (!docCategoryListPopup.isShowing()) {
                        docCategoryListPopup.show();
                    } else {
                        docCategoryListPopup.dismiss();
                    }
                }
            }
        });
        tv_edit_doctype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (docTypeListPopup != null) {
                    if (!docTypeListPopup.isShowing()) {
                        docTypeListPopup.show();
                    } else {
                        docTypeListPopup.dismiss();
                    }
                }
            }
        });


        // Saving dismisses the dialog and sends the edit; any exception is swallowed, so nothing
        // is shown in that case.
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both lists empty means neither lookup returned anything, so the user is told
                    // nothing was selected and the dialog stays open.
                    if (docCategoryArrayList.size() == 0 && docTypeArrayList.size() == 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.youHaveSelectedNothing), Toast.LENGTH_LONG).show();
                    } else {
                        dialog.dismiss();
                        // selectedDocTypePos counts the placeholder, so 1 less gives the
                        // docTypeArrayList index; picking row 3 uses entry 2. With no pick (-1)
                        // the current DocumentTypeMstId is sent.
                        setGetEditClaimDocuments = new  SetGetEditClaimDocumentsRequest(AppData.docListDetailsSEArrayList.get(pos).getId(), selectedDocTypePos > 0 ? docTypeArrayList.get(selectedDocTypePos - 1).getId() : AppData.docListDetailsSEArrayList.get(pos).getDocumentTypeMstId());
                        getRetrofitResponseForEditClaimDocs();
                    }
                }catch (Exception e){}

            }
        });

        dialog.show();
    }

    /**
     * Sends the edit request built by the save button; on 200 the activity restarts to reload the
     * list, otherwise a toast reports the result.
     */
    private void getRetrofitResponseForEditClaimDocs() {
        callObjEditVerifyDocs = verifyDocument_api.editClaimDocs(setGetEditClaimDocuments);
        callObjEditVerifyDocs.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Log.e("onResponse", " code: " + response.code());
                    // finish followed by startActivity replaces this screen with a new instance,
                    // which fetches the list again in onCreate.
                    if (response.code() == 200) {
                        finish();
                        startActivity(new Intent(VerifyDocsActivity.this, VerifyDocsActivity.class));
                        Toast.makeText(getApplicationContext(), getString(R.string.successfully_updated), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.notModdified), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.some_error_occurred), Toast.LENGTH_LONG).show();
                    Log.e("onResponse", e.toString());
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.some_error_occurred), Toast.LENGTH_LONG).show();
                Log.e("onFailure", t.toString());
            }
        });
    }

    /**
     * Sets the Verified or Not Verified label and colour from the full list entry at i, so callers
     * must pass a full-list index.
     */
    private void checkWhetherVerifiedOrNot(TextView tv_lv_child_verified, int i) {

        if (AppData.isAdvisor) {
            boolean verifiedFlag = AppData.docListDetailsSAArrayList.get(i).isVerifiedFlag();
            if (verifiedFlag) {
                tv_lv_child_verified.setText(getString(R.string.verified));
                tv_lv_child_verified.setTextColor(getResources().getColor(R.color.deep_green));
            } else {
                tv_lv_child_verified.setText(getString(R.string.not_verified));
                tv_lv_child_verified.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        } else {
            boolean verifiedFlag = AppData.docListDetailsSEArrayList.get(i).isVerifiedFlag();
            if (verifiedFlag) {
                tv_lv_child_verified.setText(getString(R.string.verified));
                tv_lv_child_verified.setTextColor(getResources().getColor(R.color.deep_green));
            } else {
                tv_lv_child_verified.setText(getString(R.string.not_verified));
                tv_lv_child_verified.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }

    }

    /**
     * Loads category names; on 200 it enables the type field and builds the category popup,
     * otherwise the type field is disabled.
     */
    private void getRetrofitResponseForDocCategory() {
        callObjDocCategory = uploadBinaryFile_api.getDocumentCategoryList();
        callObjDocCategory.enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                try {
                    // The old list is cleared and then replaced by the response body, which may be
                    // a different list or null.
                    docCategoryArrayList.clear();
                    docCategoryArrayList = response.body();
                    Log.e("onResponse", " code: " + response.code());
                    // A null body with code 200 makes the popup builder throw inside its own try,
                    // where the error is only logged.
                    if (response.code() == 200) {
                        tv_edit_doctype.setEnabled(true);
                        setListPopupForDocCategory();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.noDataAvailable), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any other exception disables the type field so no type can be chosen without
                    // categories.
                    Toast.makeText(getApplicationContext(), getString(R.string.error_doccategory), Toast.LENGTH_LONG).show();
                    Log.e("onResponse", e.toString());
                    tv_edit_doctype.setEnabled(false);
                }
            }
            @Override
            public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_doccategory), Toast.LENGTH_LONG).show();
                Log.e("onFailure", t.toString());
                tv_edit_doctype.setEnabled(false);

            }
        });
    }

    /**
     * Fetches the types for the category text currently shown, which the category click handler
     * sets before calling this.
     */
    private void getRetrofitResponseForDocType() {
        // The query is taken from the label text, so it must hold a real category name, not the
        // placeholder.
        callObjDocType = uploadBinaryFile_api.getDocumentType(tv_edit_doccategory.getText().toString());
        callObjDocType.enqueue(new Callback<ArrayList<SetGetDocType>>() {

            @Override
            public void onResponse(Call<ArrayList<SetGetDocType>> call, Response<ArrayList<SetGetDocType>> response) {
                try {
                    // As with categories, the list is replaced by the response body, which the
                    // save button later indexes.
                    docTypeArrayList.clear();
                    docTypeArrayList = response.body();
                    Log.e("onResponse", " code: " + response.code() + " docCategory: " + tv_edit_doccategory.getText().toString());
                    if (response.code() == 200) {
                        setListPopupForDocType();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.noDataAvailable), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e("onResponse", e.toString());
                    Toast.makeText(getApplicationContext(), getString(R.string.error_doctype), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<ArrayList<SetGetDocType>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_doctype), Toast.LENGTH_LONG).show();
                Log.e("onFailure", t.toString());
            }
        });

    }

    /**
     * Builds the type popup with a placeholder in slot 0 followed by the type names, so popup
     * positions are one more than docTypeArrayList indexes.
     */
    private void setListPopupForDocType() {
        try {
            // For types [T1, T2] the array is [placeholder, T1, T2], size 3.
            final String[] docTypeArray = new String[docTypeArrayList.size() + 1];
            docTypeArray[0] = getString(R.string.selecthere);
            for (int i = 0; i < docTypeArrayList.size(); i++) {
                docTypeArray[i + 1] = docTypeArrayList.get(i).getDocumentName();
            }
            docTypeListPopup = new ListPopupWindow(this);
            docTypeListPopup.setAnchorView(tv_edit_doctype);
            docTypeListPopup.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, docTypeArray));
            Log.e("setListPopupForDocType", docTypeArray.toString());
            // Picking a real type shows its name and stores its popup position, e.g. T2 stores 2;
            // picking the placeholder clears the choice but leaves the label unchanged.
            docTypeListPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    docTypeListPopup.dismiss();
                    if (pos > 0) {
                        tv_edit_doctype.setText(docTypeArray[pos]);
                        selectedDocTypePos = pos;
                    } else {
                        selectedDocTypePos = -1;
                    }
                }
            });
        } catch (Exception e) {
            Log.e("setListPopupForDocType", e.toString());
        }
    }

    /**
     * Builds the category popup from the names with no placeholder, so popup positions equal list
     * indexes.
     */
    private void setListPopupForDocCategory() {
        try {
            final String[] docCategoryArray = new String[docCategoryArrayList.size()];
            for (int i = 0; i < docCategoryArrayList.size(); i++) {
                docCategoryArray[i] = docCategoryArrayList.get(i);
            }
            docCategoryListPopup = new ListPopupWindow(this);
            docCategoryListPopup.setAnchorView(tv_edit_doccategory);
            docCategoryListPopup.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, docCategoryArray));
            Log.e("setListPopupForDocCatge", docCategoryArray.toString());
            // Picking a category shows it, clears the type choice, resets the type label and
            // fetches that category's types.
            docCategoryListPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    docCategoryListPopup.dismiss();
                    // Click positions are never negative, so every pick follows this branch.
                    if (pos >= 0) {
                        tv_edit_doccategory.setText(docCategoryArray[pos]);
                        selectedDocCategoryPos = pos;
                        selectedDocTypePos = -1;
                        tv_edit_doctype.setText(getString(R.string.selecthere));
                        getRetrofitResponseForDocType();
                    } else {
                        selectedDocCategoryPos = -1;
                    }
                }
            });
        } catch (Exception e) {
            Log.e("setListPopupForDocCatge", e.toString());
        }

    }



    /**
     * Reloads the list for the current role when a broadcast matching
     * AppData._intentFilter_RELOAD_DOCUMENT arrives, following the same role branch as onCreate.
     */
    private class ReloadDocumentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Advisors get the frame hidden before reloading, as in onCreate, since their fetch
            // callback never changes it.
            if (AppData.isAdvisor) {
                fl_verifyReject.setVisibility(View.GONE);
                getRetrofitResponseForDocumentListSA();
            } else {
                getRetrofitResponseForDocumentListSE();

            }
        }


    }
}
