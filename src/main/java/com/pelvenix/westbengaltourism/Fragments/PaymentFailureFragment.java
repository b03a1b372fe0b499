/*
 * Shows a failed payment from three strings passed to newInstance. The error text is shown as it
 * is, and the booking id and amount are formatted into the details line. The values go through the
 * fragment's arguments and onCreate copies them into fields before onCreateView reads them, so the
 * fragment can be rebuilt with the same data.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvenix.westbengaltourism.Activities.BookingActivity;
import com.pelvenix.westbengaltourism.R;

/**
 * Shown by BookingActivity after a failed payment: the failure text, the booking reference and
 * the amount. OK hands back to BookingActivity.paymentFailAccept, which starts the booking again.
 */
public class PaymentFailureFragment extends Fragment {
    /**
     * Argument keys that newInstance writes and onCreate reads; the two must stay in step.
     */
    private static final String ARG_PARAM1 = "bookingID";
    private static final String ARG_PARAM2 = "totalAmount";
    private static final String ARG_PARAM3 = "errorResponse";

    private String mBookingId;
    private String mTotalAmount;
    private String mErrorResponse;

    public PaymentFailureFragment() {
        // Required empty public constructor
    }

    public static PaymentFailureFragment newInstance(String bookingID, String totalAmount, String errorResponse) {
        PaymentFailureFragment fragment = new PaymentFailureFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, bookingID);
        args.putString(ARG_PARAM2, totalAmount);
        args.putString(ARG_PARAM3, errorResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBookingId = getArguments().getString(ARG_PARAM1);
            mTotalAmount = getArguments().getString(ARG_PARAM2);
            // Without arguments all three fields stay null, and so does the text built from them.
            mErrorResponse = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payment_failure, container, false);

        TextView message = view.findViewById(R.id.payment_failure_message);
        TextView details = view.findViewById(R.id.payment_failure_details);
        Button ok = view.findViewById(R.id.payment_failure_ok);

        message.setText(mErrorResponse);
        // The booking id and the amount fill the placeholders of the string resource in that
        // order.
        details.setText(getString(R.string.bk_payment_failure_details, mBookingId, mTotalAmount));

        // OK does nothing here itself; BookingActivity.paymentFailAccept decides what happens
        // next.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BookingActivity) requireActivity()).paymentFailAccept();
            }
        });

        return view;
    }
}
