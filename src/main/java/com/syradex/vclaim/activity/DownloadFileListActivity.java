/*
 * Lists the files shared in DialAndJoinCallActivity.downloadFileList, with a status label, a View
 * action and a Download action for each. Tapping Download queues the row's position in
 * positionList, marks the row as downloading and runs FileDownloaderAsynTask with the URL and name
 * placed in AppData. Progress comes back as broadcasts on AppData._intentFilter_UPDATE_FILELIST
 * carrying "status" and "fileUrl" extras. The receiver, registered in onCreate and unregistered in
 * onDestroy, writes the new status into the shared list and redraws it. The adapter reads that
 * static list directly, so every change to it shows on the next redraw.
 */
package com.syradex.vclaim.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syradex.vclaim.Others.AppData;
import com.syradex.vclaim.Others.FileDownloaderAsynTask;
import com.syradex.vclaim.R;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;

public class DownloadFileListActivity extends AppCompatActivity {

    Toolbar tb_download_filelist;
    ListView lv_download_filelist;
    TextView tv_noDataAvailable;
    /**
     * Created once in initObjects and reused by onResume and the receiver to redraw the rows.
     */
    DownloadListAdapter downloadListAdapter;
    UpdateFileListReceiver updateFileListReceiver;

    /**
     * Row positions in the order their downloads were started. Each finished, cancelled or error
     * broadcast is applied to the entry whose row has the broadcast's file URL (the first one if
     * none has) and then removes it, so results are matched to their rows in whatever order the
     * downloads end.
     */
    public static ArrayList<Integer> positionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_filelist);

        // Stored so getInstance can hand this activity back to code that holds no reference to it.
        AppData.currentContext = this;

        initViewResources();

        initObjects();

        // A later "received" broadcast switches from the empty text to the list.
        if (DialAndJoinCallActivity.downloadFileList.size() == 0) {
            tv_noDataAvailable.setVisibility(View.VISIBLE);
            lv_download_filelist.setVisibility(View.GONE);
        } else {
            tv_noDataAvailable.setVisibility(View.GONE);
            lv_download_filelist.setVisibility(View.VISIBLE);
        }
        lv_download_filelist.setAdapter(downloadListAdapter);

        try {
            // A failed registration is only logged; the screen still opens, but no broadcast will
            // update it.
            registerReceiver(updateFileListReceiver, new IntentFilter(AppData._intentFilter_UPDATE_FILELIST));
        } catch (Exception e) {
            Log.e("onCreate", e.toString());
        }

    }

    private void initObjects() {
        if (updateFileListReceiver == null) {
            updateFileListReceiver = new UpdateFileListReceiver();
        }

        if (downloadListAdapter == null) {
            downloadListAdapter = new DownloadListAdapter();
        }

        // positionList is static, so it outlives this activity, and positions queued on an earlier
        // visit are still there when the screen is reopened.
        if (positionList == null) {
            positionList = new ArrayList<>();
        }
    }

    private void initViewResources() {
        lv_download_filelist = findViewById(R.id.lv_download_filelist);
        tb_download_filelist = findViewById(R.id.tb_download_filelist);
        tv_noDataAvailable = findViewById(R.id.tv_noDataAvailable);
        tb_download_filelist.setTitle(getString(R.string.sharedFileList));
        tb_download_filelist.setTitleTextColor(Color.WHITE);
        tb_download_filelist.setNavigationIcon(R.drawable.ic_back_arrow);
        tb_download_filelist.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the shared list so that changes made while the activity was not in front
        // are shown.
        downloadListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            unregisterReceiver(updateFileListReceiver);
        } catch (Exception e) {
            Log.e(DownloadFileListActivity.class.getSimpleName(), e.toString());
        }

    }

    /**
     * Rows map one to one onto DialAndJoinCallActivity.downloadFileList, which is read afresh on
     * every call, and the position doubles as the item id.
     */
    private class DownloadListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return DialAndJoinCallActivity.downloadFileList.size();
        }

        @Override
        public Object getItem(int position) {
            return DialAndJoinCallActivity.downloadFileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            final Viewholder holder;
            View rowView = view;
            LayoutInflater inflater = getLayoutInflater();

            // Recycled rows keep their Viewholder in the view's tag, so the findViewById lookups
            // happen only when a row is first inflated.
            if (rowView == null) {
                holder = new Viewholder();
                rowView = inflater.inflate(R.layout.lv_child_download_filelist, parent, false);
                holder.imgvw = rowView.findViewById(R.id.imgvw_download_filelist);
                holder.tv_docname = rowView.findViewById(R.id.tv_docname);
                holder.tv_download = rowView.findViewById(R.id.tv_download);
                holder.tv_downloading = rowView.findViewById(R.id.tv_downloading);
                holder.tv_view = rowView.findViewById(R.id.tv_view);
                rowView.setTag(holder);
            } else {
                holder = (Viewholder) rowView.getTag();
            }

            final SetGetDownloadFile currentItem = (SetGetDownloadFile) getItem(pos);

            try {

                // Status codes: 1 is New (both actions shown, yellow), 2 Downloading (both hidden,
                // blue), 3 Downloaded (only View, green), 4 Cancelled (both shown, magenta) and 5
                // Error (both shown, primary dark). Any other value leaves a recycled row showing
                // whatever label and buttons it had before.
                if (currentItem.getDownloadingStatus() == 1) {
                    holder.tv_download.setVisibility(View.VISIBLE);
                    holder.tv_view.setVisibility(View.VISIBLE);
                    // The colour is the same either way; ContextCompat is used from Android M
                    // upward and the older Resources.getColor below it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.tv_downloading.setTextColor(ContextCompat.getColor(DownloadFileListActivity.this, R.color.yellow));
                    } else {
                        holder.tv_downloading.setTextColor(getResources().getColor(R.color.yellow));
                    }
                    holder.tv_downloading.setText("New");
                } else if (currentItem.getDownloadingStatus() == 2) {
                    holder.tv_download.setVisibility(View.GONE);
                    holder.tv_view.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.tv_downloading.setTextColor(ContextCompat.getColor(DownloadFileListActivity.this, R.color.blue));
                    } else {
                        holder.tv_downloading.setTextColor(getResources().getColor(R.color.blue));
                    }
                    holder.tv_downloading.setText("Downloading...");
                } else if (currentItem.getDownloadingStatus() == 3) {
                    holder.tv_download.setVisibility(View.GONE);
                    holder.tv_view.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.tv_downloading.setTextColor(ContextCompat.getColor(DownloadFileListActivity.this, R.color.deep_green));
                    } else {
                        holder.tv_downloading.setTextColor(getResources().getColor(R.color.deep_green));
                    }
                    holder.tv_downloading.setText("Downloaded successfully.");
                } else if (currentItem.getDownloadingStatus() == 4) {
                    holder.tv_download.setVisibility(View.VISIBLE);
                    holder.tv_view.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.tv_downloading.setTextColor(ContextCompat.getColor(DownloadFileListActivity.this, R.color.magenta));
                    } else {
                        holder.tv_downloading.setTextColor(getResources().getColor(R.color.magenta));
                    }
                    holder.tv_downloading.setText("Cancelled");
                } else if (currentItem.getDownloadingStatus() == 5) {
                    holder.tv_download.setVisibility(View.VISIBLE);
                    holder.tv_view.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.tv_downloading.setTextColor(ContextCompat.getColor(DownloadFileListActivity.this, R.color.colorPrimaryDark));
                    } else {
                        holder.tv_downloading.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    }
                    holder.tv_downloading.setText("Error");
                }

                // This is a substring test, not an extension check: a URL such as
                // .../photo.jpg.zip still gets the image icon, while one ending in .pdf gets the
                // document icon. Any exception in this block, including one from a null URL, is
                // only logged, and the row is still returned with its name set.
                if (currentItem.getFileUrl().contains(".jpg") || currentItem.getFileUrl().contains(".png")
                        || currentItem.getFileUrl().contains(".jpeg") || currentItem.getFileUrl().contains(".gif")
                        || currentItem.getFileUrl().contains(".bmp") || currentItem.getFileUrl().contains(".tiff")) {
                    holder.imgvw.setBackground(getDrawable(R.drawable.ic_img));
                } else {
                    holder.imgvw.setBackground(getDrawable(R.drawable.ic_verify_document_blackborder));
                }

            } catch (Exception e) {
                Log.e("getView()", e.toString());
            }

            holder.tv_docname.setText(currentItem.getFilename());

            holder.tv_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fileUrl = currentItem.getFileUrl();
                    // PDFs are opened through the Google Docs viewer
                    if (fileUrl.endsWith(".pdf")) {
                        fileUrl = "https://docs.google.com/viewer?url=" + fileUrl;
                    }
                    // The .pdf match above is case-sensitive, so a name ending in .PDF is opened
                    // directly; the chooser asks for an app every time.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl));
                    startActivity(Intent.createChooser(intent, "Select your choice"));
                }
            });

            holder.tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The position must be queued before the task starts so that the result
                        // broadcast finds it in positionList.
                        positionList.add(pos);
                        // The status is stored on the item as well as drawn on the holder, so a
                        // later redraw of the row keeps showing Downloading.
                        currentItem.setDownloadingStatus(2);
                        holder.tv_download.setVisibility(View.GONE);
                        holder.tv_view.setVisibility(View.GONE);
                        holder.tv_downloading.setTextColor(getResources().getColor(R.color.blue));
                        holder.tv_downloading.setText("Downloading...");

                        // The URL and name reach the task through these shared AppData fields, not
                        // as task arguments.
                        AppData.FILE_URL = currentItem.getFileUrl();
                        AppData.FILENAME = currentItem.getFilename();

                        // Runs on the thread pool executor, so several downloads can run at once
                        // instead of queueing behind each other.
                        new FileDownloaderAsynTask(DownloadFileListActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        Log.e("onClick()", e.toString());
                    }
                }
            });

            return rowView;
        }

        private class Viewholder {
            private ImageView imgvw;
            private TextView tv_docname, tv_download, tv_view, tv_downloading;
        }

    }

    /**
     * Casts whatever AppData.currentContext holds, so it returns this activity only while no other
     * code has replaced that field since onCreate.
     */
    public static DownloadFileListActivity getInstance() {
        return (DownloadFileListActivity) AppData.currentContext;
    }

    /**
     * Handles four statuses: "received" shows the list in place of the empty text, while the other
     * three map to row statuses 3, 4 and 5. Any other status just redraws.
     */
    private class UpdateFileListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing status extra is null, so the equalsIgnoreCase call throws and the
                // catch only logs it.
                String status = intent.getStringExtra("status");
                Log.e("UpdateFileListReceiver", "onReceive(): " + status);
                // Computed for every status, "received" included; an unmatched or missing URL
                // gives 0, the oldest queued download.
                int index = indexOfDownload(intent.getStringExtra("fileUrl"));
                if (status.equalsIgnoreCase("received")) {
                    tv_noDataAvailable.setVisibility(View.GONE);
                    lv_download_filelist.setVisibility(View.VISIBLE);
                    downloadListAdapter.notifyDataSetChanged();
                } else if (status.equalsIgnoreCase("downloaded")) {
                    // For cancelled and error there is no size check: an empty positionList throws
                    // at get, which the catch logs.
                    if (positionList.size() > 0) {
                        // Example: with positionList [4, 1], a downloaded broadcast for row 1's
                        // URL gives index 1 and pos 1. Row 1 becomes status 3, and remove(int)
                        // drops index 1, leaving [4].
                        int pos = positionList.get(index);
                        DialAndJoinCallActivity.downloadFileList.get(pos).setDownloadingStatus(3);
                        positionList.remove(index);
                    }
                } else if (status.equalsIgnoreCase("cancelled")) {
                    int pos = positionList.get(index);
                    DialAndJoinCallActivity.downloadFileList.get(pos).setDownloadingStatus(4);
                    positionList.remove(index);
                } else if (status.equalsIgnoreCase("error")) {
                    int pos = positionList.get(index);
                    DialAndJoinCallActivity.downloadFileList.get(pos).setDownloadingStatus(5);
                    positionList.remove(index);
                }
                // Runs for every status, so the rows are redrawn even when no branch matched.
                downloadListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e(UpdateFileListReceiver.class.getSimpleName(), e.toString());
            }
        }

        /** The index in positionList of the first row started with the file URL; 0 if none. */
        private int indexOfDownload(String fileUrl) {
            for (int i = 0; i < positionList.size(); i++) {
                // An exact equals on the full URL; a null fileUrl extra never matches, so the
                // default 0 is returned.
                if (DialAndJoinCallActivity.downloadFileList.get(positionList.get(i)).getFileUrl().equals(fileUrl)) return i;
            }
            return 0;
        }
    }

}
