/*
 * Shows the locally stored collecting persons as a sorted, scrollable list, refreshes them from a
 * server on pull-down, and lets the user open a search box in the action bar. onCreate builds the
 * views and calls showPersons, which copies the database rows into fullList in database order and
 * into sortedList, and hands sortedList itself to a PersonAdapter. onRefresh waits three seconds,
 * checks connectivity, then runs FetchPersonsTask. That task posts the stored caption as a token,
 * writes the parsed rows to the database and posts CollectingPersonRefreshRunnable to the UI
 * thread. filterPersons returns a title-matched subset of a list, and PersonAdapter.updateItems
 * moves the shown rows to a new list with per-item notifications.
 */
package com.velvavel.HomeCollection;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvavel.R;

import app.homecollection.listeners.CollectingPersonRefreshRunnable;
import app.homecollection.listeners.CollectingPersonSearchWatcher;
import app.model.Badge;
import app.model.CollectingPerson;
import app.database.DatabaseHelper;
import app.util.AppUtils;
import app.common.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreate registers the activity as its own refresh listener, so a pull-down on the swipe
 * container calls onRefresh.
 */
public class CollectingPersonList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public boolean searchVisible = false;
    public MenuItem searchItem;
    public AutoCompleteTextView searchBar;
    public Context context;
    public DatabaseHelper listStore;
    public LinearLayout mainLayout;
    public LinearLayout noListLayout;
    public SwipeRefreshLayout refreshLayout;
    public Menu optionsMenu;
    public Toolbar toolbar;
    public boolean isTablet;
    public LinearLayout noInternetLayout;
    public ArrayList<CollectingPerson> personList;
    /**
     * onCreate replaces this default with the row from getDeveloper(1), and its caption is the
     * token FetchPersonsTask sends.
     */
    public Badge session = new Badge();
    public PersonAdapter adapter;
    /**
     * After showPersons this is the same list object the adapter holds, so changes made through
     * the adapter also change this list.
     */
    public List<CollectingPerson> sortedList = new ArrayList<>();
    /**
     * Holds the same element objects as sortedList, in the order the database returned them.
     */
    public List<CollectingPerson> fullList = new ArrayList<>();

    /**
     * Keeps the input order and matches a case-insensitive substring of each title: for text "an",
     * titles "Anna" and "Joan" match but "Mike" does not.
     */
    public static List filterPersons(CollectingPersonList activity, List itemList, String text) {
        // A null text or a null title throws NullPointerException here or in the loop.
        text = text.toLowerCase();
        List filterdNames = new ArrayList();
        for (CollectingPerson object : (List<CollectingPerson>) itemList) {
            //if the existing elements contains the search input
            if (object.title.toLowerCase().contains(text)) {
                //adding the element to filtered list
                filterdNames.add(object);
            }
        }

        // An empty text matches every title, because every string contains "", so the whole list
        // comes back.
        return filterdNames;
    }

    public void showPersons() {
        // When this is null or empty, only the layouts switch, and the current adapter and
        // sortedList stay as they were.
        ArrayList<CollectingPerson> storedPersons = listStore.getCollectingPersons();
        if (storedPersons != null && storedPersons.size() > 0) {
            noListLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            personList.clear();
            // Each row gets a fresh object carrying only rank, title, subtitle and note.
            for (int i = 0; i < storedPersons.size(); i++) {
                CollectingPerson person = new CollectingPerson();
                person.rank = storedPersons.get(i).rank;
                person.title = storedPersons.get(i).title;
                person.subtitle = storedPersons.get(i).subtitle;
                person.note = storedPersons.get(i).note;
                personList.add(person);
            }
            ArrayList<CollectingPerson> arrayList = personList;
            fullList.clear();
            List sortList = new ArrayList();
            for (int j = 0; j < arrayList.size(); j++) {
                // Each copy goes into both sortList and fullList, so the two lists share objects
                // but differ in order.
                CollectingPerson p = new CollectingPerson();
                p.rank = (arrayList.get(j)).rank;
                p.title = (arrayList.get(j)).title;
                p.note = arrayList.get(j).note;
                p.subtitle = arrayList.get(j).subtitle;
                sortList.add(p);
                this.fullList.add(p);
            }
            // Collections.sort needs CollectingPerson to be Comparable, or it throws ClassCastException.
            // fullList keeps the database order and sortedList holds the sorted copy.
            Collections.sort(sortList);
            // Stops the spinner that onRefresh started, once new data is shown.
            refreshLayout.setRefreshing(false);
            sortedList = sortList;
            // The adapter keeps sortList itself rather than a copy, which is why sortedList and
            // adapter.items are the same list.
            PersonAdapter personAdapter = new PersonAdapter(sortList);
            adapter = personAdapter;
            recyclerView.setAdapter(personAdapter);
        } else {
            mainLayout.setVisibility(View.GONE);
            noListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collecting_person_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls rely on that order.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Phlebotomist List");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Solid colored status bar
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        // Tablets, as flagged by the isTablet resource, are locked to landscape and all other
        // devices to portrait.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mainLayout = findViewById(R.id.mainLayout);
        noListLayout = findViewById(R.id.noListLayout);
        context = CollectingPersonList.this;
        listStore = new DatabaseHelper(context);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(CollectingPersonList.this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);
        session = listStore.getDeveloper(1);
        String label = session.caption;

        // This must exist before showPersons, which fills it.
        personList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerCpList);
        // Tells the RecyclerView that its own size does not change with the adapter contents, so
        // it can skip relayout on item changes.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        showPersons();
        noInternetLayout = findViewById(R.id.noInternetConnection);
        // Enables the swipe refresh only while the first visible row is not scrolled above the
        // list's top edge.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh only when the list is scrolled to the top
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The break still reaches the super call at the end of the method.
                onBackPressed();
                break;

            case R.id.action_search:
                ActionBar actionBar = getSupportActionBar();

                // Closing the search restores the title, hides the keyboard and turns the icon
                // back into a search icon.
                if (searchVisible) {
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    searchItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));

                    PersonAdapter personAdapter = adapter;
                    if (personAdapter != null) {
                        // The adapter can be null only if showPersons never found stored rows.
                        personAdapter.notifyDataSetChanged();
                    }
                    searchVisible = false;
                } else {
                    // optionsMenu and searchItem are set by the menu callbacks below, which run
                    // before any item can be selected.
                    MenuItem nItem = optionsMenu.getItem(0);
                    nItem.setVisible(true);
                    actionBar.setDisplayShowCustomEnabled(true);
                    actionBar.setCustomView(R.layout.searchbar);
                    actionBar.setDisplayShowTitleEnabled(false);
                    View v = actionBar.getCustomView();
                    searchBar = v.findViewById(R.id.auto_SearchBar);
                    // The width is given in pixels, not density-independent units.
                    searchBar.setWidth(900);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                    searchItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));
                    searchVisible = true;
                    // Lets the autocomplete dropdown open after a single typed character.
                    searchBar.setThreshold(1);
                    // Each opening inflates a new search view, so each opening also attaches a new
                    // watcher to that new field.
                    searchBar.addTextChangedListener(new CollectingPersonSearchWatcher(this));
                }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Shows the spinner at once; it is cleared either in the offline branch or in
        // FetchPersonsTask.onPostExecute.
        refreshLayout.setRefreshing(true);
        // onRefresh runs on the main thread, so this Handler posts back to it and the runnable can
        // touch views after the 3000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Check internet connection
                if (!AppUtils.isNetworkConnected(context)) {
                    Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                } else {
                    noInternetLayout.setVisibility(View.GONE);
                    // A new task object is made each time, because an AsyncTask instance can be
                    // executed only once.
                    new CollectingPersonList.FetchPersonsTask().execute();
                }
            }
        }, 3000);
    }

    public class FetchPersonsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Lets code outside this class, such as CollectingPersonRefreshRunnable, reach the
         * activity through the task.
         */
        public final CollectingPersonList activity = CollectingPersonList.this;
        public String responseBody;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {

            HashMap<String, String> params = new HashMap<>();
            // The network call runs here because doInBackground executes off the main thread.
            responseBody = DialogUtil.putParam(params, "token", session.caption).post(AppUtils.fetchCollectingPersonUrl, params);

            // A null or empty response skips parsing, leaving the database unchanged;
            // onPostExecute still stops the spinner.
            if (responseBody != null) {
                if (!responseBody.equals("")) {

                    try {
                        JSONObject responseObject = new JSONObject(responseBody);

                        // optInt returns 0 when "code" is missing, so such a response is treated
                        // like any other non-200 code and ignored.
                        int resCode = responseObject.optInt("code");
                        if (resCode == 200) {
                            // optJSONArray returns null when "data" is missing, and the length
                            // call then throws; the catch below absorbs it.
                            JSONArray dataArray = responseObject.optJSONArray("data");
                            ArrayList<CollectingPerson> items = new ArrayList<>();
                            // An empty array writes nothing to the database and posts no refresh
                            // runnable.
                            if (dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    CollectingPerson item = new CollectingPerson();
                                    JSONObject dataObject = dataArray.getJSONObject(i);
                                    // Server fields map as labUserId to rank, name to title,
                                    // contact to subtitle and email to note; optString gives ""
                                    // for a missing field.
                                    item.rank = dataObject.optInt("labUserId");
                                    item.title = dataObject.optString("name");
                                    item.subtitle = dataObject.optString("contact");
                                    item.note = dataObject.optString("email");
                                    items.add(item);
                                }
                                listStore.insertCollectingPersons(items);
                                // Views may be changed only on the UI thread, so the refresh is
                                // posted there instead of running on this worker thread.
                                CollectingPersonList.this.runOnUiThread(new CollectingPersonRefreshRunnable(this));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground, whether or not data arrived.
            CollectingPersonList.this.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the search toggle can make the first menu item visible.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.test_list_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Cached here because onPrepareOptionsMenu runs before the menu is shown, so the search
        // toggle can change this item's icon.
        this.searchItem = menu.findItem(R.id.action_search);
        return true;
    }

    /**
     * Binds each row's rank and title into a two-text row layout and can reconcile its list
     * against a new one with animations.
     */
    public class PersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<CollectingPerson> items;

        public PersonAdapter(List<CollectingPerson> items) {
            this.items = items;
        }

        // Brings the shown items in line with the new list: removals, insertions, then moves
        public void updateItems(List<CollectingPerson> newlist) {
            // Going backwards means removing index i never shifts items that are still to be
            // checked; contains depends on CollectingPerson.equals.
            for (int i = items.size() - 1; i >= 0; i--) {
                final CollectingPerson model = items.get(i);
                if (!newlist.contains(model)) {
                    items.remove(i);
                    notifyItemRemoved(i);
                }
            }

            // Inserts each missing model at its target index, so after this pass items holds every
            // element of newlist.
            for (int i = 0, count = newlist.size(); i < count; i++) {
                final CollectingPerson model = newlist.get(i);
                if (!items.contains(model)) {
                    items.add(i, model);
                    notifyItemInserted(i);
                }
            }

            // Example: items [A,B,C] and newlist [C,A]; the first pass removes B giving [A,C], no
            // inserts occur, then at i=1 A is found at 0 and moved to 1, giving [C,A].
            for (int i = newlist.size() - 1; i >= 0; i--) {
                final CollectingPerson model = newlist.get(i);
                // indexOf finds the first equal element, so lists holding equal duplicates may not
                // end in exactly newlist's order.
                final int fromPosition = items.indexOf(model);
                if (fromPosition >= 0 && fromPosition != i) {
                    final CollectingPerson moved = items.remove(fromPosition);
                    items.add(i, moved);
                    notifyItemMoved(fromPosition, i);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PersonViewHolder viewHolder = (PersonViewHolder) holder;

            // The int rank is turned into a String because TextView.setText(int) would treat it as
            // a resource id.
            viewHolder.idText.setText(String.valueOf(items.get(position).rank));
            viewHolder.nameText.setText(items.get(position).title);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = DialogUtil.inflate(parent, R.layout.layoutalltestnamelist, parent, false);
            return new PersonViewHolder(view);
        }

        /**
         * Holds the two TextViews of a row, found once when the view is created so binding does
         * not look them up again.
         */
        public class PersonViewHolder extends RecyclerView.ViewHolder {
            public TextView idText, nameText;

            public PersonViewHolder(View itemView) {
                super(itemView);

                idText = itemView.findViewById(R.id.txtTestIdList);
                nameText = itemView.findViewById(R.id.txtTestNAmeList);
            }
        }


    }

}
