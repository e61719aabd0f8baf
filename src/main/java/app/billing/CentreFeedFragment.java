/*
 * Shows a paged feed of centre updates in a RecyclerView. onCreateView reads the user's role flags
 * from shared preferences, starts the first FeedLoadTask when a network is present, and installs a
 * scroll listener that starts further tasks near the end of the list. Each task sends token,
 * offset lowerBoundValue and pageSize to the server; onPostExecute parses the returned JSON list
 * into feedItems, drops disabled entries, and calls showFeedPage, which rebuilds the adapter and
 * advances the offset. The first empty page sets endReached, which stops the scroll listener from
 * paging, and new-update and item-selection events go to the host activity through the two
 * listener interfaces that onAttach requires.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velvavel.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.UpdateCentreAdapter;
import app.database.DatabaseHelper;
import app.model.CentreUpdate;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import org.ocpsoft.prettytime.PrettyTime;

@SuppressLint("ValidFragment")
public class CentreFeedFragment extends Fragment {
    public LinearLayout noUpdatesLayout;
    public View rootView;
    public UpdateCentreAdapter adapter;
    public FloatingActionButton newUpdateButton;
    public DatabaseHelper userSession;
    public SharedPreferences prefs;
    public Context context;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * Holds every enabled item across all loaded pages. Each adapter built in showFeedPage wraps
     * this same list, and nothing in this class clears it.
     */
    public List<CentreUpdate> feedItems;
    public CentreFeedActionListener actionListener;
    public FeedItemSelectListener feedItemListener;
    public String token;
    public UserProfile userProfile;
    public int isDoctor = 1;
    public int isAdmin;
    public int visibleItemCount, totalItemCount, firstVisiblePosition;
    /**
     * lowerBoundValue is the server offset of the next page and only showFeedPage advances it.
     * endReached becomes 1 after the first empty page, and from then on the scroll listener starts
     * no task.
     */
    public int lowerBoundValue = 0, pageSize = 7, endReached = 0;
    /**
     * This is the item count at the moment the scroll listener last armed a load. A larger count
     * means a new page has arrived.
     */
    public int maxLoadedPosition = 0;
    public int profileFlag, centerFeedFlag;
    /**
     * Scroll gate. It is true while a started load has not yet grown the list, and false once the
     * list has grown and a load may start. Despite the name, false is the state in which loading
     * can begin.
     */
    public boolean canLoadMore = true;
    public ProgressBar progressBar;
    public LinearLayout tutorialLayout;
    public DateFormatter dateHelper;

    @SuppressLint("ValidFragment")
    public CentreFeedFragment(String token) {
        super();
        this.token = token;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_centre_feed, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Centre Feed");
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        context = getActivity();

        userSession = new DatabaseHelper(context);
        userProfile = new UserProfile();
        userSession.getDeveloper(1);

        // This replaces the empty profile created above. Its isDefault field decides below whether
        // a doctor gets the new-update button.
        userProfile = userSession.getDoctor();

        prefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
        // Missing keys fall back to these defaults. A user with no stored isDoctor is treated as a
        // doctor, while isAdmin and centerFeedFlag default to 3, which fails every check for 1 in
        // this class.
        isDoctor = prefs.getInt("isDoctor", 1);
        String labName = prefs.getString("labName", "");
        int isFinanceManager = prefs.getInt("isFinanceManager", 0);
        int isCollectionCenter = prefs.getInt("isCollectionCenter", 3);
        centerFeedFlag = prefs.getInt("centerFeedFlag", 3);
        isAdmin = prefs.getInt("isAdmin", 3);
        String userName = prefs.getString("userName", "");
        dateHelper = new DateFormatter();

        feedItems = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.recyclerCentreUpdateList);
        recyclerView.setHasFixedSize(true);

        ImageView imgUpdate = rootView.findViewById(R.id.imgViewCentreUpdate);
        progressBar = rootView.findViewById(R.id.progressLoadingUpdates);

        noUpdatesLayout = rootView.findViewById(R.id.layoutNoUpdates);
        tutorialLayout = rootView.findViewById(R.id.layoutTutorial);
        // Both views start hidden. onPostExecute makes them visible only when a load ends with
        // nothing listed, or when the server answers with code 500.
        noUpdatesLayout.setVisibility(View.GONE);
        tutorialLayout.setVisibility(View.GONE);
        TextView titleText = rootView.findViewById(R.id.txtNoUpdates);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        // The first page is requested only when a network is present. Offline, this method only
        // shows the message below and starts no task.
        if (AppUtils.isNetworkConnected(getActivity().getApplicationContext())) {
            TextView messageText = rootView.findViewById(R.id.txtViewNoInternetConnection);
            messageText.setVisibility(View.GONE);
            // lowerBoundValue is still 0 here, so onPreExecute shows the progress bar for this
            // first load.
            new FeedLoadTask().execute();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "You are not connected to the Internet. Please try again.", Toast.LENGTH_SHORT).show();
            TextView messageText = rootView.findViewById(R.id.txtViewNoInternetConnection);
            messageText.setText("No Internet Connection");
            messageText.setVisibility(View.VISIBLE);
        }

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = CentreFeedFragment.this.recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // The list growing past maxLoadedPosition means a page arrived. The gate drops to
                // false and the new count is remembered, so repeated scroll events cannot start a
                // second task while one is still pending.
                if (canLoadMore && (totalItemCount > maxLoadedPosition)) {
                    canLoadMore = false;
                    maxLoadedPosition = totalItemCount;
                }
                // load the next page when the list is scrolled near its end
                if (!canLoadMore && ((totalItemCount - visibleItemCount) <= (firstVisiblePosition + 10)) && (endReached == 0)) {
                    // Example: with 7 items, 5 children on screen and the first at position 0, 7 -
                    // 5 = 2 is within 0 + 10. The task therefore starts on the first scroll after
                    // each page lands. Setting canLoadMore back to true blocks more tasks until
                    // the list grows again.
                    new FeedLoadTask().execute();
                    canLoadMore = true;
                }
            }
        });

        newUpdateButton = rootView.findViewById(R.id.fabNewUpdate);
        // Doctors may post only when their stored isDefault is 1, and other users only when
        // centerFeedFlag is 1. Otherwise the button is hidden and gets no click listener.
        if (isDoctor == 1) {
            profileFlag = userProfile.isDefault;
            if (profileFlag != 1) {
                newUpdateButton.setVisibility(View.GONE);
                tutorialLayout.setVisibility(View.GONE);
            } else {
                newUpdateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // actionListener is the host activity set in onAttach, so the host handles
                        // the tap.
                        actionListener.onNewUpdateClick();
                    }
                });
            }
        } else {
            if (centerFeedFlag != 1) {
                newUpdateButton.setVisibility(View.GONE);
                tutorialLayout.setVisibility(View.GONE);
            } else {
                newUpdateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onNewUpdateClick();
                    }
                });
            }
        }

        return rootView;
    }

    /**
     * Builds a fresh adapter over the shared feedItems for every page. The first page uses
     * setAdapter and later pages use swapAdapter(..., false). This is only called for non-empty pages.
     */
    public static void showFeedPage(CentreFeedFragment feedFragment) {
        // lowerBoundValue is read before it is advanced at the end, so 0 here means the first
        // page, which gets setAdapter. Later offsets such as 7 or 14 take the swapAdapter branch.
        if (feedFragment.lowerBoundValue == 0) {
            feedFragment.adapter = new UpdateCentreAdapter(feedFragment.feedItems, feedFragment.context, feedFragment.token, feedFragment.isAdmin, feedFragment.isDoctor, feedFragment.centerFeedFlag, feedFragment.feedItemListener);
            feedFragment.recyclerView.setAdapter(feedFragment.adapter);
        } else if (feedFragment.lowerBoundValue > 0) {
            feedFragment.adapter = new UpdateCentreAdapter(feedFragment.feedItems, feedFragment.context, feedFragment.token, feedFragment.isAdmin, feedFragment.isDoctor, feedFragment.centerFeedFlag, feedFragment.feedItemListener);
            feedFragment.recyclerView.swapAdapter(feedFragment.adapter, false);
        }
        feedFragment.adapter.notifyDataSetChanged();
        // With pageSize 7 the offset goes 0, 7, 14, so each FeedLoadTask asks for the next seven
        // items.
        feedFragment.lowerBoundValue = feedFragment.lowerBoundValue + feedFragment.pageSize;
    }

    /**
     * The host activity implements this and receives taps on the new-update button.
     */
    public interface CentreFeedActionListener {
        void onNewUpdateClick();
    }

    /**
     * The host activity implements this, and it is handed to every adapter built in showFeedPage.
     */
    public interface FeedItemSelectListener {
        void onFeedItemSelected(String title, String description, String labName, String dateLabel, String imagePath, int category);
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Both casts must succeed. A host that lacks either interface fails here with a
        // ClassCastException naming the context, instead of failing on a later click.
        try {
            this.actionListener = (CentreFeedActionListener) c;
            this.feedItemListener = (FeedItemSelectListener) c;
        } catch (ClassCastException e) {
            throw new ClassCastException(c.toString() + " must implement OnListItemSelectedListener");
        }
    }

    /**
     * Fetches one page at the current offset. On any exception responseBody stays null, which
     * onPostExecute treats like an empty feed while nothing is listed, and otherwise retries on
     * scroll.
     */
    public class FeedLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null when the request throws, and onPostExecute then takes its no-response branch.
         */
        public String responseBody;

        public FeedLoadTask() {
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // The fragment's current token, lowerBoundValue and pageSize are read when the
                // task runs. After two shown pages, for example, the request carries
                // lowerBoundValue 14 and items 7.
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("token", token);
                requestParams.put("lowerBoundValue", lowerBoundValue + "");
                requestParams.put("items", pageSize + "");
                responseBody = new ApiClient().request(AppUtils.getAllCenterUpdatesUrl, requestParams);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            // The bar is hidden on every completion, although onPreExecute shows it only for the
            // first page.
            progressBar.setVisibility(View.GONE);
            try {
                if (responseBody != null) {
                    JSONObject successResponseObj = new JSONObject(responseBody);
                    // Only codes 200 and 500 are handled, and any other code changes nothing here.
                    // A missing code key throws a JSONException and goes to the catch below.
                    int status = successResponseObj.getInt("code");
                    switch (status) {
                        case 200:
                            JSONArray jArray = successResponseObj.getJSONArray("centerUpdateList");
                            // An empty page ends paging. The empty-state view appears only if
                            // nothing was listed yet, and the tutorial appears only when isDoctor,
                            // isAdmin or centerFeedFlag is 1.
                            if (jArray.length() == 0) {
                                if (layoutManager.getItemCount() == 0) {
                                    noUpdatesLayout.setVisibility(View.VISIBLE);
                                    if (isDoctor == 1 || isAdmin == 1 || centerFeedFlag == 1) {
                                        tutorialLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    noUpdatesLayout.setVisibility(View.GONE);
                                    tutorialLayout.setVisibility(View.GONE);
                                }
                                endReached = 1;
                                break;
                            }
                            noUpdatesLayout.setVisibility(View.GONE);
                            tutorialLayout.setVisibility(View.GONE);
                            // The size before this page is compared after showFeedPage to tell
                            // whether the page added any visible item.
                            int shownBefore = feedItems.size();
                            for (int i = 0; i < jArray.length(); i++) {
                                CentreUpdate feedItem = new CentreUpdate();
                                JSONObject item = jArray.getJSONObject(i);
                                // The labId key holds a nested lab object, and the item's lab name
                                // is taken from it. A missing key in any item throws a
                                // JSONException, which abandons the rest of the page without
                                // calling showFeedPage.
                                JSONObject lab = item.getJSONObject("labId");

                                String labId = lab.getString("labId"), labLocation = lab.getString("labArea");

                                feedItem.labName = lab.getString("labName");
                                feedItem.title = item.getString("title");
                                feedItem.description = item.getString("description");
                                feedItem.category = Integer.parseInt(item.getString("category"));
                                feedItem.id = Integer.parseInt(item.getString("id"));
                                // The trailing Z is matched as a literal character, and the
                                // timestamp is read in the zone named IST.
                                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                dateFormatter.setTimeZone(TimeZone.getTimeZone("IST"));
                                Date date = null;
                                PrettyTime relativeDate = new PrettyTime();
                                try {
                                    // If parsing fails, date stays null and is still passed to
                                    // both formatters below.
                                    date = dateFormatter.parse(item.getString("updateDate"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                feedItem.dateLabel = dateHelper.formatMonthYear(date);
                                feedItem.timeAgo = relativeDate.format(date);

                                // org.json's getString returns a JSON null as the text null. Both
                                // that text and a dash therefore leave imagePath unset.
                                if (!item.getString("imagePath").equals("null") && !item.getString("imagePath").equals("-")) {
                                    feedItem.imagePath = item.getString("imagePath");
                                }

                                // Items with isDisable set to 1 are skipped; every other item is
                                // appended in server order.
                                if (item.getInt("isDisable") == 1) {
                                } else {
                                    feedItems.add(feedItem);
                                }
                            }
                            // This runs for every non-empty page, even one whose items were all
                            // dropped. The offset therefore still advances, and the re-request
                            // below fetches the following page rather than the same one.
                            showFeedPage(CentreFeedFragment.this);
                            // A page with only disabled items adds nothing, so the next page is
                            // requested directly.
                            if (feedItems.size() == shownBefore) {
                                new FeedLoadTask().execute();
                            }
                            break;
                        // Code 500 shows the empty state even when items are already listed, and
                        // it leaves endReached at 0.
                        case 500:
                            noUpdatesLayout.setVisibility(View.VISIBLE);
                            if (isDoctor == 1 || isAdmin == 1 || centerFeedFlag == 1) {
                                tutorialLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                } else {
                    // No response body at all is shown the same way as an empty feed while nothing
                    // is listed; otherwise the next scroll requests the page again.
                    if (layoutManager.getItemCount() == 0) {
                        noUpdatesLayout.setVisibility(View.VISIBLE);
                        if (isDoctor == 1 || isAdmin == 1 || centerFeedFlag == 1) {
                            tutorialLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Re-arming the gate here means the next scroll near the end retries the
                        // same offset, because showFeedPage did not advance it.
                        canLoadMore = false;
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON lands here after the progress bar has already been hidden.
                // Nothing is shown to the user, and canLoadMore stays as the scroll listener left
                // it.
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Only the first page shows the spinner. Later pages load without it while the user
            // scrolls.
            if (lowerBoundValue == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

    }
}
