/*
 * Shows a no-title dialog where the user picks an adult or child ticket, with each radio button
 * labelled by its AED price and, when one is given, a USD price. newInstance puts the prices into
 * the fragment arguments, onCreate copies them into fields, and onCreateView builds the labels
 * from those fields. The buy button reports the choice through a listener held in a static field,
 * so setListener must be called before buy is tapped. The last listener set is shared by every
 * instance.
 */
package com.zalnonia.mypass.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zalnonia.mypass.R;

public class AgeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Filled from the arguments in onCreate. A child price of -1 means none was given, and an
     * empty or literal "null" USD string means no USD text is shown.
     */
    private String mElderPrice;
    private int mChildPrice;
    private String mChildPriceUS;
    private String mElderPriceUS;

    /**
     * Static, so it outlives any single dialog and is replaced by each setListener call.
     */
    private static OnAgeSelected mListener;

    public static AgeDialog newInstance(String elderPrice, Integer childPrice, String elderPriceUS,
                                        String childPriceUS) {
        Bundle args = new Bundle();
        args.putString("ElderPrice", elderPrice);
        args.putString("ElderPriceUS", elderPriceUS);
        if (childPrice != null) {
            args.putInt("ChildPrice", childPrice);
        } else {
            // -1 marks a missing child price
            args.putInt("ChildPrice", -1);
        }
        // A null USD child price becomes an empty string, so setWidgets can call isEmpty on it.
        if (childPriceUS != null) {
            args.putString("ChildPriceUS", childPriceUS);
        } else {
            args.putString("ChildPriceUS", "");
        }
        AgeDialog fragment = new AgeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public AgeDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            mElderPrice = arg.getString("ElderPrice");
            // The default of 0 applies only when the key is absent; newInstance always writes
            // either the price or -1.
            mChildPrice = arg.getInt("ChildPrice", 0);
            mChildPriceUS = arg.getString("ChildPriceUS");
            mElderPriceUS = arg.getString("ElderPriceUS");
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_age_select, container, false);
        setWidgets(layout);
        return layout;
    }

    private void setWidgets(View layout) {
        RadioButton elder = layout.findViewById(R.id.radio_elder);
        RadioButton child = layout.findViewById(R.id.radio_child);
        String elderUS = "";
        String childUS = "";
        // The USD suffix is added only when the string is neither empty nor the literal "null".
        // For example, an elder USD price of "27" appends a tab and "(USD 27 )".
        if (!mElderPriceUS.isEmpty() && !mElderPriceUS.equals("null")) {
            elderUS = "\t(USD " + mElderPriceUS + " )";
        }
        if (!mChildPriceUS.isEmpty() && !mChildPriceUS.equals("null")) {
            childUS = "\t(USD " + mChildPriceUS + " )";
        }

        // With an elder price of "100" and USD "27", the label reads ADULT, a tab, AED 100, a tab,
        // then (USD 27 ). Without an elder price only ADULT is shown, and any USD suffix is
        // dropped too.
        if (!TextUtils.isEmpty(mElderPrice)) {
            elder.setText("ADULT\tAED " + mElderPrice + elderUS);
        } else {
            elder.setText("Adult".toUpperCase());
        }
        // -1 is the sentinel from newInstance for a missing child price. A real price of 0 still
        // shows as AED 0.
        if (mChildPrice != -1) {
            child.setText("CHILD\tAED " + mChildPrice + childUS);
        } else {
            child.setText("Child".toUpperCase());
        }

        Button buy = layout.findViewById(R.id.button_buy);
        buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Reads the checked button from this fragment's own view at click time, so the selection
        // is whatever the group holds when buy is pressed.
        RadioGroup rg = getView().findViewById(R.id.radio_group_age);
        int selectedRadioButton = rg.getCheckedRadioButtonId();
        // 1 means adult and 2 means child. With nothing checked, a toast is shown, the dialog stays
        // open and the listener is not called.
        switch (selectedRadioButton) {
            case R.id.radio_elder:
                dismiss();
                mListener.onAgeSelected(1);
                break;
            case R.id.radio_child:
                dismiss();
                mListener.onAgeSelected(2);
                break;
            default:
                Toast.makeText(getActivity(), "Should be ADULT or CHILD", Toast.LENGTH_SHORT).show();
        }
    }

    public static void setListener(OnAgeSelected listener) {
        mListener = listener;
    }

    public interface OnAgeSelected {
        void onAgeSelected(int which);
    }


}
