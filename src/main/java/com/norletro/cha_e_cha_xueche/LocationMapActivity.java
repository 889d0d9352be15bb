package com.norletro.cha_e_cha_xueche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import map.MapView;

public class LocationMapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final MapView mapView = new MapView(this, intent.getDoubleExtra("longitude", 0), intent.getDoubleExtra("latitude", 0));
		Button confirm = new Button(this);
		confirm.setText(R.string.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//the launching intent already holds pageName
				setResult(RESULT_OK, intent.putExtra("longitude", mapView.getLongitude()).putExtra("latitude", mapView.getLatitude()));
				finish();
			}
		});
		setContentView(mapView);
		addContentView(confirm, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
