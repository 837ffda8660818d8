/*
 * Shows one complaint's fields taken from the Intent extras that StatusActivity sets when a row is
 * tapped. onCreate binds seven EditText views, reads each extra under the same key StatusActivity
 * used, and copies the string into its field. An extra that was never put comes back null from
 * getStringExtra.
 */
package com.renratix.renratix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

public class StatusDetails extends Activity {
    EditText edt_Category, edt_Location, edt_Breifly, edt_ComplaintName, edt_PhoneNumber, edt_EmailAddress, edt_Status;
    String CompDetails, CompCategory, CompLocation, CompName, CompEmail, CompPhoneNo, CompStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_details);
        edt_Category = findViewById(R.id.comp_cateegory);
        edt_ComplaintName = findViewById(R.id.comp_name);
        edt_Breifly = findViewById(R.id.comp_breifly);
        edt_EmailAddress = findViewById(R.id.comp_email_address);
        edt_PhoneNumber = findViewById(R.id.comp_phonenumber);
        edt_Location = findViewById(R.id.comp_Location);
        edt_Status = findViewById(R.id.comp_Status);
        CompName = getIntent().getStringExtra("complaintName");
        CompDetails = getIntent().getStringExtra("description");
        CompCategory = getIntent().getStringExtra("categoryName");
        CompLocation = getIntent().getStringExtra("location");
        CompEmail = getIntent().getStringExtra("emailAddress");
        CompPhoneNo = getIntent().getStringExtra("phoneNumber");
        CompStatus = getIntent().getStringExtra("statusname");

        // The values are only displayed; nothing here reads the edited text back or sends it
        // anywhere.
        edt_Category.setText(CompCategory);
        edt_Location.setText(CompLocation);
        edt_ComplaintName.setText(CompName);
        edt_Breifly.setText(CompDetails);
        edt_EmailAddress.setText(CompEmail);
        edt_PhoneNumber.setText(CompPhoneNo);
        edt_Status.setText(CompStatus);

    }
}
