/*
 * On first creation the activity puts a HomeActivity fragment into the container. Its options menu
 * is built from the dashboard_menu string array, and each item's id is its array index. Id 0 opens
 * StatusActivity; any other id opens HowToReports, with the id passed on as the FilterId extra.
 */
package com.renratix.renratix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class Dashboard extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // After a recreation the fragment manager has already restored the fragment, so the
        // replace is done only on a fresh start.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, new HomeActivity()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // item 0 is Status, items 1 to 6 are the pages of HowToReports by their FilterId
        String[] titles = getResources().getStringArray(R.array.dashboard_menu);
        for (int i = 0; i < titles.length; i++) {
            menu.add(Menu.NONE, i, i, titles[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            startActivity(new Intent(this, StatusActivity.class));
        } else {
            Intent i = new Intent(this, HowToReports.class);
            // The extra is a String and not an int: item 5 sends "5", which InfoAndStatusTest
            // checks with getStringExtra.
            i.putExtra("FilterId", String.valueOf(item.getItemId()));
            startActivity(i);
        }
        return true;
    }
}
