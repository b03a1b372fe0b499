/*
 * Builds a screen of tappable tiles plus a horizontal carousel, wires each tile to where it leads,
 * and starts loading the carousel. The culture tile swaps in another fragment on the back stack.
 * The cuisine and festivals tiles each fetch one content record with GetContent, show a blocking
 * progress dialog until the reply arrives, and open an activity with the record's fields as
 * extras. The carousel list is fetched once per onCreateView through getRuralArtsCraftsList, and
 * its current position is kept in a static field in Globals so it is restored when the view is
 * built again. Every network callback first checks that the fragment still has an activity.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.pelvenix.westbengaltourism.Activities.BengalFestivals;
import com.pelvenix.westbengaltourism.Activities.Content;
import com.pelvenix.westbengaltourism.Adapters.RuralArtsAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.RuralArtsAndHandicraftsItems;
import com.pelvenix.westbengaltourism.HTTPRequests.GetContent;
import com.pelvenix.westbengaltourism.HTTPRequests.GetRuralArtsCraftsList;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.pelvenix.westbengaltourism.Utilities.WebViewLoader;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fragment whose view is rebuilt in onCreateView; the anonymous listeners created there reach the
 * views through the fields below.
 */
public class ExperienceFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments in onCreate; they stay null when the fragment has no arguments
     * bundle.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Looked up in onCreateView before any listener or network reply can use them.
     */
    private ConstraintLayout culture, durgaPuja, bengaliCuisine, bengaliFestivals;
    private LinearLayout ruralArtsAndCraftsBlock;
    private DiscreteScrollView scrollView;
    /**
     * Replaced by a new list on every successful list reply, so a repeated request never appends
     * duplicates to an old list.
     */
    private List<RuralArtsAndHandicraftsItems> ruralArtsItems;

    /**
     * The system recreates fragments through a public no-argument constructor, so values are
     * passed with newInstance instead.
     */
    public ExperienceFragment() {}

    /**
     * Stores both strings in the arguments bundle so they are kept when the system recreates the
     * fragment.
     */
    public static ExperienceFragment newInstance(String param1, String param2) {
        ExperienceFragment fragment = new ExperienceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the plain constructor.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout._fragment_experience, container, false);

        culture = view.findViewById(R.id.culture);
        scrollView = view.findViewById(R.id.picker);
        durgaPuja = view.findViewById(R.id.durgaPuja);
        bengaliCuisine = view.findViewById(R.id.bengaliFoods);
        bengaliFestivals = view.findViewById(R.id.bengaliFestivals);
        ruralArtsAndCraftsBlock = view.findViewById(R.id.ruralArtsAndCraftsBlock);

        // Lets a fling move across several items instead of stopping at the next one.
        scrollView.setSlideOnFling(true);

        culture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Replaces whatever fragment is in R.id.layout_inflate with the culture
                    // fragment under the tag "BengalCulture". The four animations cover enter,
                    // exit, pop enter and pop exit. addToBackStack makes Back bring this fragment
                    // back.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                    transaction.replace(R.id.layout_inflate, BengalCultureFragment.newInstance("", ""), "BengalCulture");
                    transaction.addToBackStack(null);
                    transaction.commit();

                } catch (Exception e) {
                    // Any exception from building or committing the transaction becomes a toast
                    // with its text instead of a crash.
                    Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                }
            }
        });

        // Called only after scrollView and ruralArtsAndCraftsBlock are assigned, because the reply
        // handler writes to both.
        getRuralArtsCraftsList(view);

        bengaliCuisine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog cannot be cancelled by the user; after the attachment check, each
                // path of both listeners ends by dismissing it.
                final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Loading");
                pDialog.setCancelable(false);
                pDialog.show();

                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley can deliver the reply after the fragment is detached; getActivity
                        // is then null, and returning skips the toasts and the Intent that need a
                        // context.
                        if (getActivity() == null) return;

                        try {

                            final JSONObject jsonResponse = new JSONObject(response);

                            // When "success" is false, the raw reply is logged and a generic
                            // "Oops!" toast is shown.
                            if (jsonResponse.getBoolean("success")) {

                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                // Only the first record is used. An empty "data" array makes
                                // getJSONObject(0) throw JSONException, which the outer catch
                                // turns into "Oops!".
                                final JSONObject jsonObject = jsonArray.getJSONObject(0);

                                final String title = jsonObject.getString("content_header");
                                final String image = jsonObject.getString("img_file");
                                final String description = jsonObject.getString("content_description");

                                // This catch takes any Exception, including a JSONException from a
                                // missing "content_id", so that case shows an "Error: ..." toast
                                // instead of "Oops!". The dialog is still dismissed afterwards.
                                try {

                                    // Content receives the record under the keys Type, ID, Title,
                                    // Image and Description, with Type fixed to "Food".
                                    Intent intent = new Intent(getActivity(), Content.class);
                                    intent.putExtra("Type", "Food");
                                    intent.putExtra("ID", jsonObject.getString("content_id"));
                                    intent.putExtra("Title", title);
                                    intent.putExtra("Image", image);
                                    intent.putExtra("Description", description);
                                    startActivity(intent);

                                } catch (Exception e) {
                                    Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                                }

                                // Dismissed once startActivity has returned, whether or not it
                                // succeeded.
                                pDialog.dismissWithAnimation();

                            } else {
                                Timber.d("Devlog: Error:  %s", response);
                                pDialog.dismissWithAnimation();
                                Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                            }

                        } catch (JSONException e) {
                            Timber.d("Devlog: Error:  %s", e.toString());
                            pDialog.dismissWithAnimation();
                            Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;

                        // In Volley, NoConnectionError is a subclass of NetworkError, so it must
                        // be tested first or connection failures would show the network message. A
                        // VolleyError of none of these types shows no toast, but the dialog is
                        // still dismissed.
                        if (error instanceof NoConnectionError) {
                            Toasty.error(getActivity(), "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                        } else if (error instanceof TimeoutError) {
                            Toasty.error(getActivity(), "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                        } else if (error instanceof AuthFailureError) {
                            Toasty.error(getActivity(), "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                        } else if (error instanceof ServerError) {
                            Toasty.error(getActivity(), "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                        } else if (error instanceof NetworkError) {
                            Toasty.error(getActivity(), "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                        } else if (error instanceof ParseError) {
                            Toasty.error(getActivity(), "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                        }

                        pDialog.dismissWithAnimation();
                    }
                };

                // "4" is the content identifier sent for this tile; the festivals tile sends "5"
                // and handles the reply the same way.
                GetContent getContent = new GetContent("4", responseListener, errorListener);
                // Each click sends the request again.
                RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
                queue.add(getContent);
            }
        });

        // Same flow as the cuisine tile, except that it requests identifier "5" and opens
        // BengalFestivals.
        bengaliFestivals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Loading");
                pDialog.setCancelable(false);
                pDialog.show();

                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Skips all UI work when the reply arrives after the fragment has lost its
                        // activity.
                        if (getActivity() == null) return;

                        try {

                            final JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.getBoolean("success")) {

                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                // An empty "data" array throws here and ends in the outer catch
                                // with "Oops!".
                                final JSONObject jsonObject = jsonArray.getJSONObject(0);

                                final String title = jsonObject.getString("content_header");
                                final String image = jsonObject.getString("img_file");
                                final String description = jsonObject.getString("content_description");

                                try {

                                    // Unlike the cuisine tile, no "Type" extra is sent; the other
                                    // four keys match.
                                    Intent intent = new Intent(getActivity(), BengalFestivals.class);
                                    intent.putExtra("ID", jsonObject.getString("content_id"));
                                    intent.putExtra("Title", title);
                                    intent.putExtra("Image", image);
                                    intent.putExtra("Description", description);
                                    startActivity(intent);

                                } catch (Exception e) {
                                    Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                                }

                                // Reached after both a started activity and a caught exception
                                // from starting it.
                                pDialog.dismissWithAnimation();

                            } else {
                                Timber.d("Devlog: Error:  %s", response);
                                pDialog.dismissWithAnimation();
                                Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                            }

                        } catch (JSONException e) {
                            Timber.d("Devlog: Error:  %s", e.toString());
                            pDialog.dismissWithAnimation();
                            Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;

                        // Same order as the cuisine handler: NoConnectionError is checked before
                        // its parent type, NetworkError.
                        if (error instanceof NoConnectionError) {
                            Toasty.error(getActivity(), "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                        } else if (error instanceof TimeoutError) {
                            Toasty.error(getActivity(), "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                        } else if (error instanceof AuthFailureError) {
                            Toasty.error(getActivity(), "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                        } else if (error instanceof ServerError) {
                            Toasty.error(getActivity(), "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                        } else if (error instanceof NetworkError) {
                            Toasty.error(getActivity(), "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                        } else if (error instanceof ParseError) {
                            Toasty.error(getActivity(), "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                        }

                        pDialog.dismissWithAnimation();
                    }
                };

                GetContent getContent = new GetContent("5", responseListener, errorListener);
                RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
                queue.add(getContent);
            }
        });

        // The tile is hidden as soon as the view is built; its listener is still attached below.
        durgaPuja.setVisibility(View.GONE);

        durgaPuja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // WebViewLoader receives the page address under the extra key "URL".
                    Intent intent = new Intent(getActivity(), WebViewLoader.class);
                    intent.putExtra("URL", "https://festivals.example/");
                    startActivity(intent);

                } catch (Exception e) {
                    Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                }
            }
        });

        return view;
    }

    /**
     * Sends the carousel list request. On success it fills ruralArtsItems, binds the carousel,
     * restores the saved position and shows the block. On a network error it leaves the screen.
     */
    private void getRuralArtsCraftsList(final View view) {

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Guards against replies that arrive after the fragment is detached, since later
                // steps need getActivity and the fragment's views.
                if (getActivity() == null) return;

                try {

                    final JSONObject jsonResponse = new JSONObject(response);

                    if (jsonResponse.getBoolean("success")) {

                        final JSONArray dataArray = jsonResponse.getJSONArray("data");
                        // A zero-length array leaves ruralArtsItems as an empty list.
                        final int length = dataArray.length();

                        ruralArtsItems = new ArrayList<>();

                        for (int i = 0; i < length; i++) {

                            final JSONObject object = dataArray.getJSONObject(i);

                            // Each record's id arrives as a string and is parsed to an int; the
                            // name and icon file are passed on unchanged.
                            ruralArtsItems
                                    .add(new RuralArtsAndHandicraftsItems(
                                            Integer.parseInt(object.getString("art_handcraft_id")),
                                            object.getString("art_handcraft_name"),
                                            object.getString("art_handcraft_icon_file")));

                        }

                        // The wrapper makes the carousel loop in both directions, so the positions
                        // it reports belong to the wrapper's range and are not indexes into
                        // ruralArtsItems.
                        final InfiniteScrollAdapter infiniteAdapter = InfiniteScrollAdapter
                                .wrap(new RuralArtsAdapter(getActivity(), ruralArtsItems));

                        scrollView.setAdapter(infiniteAdapter);

                        // A saved value of 0 skips the jump and keeps the wrapper's own starting
                        // position; any other value reopens the carousel where it was left.
                        if (Globals.currentArtsAndCraftsPosition != 0)
                            scrollView.scrollToPosition(Globals.currentArtsAndCraftsPosition);

                        // Each change writes the new position to the shared static field, so the
                        // restore step above finds it the next time this view is built.
                        scrollView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
                            @Override
                            public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                                Globals.currentArtsAndCraftsPosition = adapterPosition;
                            }
                        });

                        // Items are scaled between 0.70 and 0.90 of their size depending on their
                        // distance from the centre. The centred pivot makes them shrink evenly on
                        // all sides.
                        scrollView.setItemTransformer(new ScaleTransformer.Builder()
                                .setMaxScale(0.90f)
                                .setMinScale(0.70f)
                                .setPivotX(Pivot.X.CENTER)
                                .setPivotY(Pivot.Y.CENTER)
                                .build());

                        // A Handler built without a looper uses the current thread's looper;
                        // Volley delivers replies on the main thread, so the block is made visible
                        // there, 750 ms after binding.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ruralArtsAndCraftsBlock.setVisibility(View.VISIBLE);
                            }
                        }, 750);

                    } else {
                        // Unlike a network error, a "success" of false keeps the user on this
                        // screen and never reveals the carousel block.
                        Timber.d("Devlog: Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing key in any record also ends here, with no
                    // partial list bound.
                    Timber.d("Devlog: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        // Shows a message for the known Volley error types, then leaves the screen.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;

                // NoConnectionError is tested before NetworkError because it is a subclass of it.
                if (error instanceof NoConnectionError) {
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(getActivity(), "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(getActivity(), "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(getActivity(), "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(getActivity(), "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(getActivity(), "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }

                // Acts as if Back were pressed, so a failed list load navigates away from this
                // screen. The null check above makes sure an activity exists for this call.
                getActivity().onBackPressed();
            }
        };

        // Both listeners are attached to the request, and the request is added to the shared queue
        // that SharedFunctions provides for this activity.
        GetRuralArtsCraftsList getRuralArtsCraftsList = new GetRuralArtsCraftsList(responseListener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(getRuralArtsCraftsList);
    }
}
