// Stand-in map (no renderer here): a drag moves the centre.
package map;

import android.content.Context;
import android.graphics.*;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	private static final double DEGREES_PER_PIXEL = 0.0001;
	private final Paint marker = new Paint();
	private double longitude;
	private double latitude;
	private float lastX;
	private float lastY;

	public MapView(Context context, double longitude, double latitude) {
		super(context);
		this.longitude = longitude;
		this.latitude = latitude;
		setBackgroundColor(Color.LTGRAY);
		marker.setColor(Color.RED);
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

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 20, marker);
	}
}
