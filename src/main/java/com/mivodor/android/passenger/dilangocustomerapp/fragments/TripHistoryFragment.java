/*
 * Shows trip history fetched page by page with the stored auth token, and grows the list as the
 * user scrolls. onCreateView fetches page 1 and hands it to setupPagination, which builds a fresh
 * adapter and binds the Paginate library to the RecyclerView. When the list nears its end,
 * Paginate calls onLoadMore, which bumps pageNo and requests that page. The result is stored in
 * trips, and tripCallback, posted on the handler, appends it and counts it in page. A swipe-down
 * refresh requests page 1 again, which rebuilds everything through setupPagination, while the
 * loading flag keeps Paginate from asking for two pages at once.
 */
package com.mivodor.android.passenger.dilangocustomerapp.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivodor.android.passenger.dilangocustomerapp.MyTripsActivity;
import com.mivodor.android.passenger.dilangocustomerapp.R;
import com.mivodor.android.passenger.dilangocustomerapp.adapter.TripHistoryAdapter;
import com.mivodor.android.passenger.dilangocustomerapp.models.Trip;
import com.mivodor.android.passenger.dilangocustomerapp.service.contracts.OnNetworkResponseListener;
import com.mivodor.android.passenger.dilangocustomerapp.service.implementation.TripService;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.PreferenceManager;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripHistoryFragment extends Fragment implements Paginate.Callbacks {

    /**
     * True from onLoadMore until tripCallback or an error callback runs; Paginate reads it through
     * isLoading.
     */
    private boolean loading     = false;
    /**
     * page counts appended pages and is compared with totalPages, the pages after the first that
     * the server reports.
     */
    private int page            = 0;
    /**
     * Number of the last page requested; page 1 always goes through setupPagination, higher
     * numbers are appended.
     */
    private int pageNo          = 1;
    /**
     * Set in setupPagination from the stored page count minus one; e.g. a stored count of 3 gives
     * 2, so two appended pages finish the list.
     */
    private int totalPages      = 0;
    /**
     * Current Paginate binding, unbound before each rebuild so only one set of callbacks stays
     * attached to tripRecycleView.
     */
    private Paginate paginate;
    /**
     * Root view from onCreateView, needed by initUi to find the RecyclerView and the refresh
     * layout.
     */
    private View view;

    private TripHistoryAdapter adapter;
    /**
     * Holds the latest later page between the network response and tripCallback, which appends it.
     */
    private List<Trip> trips;
    private String TAG = "APPDEV-Trips";

    private TripService tripService;
    private preferenceReader preferenceReader;
    private LinearLayoutManager layoutManagerTrips;
    private SwipeRefreshLayout refreshLayout;
    private PreferenceManager sharedPreferences;

    public RecyclerView tripRecycleView;
    /**
     * Created in onCreateView, so posted callbacks run on the thread that built the view;
     * setupPagination checks it for null.
     */
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"Executing onCreateView");

        View view = inflater.inflate(R.layout.trip_history, container, false);
        this.view = view;
        tripService = new TripService(getContext(), getActivity());
        preferenceReader = new preferenceReader(getContext());
        handler = new Handler();

        initUi();

        sharedPreferences = new PreferenceManager(getContext());
        String authToken = preferenceReader.getConfiguration(Constants.PREF_TOKEN);

        // Without a network nothing is requested and the list stays empty until a swipe refresh;
        // errors on this first request are ignored.
        if (isNetworkAvailable()) {
            // This first page goes straight to setupPagination, not through getTripsByPage, and
            // its token comes from preferenceReader.
            tripService.getTripsByPage(authToken, pageNo, new OnNetworkResponseListener<List<Trip>, String>() {
                @Override
                public void onSuccessResponse(List<Trip> trips) {
                    setupPagination(trips);
                }

                @Override
                public void onErrorResponse(String error) {}

                @Override
                public void onNetworkErrorResponse(String error) {}
            });
        }

        return view;
    }

    protected void setupPagination(List<Trip> trips) {
        if (paginate != null) {
            paginate.unbind();
        }

        if (handler != null) {
            // Drops an append still queued from the old list, so it cannot add stale trips to the
            // new adapter or bump the new page count.
            handler.removeCallbacks(tripCallback);
        }

        // The adapter starts with page 1's trips; later pages are added to it by tripCallback.
        adapter = new TripHistoryAdapter(MyTripsActivity.mContext, trips);
        // A new list starts with no load in flight and no pages appended; the pages after the
        // first are the ones still to append.
        loading = false;
        page = 0;
        totalPages = preferenceReader.getTotalPageCount("KEY_TOTAL_PAGE_COUNT") - 1;

        // Replaces the layout manager set in initUi each time the list is rebuilt.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyTripsActivity.mContext, LinearLayoutManager.VERTICAL, false);
        tripRecycleView.setLayoutManager(linearLayoutManager);
        tripRecycleView.setAdapter(adapter);
        tripRecycleView.setNestedScrollingEnabled(false);
        tripRecycleView.setHasFixedSize(false);
        // With trigger threshold 2, Paginate calls onLoadMore once the list is scrolled to within
        // two items of its end, as long as isLoading and hasLoadedAllItems are false; the extra
        // row comes from CustomLoadingListItemCreator.
        paginate = Paginate.with(tripRecycleView, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new CustomLoadingListItemCreator())
                .build();
        // Paginate shows the loading row until told otherwise, so a one-page history hides it here.
        paginate.setHasMoreDataToLoad(!hasLoadedAllItems());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Executing onCreate");

    }

    @Nullable
    @Override
    public View getView() {
        Log.d(TAG, "Executing getView");
        return super.getView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart");

    }

    private void initUi() {
        Log.d(TAG, "Executing initUi");
        this.tripRecycleView = (RecyclerView) view.findViewById(R.id.rv_trips);
        this.layoutManagerTrips = new LinearLayoutManager(MyTripsActivity.mContext, LinearLayoutManager.VERTICAL, false);

        this.tripRecycleView.setLayoutManager(this.layoutManagerTrips);

        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        // Set a listener to get a response when swiped down
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });
    }

    /**
     * True only when there is an active network that reports itself connected; it goes through
     * getActivity(), so the fragment must be attached.
     */
    public boolean isNetworkAvailable() {
        Log.d(TAG, "Executing isNetworkAvailable");
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Page 1 rebuilds the list; a later page is appended through tripCallback.
     */
    public void getTripsByPage(final int pageNo) {
        Log.d(TAG,"Executing getTripsByPage");
        // The token here comes from PreferenceManager, while onCreateView reads it through
        // preferenceReader.
        String AUTH_TOKEN = sharedPreferences.getString(Constants.PREF_TOKEN);

        Map<String, String> headers = new HashMap<>();
        // Build the authorization header value
        headers.put(Constants.KEY_AUTHORIZATION, "Bearer "+AUTH_TOKEN);

        tripService.getTripsByPage(AUTH_TOKEN, pageNo, new OnNetworkResponseListener<List<Trip>, String>() {
            @Override
            public void onSuccessResponse(List<Trip> result) {
                // pageNo here is the final parameter, so the listener still sees the page it asked
                // for after the field changes.
                if (pageNo == 1) {
                    setupPagination(result);
                } else {
                    // The field hands the page to tripCallback, and posting defers the append to
                    // the handler's thread.
                    trips = result;
                    handler.post(tripCallback);
                }
            }

            // A failed page is asked for again on the next load.
            @Override
            public void onErrorResponse(String error) {
                // E.g. onLoadMore moved pageNo from 2 to 3 and page 3 failed: pageNo goes back to
                // 2, and the next onLoadMore asks for 3 again.
                TripHistoryFragment.this.pageNo = pageNo - 1;
                // Clearing the flag lets Paginate trigger onLoadMore again.
                loading = false;
            }

            @Override
            public void onNetworkErrorResponse(String error) {
                TripHistoryFragment.this.pageNo = pageNo - 1;
                loading = false;
            }
        });
    }

    @Override
    public synchronized void onLoadMore() {
        Log.d("Paginate", "onLoadMore");
        loading = true;
        getTripsByPage(++pageNo);
    }

    @Override
    public synchronized boolean isLoading() {
        // Indicate whether new page loading is in progress or not
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Indicate whether all data (pages) are loaded or not
        return page == totalPages;
    }

    /*
     * Called when the list is swiped down to refresh
     */
    void refreshItems() {
        onItemsLoadComplete();
    }

    /*
     * Resets to the first page and stops the refresh indicator
     */
    void onItemsLoadComplete() {

        // Going back to page 1 sends the response through setupPagination, which replaces the
        // adapter and resets page and loading.
        pageNo = 1;
        getTripsByPage(pageNo);

        // Runs right after the request is sent, not when it returns, so the spinner stops before
        // the new list arrives.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Runs on the handler: counts the appended page, adds the trips held in the trips field, then
     * allows the next load.
     */
    private Runnable tripCallback = new Runnable() {
        @Override
        public void run() {

            page++;
            adapter.add(trips);

            loading = false;
        }
    };


    /**
     * Holds the loading row's text view for CustomLoadingListItemCreator.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView tvLoading;

        public VH(View itemView) {
            super(itemView);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading_text);
        }
    }

    /**
     * Supplies the extra row Paginate adds at the end of the list while more pages remain.
     */
    private class CustomLoadingListItemCreator implements LoadingListItemCreator {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_loading_list_item, parent, false);// Loading row shown at the end of the trips listing
            VH vh = new VH(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            VH vh = (VH) holder;
            vh.tvLoading.setText(String.format("Loading more...", adapter.getItemCount()));

            // Only a staggered grid needs the loading row to span every column; the
            // LinearLayoutManager set in setupPagination skips this branch.
            if (tripRecycleView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
                lp.setFullSpan(true);
            }
        }
    }
}
