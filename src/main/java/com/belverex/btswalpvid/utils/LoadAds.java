/*
 * Pulls ad settings from the server's api.php endpoint and copies them into Constant's static
 * fields. Each method sends its own GET to the same URL and returns at once. The values change
 * only later, when the JSON callback fires, so code that reads Constant earlier sees empty IDs or
 * the default limits of 3. Both methods read the first object of the HD_WALLPAPER array, and a
 * failed request changes nothing.
 */
package com.belverex.btswalpvid.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAds {

    /**
     * Fills the ad app ID, plus the ID and status strings for interstitial, banner and startapp
     * ads.
     */
    public void initAds() {
        String url = Constant.URL_ABOUT;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


                try {
                    // If the response lacks this array, or the array is empty, a JSONException is
                    // raised and caught below, and every field keeps its old value.
                    JSONArray jsonArray = response.getJSONArray(Constant.TAG_ROOT);
                    // Keys are read in order, so a missing later key leaves the earlier fields
                    // updated and the rest unchanged.
                    Constant.APP_ID = jsonArray.getJSONObject(0).getString("publisher_id");
                    Constant.INTERSTITAL_STATUS = jsonArray.getJSONObject(0).getString("interstital_ad");
                    Constant.INTERSTITAL_ID = jsonArray.getJSONObject(0).getString("interstital_ad_id");
                    Constant.BANNER_ID_STATUS = jsonArray.getJSONObject(0).getString("banner_ad");
                    Constant.BANNER_ID = jsonArray.getJSONObject(0).getString("banner_ad_id");
                    Constant.STARTAPP_STATUS = jsonArray.getJSONObject(0).getString("startapp_ad");
                    Constant.STARTAPP_ID = jsonArray.getJSONObject(0).getString("startapp_ad_id");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure is ignored, and Constant keeps whatever it held before.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    public void initAdsLimit() {
        String url = Constant.URL_ABOUT;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray(Constant.TAG_ROOT);
                    // One server key feeds all five limits: a value of "5" sets the view,
                    // category, search, favourites and start limits to 5 each.
                    Constant.limitAdsView = Integer.parseInt(jsonArray.getJSONObject(0).getString("interstital_ad_limit"));
                    Constant.limitAdsCategory = Integer.parseInt(jsonArray.getJSONObject(0).getString("interstital_ad_limit"));
                    Constant.limitAdsSearch = Integer.parseInt(jsonArray.getJSONObject(0).getString("interstital_ad_limit"));
                    Constant.limitAdsFav = Integer.parseInt(jsonArray.getJSONObject(0).getString("interstital_ad_limit"));
                    Constant.limitAdsStart = Integer.parseInt(jsonArray.getJSONObject(0).getString("interstital_ad_limit"));
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }
}
