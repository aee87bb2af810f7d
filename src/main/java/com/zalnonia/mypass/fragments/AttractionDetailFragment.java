/*
 * Shows one attraction from a JSON string passed in the fragment arguments. setWidgets parses the
 * JSON into an Attraction, fills the title, price, place and header image, and feeds the image
 * list to a horizontal RecyclerView. The same JSON is parsed again when Buy is pressed and is
 * handed on to StartPaymentAPI, so mAttractionJson drives both the display and the payment. The
 * map fragment calls back into onMapReady, which reads mLocation as setWidgets assigned it, drops
 * a marker at the attraction and animates the camera there. Tapping the header image opens it full
 * screen.
 */
package com.zalnonia.mypass.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.GraphRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnonia.mypass.FullScreenImageActivity;
import com.zalnonia.mypass.R;
import com.zalnonia.mypass.adapter.RecyclerViewAdapter;
import com.zalnonia.mypass.api.StartPaymentAPI;
import com.zalnonia.mypass.dialog.AgeDialog;
import com.zalnonia.mypass.dialog.LoginMessageDialog;
import com.zalnonia.mypass.model.Attraction;
import com.zalnonia.mypass.model.Image;
import com.zalnonia.mypass.model.Location;
import com.zalnonia.mypass.utility.Constant;

import java.lang.reflect.Type;
import java.util.List;

public class AttractionDetailFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, AgeDialog.OnAgeSelected {
    /**
     * URL of the first entry in attraction.images. It is loaded into the header ImageView and
     * handed to the full-screen viewer by onClick.
     */
    private String mBigImageURL;
    /**
     * Raw attraction JSON from the "AttractionJson" argument. It stays null when the fragment has
     * no arguments, and setWidgets needs it to be set.
     */
    private String mAttractionJson;

    private GoogleMap mMap;
    /**
     * Location of the parsed attraction. setWidgets sets it, and onMapReady reads it for the
     * marker position and title.
     */
    Location mLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAttractionJson = getArguments().getString("AttractionJson");
            // The options menu is only requested when arguments exist. onCreateOptionsMenu then
            // calls menu.clear(), which empties the whole menu passed in, not just this fragment's
            // items.
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_attraction_detail_update, container, false);
        setWidgets(layout);
        return layout;
    }

    public void setWidgets(View layout) {

        // The map fragment is looked up through the activity's framework FragmentManager rather
        // than a child manager. If it is not found there, mapFragment is null and the next line
        // throws. getMapAsync reports back through onMapReady.
        MapFragment mapFragment = (MapFragment) getActivity().getFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        Button buy = layout.findViewById(R.id.buy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBuy();
            }
        });
        final TextView title = layout.findViewById(R.id.title);
        final TextView price = layout.findViewById(R.id.price);
        final TextView detail = layout.findViewById(R.id.detail);

        final TextView cityCountry = layout.findViewById(R.id.city_country);
        final ImageView image = layout.findViewById(R.id.image);
        image.setOnClickListener(this);

        RecyclerView imageRecyclerView = layout.findViewById(R.id.images);

        RecyclerView videoRecyclerView = layout.findViewById(R.id.videos);

        final Context context = getActivity();
        Log.d(GraphRequest.TAG, "Attraction" + mAttractionJson);

        Gson gson = new Gson();
        Type type = new TypeToken<Attraction>() {
        }.getType();
        Attraction attraction = gson.fromJson(mAttractionJson, type);
        mLocation = attraction.location;

        title.setText(attraction.title);
        detail.setText("Detail " + attraction.description);
        price.setText("AED " + attraction.price);
        String place = mLocation.city.name + ", UAE";
        cityCountry.setText(place);

        List<Image> imageList = attraction.images;
        // The header uses the first image, so images must hold at least one entry; get(0) on an
        // empty list throws IndexOutOfBoundsException.
        mBigImageURL = imageList.get(0).url;
        Glide.with(context)
                .load(mBigImageURL)
                .placeholder(R.drawable.place_holder)
                .into(image);
        // The full image list, header image included, scrolls horizontally below the header.
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(context, imageList);
        imageRecyclerView.setAdapter(recyclerViewAdapter);

        // This removes the first video from attraction.videos. mBigImageURL keeps the header image
        // for onClick.
        attraction.videos.remove(0);
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    private void onClickBuy() {
        // Constant.IS_LOGGED_IN is a shared static flag. When it is false, the user only sees the
        // login dialog and no payment starts.
        if (Constant.IS_LOGGED_IN) {
            Attraction attraction = new Gson().fromJson(mAttractionJson, Attraction.class);
            // When children are allowed, AgeDialog shows the adult and child prices and calls
            // onAgeSelected through the static listener set here. Otherwise the dialog is skipped
            // and 1 goes straight to onAgeSelected.
            if (attraction.isChildAllow) {
                AgeDialog.setListener(this);
                AgeDialog.newInstance(attraction.price, attraction.childPrice, attraction.priceUS + "", attraction.childPriceUS)
                        .show(getActivity().getSupportFragmentManager(), "AgeDialog");
            } else {
                onAgeSelected(1);
            }
        } else {
            LoginMessageDialog dialog = LoginMessageDialog.newInstance();
            dialog.show(getActivity().getSupportFragmentManager(), "LoginMessageDialog");
        }
    }

    @Override
    public void onAgeSelected(int age) {
        // The chosen age value and the unparsed JSON go to the payment screen. The call is the
        // same whether it comes from the dialog or from the direct path in onClickBuy.
        StartPaymentAPI.startPaymentActivity(getActivity(), mAttractionJson, age, false, null);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        // enableMyLocation uses mMap, so it runs only after mMap is assigned.
        enableMyLocation();

        // lat and lng arrive as strings. parseDouble throws NumberFormatException on a non-numeric
        // value and NullPointerException on null.
        Double lat = Double.parseDouble(mLocation.lat);
        Double lng = Double.parseDouble(mLocation.lng);
        LatLng latLng = new LatLng(lat, lng);

        Marker marker = mMap.addMarker(new MarkerOptions()
                .title(mLocation.address)
                .position(latLng));
        // Showing the info window at once displays the address title without a tap.
        marker.showInfoWindow();
        animateCameraForMap(latLng);
    }

    private void animateCameraForMap(LatLng latLng) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(13)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // Scrolling is turned off so the user cannot pan away from the attraction. Other gestures
        // keep their default settings, and zoom 13 is used for every attraction.
        mMap.getUiSettings().setScrollGesturesEnabled(false);
    }

    /**
     * Enables the My Location layer if the fine or coarse location permission has been granted.
     */
    private void enableMyLocation() {
        Context context = getActivity();
        // Either permission is enough. When neither is granted, the layer stays off and no
        // permission request is made from here.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
            if (mMap != null) {
                // Access to the location has been granted to the app.
                mMap.setMyLocationEnabled(true);
            }
    }

    @Override
    public void onClick(View v) {
        // Starts the full-screen viewer with a one-element "ImageURL_List" array.
        if (v.getId() == R.id.image) {
            Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
            String[] imageList = {mBigImageURL};
            intent.putExtra("ImageURL_List", imageList);
            getActivity().startActivity(intent);
        }
    }
}
