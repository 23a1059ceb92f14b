/*
 * Lets the user name a place and store it as a favourite. Typing in the place field asks the
 * Places autocomplete service for suggestions, picking one asks the details service for its
 * address and coordinates, and Save writes the name with those coordinates to the local database.
 * Two flags tie the steps together: isPlaceSelected must be true to save and is reset by any typed
 * change, while isSettingPlace mutes the text watcher while the picked address is written in.
 * Network replies come back on callbacks and replace either the list contents or the chosen place.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.mivodor.android.passenger.dilangocustomerapp.adapter.AutoCompleteAdapter;
import com.mivodor.android.passenger.dilangocustomerapp.database.Database;
import com.mivodor.android.passenger.dilangocustomerapp.database.favorite.Favorite;
import com.mivodor.android.passenger.dilangocustomerapp.models.PlaceAutoComplete;
import com.mivodor.android.passenger.dilangocustomerapp.models.PlacePredictions;
import com.mivodor.android.passenger.dilangocustomerapp.server.OnServiceRequestListner;
import com.mivodor.android.passenger.dilangocustomerapp.server.RequestService;
import com.mivodor.android.passenger.dilangocustomerapp.server.webRequestService;
import com.mivodor.android.passenger.dilangocustomerapp.service.ApiUtils;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a named favourite place. The place is found with the same Places autocomplete and details
 * calls as SelectDestinyActivity. An optional BUNDLE_LOCATION_NAME ("Home"/"Work") presets the
 * name.
 */
public class AddFavoriteActivity extends BaseActivity {

