/*
 * Lets the user spend a pass's remaining attraction allowance. It loads the pass's unselected
 * attractions through CapAsync, splits them by type into a walk-in list and an inquiry list, and
 * shows each list in its own RecyclerView. Tapping a row stores that row's position and id in
 * shared fields and opens a dialog. A walk-in claim calls CapAsync.selectAttraction, while an
 * inquiry runs through a date picker and then a time picker, and ends in
 * CapAsync.inquireAttraction with the date held in mCalendar. Each success removes the row, raises
 * the selected count and refreshes the remaining label, and the back button hands a selected flag
 * and the pass id to the caller.
 */
package com.zalnonia.mypass;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonia.mypass.adapter.SelectAttractionsAdapter;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.dialog.InquiryDialog;
import com.zalnonia.mypass.dialog.WalkInDialog;
import com.zalnonia.mypass.model.Attraction;
import com.zalnonia.mypass.model.AttractionInquiry;
import com.zalnonia.mypass.model.AttractionInquiryPartial;
import com.zalnonia.mypass.model.AttractionPartial;
import com.zalnonia.mypass.model.Pass;
import com.zalnonia.mypass.model.PassPackageDetails;
import com.zalnonia.mypass.utility.Utility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every callback comes back to this one instance: adapter taps, CapAsync results, both dialogs and
 * both pickers. Each of them reads the shared position and id fields set by the last tap.
 */
