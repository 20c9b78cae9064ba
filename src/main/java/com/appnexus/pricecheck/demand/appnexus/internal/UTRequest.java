/*
 * Sends one HTTP POST to the bid server off the main thread and turns the JSON answer into
 * responses for RequestManager. The URL is fixed at construction from the Settings host.
 * doInBackground builds the body from the tags and the static ANTargeting values, reads the
 * answer's tags array in order, and stores a ResultCode in a field. onPostExecute then passes that
 * code to the manager together with the list.
 */
package com.appnexus.pricecheck.demand.appnexus.internal;

import android.location.Location;
import android.os.AsyncTask;

import com.appnexus.pricecheck.demand.appnexus.internal.utils.ResultCode;
import com.appnexus.pricecheck.demand.appnexus.internal.utils.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

// Posts the tags and targeting to the bid server; the answer goes to the manager on the main thread
public class UTRequest extends AsyncTask<Void, Void, ArrayList<UTResponse>> {
    private ArrayList<UTTag> tags;
    private RequestManager manager;
    private String url;
    private ResultCode resultCode;

    UTRequest(ArrayList<UTTag> tags, RequestManager manager, Settings.UT_VERSION version, boolean secureConnection) {
        this.tags = tags;
        this.manager = manager;
        url = (secureConnection ? "https://" : "http://") + Settings.getHost()
                + "/ut/" + version.name().toLowerCase();
    }

    @Override
    protected ArrayList<UTResponse> doInBackground(Void... params) {
        ArrayList<UTResponse> responses = new ArrayList<UTResponse>();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true); // POST
            OutputStream out = conn.getOutputStream();
            out.write(buildRequest().toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // The \A delimiter makes the whole body one token; an empty body gives "", which
            // JSONObject rejects, so the result is INVALID_RESPONSE.
            Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            JSONArray answered = new JSONObject(in.hasNext() ? in.next() : "").getJSONArray("tags");
            in.close();
            // Responses keep the order of the answer's tags and are not matched to the sent tags
            // by tag_id.
            for (int i = 0; i < answered.length(); i++) {
                JSONObject tag = answered.getJSONObject(i);
                if (tag.getBoolean("nobid")) {
                    responses.add(new UTError(ResultCode.NO_BID));
                } else {
                    JSONObject ad = tag.getJSONObject("ad");
                    responses.add(new ANBid(ad.getDouble("cpm"), ad.getString("content"),
                            ad.getInt("width"), ad.getInt("height"), tag.getInt("tag_id")));
                }
            }
            resultCode = ResultCode.SUCCESS;
            return responses;
        } catch (IOException e) {
            resultCode = ResultCode.NETWORK_ERROR;
        } catch (JSONException e) {
            resultCode = ResultCode.INVALID_RESPONSE;
        }
        // Any failure throws away entries already parsed, so the listener gets an empty list with
        // the error code.
        return new ArrayList<UTResponse>();
    }

    @Override
    protected void onPostExecute(ArrayList<UTResponse> responses) {
        // Runs on the main thread after doInBackground returns, so resultCode has already been
        // set.
        manager.gotResponse(responses, resultCode);
    }

    private JSONObject buildRequest() throws JSONException {
        JSONObject request = new JSONObject();
        JSONArray tagArray = new JSONArray();
        for (UTTag tag : tags) {
            JSONObject size = new JSONObject().put("width", tag.getWidth()).put("height", tag.getHeight());
            tagArray.put(new JSONObject().put("id", tag.getPlacementID())
                    .put("sizes", new JSONArray().put(size)));
        }
        // RequestManagerTest compares this body as an exact string, so the order of these puts is
        // part of what it checks.
        request.put("tags", tagArray);
        request.put("user", new JSONObject().put("age", ANTargeting.getAge())
                .put("gender", ANTargeting.getGender().name()));
        Location location = ANTargeting.getLocation();
        // geo is left out when location is disabled or no location is set.
        if (ANTargeting.getLocationEnabled() && location != null) {
            request.put("geo", new JSONObject().put("lat", round(location.getLatitude()))
                    .put("lng", round(location.getLongitude())));
        }
        JSONArray keywords = new JSONArray();
        for (Map.Entry<String, ArrayList<String>> entry : ANTargeting.getCustomKeywords().entrySet()) {
            keywords.put(new JSONObject().put("key", entry.getKey())
                    .put("value", new JSONArray(entry.getValue())));
        }
        request.put("keywords", keywords);
        return request;
    }

    private static double round(double coordinate) {
        int digits = ANTargeting.getLocationDecimalDigits();
        if (digits == -1) {
            return coordinate;
        }
        // BigDecimal.valueOf starts from the double's shortest decimal string, so 40.715 at 2
        // digits rounds HALF_UP to 40.72; new BigDecimal(40.715) would see 40.71499… and give
        // 40.71.
        return BigDecimal.valueOf(coordinate).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }
}
