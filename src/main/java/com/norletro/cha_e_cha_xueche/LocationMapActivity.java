package com.norletro.cha_e_cha_xueche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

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
				setResult(RESULT_OK, new Intent()
						.putExtra("pageName", intent.getStringExtra("pageName"))
						.putExtra("longitude", mapView.getLongitude())
						.putExtra("latitude", mapView.getLatitude()));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(confirm);
		setContentView(layout);
	}
}
