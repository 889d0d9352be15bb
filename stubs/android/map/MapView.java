// Stand-in map (no renderer here): the "+" at its middle marks the centre, which a drag moves.
package map;

import android.content.Context;
import android.view.*;
import android.widget.TextView;

public class MapView extends TextView {
	private static final double DEGREES_PER_PIXEL = 0.0001;
	private double longitude;
	private double latitude;
	private float lastX;
	private float lastY;

	public MapView(Context context, double longitude, double latitude) {
		super(context);
		this.longitude = longitude;
		this.latitude = latitude;
		setGravity(Gravity.CENTER);
		setText("+");
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			longitude -= (event.getX() - lastX) * DEGREES_PER_PIXEL;
			latitude += (event.getY() - lastY) * DEGREES_PER_PIXEL;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