    private static final String TAG = "AddFavoriteActivity";
    ImageView imgBack;
    TextView lblTitle;
    EditText txtName;
    EditText txtPlace;
    ListView lvPlaces;
    Button btnSave;
    private AutoCompleteAdapter mAutoCompleteAdapter;
    private RequestService webServiceRequest;
    private Database database;
    /**
     * True while the picked address is written into txtPlace, so the watcher does not search again.
     */
    private boolean isSettingPlace = false;
    /**
     * Becomes true only after a details reply is read, and false again on any typed change; Save
     * requires it, so coordinates from an unfinished pick are not saved.
     */
    private boolean isPlaceSelected = false;
    /**
     * Both stay 0.0 until the first details reply is read; they change only together with
     * isPlaceSelected being set.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favorite);
        initUi();
        activity = this;
        database = Database.getInstance(this);

        // A missing extra leaves the name field as the layout sets it.
        String locationName = getIntent().getStringExtra(Constants.BUNDLE_LOCATION_NAME);
        if (locationName != null) {
            txtName.setText(locationName);
        }

        // Starts empty; only prediction replies fill it.
        mAutoCompleteAdapter = new AutoCompleteAdapter(getApplicationContext(), new ArrayList<PlaceAutoComplete>(), AddFavoriteActivity.this);
        lvPlaces.setAdapter(mAutoCompleteAdapter);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isSettingPlace) {
                    return;
                }
                // A typed change drops the place picked before.
                isPlaceSelected = false;
                // At least two characters start a search: "Co" sends a request, while "C" or an
                // empty field only clears the list. Each change sends its own request, and since
                // each reply clears and refills the list, the reply that arrives last decides what
                // is shown.
                if (s.length() > 1) {
                    sendPlacesPredictionRequest(s.toString());
                } else {
                    mAutoCompleteAdapter.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lvPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up by its position in the adapter as it stands at the click.
                getAddressByPlaceId(mAutoCompleteAdapter.getItem(position).getPlaceID());
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so "  Home " is saved as "Home" and a name of only spaces counts as
                // empty.
                String name = txtName.getText().toString().trim();
                if (name.isEmpty() || !isPlaceSelected) {
                    Toast.makeText(AddFavoriteActivity.this, "Enter a name and pick a place", Toast.LENGTH_LONG).show();
                    return;
                }
                // The write runs on the UI thread, since Database calls run on the caller's
                // thread; name is the table's primary key, so what a repeated name does rests with
                // insertFavorite.
                database.favoriteDao().insertFavorite(new Favorite(name, latitude, longitude));
                Toast.makeText(AddFavoriteActivity.this, "Favorite saved", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    public void initUi() {
        imgBack = findViewById(R.id.img_back);
        lblTitle = findViewById(R.id.lbl_title);
        txtName = findViewById(R.id.txt_name);
        txtPlace = findViewById(R.id.txt_place);
        lvPlaces = findViewById(R.id.lv_places);
        btnSave = findViewById(R.id.btn_save);
        FontStyles fontStyles = new FontStyles(getApplicationContext());
        lblTitle.setTypeface(fontStyles.montserrat_bold);
        txtName.setTypeface(fontStyles.montserrat_reg);
        txtPlace.setTypeface(fontStyles.montserrat_reg);
        btnSave.setTypeface(fontStyles.montserrat_semiBold);
    }

    /**
     * Same request as SelectDestinyActivity's: the input URL-encoded, results limited to Sri Lanka.
     */
    public String getPlaceAutoCompleteUrl(String input) {
        StringBuilder urlString = new StringBuilder();
        urlString.append(ApiUtils.GOOGLE_WEB_BASE + "/maps/api/place/autocomplete/json");
        urlString.append("?input=");
        try {
            // Spaces and symbols are escaped, e.g. "Main St" becomes "Main+St"; if the charset
            // were refused, the input would be left out and only the query prefix sent.
            urlString.append(URLEncoder.encode(input, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        urlString.append("&components=country:lk");
        urlString.append("&key=" + getString(R.string.google_maps_key));
        return urlString.toString();
    }

    public void sendPlacesPredictionRequest(String input) {
        // Each request replaces the object held in this field, so it refers only to the latest
        // one.
        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.GET,
                getPlaceAutoCompleteUrl(input), new HashMap<String, String>(), new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // Gson maps the JSON into PlacePredictions, whose getPlaces supplies the
                    // entries for the list.
                    PlacePredictions predictions = new Gson().fromJson(response, PlacePredictions.class);
                    // The list is cleared even when the reply is then dropped, so a late reply
                    // after a pick still leaves it empty.
                    mAutoCompleteAdapter.clear();
                    // A reply that arrives after a pick is not listed.
                    if (!isPlaceSelected) {
                        mAutoCompleteAdapter.addAll(predictions.getPlaces());
                    }
                }
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logged: the list keeps whatever it showed before.
                Log.d(TAG, "Place prediction failed: " + error);
            }
        });
    }

    /**
     * Reads result.formatted_address and result.geometry.location from the Place Details response.
     */
    public void getAddressByPlaceId(String placeId) {
        // The place id goes into the URL as given, without encoding.
        String url = ApiUtils.GOOGLE_WEB_BASE + "/maps/api/place/details/json?placeid=" + placeId
                + "&key=" + getString(R.string.google_maps_key);
        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.GET,
                url, new HashMap<String, String>(), new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        // A reply without result, geometry or location throws here, before any
                        // field has changed.
                        JSONObject result = new JSONObject(response).getJSONObject("result");
                        JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                        latitude = location.getDouble("lat");
                        longitude = location.getDouble("lng");
                        // setText fires the watcher synchronously, so the flag must be raised
                        // before the call and lowered after it; without it the watcher would clear
                        // isPlaceSelected and search for the address text.
                        isSettingPlace = true;
                        txtPlace.setText(result.getString("formatted_address"));
                        isSettingPlace = false;
                        isPlaceSelected = true;
                        // Clears the suggestions so the picked address is not shown above older
                        // predictions.
                        mAutoCompleteAdapter.clear();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // isPlaceSelected stays false here, since list entries exist only while no place
                // is selected, so Save keeps refusing until another pick succeeds.
                dialogManager.show(activity, "Server Error", "Can't get the address of this place");
            }
        });
    }
}
