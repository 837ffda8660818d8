package com.renratix.renratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void startApi() throws Exception {
        ApiStandIn.start();
    }

    @Test
    public void startsWithAnEmptyForm() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register).getVisibility());
        assertEquals("", ((EditText) activity.findViewById(R.id.login_variable)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.password)).getText().toString());
        assertFalse(((CheckBox) activity.findViewById(R.id.remember_me)).isChecked());
    }
}
