/*
 * Shows the user's scheduled calls as a list and as green day markers on a month calendar, and
 * opens a detail dialog for a tapped entry. On creation, AppData.isAdvisor picks one of two list
 * endpoints. The reply's payload is decrypted with a key cut from the payload itself, the parsed
 * list replaces the shared AppData.scheduledArrayList, dateArray is derived from it, and the
 * current month's dates are marked. Scrolling the calendar rebuilds markers for the new month from
 * dateArray, and tapping a day counts the entries on that date. Tapping a row stores its position
 * and fetches that entry's details by its id, while the settings icon opens a menu that records
 * the choice in AppData and starts ClaimSettlementActivity.
 */
package com.syradex.vclaim.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.syradex.vclaim.API_Interfaces.ScheduleCall_API;
import com.syradex.vclaim.Others.AppData;
import com.syradex.vclaim.Others.RetrofitClient;
import com.syradex.vclaim.R;
import com.syradex.vclaim.SetGetModelClasses.SetGetScheduledList;
import com.syradex.vclaim.SetGetModelClasses.SetGetSpecificScheduledList;
import com.syradex.vclaim.activity.ClaimSettlementActivity;
import com.syradex.vclaim.utils.CryptLib;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class ViewScheduledListFrag extends Fragment implements View.OnClickListener {

    View rootView;
    Toolbar tb_viewscheduledlist;
    ListView lv_viewscheduledlist;
    ImageView imgvw_settings;
    TextView tv_noDataAvailable;
    NestedScrollView nestedScrollVw_viewscheduledlist;
    /**
     * One adapter instance is kept across view creations; it reads its rows straight from
     * AppData.scheduledArrayList and holds no list of its own.
     */
    ScheduledListAdap scheduledListAdap;
    ScheduleCall_API scheduleCall_api;
    /**
     * Holds the most recent list request; each call to either list method overwrites it.
     */
    Call<SetGetScheduledList> callObjSchdList;
    /**
     * Holds the most recent detail request; each row tap overwrites it.
     */
    Call<SetGetSpecificScheduledList> callObjSpecificSchdList;
    /**
     * Replaced by each detail reply with status 200; showDetailsDialog reads only its first
     * element.
     */
    ArrayList<SetGetSpecificScheduledList> specificScheduledArrayList;
    String randomString1, randomString2, generatedRandomString;
    /**
     * Built in onCreateView before either list request is enqueued, because every reply handler
     * decrypts with it.
     */
    CryptLib cryptLib;
    CompactCalendarView calendar_viewevents;
    /**
     * One entry per scheduled item, in the same order, holding only the date part of its date-time
     * string; rebuilt by populateDateArrayFromList and read by handleEvents and onMonthScroll.
     */
    String dateArray[];
    /**
     * The markers last added to the calendar, kept so that the same objects can be passed to
     * removeEvents before a new set is added.
     */
    List<Event> list_events;
    Event events;
    TextView tv_viewscheduledlist_show_ddmmyy;


    /**
     * Position in AppData.scheduledArrayList of the last tapped row; it stays -1 until a row is
     * tapped, and both detail requests index the list with it, so it must be set before they run.
     */
    int selectedScheduledList = -1;

    /**
     * The system recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public ViewScheduledListFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.view_scheduled_list, container, false);
        lv_viewscheduledlist = rootView.findViewById(R.id.lv_viewscheduledlist);
        tv_noDataAvailable = rootView.findViewById(R.id.tv_noDataAvailable);
        tv_viewscheduledlist_show_ddmmyy = rootView.findViewById(R.id.tv_viewscheduledlist_show_ddmmyy);
        imgvw_settings = rootView.findViewById(R.id.imgvw_settings);
        calendar_viewevents = rootView.findViewById(R.id.calendar_viewscheduledlist);
        tb_viewscheduledlist = rootView.findViewById(R.id.tb_viewscheduledlist);
        tb_viewscheduledlist.setTitle(getString(R.string.view_schedule_list));
        tb_viewscheduledlist.setTitleTextColor(Color.WHITE);
        tb_viewscheduledlist.setNavigationIcon(R.drawable.ic_back_arrow);
        tb_viewscheduledlist.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow pops the top transaction off the activity's fragment back stack,
                // returning to the screen beneath.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        nestedScrollVw_viewscheduledlist = rootView.findViewById(R.id.nestedScrollVw_viewscheduledlist);
        // With fill viewport on, the scroll view's child is stretched to at least the visible
        // height when its content is shorter.
        nestedScrollVw_viewscheduledlist.setFillViewport(true);
        // Must run before the listeners and requests below, which use list_events, the adapter and
        // scheduleCall_api.
        initObjects();
        try {
            cryptLib = new CryptLib();
            randomString1 = cryptLib.generateRandomIV16();
            randomString2 = cryptLib.generateRandomIV16();
            generatedRandomString = randomString1 + randomString2;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
        }

        // The label starts at today's date. The same AppData.dateFormat pattern formats clicked
        // days and scrolled months, so that the strings compare with the schedule strings.
        tv_viewscheduledlist_show_ddmmyy.setText(new SimpleDateFormat(AppData.dateFormat).format(new Date()));
        // Weeks start on Monday, days of neighbouring months are hidden and day names are shown in
        // three letters.
        calendar_viewevents.setFirstDayOfWeek(Calendar.MONDAY);
        calendar_viewevents.displayOtherMonthDays(false);
        calendar_viewevents.setUseThreeLetterAbbreviation(true);

        calendar_viewevents.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // The label follows the tapped day, then the shared list is scanned to count
                // entries for that day.
                tv_viewscheduledlist_show_ddmmyy.setText(new SimpleDateFormat(AppData.dateFormat).format(dateClicked));
                if (AppData.scheduledArrayList != null && AppData.scheduledArrayList.size() > 0) {
                    int countOfEventsForTheDate = 0;
                    for (int i = 0; i < AppData.scheduledArrayList.size(); i++) {
                        // An entry matches when its date-time string contains the clicked day in
                        // AppData.dateFormat, so a string made of a date followed by a time
                        // matches a click on that date. Because this is a substring test, the date
                        // may sit anywhere in the string.
                        if (AppData.scheduledArrayList.get(i).getScheduleDateTimeStirng().contains(new SimpleDateFormat(AppData.dateFormat).format(dateClicked))) {
                            countOfEventsForTheDate++;
                        }
                    }
                    // This logs the calendar's marker count for the whole month of the clicked
                    // day, not the count computed above.
                    Log.e("calendar_viewevents: ", "clicked: Total events: " + calendar_viewevents.getEventsForMonth(dateClicked).size());

                    if (countOfEventsForTheDate > 0) {
                        Toast.makeText(getActivity(), "Total scheduled event(s) on this date: " + countOfEventsForTheDate, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "No events have been scheduled on this date.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Reached when the shared list is null or empty, for example before any reply
                    // has arrived or after an empty one.
                    Toast.makeText(getActivity(), "No event exists.", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                try {
                    tv_viewscheduledlist_show_ddmmyy.setText(new SimpleDateFormat(AppData.dateFormat).format(firstDayOfNewMonth));
                    String dateClickedString = new SimpleDateFormat(AppData.dateFormat).format(firstDayOfNewMonth);
                    // After the split on "/", index 1 is compared with the same field of each
                    // dateArray entry. The reversal below treats index 1 as the month, so
                    // AppData.dateFormat must put the month between two slashes.
                    String dateClickedArray[] = dateClickedString.split("/");
                    if (AppData.scheduledArrayList != null && AppData.scheduledArrayList.size() > 0) {
                        events = null;
                        // removeEvents is given the markers added last time, so it must run before
                        // clear(); clearing first would leave the previous month's markers on the
                        // calendar.
                        calendar_viewevents.removeEvents(list_events);
                        list_events.clear();
                        for (int j = 0; j < dateArray.length; j++) {
                            // Only the middle field is compared, so entries from the same month of
                            // any year get markers.
                            if (dateArray[j].split("/")[1].equalsIgnoreCase(dateClickedArray[1])) {
                                String dateArrayAll[] = dateArray[j].split("/");
                                // The fields are reversed into year-month-day, the form
                                // java.sql.Date.valueOf parses, so an entry split as [d, m, y]
                                // becomes "y-m-d". An entry without three numeric fields throws,
                                // and the catch below logs the error after the old markers are
                                // already removed.
                                String finalDate = "" + dateArrayAll[2] + "-" + dateArrayAll[1] + "-" + dateArrayAll[0];
                                // valueOf builds the date at local midnight, and getTime turns it
                                // into the epoch milliseconds that Event takes as its timestamp.
                                events = new Event(Color.GREEN, java.sql.Date.valueOf(finalDate).getTime());
                                list_events.add(events);
                            }
                        }
                        Log.e("onMonthScroll(): ", "Size: " + list_events.size() + " Dates: " + dateArray.toString());
                        calendar_viewevents.addEvents(list_events);
                    }
                } catch (Exception ex) {
                    Log.e("onMonthScroll(): ", ex.toString());
                }
            }
        });

        // The same flag also picks the detail endpoint when a row is tapped, so both requests use
        // one endpoint pair.
        if (AppData.isAdvisor) {
            getRetrofitResponseForScheduledListSA();
        } else {
            getRetrofitResponseForScheduledListSE();
        }

        // The fragment itself is the listener; onClick tells the icon apart by comparing view
        // references.
        imgvw_settings.setOnClickListener(this);
        return rootView;
    }

    /**
     * Each null check keeps an object that already exists, so when the same fragment instance
     * builds its view again, list_events, the adapter and the detail list are reused.
     * scheduleCall_api is rebuilt on every call.
     */
    private void initObjects() {
        if (list_events == null) {
            list_events = new ArrayList<>();
        }
        if (scheduledListAdap == null) {
            scheduledListAdap = new ScheduledListAdap();
        }
        if (specificScheduledArrayList == null) {
            specificScheduledArrayList = new ArrayList<>();
        }

        // The Retrofit proxy for ScheduleCall_API comes from the client RetrofitClient returns for
        // the current activity.
        scheduleCall_api = RetrofitClient.getObject(getActivity()).create(ScheduleCall_API.class);
    }

    /**
     * On any reply this replaces the shared list with the decrypted one. Only status 200 rebuilds
     * dateArray and the markers and attaches the adapter; other codes show the no-data text.
     */
    private void getRetrofitResponseForScheduledListSA() {
        Log.e("VwSchdlCall", " getRetrofitResponseForScheduledListSA: username" + AppData.userName);
        // The token goes in as "bearer " plus AppData.accessToken, followed by the user name.
        callObjSchdList = scheduleCall_api.getScheduleDetailsSA("bearer " + AppData.accessToken, AppData.userName);
        callObjSchdList.enqueue(new Callback<SetGetScheduledList>() {
            @Override
            public void onResponse(Call<SetGetScheduledList> call, Response<SetGetScheduledList> response) {
                // Views and getString need an attached fragment, so a reply that arrives after the
                // user has left is dropped.
                if (getActivity() == null) return;
                try {
                    // clear() empties the old list object for every holder of that reference. A
                    // null list throws here and is only logged, and the finally block parses the
                    // reply either way.
                    AppData.scheduledArrayList.clear();
                } catch (Exception e) {
                    Log.e("onResponse", " exception: " + e.toString());
                } finally {
                    try {
                        // The payload carries the two key halves right after its first and before its last character
                        String payload = response.body().getPayload();
                        // For a 100-character payload, keyStart is indices 1–16 and keyEnd is
                        // indices 83–98, each 16 characters. A payload shorter than 17 characters
                        // makes substring throw, which ends in the catch below.
                        String keyStart = payload.substring(1, 17);
                        String keyEnd = payload.substring((payload.length() - 17), payload.length() - 1);
                        String key = keyStart + keyEnd;
                        // replace() removes every occurrence of each 16-character half, not only
                        // the one at its known position, before the rest is decrypted with the
                        // joined 32-character key.
                        String cipherText = payload.replace(keyStart, "").replace(keyEnd, "");
                        String decryptedPayload = cryptLib.decryptCipherTextWithRandomIV(cipherText, key);
                        // The anonymous TypeToken subclass carries the element type
                        // List<SetGetScheduledList>, which Gson needs to build typed objects
                        // rather than plain maps.
                        AppData.scheduledArrayList = new Gson().fromJson(decryptedPayload, new TypeToken<List<SetGetScheduledList>>() {
                        }.getType());
                        Log.e("onResponse", " code: " + response.code() + " size: " + AppData.scheduledArrayList);
                        // The order matters here: populateDateArrayFromList fills dateArray before
                        // handleEvents reads it, and popupMenuItemSelected must be "All" before
                        // setAdapter, or getCount returns 0 and no rows appear.
                        if (response.code() == 200) {
                            populateDateArrayFromList();
                            handleEvents();
                            AppData.popupMenuItemSelected = "All";
                            lv_viewscheduledlist.setAdapter(scheduledListAdap);
                            tv_noDataAvailable.setVisibility(View.GONE);
                        } else {
                            // Any value other than "All" makes getCount return 0, which empties an
                            // adapter attached by an earlier load.
                            AppData.popupMenuItemSelected = "";
                            tv_noDataAvailable.setText(getString(R.string.noDataAvailable));
                            tv_noDataAvailable.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // A non-2xx reply has no body, and an unreadable payload gives no list.
                        e.printStackTrace();
                        AppData.popupMenuItemSelected = "";
                        tv_noDataAvailable.setText(getString(R.string.noDataAvailable));
                        tv_noDataAvailable.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<SetGetScheduledList> call, Throwable t) {
                // The reply can arrive after the user has left this screen, when getString would
                // throw.
                if (getActivity() == null) return;
                Log.e("onFailure", t.toString());
                AppData.popupMenuItemSelected = "";
                tv_noDataAvailable.setText(getString(R.string.some_error_occurred));
                tv_noDataAvailable.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Unlike the other list method, this checks the status code before decrypting. A decryption or
     * parse failure is only logged, and the markers and adapter are then built from whatever
     * AppData.scheduledArrayList holds at that point.
     */
    private void getRetrofitResponseForScheduledListSE() {
        Log.e("VwSchdlCall", " getRetrofitResponseForScheduledListSE: username" + AppData.userName);
        callObjSchdList = scheduleCall_api.getScheduleDetailsSE("bearer " + AppData.accessToken, AppData.userName);
        callObjSchdList.enqueue(new Callback<SetGetScheduledList>() {
            @Override
            public void onResponse(Call<SetGetScheduledList> call, Response<SetGetScheduledList> response) {
                if (getActivity() == null) return;
                try {
                    AppData.scheduledArrayList.clear();
                } catch (Exception e) {
                    Log.e("onResponse", " exception: " + e.toString());
                }
                Log.e("onResponse", " code: " + response.code());
                if (response.code() == 200) {
                    try {
                        String payload = response.body().getPayload();
                        // The key is cut the same way as in the other list method: indices 1–16
                        // and the 16 characters before the last one.
                        String keyStart = payload.substring(1, 17), keyEnd = payload.substring((payload.length() - 17), payload.length() - 1);
                        AppData.scheduledArrayList = new Gson().fromJson(cryptLib.decryptCipherTextWithRandomIV(payload.replace(keyStart, "").replace(keyEnd, ""), keyStart + keyEnd), new TypeToken<List<SetGetScheduledList>>() {
                        }.getType());
                    } catch (Exception e) {
                        Log.e("onResponse", " exception: " + e.toString());
                    }
                    populateDateArrayFromList();
                    handleEvents();
                    AppData.popupMenuItemSelected = "All";
                    lv_viewscheduledlist.setAdapter(scheduledListAdap);
                    tv_noDataAvailable.setVisibility(View.GONE);
                } else {
                    AppData.popupMenuItemSelected = "";
                    tv_noDataAvailable.setText(getString(R.string.noDataAvailable));
                    tv_noDataAvailable.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<SetGetScheduledList> call, Throwable t) {
                if (getActivity() == null) return;
                Log.e("onFailure", t.toString());
                AppData.popupMenuItemSelected = "";
                tv_noDataAvailable.setText(getString(R.string.some_error_occurred));
                tv_noDataAvailable.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Row count and row text come from the shared AppData.scheduledArrayList, and a tap on a row
     * starts the detail request for that position.
     */
    private class ScheduledListAdap extends BaseAdapter {
        @Override
        public int getCount() {
            // Rows show only while popupMenuItemSelected equals "All", ignoring case. The reply
            // handlers set it to "All" just before setAdapter and to "" on errors, and the
            // settings menu sets it to the chosen title.
            if (AppData.popupMenuItemSelected.equalsIgnoreCase("All")) {
                return AppData.scheduledArrayList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the passed-in view is not reused, so each
            // row gets its own listener bound to its position.
            view = getActivity().getLayoutInflater().inflate(R.layout.lv_child_view_scheduled_list, viewGroup, false);

            TextView tv_schdltime = view.findViewById(R.id.tv_schdltime);
            // The row shows the item's full date-time string, unlike dateArray, which keeps only
            // the date part.
            tv_schdltime.setText(AppData.scheduledArrayList.get(pos).getScheduleDateTimeStirng());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is stored first, because both detail methods read
                    // selectedScheduledList to find the item's id.
                    selectedScheduledList = pos;
                    if (AppData.isAdvisor) {
                        getRetrofitResponseForSpecificScheduleSA();
                    } else {
                        getRetrofitResponseForSpecificScheduleSE();
                    }
                }
            });
            return view;
        }
    }

    /**
     * The array is rebuilt at the list's size, so stale entries from an earlier load never remain.
     */
    private void populateDateArrayFromList() {
        dateArray = new String[AppData.scheduledArrayList.size()];
        for (int j = 0; j < AppData.scheduledArrayList.size(); j++) {
            // Splitting on whitespace keeps the first token, so a date followed by a time gives
            // just the date. A string without whitespace is kept whole.
            dateArray[j] = AppData.scheduledArrayList.get(j).getScheduleDateTimeStirng().split("\\s")[0];
            Log.e("populateDateArrayFromList", dateArray[j]);
        }
        Log.e("populateDateArrayFromList", "" + dateArray.length);
    }

    /**
     * Marks the current month's scheduled dates and is called after each successful list load;
     * onMonthScroll repeats this logic for other months.
     */
    private void handleEvents() {
        try {
            // Today's date is formatted and split on "/", so index 1 is today's month field,
            // compared below with index 1 of each entry.
            String dateClickedArray[] = ("" + new SimpleDateFormat(AppData.dateFormat).format(new Date())).split("/");
            if (dateArray != null && dateArray.length > 0) {
                events = null;
                // Markers from an earlier load are cleared before the new ones are added.
                calendar_viewevents.removeEvents(list_events);
                list_events.clear();
                Log.e("Inside handleEvents_1", dateClickedArray[0]);
                for (int i = 0; i < dateArray.length; i++) {
                    Log.e("Inside handleEvents_2", dateArray[i]);
                    // A date is marked when its middle field equals today's, with the year not
                    // compared. Each matching entry adds one Event, so two schedules on one day
                    // give two markers.
                    if (dateArray[i].split("/")[1].equalsIgnoreCase(dateClickedArray[1])) {
                        String dateArrayAll[] = dateArray[i].split("/");
                        String finalDate = dateArrayAll[2] + "-" + dateArrayAll[1] + "-" + dateArrayAll[0];
                        events = new Event(Color.GREEN, java.sql.Date.valueOf(finalDate).getTime());
                        list_events.add(events);
                    }
                }
                calendar_viewevents.addEvents(list_events);
            }
        } catch (Exception e) {
            // Any failure, such as an entry that valueOf cannot parse, is logged here. Markers
            // removed above are then not replaced.
            Log.e("handleEvents(): ", e.toString());
        }
    }

    /**
     * Handles only the settings icon; the toolbar and the rows have their own listeners.
     */
    @Override
    public void onClick(View view) {
        if (view == imgvw_settings) {
            try {
                final PopupMenu popup_threedotes_vwEvents = new PopupMenu(getActivity(), imgvw_settings);

                // The three titles added here are the only values the menu can store; of these,
                // only "All" makes the adapter show rows.
                popup_threedotes_vwEvents.getMenu().add("All").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                popup_threedotes_vwEvents.getMenu().add("Sort By Today's Date").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                popup_threedotes_vwEvents.getMenu().add("List(s) For This Month").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                popup_threedotes_vwEvents.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        popup_threedotes_vwEvents.dismiss();
                        // toString gives the item's title here, which is stored as is in
                        // AppData.popupMenuItemSelected before the activity starts.
                        AppData.popupMenuItemSelected = item.toString();
                        Intent intent = new Intent(getActivity(), ClaimSettlementActivity.class);
                        // FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition when the
                        // activity starts.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        return true;
                    }
                });
                popup_threedotes_vwEvents.show();
            } catch (Exception ex) {
                Log.e("imgvw_settings: click ", ex.toString());
            }
        }
    }


    /**
     * Fetches the details of the row at selectedScheduledList by its schedule id; it is only
     * called from a row tap, after that index has been set.
     */
    private void getRetrofitResponseForSpecificScheduleSA() {
        Log.e("VwSchdlCall", " getScheduleDetailsByScheduleMstIdSA: username" + AppData.scheduledArrayList.get(selectedScheduledList).getScheduleCallMstId());
        // The tapped item's getScheduleCallMstId is sent with the same bearer header as the list
        // request.
        callObjSpecificSchdList = scheduleCall_api.getScheduleDetailsByScheduleMstIdSA("bearer " + AppData.accessToken, AppData.scheduledArrayList.get(selectedScheduledList).getScheduleCallMstId());
        callObjSpecificSchdList.enqueue(new Callback<SetGetSpecificScheduledList>() {
            @Override
            public void onResponse(Call<SetGetSpecificScheduledList> call, Response<SetGetSpecificScheduledList> response) {
                if (getActivity() == null) return;
                try {
                    // The payload is split and decrypted before the status code is checked, so any
                    // failure in parsing ends in the catch, which shows the error toast.
                    String payload = response.body().getPayload();
                    String keyStart = payload.substring(1, 17);
                    String keyEnd = payload.substring((payload.length() - 17), payload.length() - 1);
                    String key = keyStart + keyEnd;
                    String cipherText = payload.replace(keyStart, "").replace(keyEnd, "");
                    String decryptedPayload = cryptLib.decryptCipherTextWithRandomIV(cipherText, key);
                    // The parsed list is written to the field only for status 200, so an earlier
                    // detail list remains otherwise.
                    ArrayList<SetGetSpecificScheduledList> specificList = new Gson()
                            .fromJson(decryptedPayload, new TypeToken<List<SetGetSpecificScheduledList>>() {
                            }.getType());
                    Log.e("onResponse", " getScheduleDetailsByScheduleMstIdSA: " + response.code());
                    // Retrofit leaves body() null for non-2xx codes, so those responses reach the
                    // catch below and not this else branch.
                    if (response.code() == 200) {
                        specificScheduledArrayList = specificList;
                        showDetailsDialog();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.some_error_occurred), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.some_error_occurred), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SetGetSpecificScheduledList> call, Throwable t) {
                if (getActivity() == null) return;
                Log.e("onFailure", " getRetrofitResponseForSpecificScheduleSA: " + t.getMessage());
                Toast.makeText(getActivity(), getString(R.string.some_error_occurred), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a centred DialogPlus with content-sized height and no footer, and fills it from the
     * first detail entry. Both callers run it inside their try, so an empty list, whose get(0)
     * throws, ends in the error toast.
     */
    private void showDetailsDialog() {
        final DialogPlus dialog = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_specific_scheduled_details))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setFooter(null)
                .create();
        // The views are found through the dialog because they live in its content holder layout,
        // not in this fragment's view.
        TextView tv_view_specific_schld_det = (TextView) dialog.findViewById(R.id.tv_view_specific_schld_det);
        Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
        // For example the text reads "<full name>", then "Workshop Name: <workshop>" and "Remarks:
        // <remarks>" on lines of their own.
        tv_view_specific_schld_det.setText(
                specificScheduledArrayList.get(0).getFullName() +
                        "\nWorkshop Name: " + specificScheduledArrayList.get(0).getWorkshopName() +
                        "\nRemarks: " + specificScheduledArrayList.get(0).getRemarks());
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button only closes the dialog; nothing is saved.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Does the same as the advisor detail request but calls the SE endpoint, and it logs the
     * status code before parsing.
     */
    private void getRetrofitResponseForSpecificScheduleSE() {
        Log.e("VwSchdlCall", " getRetrofitResponseForSpecificScheduleSE: getScheduleCallMstId" + AppData.scheduledArrayList.get(selectedScheduledList).getScheduleCallMstId());
        callObjSpecificSchdList = scheduleCall_api.getScheduleDetailsByScheduleMstIdSE("bearer " + AppData.accessToken, AppData.scheduledArrayList.get(selectedScheduledList).getScheduleCallMstId());
        callObjSpecificSchdList.enqueue(new Callback<SetGetSpecificScheduledList>() {
            @Override
            public void onResponse(Call<SetGetSpecificScheduledList> call, Response<SetGetSpecificScheduledList> response) {
                if (getActivity() == null) return;
                Log.e("onResponse", " getRetrofitResponseForSpecificScheduleSE: " + response.code());
                try {
                    // The key is cut from positions 1–16 and the 16 characters before the last
                    // one, as in the other methods.
                    String payload = response.body().getPayload();
                    String keyStart = payload.substring(1, 17);
                    String keyEnd = payload.substring((payload.length() - 17), payload.length() - 1);
                    String key = keyStart + keyEnd;
                    String cipherText = payload.replace(keyStart, "").replace(keyEnd, "");
                    String decryptedPayload = cryptLib.decryptCipherTextWithRandomIV(cipherText, key);
                    ArrayList<SetGetSpecificScheduledList> specificList = new Gson()
                            .fromJson(decryptedPayload, new TypeToken<List<SetGetSpecificScheduledList>>() {
                            }.getType());
                    Log.e("onResponse", " getScheduleDetailsByScheduleMstIdSA: " + response.code());
                    if (response.code() == 200) {
                        specificScheduledArrayList = specificList;
                        showDetailsDialog();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.some_error_occurred), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.some_error_occurred), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SetGetSpecificScheduledList> call, Throwable t) {
                if (getActivity() == null) return;
                Log.e("onFailure", " getRetrofitResponseForSpecificScheduleSE: " + t.getMessage());
                Toast.makeText(getActivity(), getString(R.string.some_error_occurred), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
