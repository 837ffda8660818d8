/*
 * Builds the home screen fragment, which has two fixed video tiles and a list of articles. Each
 * tile's thumbnail URL is built from the video id that extractYoutubeId pulls out of its link, and
 * tapping a tile sends a view intent to the YouTube app package. getArticles posts a Volley
 * request carrying the stored user id, fills the static mArticlesList, and then attaches a new
 * ListViewAdapter that reads that same list directly. A list tap reads the articleID at that
 * position and opens ArticlesDetailsActivity with it.
 */
package com.renratix.renratix;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.iitsw.memory.cache.ImageLoader;
import com.norratec.utils.AppConstants;
import com.norratec.utils.CommonUtilities;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Fragment {

    ListViewAdapter adapter;
    ListView listArticles;
    // ArrayList
    public static ArrayList<HashMap<String, String>> mArticlesList = new ArrayList<>();
    String ArticlesID, VidoePath, ImageURl,ThumbImage, Content, Description, TitleName, UserID,Date;
    /**
     * This is 300000 ms, that is 300 seconds, used as the initial per-attempt timeout.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 300000;
    private ProgressDialog pDialog;
    String videoURL="https://www.youtube.com/watch?v=Vu0-7EyCs6A&feature=youtu.be";
    String videoURL1="https://www.youtube.com/watch?v=AIUidUvMqn0&feature=youtu.be";
    ImageView img_thumnail,img_thumnail1;

    RelativeLayout videoLyout,videoLyout1;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one has
     * to stay.
     */
    public HomeActivity() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_home, container, false);
        listArticles  = rootView.findViewById(R.id.listviewArticle);
        videoLyout=rootView.findViewById(R.id.videoLyout);
        img_thumnail=rootView.findViewById(R.id.img_thumnail);
        videoLyout1=rootView.findViewById(R.id.videoLyout1);
        img_thumnail1=rootView.findViewById(R.id.img_thumnail1);


        // These keep "" if URL parsing throws. extractYoutubeId itself returns null when there is
        // no v parameter, and that null then appears as the text "null" in the image URL.
        String vidID = "";
        String vidID1="";
        try {
            vidID = extractYoutubeId(videoURL);
            vidID1 = extractYoutubeId(videoURL1);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        String img_url = "http://img.youtube.com/vi/" + vidID + "/0.jpg"; // this is link which will give the preview image

        String img_url1 ="http://img.youtube.com/vi/" + vidID1 + "/0.jpg";
        try {
            // A single RequestOptions object, with app_logo as both placeholder and error image,
            // is applied to both thumbnails.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.app_logo);
            requestOptions.error(R.drawable.app_logo);

            Glide.with(HomeActivity.this)
                    .load(img_url)
                    .apply(requestOptions)
                    .into(img_thumnail);
            Glide.with(HomeActivity.this)
                    .load(img_url1)
                    .apply(requestOptions)
                    .into(img_thumnail1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

       videoLyout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(Intent.ACTION_VIEW);
               intent.setData(Uri.parse(videoURL));
               // setPackage limits the view intent to that one app package instead of offering a
               // chooser.
               intent.setPackage("com.google.android.youtube");
               startActivity(intent);
           }
       });

        videoLyout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(videoURL1));
                intent.setPackage("com.google.android.youtube");
                startActivity(intent);
            }
        });

        SharedPreferences preferences = getActivity().getSharedPreferences("seqId", Context.MODE_PRIVATE);
        // This falls back to "0". It must be read before getArticles runs below, because the
        // request URL includes it.
        UserID = preferences.getString("seq_Id", "0");

        listArticles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The position indexes straight into the shared list, which is the same list the
                // adapter draws from.
                ArticlesID=mArticlesList.get(position).get("articleID");
                Intent i = new Intent(getActivity(), ArticlesDetailsActivity.class);
                i.putExtra("articleID", ArticlesID);
                startActivity(i);

            }
        });

        if (CommonUtilities.isConnectionAvailable(getActivity())) {
            getArticles();
        } else {
            CommonUtilities.ShowToastMessage(getActivity(), getResources().getString(R.string.internet_connection));
        }

        return rootView;

    }

    /**
     * Clears the list, builds and enqueues the request, and shows the dialog just before
     * enqueueing.
     */
    public void getArticles() {

        //  Emptying array list
        mArticlesList.clear();

        // For example, UserID "7" gives BASE_URL + "GetMasters?FilterId=2&TypeId=2&UserID=7".
        String url = AppConstants.BASE_URL + "GetMasters?FilterId=2&TypeId=2&UserID="+UserID;

        System.out.println("URLLLLLL" + url);
        Log.d("URLLL==========", "" + url);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("Response======!", "" + response);
                // The dialog is hidden before the attachment check, so it goes away even when the
                // fragment has been detached.
                pDialog.hide();
                // A detached fragment has no activity, so the handler returns without touching any
                // views or building a toast.
                if (getActivity() == null) {
                    return;
                }

                // optString gives "" for a missing key, which sends the response to the toast
                // branch.
                if (response.optString("message").equalsIgnoreCase("Success")) {
                    try {
                        JSONObject obj = response.getJSONObject("objresult");
                        JSONArray info = obj.getJSONArray("articles");
                        Log.d("articleID",""+info.toString());

                        for (int i = 0; i < info.length(); i++) {

                            JSONObject mObj = info.getJSONObject(i);

                            HashMap<String, String> mMap = new HashMap<>();
                            // Only five keys are stored per row; the content and video path are
                            // left for the details screen to fetch.
                            mMap.put("articleID", mObj.getString("articleID"));
                            mMap.put("title", mObj.getString("title"));
                            // getString throws JSONException on a missing key, so the adapter
                            // below is never attached and the list keeps only the rows added so
                            // far.
                            mMap.put("description", mObj.getString("description"));
                            mMap.put("thumbPath", mObj.getString("thumbPath"));
                            mMap.put("addedOn", mObj.getString("addedOn"));

                            mArticlesList.add(mMap);

                            Log.d("articleID",mObj.getString("articleID"));
                            Log.d("title",mObj.getString("title"));
                            Log.d("description",mObj.getString("description"));
                            Log.d("thumbPath",mObj.getString("thumbPath"));

                        }

                        // A fresh adapter is attached only after every row has been added, once
                        // per successful fetch.
                        adapter = new ListViewAdapter(getActivity());
                        listArticles.setAdapter(adapter);




                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is always dismissed, but the toast is shown only while the fragment
                // is attached.
                pDialog.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_txt), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Adding request to request queue
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjReq.setRetryPolicy(policy);

        // The dialog is created before the request is enqueued, so it already exists when either
        // callback runs.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        Volley.newRequestQueue(getActivity()).add(jsonObjReq);

    }

    /**
     * Reads the outer static list directly, with no copy, so getCount follows whatever that list
     * holds at the moment.
     */
    public class ListViewAdapter extends BaseAdapter {

        private final Context ctx;
        public ImageLoader imageLoader;
        private final LayoutInflater inflater;

        public ListViewAdapter(Context con) {
            this.ctx = con;
            inflater = LayoutInflater.from(ctx);
            System.out.println("size of the arraylist"+mArticlesList.size());
            // The loader is built from the application context, not from the passed context.
            imageLoader = new ImageLoader(con.getApplicationContext());
        }

        @Override
        public int getCount() {
            return mArticlesList.size();
        }

        @Override
        public Object getItem(int position) {
            return mArticlesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; the holder stored in the
            // view's tag lets later calls skip the findViewById lookups.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.articel_list_display, null);

                holder.title = convertView.findViewById(R.id.titleName);
                holder.description = convertView.findViewById(R.id.txtDescription);
                holder.date = convertView.findViewById(R.id.txtCreatedOn);
                holder.image = convertView.findViewById(R.id.imageIcon);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Log.v("Images", mArticlesList.get(position).get("thumbPath") + "");
            // The title and description are rendered as HTML; the date is set as plain text.
            holder.title.setText(Html.fromHtml(mArticlesList.get(position).get("title")));
            holder.description.setText(Html.fromHtml(mArticlesList.get(position).get("description")));
            holder.date.setText(mArticlesList.get(position).get("addedOn"));

            try {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.app_logo);
                requestOptions.error(R.drawable.app_logo);

                // Loading into the holder's image view means a recycled row gets the new
                // thumbnail, with app_logo shown while it loads or if it fails.
                Glide.with(ctx)
                        .load(mArticlesList.get(position).get("thumbPath"))
                        .apply(requestOptions)
                        .into(holder.image);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return convertView;
        }

        /**
         * Caches the row's views so recycled rows can be filled without looking them up again.
         */
        public class ViewHolder
        {
            TextView title,description,date;
            ImageView image;
            Bitmap bimage = null;
        }

    }

    /**
     * Splits the URL's query on "&" and each part on "=", and returns the value of the last "v"
     * key, or null when there is none. For example, the query "v=abc&feature=x" becomes
     * ["v=abc","feature=x"], which gives "abc". A URL with no query makes getQuery return null,
     * and a bare "v" with no "=" leaves param1 with a single element.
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
