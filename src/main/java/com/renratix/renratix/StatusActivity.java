/*
 * Fetches the signed-in user's complaints from the web API, lists them, and opens a detail screen
 * for a tapped row. onCreate reads the user id saved in shared preferences. It then calls
 * getComplaints only when a connection is available. The Volley response fills the static
 * mComplaintsList with one string map per complaint and installs a ListViewAdapter that reads its
 * rows straight from that list. The click listener copies seven fields of the tapped map into
 * Intent extras for StatusDetails, so the extra keys must match the ones that screen reads.
 */
package com.renratix.renratix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.iitsw.memory.cache.ImageLoader;
import com.norratec.utils.AppConstants;
import com.norratec.utils.CommonUtilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusActivity extends Activity {

    ListView listComplaints;
    String ImageURl;
    ListViewAdapter adapter;
    String CompName, CompStatus, CompDetails, CompCategory, CompLocation, CompEmail, CompPhoneNo, UserID;
    private ProgressDialog pDialog;
    /**
     * Socket timeout for the complaint request in milliseconds; 300000 ms is five minutes per
     * attempt, handed to the Volley retry policy.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 300000;
    /**
     * Static, so it is shared by every instance of this activity; the adapter and the click
     * listener both index into it by list position, so it must hold the same rows the adapter is
     * showing.
     */
    public static ArrayList<HashMap<String, String>> mComplaintsList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        listComplaints = findViewById(R.id.listviewArticle);
        // The user id comes from the "seq_Id" entry of the "seqId" preferences file; with nothing
        // stored it falls back to "0", which is still sent in the request.
        SharedPreferences pre = getSharedPreferences("seqId", MODE_PRIVATE);
        UserID = pre.getString("seq_Id", "0");
        // Without a connection no request is made and no adapter is set, so the list stays empty.
        if (CommonUtilities.isConnectionAvailable(getApplicationContext())) {
            getComplaints();
        } else {
            CommonUtilities.ShowToastMessage(StatusActivity.this, getResources().getString(R.string.internet_connection));
        }
        // The list position maps directly to an index in mComplaintsList, because the adapter
        // returns rows in list order with no header rows.
        listComplaints.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                CompName = mComplaintsList.get(position).get("complaintName");
                CompDetails = mComplaintsList.get(position).get("description");
                CompCategory = mComplaintsList.get(position).get("categoryName");
                CompLocation = mComplaintsList.get(position).get("location");
                CompEmail = mComplaintsList.get(position).get("emailAddress");
                CompPhoneNo = mComplaintsList.get(position).get("phoneNumber");
                CompStatus = mComplaintsList.get(position).get("statusname");
                // These extra keys match the ones StatusDetails reads with getStringExtra;
                // complaintId, time and createdDate are not passed on.
                Intent i = new Intent(getApplicationContext(), StatusDetails.class);
                i.putExtra("complaintName", CompName);
                i.putExtra("description", CompDetails);
                i.putExtra("categoryName", CompCategory);
                i.putExtra("location", CompLocation);
                i.putExtra("emailAddress", CompEmail);
                i.putExtra("phoneNumber", CompPhoneNo);
                i.putExtra("statusname", CompStatus);
                startActivity(i);

            }
        });
    }

    /**
     * Clears the shared list, then posts a request for this user's complaints; the response
     * callback rebuilds the list and the adapter. UserID must already be set by onCreate.
     */
    public void getComplaints() {
        mComplaintsList.clear();

        // Parameters travel in the query string; the request body is null, so the POST carries no
        // JSON payload.
        String url = AppConstants.BASE_URL + "GetMasters?FilterId=5&TypeId=5&UserID=" + UserID;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Response======!", "" + response);
                        // The dialog is hidden first, so it closes on the success branch and the
                        // failure branch alike.
                        pDialog.hide();
                        // optString yields an empty string when "message" is absent, so a reply
                        // without it takes the else branch and toasts empty text.
                        if (response.optString("message").equalsIgnoreCase("Success")) {
                            try {
                                JSONObject obj = response.getJSONObject("objresult");
                                JSONArray info = obj.getJSONArray("complaints");
                                Log.d("complaintId", info.toString());
                                // Cleared again right before filling, so the list ends up holding
                                // only the rows of this response.
                                mComplaintsList.clear();
                                for (int i = 0; i < info.length(); i++) {
                                    JSONObject mObj = info.getJSONObject(i);
                                    HashMap<String, String> mMap = new HashMap<String, String>();
                                    mMap.put("complaintId", mObj.getString("complaintId"));
                                    mMap.put("complaintName", mObj.getString("complaintName"));
                                    mMap.put("categoryName", mObj.getString("categoryName"));
                                    mMap.put("time", mObj.getString("time"));
                                    mMap.put("createdDate", mObj.getString("createdDate"));
                                    mMap.put("location", mObj.getString("location"));
                                    mMap.put("emailAddress", mObj.getString("emailAddress"));
                                    mMap.put("phoneNumber", mObj.getString("phoneNumber"));
                                    mMap.put("description", mObj.getString("description"));
                                    mMap.put("statusname", mObj.getString("statusname"));
                                    mComplaintsList.add(mMap);
                                    Log.d("complaintId", mObj.getString("complaintId"));
                                    Log.d("complaintName", mObj.getString("complaintName"));
                                    Log.d("categoryName", mObj.getString("categoryName"));
                                    Log.d("time", mObj.getString("time"));
                                    Log.d("createdDate", mObj.getString("createdDate"));
                                    Log.d("location", mObj.getString("location"));
                                    Log.d("emailAddress", mObj.getString("emailAddress"));
                                    Log.d("phoneNumber", mObj.getString("phoneNumber"));
                                    Log.d("description", mObj.getString("description"));
                                    Log.d("statusname", mObj.getString("statusname"));


                                }

                                // A fresh adapter over the refilled list replaces any earlier one
                                // on the list view.
                                adapter = new ListViewAdapter(StatusActivity.this);
                                listComplaints.setAdapter(adapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), response.optString("message"), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
                // Network failures, timeouts after all retries, and replies that cannot be parsed
                // as JSON all arrive here.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_txt), Toast.LENGTH_LONG).show();
            }
        });
        // Keeps Volley's default retry count and backoff multiplier, changing only the per-attempt
        // timeout.
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        // The dialog is created before the request is queued, so pDialog is set by the time either
        // callback hides it.
        pDialog = new ProgressDialog(StatusActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Each call builds a new request queue from this activity's context.
        Volley.newRequestQueue(this).add(jsonObjReq);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


    /**
     * Reads mComplaintsList directly rather than keeping a copy, so getCount reflects the shared
     * list at the moment the list view asks.
     */
    public class ListViewAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final Context ctx;

        public ImageLoader imageLoader;

        public ListViewAdapter(Context con) {
            ctx = con;
            inflater = LayoutInflater.from(ctx);
            System.out.println("size of the arraylist" + mComplaintsList.size());
            imageLoader = new ImageLoader(con.getApplicationContext());
        }

        @Override
        public int getCount() {
            return mComplaintsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mComplaintsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // View-holder pattern: a newly inflated row looks up its text views once and stores
            // them as its tag, and recycled rows reuse them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.status_list_display, null);
                holder.comp_id = convertView.findViewById(R.id.txt_comp_id);
                holder.comp_name = convertView.findViewById(R.id.txt_comp_name);
                holder.date = convertView.findViewById(R.id.txt_date);
                holder.location = convertView.findViewById(R.id.txt_location);
                holder.phone_no = convertView.findViewById(R.id.txt_phone_num);
                holder.description = convertView.findViewById(R.id.txt_description);
                holder.category = convertView.findViewById(R.id.txt_category);
                holder.status = convertView.findViewById(R.id.txt_status);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The id is prefixed with a hash, so complaintId "42" shows as "#42"; emailAddress and
            // time are not shown in the row.
            holder.comp_id.setText("#" + mComplaintsList.get(position).get("complaintId"));
            holder.comp_name.setText(mComplaintsList.get(position).get("complaintName"));
            holder.phone_no.setText(mComplaintsList.get(position).get("phoneNumber"));
            holder.date.setText(mComplaintsList.get(position).get("createdDate"));
            holder.description.setText(mComplaintsList.get(position).get("description"));
            holder.category.setText(mComplaintsList.get(position).get("categoryName"));
            holder.location.setText(mComplaintsList.get(position).get("location"));
            holder.status.setText(mComplaintsList.get(position).get("statusname"));

            return convertView;
        }

        public class ViewHolder {
            TextView comp_id, comp_name, date, location, phone_no, description, category, status;
        }
    }


}
