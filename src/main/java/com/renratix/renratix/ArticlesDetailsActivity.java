/*
 * Shows the details of one article whose id arrives in the launching intent. onCreate binds the
 * views, reads the stored user id and the article id, and wires the thumbnail and video images to
 * open ImageShowUrls. If a connection is available, getArticlesDetails posts a Volley request. Its
 * response handler fills the static list and the field strings, loads the thumbnail with Glide,
 * and puts the title, description, date and HTML content on screen. The click handlers read
 * ThumbImage and VidoePath, which stay null until that response has been handled. The inner
 * DownloadImageFromInternet task applies the same image and visibility rules to a bitmap it
 * downloads itself, and it shares the activity's pd dialog field.
 */
package com.renratix.renratix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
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

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticlesDetailsActivity extends Activity {

    TextView txtTitle, txtDescription, txtDate;
    WebView webView;
    ProgressDialog pd;
    private ProgressDialog pDialog;
    // ArrayList
    public static ArrayList<HashMap<String, String>> mArticlesList = new ArrayList<>();
    /**
     * These are set by the response loop and then read by the click listeners and
     * DownloadImageFromInternet; with several articles the last one processed wins.
     */
    String Date, VidoePath, ThumbImage, Content, Description, TitleName, ArticleID,UserID;
    ImageView imgThumb,imgVideo,imgVideoTrans;
    /**
     * This is 300000 ms, that is 300 seconds, used as the initial per-attempt timeout of the retry
     * policy.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 300000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.articels_details_activity);

        txtTitle = findViewById(R.id.titleName);
        txtDescription = findViewById(R.id.txtDescription);
        txtDate = findViewById(R.id.txtCreatedOn);
        webView = findViewById(R.id.txtContent);
        imgThumb=findViewById(R.id.imageThumb);
        imgVideo=findViewById(R.id.imageVideo);
        imgVideoTrans=findViewById(R.id.video_transparent);

        SharedPreferences preferences = getSharedPreferences("seqId", MODE_PRIVATE);
        // This falls back to "0" when no id has been stored under that key.
        UserID = preferences.getString("seq_Id", "0");

        // This is concatenated into the request URL, so the id must be present in the intent
        // before onCreate runs.
        ArticleID = getIntent().getStringExtra("articleID");

        imgThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ImageShowUrls.class);
                // Tapping before the response has been handled passes a null path, because
                // ThumbImage is only assigned in the response loop.
                i.putExtra("thumbPath", ThumbImage);
                i.putExtra("image", "Image");
                startActivity(i);
            }
        });
        imgVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ImageShowUrls.class);
                i.putExtra("videoPath", VidoePath);
                i.putExtra("image", "Video");
                startActivity(i);
            }
        });



        // The request is only sent when a connection is reported; otherwise a toast appears and
        // the views keep their layout defaults.
        if (CommonUtilities.isConnectionAvailable(getApplicationContext())) {
            getArticlesDetails();
        } else {
            CommonUtilities.ShowToastMessage(this, getResources().getString(R.string.internet_connection));
        }


    }


    /**
     * Fetches the article, shows a blocking dialog while the request is in flight, and clears the
     * shared list before any new rows are added.
     */
    public void getArticlesDetails() {

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        // The dialog cannot be cancelled by the user, so each Volley callback must close it, and
        // both do.
        pDialog.setCancelable(false);
        pDialog.show();

        //  Emptying array list
        mArticlesList.clear();

        // For example, ArticleID "15" gives BASE_URL + "GetMasters?FilterId=15&TypeId=3&UserID=0".
        String url = AppConstants.BASE_URL + "GetMasters?FilterId=" + ArticleID + "&TypeId=3&UserID=0";
        Log.d("URLLLLLL=========", "" + url);

        // This is a POST with a null body, so every parameter travels in the query string.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.v("Response======!", "" + response);

                pDialog.hide();
                pDialog.dismiss();

                // optString returns "" when the key is absent, so a missing message fails this
                // case-insensitive check and falls through to the toast branch.
                if (response.optString("message").equalsIgnoreCase("Success")) {
                    try {
                        JSONObject obj = response.getJSONObject("objresult");
                        JSONArray info = obj.getJSONArray("articles");
                        Log.d("articleID",""+info.toString());

                        // Each iteration overwrites the fields and every view, so with several
                        // articles the screen ends up showing the last one.
                        for (int i = 0; i < info.length(); i++) {

                            JSONObject mObj = info.getJSONObject(i);
                            // getString throws JSONException for a missing key, which ends the
                            // loop in the catch below; rows already added stay in the list.
                            ThumbImage = mObj.getString("thumbPath");
                            VidoePath = mObj.getString("videoPath");
                            Description = mObj.getString("description");
                            TitleName = mObj.getString("title");
                            Date = mObj.getString("addedOn");

                            HashMap<String, String> mMap = new HashMap<>();
                            mMap.put("articleID", mObj.getString("articleID"));
                            mMap.put("title",TitleName);
                            mMap.put("description", Description);
                            mMap.put("content",mObj.getString("content"));
                            mMap.put("thumbPath",ThumbImage);
                            mMap.put("addedOn",Date);
                            mMap.put("videoPath", VidoePath);

                            mArticlesList.add(mMap);
                            Log.d("articleID",mObj.getString("articleID"));
                            Log.d("title",TitleName);
                            Log.d("description",Description);
                            Log.d("thumbPath",ThumbImage);
                            Log.d("videoPath",VidoePath);
                            Log.d("addedOn",mObj.getString("addedOn"));

                            // The image view is looked up again on each iteration.
                            final ImageView imageView = findViewById(R.id.imageViewIcon);

                            // There are three cases. A non-empty thumbnail with an empty video
                            // path shows only the image. A non-empty thumbnail with a video path
                            // also shows the play image and the transparent overlay. An empty or
                            // null thumbnail hides all three.
                            if (ThumbImage != null && !ThumbImage.isEmpty()) {
                                if (VidoePath.isEmpty()) {
                                    imageView.setVisibility(View.VISIBLE);
                                    try {
                                        // app_logo is used both while the image loads and if the
                                        // load fails.
                                        RequestOptions requestOptions = new RequestOptions();
                                        requestOptions.placeholder(R.drawable.app_logo);
                                        requestOptions.error(R.drawable.app_logo);

                                        Glide.with(ArticlesDetailsActivity.this)
                                                .load(ThumbImage)
                                                .apply(requestOptions)
                                                .into(imageView);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    imageView.setVisibility(View.VISIBLE);
                                    imgVideo.setVisibility(View.VISIBLE);
                                    imgVideoTrans.setVisibility(View.VISIBLE);
                                    try {
                                        RequestOptions requestOptions = new RequestOptions();
                                        requestOptions.placeholder(R.drawable.app_logo);
                                        requestOptions.error(R.drawable.app_logo);

                                        Glide.with(ArticlesDetailsActivity.this)
                                                .load(ThumbImage)
                                                .apply(requestOptions)
                                                .into(imageView);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // In the video case the same thumbnail URL is loaded a second
                                    // time, into the play image.
                                    try {
                                        RequestOptions requestOptions = new RequestOptions();
                                        requestOptions.placeholder(R.drawable.app_logo);
                                        requestOptions.error(R.drawable.app_logo);

                                        Glide.with(ArticlesDetailsActivity.this)
                                                .load(ThumbImage)
                                                .apply(requestOptions)
                                                .into(imgVideo);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }else{
                                imageView.setVisibility(View.GONE);
                                imgVideo.setVisibility(View.GONE);
                                imgVideoTrans.setVisibility(View.GONE);
                            }

                            txtTitle.setText(TitleName);
                            txtDescription.setText(Description);
                            txtDate.setText(Date);
                            // The content is trimmed and passed as HTML with a null encoding
                            // argument.
                            webView.loadData(mObj.getString("content").trim(), "text/html", null);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The server's own message is shown when the status is anything other than
                    // Success.
                    Toast.makeText(getApplicationContext(), response.optString("message"), Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed here too, because it is not cancellable and would
                // otherwise stay on screen.
                pDialog.dismiss();
                Toast.makeText(ArticlesDetailsActivity.this, getResources().getString(R.string.error_txt), Toast.LENGTH_LONG).show();
            }
        });

        // Adding request to request queue
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjReq.setRetryPolicy(policy);

        // A new request queue is created on each call.
        Volley.newRequestQueue(this).add(jsonObjReq);

    }

    /**
     * The constructor shows the activity-level pd dialog, so the task must be built on the UI
     * thread. doInBackground downloads a bitmap, and onPostExecute dismisses the dialog and
     * applies it.
     */
    private class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownloadImageFromInternet(ImageView imageView) {
            this.imageView = imageView;
            pd = new ProgressDialog(ArticlesDetailsActivity.this);
            pd.setMessage("Please wait...");
            pd.show();
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL argument is read.
            String imageURL = urls[0];
            Bitmap bimage = null;
            try {
                InputStream in = new URL(imageURL).openStream();
                bimage = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            return bimage;
        }

        /**
         * This runs on the UI thread. A null bitmap hides all three image views; otherwise the
         * VidoePath check decides whether the video images are shown as well, so that field must
         * already be set.
         */
        protected void onPostExecute(Bitmap result) {
            pd.dismiss();
            if(result==null){
                imageView.setVisibility(View.GONE);
                imgVideo.setVisibility(View.GONE);
                imgVideoTrans.setVisibility(View.GONE);
            }else{
                if (VidoePath.isEmpty()) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(result);
                }else {
                    imageView.setImageBitmap(result);
                    imageView.setVisibility(View.VISIBLE);
                    imgVideo.setVisibility(View.VISIBLE);
                    imgVideoTrans.setVisibility(View.VISIBLE);
                    imgVideo.setImageBitmap(result);
                }
            }
        }
    }


}
