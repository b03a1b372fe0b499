/*
 * A form for sharing a picture with a comment, open only to a signed-in user. onCreateView checks
 * the sign-in state and wires the buttons. The picture arrives later in onActivityResult, which
 * writes a JPEG into the app's files directory and sets pictureFile. The camera button may first
 * ask for the permission, and the answer comes back through onRequestPermissionsResult. Submit
 * goes ahead only once pictureFile is set and the comment is not empty; it then writes a Comment
 * under "user_submissions", keyed by the current time, and goes back when the write completes.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.FirebaseDatabase;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.Activities.LoginScreen;
import com.pelvenix.westbengaltourism.CustomDataStructures.Comment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import timber.log.Timber;

/**
 * The form to share a picture of a place or a district: a picture from the gallery or the camera
 * and a comment, saved as a Comment under the "user_submissions" node of the database. param1 is
 * the place id (empty for a district), param2 the name shown and param3 the district id. Like the
 * rating form, it needs a signed-in user.
 */
public class PictureUploadFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private String mParam1;
    private String mParam2;
    private String mParam3;

    /**
     * Preview of the chosen picture, filled by onActivityResult.
     */
    private ImageView picture;
    private EditText comment;
    /**
     * The chosen picture, copied into the app's own files so that it stays readable.
     */
    private File pictureFile;
    /**
     * Filled on each submit from the Firebase profile or the stored preferences, not when the form
     * opens.
     */
    private String userID, submittedBy, email;

    public PictureUploadFragment() {
        // Required empty public constructor
    }

    public static PictureUploadFragment newInstance(String param1, String param2, String param3) {
        PictureUploadFragment fragment = new PictureUploadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture_upload, container, false);

        TextView title = view.findViewById(R.id.title);
        picture = view.findViewById(R.id.picture);
        comment = view.findViewById(R.id.comment);
        Button gallery = view.findViewById(R.id.gallery);
        Button camera = view.findViewById(R.id.camera);
        Button submit = view.findViewById(R.id.submit);
        Button login = view.findViewById(R.id.login);
        LinearLayout layout = view.findViewById(R.id.content);
        LinearLayout layout1 = view.findViewById(R.id.not_logged_in);

        title.setText(getString(R.string.places_share_picture_of, mParam2));

        // Signed in means a Firebase user or the stored login flag, as on the rating form.
        FirebaseUser User = FirebaseAuth.getInstance().getCurrentUser();
        // requireNonNull throws if the fragment has no context; onCreateView runs while the
        // fragment is attached.
        Context c = Objects.requireNonNull(getContext());
        final SharedPreferences sharedPref = c.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        final boolean loginStatus = sharedPref.getBoolean("loginStatus", false);
        // Only when both checks fail is the form swapped for the sign-in prompt; the buttons below
        // are still wired, but they are hidden.
        if (User == null && !loginStatus) {
            layout.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);
        }

        // Opens the login screen and finishes the current activity, so the user has to reopen the
        // page to get back to this form.
        login.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), LoginScreen.class);
            startActivity(i);
            getActivity().finish();
        });

        gallery.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The chosen file comes back through onActivityResult with the FILE_PICK request code.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), Constants.FILE_PICK);
        });

        camera.setOnClickListener(v -> {
            // The permission is checked at tap time; when it is missing, the answer arrives in
            // onRequestPermissionsResult, which opens the camera only if the permission was
            // granted.
            if (ContextCompat.checkSelfPermission(c, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                openCamera();
            else
                requestPermissions(new String[]{Manifest.permission.CAMERA}, Constants.CAMERA_REQUEST_CODE);
        });

        submit.setOnClickListener(v -> {
            // Checks run in order, picture first and then comment; a comment made only of spaces
            // passes, because only emptiness is tested.
            if (pictureFile == null) {
                Toasty.warning(getActivity(), "Please Select A Picture.", Toast.LENGTH_SHORT, false).show();
            } else if (comment.getText().toString().isEmpty()) {
                Toasty.warning(getActivity(), "Comment Cannot Be Empty.", Toast.LENGTH_SHORT, false).show();
            } else {
                if (User != null) {
                    // With several sign-in providers, the last one in the list sets both the email
                    // and the name.
                    for (UserInfo profile : User.getProviderData()) {
                        email = profile.getEmail();
                        submittedBy = profile.getDisplayName();
                    }
                } else {
                    // For a login kept in preferences, missing entries fall back to empty strings.
                    email = sharedPref.getString("Email", "");
                    submittedBy = sharedPref.getString("Name", "");
                }
                // Firebase keys cannot contain '.', so the id is written the way ratings key it.
                userID = email.replaceAll("\\.", "(dot)");

                // A progress dialog that cannot be cancelled covers the form until the write
                // reports back.
                final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Saving");
                pDialog.setCancelable(false);
                pDialog.show();

                // The record takes the local file URI of the copied picture, the name from param2,
                // the place id, the district id and the comment text, in the order the constructor
                // takes them, and the last argument is the fixed string "1".
                Comment submission = new Comment(Uri.fromFile(pictureFile).toString(), submittedBy, userID, email,
                        mParam2, mParam1, mParam3, comment.getText().toString(), "1");
                // Each submission becomes a new child keyed by the current time in milliseconds,
                // so the keys sort by submission time.
                FirebaseDatabase.getInstance().getReference("user_submissions")
                        .child(String.valueOf(System.currentTimeMillis()))
                        .setValue(submission)
                        .addOnCompleteListener(task -> {
                            // Closes the dialog and goes back one step, which in
                            // RootUserImagesFragment pops the form and shows the list again.
                            pDialog.dismissWithAnimation();
                            Toasty.success(getActivity(), "Picture Shared.", Toast.LENGTH_SHORT, true).show();
                            // Back to the list of pictures.
                            getActivity().onBackPressed();
                        })
                        .addOnFailureListener(e -> {
                            // The form keeps its picture and comment, so the user can submit
                            // again.
                            pDialog.dismissWithAnimation();
                            Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                        });
            }
        });

        return view;
    }

    /**
     * No output location is passed, so the camera app returns only a small bitmap in the result
     * extras, which onActivityResult saves.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, Constants.CAMERA_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera opens only for this request code and when the single requested permission was
        // granted; a denial does nothing.
        if (requestCode == Constants.CAMERA_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result keeps any picture chosen earlier.
        if (resultCode != Activity.RESULT_OK || data == null)
            return;

        // Each result gets a new file named by the current time in milliseconds, in a
        // user_submissions folder of the app's private files directory; earlier copies stay on
        // disk.
        File file = new File(requireContext().getFilesDir(), "user_submissions/" + System.currentTimeMillis() + ".jpg");
        try {
            // mkdirs also returns false when the folder already exists, so its result is not
            // checked; a real failure shows up as an IOException when the stream is opened.
            file.getParentFile().mkdirs();
            if (requestCode == Constants.FILE_PICK && data.getData() != null) {
                // Copies the picked content in 8 KB chunks; try-with-resources closes both streams
                // even when the copy fails part way.
                try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1)
                        out.write(buffer, 0, read);
                }
            } else if (requestCode == Constants.CAMERA_REQUEST_CODE && data.getExtras() != null) {
                // Without an output file the camera returns a small bitmap in "data".
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                try (OutputStream out = new FileOutputStream(file)) {
                    // Saves the bitmap as JPEG at quality 90 out of 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else {
                // An unknown request code, or a result without its data, writes no file and keeps
                // the previous pictureFile.
                return;
            }
            // pictureFile is set only after a write that finished, so a copy that failed part way
            // is never submitted.
            pictureFile = file;
            // The preview is cropped to a 720 by 405 frame, a 16:9 shape.
            Picasso.get().load(file).centerCrop().resize(720, 405).into(picture);
        } catch (IOException e) {
            // After a failed copy the earlier picture and preview stay as they were.
            Timber.d("Celadonz: Error:  %s", e.toString());
            Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
        }
    }
}
