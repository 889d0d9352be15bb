package com.norletro.cha_e_cha_xueche;

import android.app.Activity;
import android.os.Bundle;

//Not built for want of room: it closes at once, as a cancelled pick.
public class LocationMapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
