/*
 * Shows app information fetched from a remote JSON endpoint. onCreate binds the logo image and
 * three text views, sets up the action bar with an up arrow, then calls LoadAbout, which requests
 * Constant.URL_ABOUT and fills the views from the response. The logo is first looked up in
 * Picasso's disk cache and fetched from the network only if that attempt fails.
 */
package com.belverex.btswalpvid.navigations;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.belverex.btswalpvid.R;
import com.belverex.btswalpvid.utils.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class About extends AppCompatActivity {
    ImageView imLogo;
    TextView tvAppName,tvVersi,tvDescription;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        imLogo=findViewById(R.id.imLogo);
        tvVersi =findViewById(R.id.tvVersi);
        tvAppName =findViewById(R.id.tvAppName);
        tvDescription =findViewById(R.id.tvDescription);

        // The up arrow shown here is handled by onSupportNavigateUp, which routes it through the
        // normal back behaviour.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("About");
        LoadAbout();

    }



    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    public void LoadAbout() {
        final String url = Constant.URL_ABOUT ;
        AsyncHttpClient client = new AsyncHttpClient();
        // The handler is created on the UI thread, so its callbacks run there and can update views
        // directly.
        client.get(url, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Expects an object whose HD_WALLPAPER array holds entries with app_name,
                    // app_logo, app_version and app_description. A missing key throws
                    // JSONException, which stops the loop but leaves views already set by earlier
                    // entries in place. With several entries, the views end up showing the last
                    // one.
                    JSONArray mainArrayObj = response.getJSONArray("HD_WALLPAPER");
                    for (int x = 0; x < mainArrayObj.length(); x++) {
                        final String app_name = mainArrayObj.getJSONObject(x).getString("app_name");
                        final String logo = mainArrayObj.getJSONObject(x).getString("app_logo");
                        final String verison = mainArrayObj.getJSONObject(x).getString("app_version");
                        final String deskripsi = mainArrayObj.getJSONObject(x).getString("app_description");





                        // OFFLINE limits this first attempt to cached data. The NO_STORE and
                        // NO_CACHE memory policies keep the logo out of Picasso's memory cache on
                        // both attempts.
                        Picasso.get().load(logo)
                       .networkPolicy(NetworkPolicy.OFFLINE)
                       .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
               .into(imLogo, new com.squareup.picasso.Callback() {

                    @Override
                public void onSuccess() {
                         }

                 @Override
                public void onError(Exception e) {
                    //Try again online if cache failed
                    Picasso.get()
                           .load(logo)
                           .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                           .into(imLogo,new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                            }

                            @Override
                            public void onError(Exception e) {
                                Log.e("Errors","could fetch image");
                                        }
                                    });
                            }




                });
                        tvAppName.setText(app_name);
                        tvVersi.setText(verison);
                        // Html.fromHtml renders markup in the description instead of showing the
                        // tags as text.
                        tvDescription.setText(Html.fromHtml(deskripsi));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {

            }



        });
    }
}
