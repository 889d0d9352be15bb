/*
 * Lets the user pick a point on a MapView that opens at the "longitude" and "latitude" extras (0
 * when absent), then returns that point. The OK button sends back the same intent with those two
 * extras overwritten by the map's current values, so other extras, such as the page name, come
 * back unchanged.
 */
package com.norletro.cha_e_cha_xueche;

import android.app.Activity;
import android.os.Bundle;
import android.view.*;
import android.widget.Button;

import map.MapView;

public class LocationMapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final MapView mapView = new MapView(this);
		mapView.longitude = getIntent().getDoubleExtra("longitude", 0);
		mapView.latitude = getIntent().getDoubleExtra("latitude", 0);
		Button confirm = new Button(this);
		confirm.setText(android.R.string.ok);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, getIntent().putExtra("longitude", mapView.longitude).putExtra("latitude", mapView.latitude));
				finish();
			}
		});
		setContentView(mapView);
		// addContentView lays the button over the map rather than replacing it, so the map stays
		// child 0 of the content frame and the button becomes child 1.
		addContentView(confirm, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
