/*
 * Lets a user read and post star ratings with comments for one item, stored in Firebase Realtime
 * Database under "rating", then the two string arguments, then one child per user. newInstance
 * packs the two strings into the argument Bundle, onCreate unpacks them, and onCreateView uses
 * them to build the item's database path, so it depends on onCreate having run first. The submit
 * button writes a Rating under a key made from the user's email. The listener attached in onStart
 * rebuilds the list and the average from each snapshot of that same node, and onStop detaches it.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.pelvenix.westbengaltourism.Activities.LoginScreen;
import com.pelvenix.westbengaltourism.Adapters.UserRatings;
import com.pelvenix.westbengaltourism.CustomDataStructures.Rating;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.DynamicListViewHeight;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Objects;

public class RatingFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public RatingFragment() {
        // Required empty public constructor
    }

    /**
     * databaseReference is the "rating" root and dbReference is the item node under it; submit
     * writes below the node that dbReference watches, so each successful save fires onDataChange
     * again.
     */
    FirebaseDatabase database;
    DatabaseReference databaseReference, dbReference;
    private String mParam1;
    private String mParam2;
    private EditText comment;
    private Button submit;
    private ListView listView;
    private RatingBar ratingBar, ratingBarAVG;
    private TextView averageRating, totalNumberOfRatings, empty;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Reset to zero at the start of every snapshot so totals never carry over between updates.
     */
    private Double TotalRating, AverageRating;
    /**
     * Filled in only when submit is pressed, from Firebase or from the saved preferences.
     */
    private String userID, submittedBy;
    private ConstraintLayout contentBlock;
    private ArrayList<Rating> ratings;
    /**
     * Kept so onStop can remove the exact listener instance that onStart registered.
     */
    private ValueEventListener valueEventListener;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment RatingFragment.
     */
    public static RatingFragment newInstance(String param1, String param2) {
        RatingFragment fragment = new RatingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    FirebaseAuth firebaseAuth;
    FirebaseUser User;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mParam1 and mParam2 stay null, and onCreateView later uses them as
        // path segments.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout._fragment_rating, container, false);
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference("rating");
        // For example, arguments "a" and "b" point this reference at rating/a/b.
        dbReference = database.getReference("rating").child(mParam1).child(mParam2);

        firebaseAuth = FirebaseAuth.getInstance();
        User = firebaseAuth.getCurrentUser();

        final LinearLayout layout = view.findViewById(R.id.content);
        final LinearLayout notLoggedIn = view.findViewById(R.id.not_logged_in);
        // Throws NullPointerException if the fragment is not attached to a context.
        Context c = Objects.requireNonNull(getContext());
        final SharedPreferences sharedPref = c.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);

        // A login flag saved in preferences, a second way of being signed in besides a Firebase
        // user.
        final boolean loginStatus = sharedPref.getBoolean("loginStatus", false);

        // The rating form is hidden only when neither a Firebase user nor the saved flag is
        // present.
        if(User==null&&!loginStatus){
            layout.setVisibility(View.GONE);
            notLoggedIn.setVisibility(View.VISIBLE);
        }

        Button login = view.findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), LoginScreen.class);
                startActivity(i);
                // Finishing the host activity means Back from the login screen does not return
                // here.
                getActivity().finish();

            }
        });

        submit = view.findViewById(R.id.submit);
        comment = view.findViewById(R.id.comment);
        listView = view.findViewById(R.id.listView);
        ratingBar = view.findViewById(R.id.ratingBar);
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        ratingBarAVG = view.findViewById(R.id.ratingBarAVG);
        averageRating = view.findViewById(R.id.avarageRating);
        contentBlock = view.findViewById(R.id.contentBlock);
        totalNumberOfRatings = view.findViewById(R.id.totalNumberOfRatings);
        empty = view.findViewById(R.id.empty);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar reports 0 when no star has been chosen.
                if(ratingBar.getRating() == 0){
                    Toasty.warning(getActivity(), "Rating Cannot Be Zero.", Toast.LENGTH_SHORT, false).show();
                }
                else if(comment.getText().toString().isEmpty()){
                    Toasty.warning(getActivity(), "Comment Cannot Be Empty.", Toast.LENGTH_SHORT, false).show();
                }
                else{
                    // A Firebase user takes priority over preferences; with several providers the
                    // loop keeps the email and name of the last one.
                    if(User != null){

                        for (UserInfo profile : User.getProviderData()) {
                            userID = profile.getEmail();
                            submittedBy = profile.getDisplayName();
                        }
                    }
                    else if(loginStatus)
                    {
                        // Falls back to an empty string when the preference is missing.
                        userID = sharedPref.getString("Email", "");
                        submittedBy = sharedPref.getString("Name", "");

                    }
                    // Firebase keys cannot contain '.'
                    userID = userID.replaceAll("\\.", "(dot)");
                    // The dialog cannot be cancelled, so the user cannot dismiss it while the
                    // write is pending; both listeners below dismiss it.
                    final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Saving");
                    pDialog.setCancelable(false);
                    pDialog.show();
                    Rating rating = new Rating(ratingBar.getRating(), comment.getText().toString(), submittedBy);
                    databaseReference.child(mParam1).child(mParam2).child(userID).setValue(rating).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // A failed write keeps the form; the failure listener closes the dialog.
                            if (!task.isSuccessful()) return;
                            // Cleared only after a confirmed write, so the listener has already
                            // reloaded the list with the new entry.
                            comment.setText("");
                            ratingBar.setRating(0);
                            // The Snackbar is anchored to the root layout of the inflated view.
                            Snackbar.make(view.findViewById(R.id.root_layout), "Saved.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            pDialog.dismissWithAnimation();

                        }
                    }) .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            pDialog.dismissWithAnimation();

                        }
                    });
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
            // addValueEventListener returns the listener it was given, which is stored for removal
            // in onStop.
            super.onStart();

        /*
         * The Data shall be fetched from "rating" child of the database
         *
         * @param dataSnapshot will get all the data corresponding to the item
         * 1. TotalRating Will be accumulation of all the ratings given for that product
         * 2. Average Rating Will be calculated by dividing the TotalRating with dataSnapshot.getChildrenCount()
         *      which will give the total Number of votes to the product
         * 3. The ratings are set to the listview for displaying to user
         */
        valueEventListener = dbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A fresh list for each snapshot means the adapter shows exactly the current
                // children, not old ones as well.
                ratings = new ArrayList<>();
                TotalRating = 0.0;
                AverageRating = 0.0;
                // Held as a double so the later division gives a fractional average rather than an
                // integer quotient.
                double numberOfChildren = dataSnapshot.getChildrenCount();
                if(numberOfChildren > 0.0){

                    empty.setVisibility(View.GONE);
                    for(DataSnapshot data : dataSnapshot.getChildren()){
                        Rating rating = data.getValue(Rating.class);
                        ratings.add(rating);
                        // Summing ratings 4, 5 and 3 gives a total of 12.0; divided by 3 children
                        // that is an average of 4.0, while 5 and 4 would give 4.5.
                        TotalRating = TotalRating + rating.getRating();
                    }

                    // A new adapter is built on every update rather than refreshing an existing
                    // one.
                    UserRatings userRatings = new UserRatings(getActivity(), ratings);
                    listView.setAdapter(userRatings);
                    DynamicListViewHeight.setListViewHeightBasedOnChildren(listView);
                    AverageRating = TotalRating/numberOfChildren;
                    Float avgRating = AverageRating.floatValue();
                    ratingBarAVG.setRating(avgRating);
                    // Disabled so the average bar only displays the value and takes no input.
                    ratingBarAVG.setEnabled(false);
                    averageRating.setText("Avarage Rating:\n"+avgRating);
                    // The cast drops the fraction for display, so a count of 3.0 shows as "3".
                    totalNumberOfRatings.setText("Rated By:\n"+(int)numberOfChildren);

                    avLoadingIndicatorView.hide();
                    // The content starts hidden behind the loading indicator and fades in over 500
                    // ms; setListener(null) clears any listener left on this view's animator.
                    contentBlock.animate()
                            .alpha(1f)
                            .setDuration(500)
                            .setListener(null);
                }
                else{
                    // No children: the empty message is shown, and the list adapter and text
                    // fields are left as they were.
                    empty.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.hide();
                    contentBlock.animate()
                            .alpha(1f)
                            .setDuration(500)
                            .setListener(null);
                    // The average bar is reset to zero stars when there are no ratings.
                    ratingBarAVG.setRating(0.0f);
                    ratingBarAVG.setEnabled(false);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the add in onStart, so each start/stop cycle leaves at most one listener on
        // the node.
        dbReference.removeEventListener(valueEventListener);
    }

}