public class SelectAttractionsActivity extends AppCompatActivity implements
        SelectAttractionsAdapter.OnSelectAttractionAdapterListener,
        CapAsync.OnAttractionInquireListener,
        CapAsync.OnSelectAttractionListener,
        CapAsync.OnUnselectedAttractionsListener,
        InquiryDialog.OnInquiryDialogClickListener,
        WalkInDialog.OnWalkInDialogClickListener,
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    public static final String TAG = SelectAttractionsActivity.class.getSimpleName();
    /**
     * Stays -1 when the intent has no PassId, and getUnselectedAttractions then skips the request.
     */
    private int mPassId;
    /**
     * Both lists stay null until a response with at least one attraction arrives.
     * mAttractionPosition indexes into whichever list the last tapped row came from.
     */
    private List<Attraction> mWalkInAttractionList, mInquiryAttractionList;
    private SelectAttractionsAdapter mWalkInAdapter, mInquiryAdapter;
    RecyclerView rvWalkIn;
    /**
     * Holds the latest server response. Its _package.attractions is the source that
     * extractWalkInAndInquiryList splits.
     */
    private PassPackageDetails mUnSelectedAttractionList;
    /**
     * Both are set by showWalkInDialog or showInquiryDialog before a dialog opens. Later the
     * dialog handlers, the claim and inquiry requests and the success handlers read them, so they
     * always describe the row tapped last.
     */
    private int mAttractionId = -1, mAttractionPosition = -1;
    /**
     * Sent back to the caller on back press. It turns true after any successful claim or inquiry.
     */
    private boolean mIsAttractionSelected = false;
    TextView mWalkInLabel, mInquiryLabel;
    TextView mRemainingAttractionsLabel;
    int mSelectAbleAttractions; //from intent for Calculation
    int mSelectedAttractions; //from intent for Calculation
    private String mPassJson;

    Calendar mCalendar; //Used for showing DateTime PickerView and scheduling an Inquiry.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_attractions);

        mWalkInLabel = findViewById(R.id.select_attractions_tv_walk_in_label);
        mInquiryLabel = findViewById(R.id.select_attraction_tv_inquiry_label);
        // Both labels stay hidden unless setWidgets finds a non-empty list for them.
        mWalkInLabel.setVisibility(View.GONE);
        mInquiryLabel.setVisibility(View.GONE);

        mRemainingAttractionsLabel = findViewById(R.id.select_attractions_tv_Remaining_attractions_label);

        setToolbar();
        // Must run before the next two calls, which read the pass id and the two counts it fills
        // in.
        extractDataFromIntent();
        setRemainingSelectableAttractions();
        getUnselectedAttractions();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The caller gets these extras whether or not anything was selected, always with
        // RESULT_OK.
        intent.putExtra("IsAttractionSelected", mIsAttractionSelected);
        intent.putExtra("PassId", mPassId);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onUnselectedAttractionsReceived(PassPackageDetails UnselectedAttractions) {
        // Closes the progress dialog that getUnselectedAttractions opened.
        Utility.dismissProgressDialog();

        if (UnselectedAttractions != null) {
            mUnSelectedAttractionList = UnselectedAttractions;
            // The split has to happen first, because setWidgets builds adapters from the two lists
            // it fills.
            extractWalkInAndInquiryList();
            setWidgets();
        } else {
            Toast.makeText(this, "No data to show", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUnselectedAttractionsNotReceived(String error) {
        Utility.dismissProgressDialog();
        Toast.makeText(this, "No data to show", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showWalkInDialog(int position, int attractionId) {
        mAttractionPosition = position;
        mAttractionId = attractionId;

        // getAttractionDetail reads the position stored just above, so the fields must be set
        // before it is called.
        Bundle arg = getAttractionDetail(true); //true bcz it is from WalkinList

        WalkInDialog walkInDialog = WalkInDialog.newInstance(arg);
        WalkInDialog.setListener(this);
        walkInDialog.show(getSupportFragmentManager(), "WalkInDialog");
    }

    @Override
    public void showInquiryDialog(int position, int attractionId) {
        mAttractionPosition = position;
        mAttractionId = attractionId;
        Bundle arg = getAttractionDetail(false);

        InquiryDialog inquiryDialog = InquiryDialog.newInstance(arg);
        InquiryDialog.setListener(this);
        inquiryDialog.show(getSupportFragmentManager(), "WalkInDialog");
    }

    @Override
    public void onWalkInDialogClick(int option) {
        // Only options 1 and 3 do anything. Any other value from the dialog is ignored.
        switch (option) {
            case 1: // view attraction
                Toast.makeText(this, "WalkIn View Attraction", Toast.LENGTH_SHORT).show();
                startAttractionDetailActivity(mWalkInAttractionList.get(mAttractionPosition));
                break;
            case 3: // claim
                SelectAttraction();
                break;
        }
    }

    @Override
    public void onInquiryDialogClick(int option, String schedule) { //schedule is not used; the date is taken from the pickers instead.
        // Options 1, 4, 5 and 6 are handled and all others are ignored. Option 6 starts the chain
        // date picker → time picker → quickFormSendInquiry.
        switch (option) {
            case 1: // view attraction
                startAttractionDetailActivity(mInquiryAttractionList.get(mAttractionPosition));
                break;
            case 4: // call for inquiry
                callForInquiry();
                break;
            case 5: // send email
                sendEmail();
                break;
            case 6: // select schedule
                showDateTimePicker();
                break;
        }
    }


    @Override
    public void onSelectAttractionSuccess(Pass pass) {
        Utility.dismissProgressDialog();
        if (pass != null) {
            Toast.makeText(this, "Attraction is Selected!", Toast.LENGTH_LONG).show();
            // Removes the row by the stored position, so the row that was claimed is the one last
            // tapped in the walk-in list.
            mWalkInAdapter.removeItem(mAttractionPosition);
            mIsAttractionSelected = true;
            mPassJson = Utility.fromObjectToJson(pass);
            // Raising the count and then redrawing lowers the remaining number by one.
            mSelectedAttractions++;
            setRemainingSelectableAttractions();
        } else {
            Toast.makeText(this, "Sorry not Selected!", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onSelectAttractionFail(String error) {
        Utility.dismissProgressDialog();
        Toast.makeText(this, "Selection Attraction Failed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAttractionInquireReceived(AttractionInquiry attractionInquiry) {
        Utility.dismissProgressDialog();
        if (attractionInquiry != null) {
            // An inquiry counts against the allowance just like a walk-in claim.
            mIsAttractionSelected = true;
            mSelectedAttractions++;
            setRemainingSelectableAttractions();
            Toast.makeText(this, "Inquiry is Submitted!", Toast.LENGTH_LONG).show();
            mInquiryAdapter.removeItem(mAttractionPosition);
        } else {
            Toast.makeText(this, "Sorry inquiry not Submitted", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onAttractionInquireFail(String error) {
        Utility.dismissProgressDialog();
        Toast.makeText(this, "Sorry inquiry Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Only the date fields change here. The time of day stays as it was when
        // showDateTimePicker created the calendar.
        mCalendar.set(year, monthOfYear, dayOfMonth);

        boolean isFutureTime = shouldSetFutureTime(year, monthOfYear, dayOfMonth);

        showTimePicker(isFutureTime);
    }

    //Returns true when the selected date is today, so earlier times must be blocked.
    private boolean shouldSetFutureTime(int selectedYear, int selectedMonth, int selectedDay) {
        boolean isFutureTime = false;
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        int thisMonth = calendar.get(Calendar.MONTH);
        int today = calendar.get(Calendar.DAY_OF_MONTH);

        String selectedDate = selectedYear + " " + selectedMonth + " " + selectedDay;
        String currentDate = thisYear + " " + thisMonth + " " + today;

        Log.w(TAG, "Selected Date: " + selectedDate);
        Log.w(TAG, "Current Date: " + currentDate);

        // Compares year, month and day one by one. Both sides use zero-based months, from Calendar
        // and from the picker, so they line up. Choosing today returns true, and any later day
        // returns false.
        if (thisYear == selectedYear) {
            if (thisMonth == selectedMonth) {
                if (today == selectedDay) {
                    isFutureTime = true;
                }
            }
        }

        Log.w(TAG, "isFutureTime: " + isFutureTime);
        return isFutureTime;

    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Seconds from the picker are ignored. getDateString later sets seconds and milliseconds
        // to zero.
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);

        //Now we have the mCalendar set
        quickFormSendInquiry();

    }


    //Send Inquiry to webservice.
    private void quickFormSendInquiry() {
        // The progress dialog is closed in onAttractionInquireReceived or onAttractionInquireFail.
        Utility.showProgressDialog(this, "Please wait!", false);
        AttractionInquiryPartial partialInquiry = new AttractionInquiryPartial();
        partialInquiry.attractionId = mAttractionId;
        // The schedule goes to the server as the formatted text from getDateString, not as a
        // timestamp.
        partialInquiry.schedule = getDateString();
        partialInquiry.passId = mPassId;

        CapAsync.inquireAttraction(SelectAttractionsActivity.this, partialInquiry);
    }


    private void getUnselectedAttractions() {
        // With no PassId in the intent, no request is sent and no progress dialog is shown.
        if (mPassId != -1) {
            Utility.showProgressDialog(this, "Please Wait", false);
            CapAsync.getPackageUnselectedAttractions(SelectAttractionsActivity.this, mPassId);
        } else {
            Toast.makeText(this, "No Attraction to Select", Toast.LENGTH_SHORT).show();
        }
    }

    private void extractDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The two counts default to 0, which makes the remaining label read 0 when they are
            // absent.
            mPassId = intent.getIntExtra("PassId", -1);
            mSelectAbleAttractions = intent.getIntExtra("SelectableAttraction", 0);
            mSelectedAttractions = intent.getIntExtra("SelectedAttractions", 0);
        }
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        TextView textView = toolbar.findViewById(R.id.toolbar_tv_title);
        textView.setText("Select Attractions");
    }

    private void setWidgets() {
        rvWalkIn = findViewById(R.id.select_attractions_rv_walk_in_list);
        RecyclerView rvInquiry = findViewById(R.id.select_attractions_rv_inquiry_list);

        rvWalkIn.setNestedScrollingEnabled(false);
        rvInquiry.setNestedScrollingEnabled(false);

        // An adapter is created only for a non-empty list. The success handlers that call
        // removeItem can only follow a row tap, and a tap needs a list that was shown.
        if (mWalkInAttractionList != null && mWalkInAttractionList.size() > 0) {
            rvWalkIn.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // The third argument is true here and false for the inquiry adapter. The other
            // arguments are the same for both.
            mWalkInAdapter = new SelectAttractionsAdapter(this, mWalkInAttractionList, true, 0, 2, this);
            rvWalkIn.setAdapter(mWalkInAdapter);
            mWalkInLabel.setVisibility(View.VISIBLE);
        }

        if (mInquiryAttractionList != null && mInquiryAttractionList.size() > 0) {
            rvInquiry.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mInquiryAdapter = new SelectAttractionsAdapter(this, mInquiryAttractionList, false, 0, 2, this);
            rvInquiry.setAdapter(mInquiryAdapter);
            mInquiryLabel.setVisibility(View.VISIBLE);
        }

    }

    private void extractWalkInAndInquiryList() {
        // _package is used directly, so a response without a package would throw here.
        List<Attraction> attractionsList = mUnSelectedAttractionList._package.attractions;

        // When the attraction list is null or empty, both lists stay null and setWidgets shows
        // neither section.
        if (attractionsList != null && attractionsList.size() > 0) {
            mWalkInAttractionList = new ArrayList<>();
            mInquiryAttractionList = new ArrayList<>();

            for (Attraction attraction : attractionsList) {
                // Type 1 goes to walk-in and type 2 goes to inquiry. Any other type is logged and
                // dropped, so it appears in neither list.
                switch (attraction.type) {
                    case 1:
                        mWalkInAttractionList.add(attraction);
                        break;
                    case 2:
                        mInquiryAttractionList.add(attraction);
                        break;
                    default:
                        Log.e(TAG, "Unexpected type in attraction:" + attraction.type);
                        break;
                }
            }
        }
    }

    private void showDateTimePicker() {
        // A new calendar set to now on each opening. It is also the minimum date, so past days
        // cannot be picked.
        mCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setMinDate(mCalendar);
        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
    }


    private void showTimePicker(boolean isFutureTime) {

        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this,
                mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE),
                mCalendar.get(Calendar.SECOND),
                false);


        // The lower bound is the hour and minute when the date picker was opened. It is applied
        // only when today was chosen, and later days allow any time.
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);
        Timepoint currentTime = new Timepoint(hour, minute, 0);

        if (isFutureTime) {
            timePickerDialog.setMinTime(currentTime);
        }

        timePickerDialog.show(getFragmentManager(), "TimePicker");
    }

    //Returns DateString which is used for submitting inquiry to webservice.
    public String getDateString() {
        // Zeroing seconds and milliseconds means the formatted text depends only on date, hour and
        // minute.
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        //Format is in 8:50 AM format
        final String FORMAT_12_HOUR = "EEEE, MMMM d,  h:mm a";

        // Requires mCalendar, which only showDateTimePicker creates, so this method must not run
        // before an inquiry schedule was picked.
        Date date = mCalendar.getTime();
        return DateFormat.format(FORMAT_12_HOUR, date).toString();

    }

    private void startAttractionDetailActivity(Attraction attraction) {
        String json = Utility.fromObjectToJson(attraction);
        Intent intent = new Intent(this, AttractionDetailActivity.class);
        intent.putExtra("AttractionJson", json);
        // The detail screen is opened in view-only mode from this flow.
        intent.putExtra("HideBuyButton", true);
        startActivity(intent);
    }

    private void setRemainingSelectableAttractions() {
        // With 5 selectable and 4 selected, number is 1 and the singular label is used. With 5 and
        // 2 it is 3 and the plural label is used. A negative result also takes the plural branch.
        int number = mSelectAbleAttractions - mSelectedAttractions;
        switch (number) {
            case 0:
            case 1:
                mRemainingAttractionsLabel.setText("Remaining Selectable Attraction: " + number);
                break;
            default:
                mRemainingAttractionsLabel.setText("Remaining Selectable Attractions: " + number);
                break;
        }
    }

    //Selecting a walkIn Attraction.
    private void SelectAttraction() {
        Utility.showProgressDialog(this, "Please wait!", false);
        // Uses the walk-in row tapped last. Only the attraction id is sent with the pass id.
        Attraction attraction = mWalkInAttractionList.get(mAttractionPosition);
        AttractionPartial partial = new AttractionPartial();
        partial.attractionId = attraction.id;

        CapAsync.selectAttraction(this, mPassId, partial);
    }


    private void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type steers the chooser toward apps that send mail.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@tickets.example"});
        // The subject carries the id of the inquiry row tapped last.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Inquiry for Attraction ID:" + mAttractionId);
        startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
    }

    private void callForInquiry() {
        // A call is placed only if permission is already granted. Otherwise only a permission
        // request is made and nothing is dialled.
        if (isPermissionGranted()) {
            callAction();
        }
    }

    public boolean isPermissionGranted() {

        // Runtime permission checks exist from API 23 (M) on, so older versions go to the granted
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {

                Log.v("TAG", "Permission is revoked");
                // Asks for CALL_PHONE with request code 1 and returns false without waiting for
                // the answer.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted");
            return true;
        }
    }

    public void callAction() {
        String phone = "00000000000000";
        String phoneNumber = "tel:" + phone.trim();
        Intent dial = new Intent(Intent.ACTION_CALL);
        dial.setData(Uri.parse(phoneNumber));
        // ACTION_CALL needs CALL_PHONE, so startActivity is reached only when the permission is
        // held.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(dial);
    }


    /**
     * mAttractionPosition must already index a row of the chosen list. Only the walk-in bundle
     * carries IsSelectAttraction.
     */
    public Bundle getAttractionDetail(boolean isWalkIn) {
        Bundle arg = new Bundle();
        Attraction attraction;
        if (isWalkIn) {
            attraction = mWalkInAttractionList.get(mAttractionPosition);
            arg.putBoolean("IsSelectAttraction", true);
        } else {
            attraction = mInquiryAttractionList.get(mAttractionPosition);
        }

        arg.putString("Title", attraction.title);
        // Both location and city must be non-null, or this line throws.
        arg.putString("City", attraction.location.city.name);
        arg.putString("Price", "AED " + attraction.price);

        return arg;
    }
}
