/*
 * Lists the shared pictures stored under the database's "user_submissions" node. onCreateView
 * finds the views and gets the database reference, and onStart then attaches a value listener, so
 * onCreateView has to run first. Every callback carries the whole node. The entries are filtered
 * by place id, or by district id when the place id is empty, and the list is rebuilt. The ListView
 * is then sized to its rows, and the loading indicator gives way to the rows or to the empty line.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelvenix.westbengaltourism.Adapters.UserSubmissionsAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Comment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.DynamicListViewHeight;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * Lists the pictures users shared, read from the "user_submissions" node of the database.
 * param1 is a place id and param2 a district id: with a place id only that place's pictures are
 * listed, otherwise every picture of the district.
 */
public class UserSubmissionsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ListView listView;
    private TextView empty;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Replaced on every change, not appended to.
     */
    private ArrayList<Comment> comments;
    /**
     * Set in onCreateView and read in onStart.
     */
    private DatabaseReference dbReference;

    public UserSubmissionsFragment() {
        // Required empty public constructor
    }

    public static UserSubmissionsFragment newInstance(String param1, String param2) {
        UserSubmissionsFragment fragment = new UserSubmissionsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_submissions, container, false);

        listView = view.findViewById(R.id.listView);
        empty = view.findViewById(R.id.empty);
        avLoadingIndicatorView = view.findViewById(R.id.avl);

        dbReference = FirebaseDatabase.getInstance().getReference("user_submissions");

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The whole node arrives on every change, so the list is rebuilt each time.
        dbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The listener outlives the fragment; once it is detached there is nothing to fill.
                if (getActivity() == null)
                    return;

                comments = new ArrayList<>();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    Comment comment = data.getValue(Comment.class);
                    // Both arguments must be non-null. Place "p1" lists only entries whose
                    // location id is "p1". An empty place id with district "d7" lists every entry
                    // whose district id is "d7", which includes pictures of the district's places
                    // and of the district itself.
                    if (!mParam1.isEmpty()) {
                        // equals is called on the argument, so an entry with no location id is
                        // simply left out and no null check is needed.
                        if (mParam1.equals(comment.getLocationID()))
                            comments.add(comment);
                    } else if (mParam2.equals(comment.getDistrictID())) {
                        comments.add(comment);
                    }
                }

                // A new adapter is built on every change, not an update of the old one.
                listView.setAdapter(new UserSubmissionsAdapter(getActivity(), comments));
                // Runs after setAdapter, so the helper measures the new rows.
                DynamicListViewHeight.setListViewHeightBasedOnChildren(listView);
                avLoadingIndicatorView.hide();

                // The empty line is set on every update, so it hides again once the first picture
                // arrives.
                if (comments.isEmpty())
                    empty.setVisibility(View.VISIBLE);
                else
                    empty.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
}
