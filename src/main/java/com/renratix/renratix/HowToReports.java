/*
 * Shows one of several information pages, picked by the "FilterId" intent extra, fetched from the
 * backend and shown as HTML in a WebView. onCreate sets the action bar title from that id. For id
 * "5" it also shows a video panel, whose thumbnail uses the id that extractYoutubeId parses from
 * videoURL and whose tap opens that link. When a connection is available, getHowtoReports posts a
 * GetMasters request with the filter id and the user id that the login or registration screens
 * saved under "seqId"/"seq_Id". The response handler fills the shared mMenuList, loads each item's
 * description into the WebView and hides the progress dialog that was created just before the
 * request was queued.
 */
package com.renratix.renratix;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norratec.utils.AppConstants;
import com.norratec.utils.CommonUtilities;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HowToReports extends Activity {
    String strFilterId,UserID;
    WebView webView = null;
    JSONArray info;
    /**
     * Static, so every instance of this screen shares it; getHowtoReports clears it before each
     * request so entries from an earlier page do not pile up.
     */
    public static ArrayList<HashMap<String, String>> mMenuList = new ArrayList<HashMap<String, String>>();
    RelativeLayout videoLyout;
    String strResponse;
    private ProgressDialog pDialog;
    ImageView img_thumnail;
    /**
     * Per-attempt timeout for DefaultRetryPolicy: 5 × 60 × 1000 = 300000 ms.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 5 * 60 * 1000; // 5 minutes
    /**
     * Used twice: its "v" query parameter gives the thumbnail id, and the whole URL is the data of
     * the view intent.
     */
    String videoURL="https://www.youtube.com/watch?v=RHfq8uZ4PAY&feature=youtu.be";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_reports);
        ActionBar ab = getActionBar();

        videoLyout=findViewById(R.id.videoLyout);
        img_thumnail=findViewById(R.id.img_thumnail);
        // Compared with "1" to "6" below; any value, known or not, is also sent unchanged as
        // FilterId in the request URL.
        strFilterId=getIntent().getStringExtra("FilterId");
        SharedPreferences sp = getSharedPreferences("seqId", MODE_PRIVATE);
        // User id saved after login or registration; "0" when none has been stored yet.
        UserID=sp.getString( "seq_Id" , "0");

        // Ids 1–4 hide the video panel, 5 shows it, and 6 only sets a title, so the panel keeps
        // its layout visibility; any other value sets no title.
        if (strFilterId.equalsIgnoreCase("1")) {
            videoLyout.setVisibility(View.GONE);
            ab.setTitle("How to Report Hate");

        } else if (strFilterId.equalsIgnoreCase("2")) {
            videoLyout.setVisibility(View.GONE);
            ab.setTitle("What to Expect");
        }else if (strFilterId.equalsIgnoreCase("3")) {
            videoLyout.setVisibility(View.GONE);
            ab.setTitle("Why this app");
        }else if (strFilterId.equalsIgnoreCase("4")) {
            videoLyout.setVisibility(View.GONE);
            ab.setTitle("Privacy policy");
        }else if (strFilterId.equalsIgnoreCase("5")) {
            ab.setTitle("About Us");
            videoLyout.setVisibility(View.VISIBLE);

            // Stays empty if parsing throws, which gives a thumbnail URL with an empty id segment.
            String vidID="";
            try {
                vidID=  extractYoutubeId(videoURL);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            String img_url="http://img.youtube.com/vi/"+vidID+"/0.jpg"; // this is link which will give u thumnail image of that video


            try {
                // The app logo is shown while the image loads and in its place if loading fails.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.app_logo);
                requestOptions.error(R.drawable.app_logo);
                Glide.with(this).load(img_url).apply(requestOptions).into(img_thumnail);
            } catch (Exception ex) {
                ex.printStackTrace();

            }

            videoLyout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(videoURL));
                    // Setting the package means only that app is asked to handle the link, with no
                    // chooser offered.
                    i.setPackage("com.google.android.youtube");
                    startActivity(i);
                }
            });

        }else if (strFilterId.equalsIgnoreCase("6")) {
            ab.setTitle("Laws");
        }




        // Looked up before the request is sent, because the response handler writes into it.
        webView = findViewById(R.id.textDetails);
        // Without a connection only a toast appears and the page stays empty.
        if (CommonUtilities.isConnectionAvailable(getApplicationContext())) {

            getHowtoReports();

        } else {

            CommonUtilities.ShowToastMessage(HowToReports.this, getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Builds the URL with FilterId, TypeId=4 and UserID as query parameters and posts it with no
     * body. For example, FilterId "3" and user "17" give BASE_URL +
     * "GetMasters?FilterId=3&TypeId=4&UserID=17". The dialog is created and shown before the
     * request is queued, so both callbacks can hide it.
     */
    public void getHowtoReports() {
        mMenuList.clear();


            final String url = AppConstants.BASE_URL + "GetMasters?FilterId="+strFilterId+"&TypeId=4"+"&UserID="+UserID;

        System.out.println("URLLLLLL"+url);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response======!", "" + response);


                            // Hiding the progress dialog once the response has arrived.
                            pDialog.hide();

                            // Only a "message" equal to "Success", in any case, counts as data;
                            // any other message is shown as a toast. optString returns "" for a
                            // missing key, so this comparison does not throw.
                            if (response.optString("message").equalsIgnoreCase("Success")) {

                                try {
                                    JSONObject objresult = response.getJSONObject("objresult");

                                    // Ids 1 to 6 all read the same "menuDescription" array from
                                    // objresult.
                                    if (strFilterId.equalsIgnoreCase("1")) {
                                        info = objresult.getJSONArray("menuDescription");
                                    }
                                    else if(strFilterId.equalsIgnoreCase("2") || strFilterId.equalsIgnoreCase("3")) {
                                        info = objresult.getJSONArray("menuDescription");
                                    }
                                    else if(strFilterId.equalsIgnoreCase("4")) {
                                        info = objresult.getJSONArray("menuDescription");
                                    }
                                    else if(strFilterId.equalsIgnoreCase("5")) {
                                        info = objresult.getJSONArray("menuDescription");
                                    }
                                    else if(strFilterId.equalsIgnoreCase("6")) {
                                        info = objresult.getJSONArray("menuDescription");
                                    }

                                    // Each item goes into mMenuList and its HTML into the WebView.
                                    // Each load replaces the one before, so the last item's
                                    // description is what stays on screen.
                                    for (int i = 0; i < info.length(); i++) {
                                        JSONObject jsonObject = info.getJSONObject(i);

                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("menuID", jsonObject.getString("menuID"));
                                        map.put("menuName", jsonObject.getString("menuName"));
                                        map.put("menuDescription", jsonObject.getString("menuDescription"));

                                        mMenuList.add(map);
                                        strResponse= jsonObject.getString("menuDescription");
                                        Log.d("menuDescription", "" + strResponse);
                                        // The description is trimmed and loaded with the text/html
                                        // MIME type and a null encoding argument.
                                        webView.loadData(strResponse.trim(), "text/html", null);
                                        // The 16-point default font and NORMAL text size are set
                                        // again for every item, after loadData has been called.
                                        webView.getSettings().setDefaultFontSize(16);
                                        WebSettings settings = webView.getSettings();
                                        settings.setTextSize(WebSettings.TextSize.NORMAL);

                                        Log.d("menuID", jsonObject.getString("menuID"));
                                        Log.d("menuName", jsonObject.getString("menuName"));
                                        Log.d("menuDescription", jsonObject.getString("menuDescription"));

                                    }

                                } catch (JSONException e) {
                                    // A missing key or wrong type ends the loop here; items
                                    // already added stay in mMenuList and the WebView keeps the
                                    // last content loaded.
                                    e.printStackTrace();
                                }

                            } else {

                                Toast.makeText(HowToReports.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Runs for network or server errors, including after retries run out: it hides
                    // the dialog and shows the generic error string.
                    pDialog.hide();
                    Toast.makeText(HowToReports.this, getResources().getString(R.string.error_txt), Toast.LENGTH_LONG).show();
                }
            });

        // Each attempt waits up to 300000 ms, with Volley's default retry count and backoff
        // multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        pDialog = new ProgressDialog(HowToReports.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // A new request queue is created on each call.
        Volley.newRequestQueue(this).add(jsonObjReq);


    }

    @Override
    public void onBackPressed() {
        // Ends this screen and returns to the one beneath it in the back stack.
        finish();
        super.onBackPressed();
    }

    /**
     * Splits the query of url on "&" and then "=", and returns the value of the last "v"
     * parameter. For example, "a=1&v=abc&x=2" gives "abc". Returns null when no "v" parameter is
     * present, and throws MalformedURLException when url cannot be parsed.
     */
    public String extractYoutubeId(String url) throws MalformedURLException {
        String query = new URL(url).getQuery();
        String[] param = query.split("&");
        String id = null;
        for (String row : param) {
            String[] param1 = row.split("=");
            if (param1[0].equals("v")) {
                id = param1[1];
            }
        }
        return id;
    }



}
