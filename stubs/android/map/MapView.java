// Stand-in map (no renderer here): a "+" marks the centre; a drag moves it.
package map;

import android.content.Context;
import android.view.*;
import android.widget.TextView;

public class MapView extends TextView {
	public double longitude;
	public double latitude;
	private float x;
	private float y;

	public MapView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setText("+");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			longitude -= (event.getX() - x) / 10000;
			latitude += (event.getY() - y) / 10000;
		}
		x = event.getX();
		y = event.getY();
		return true;
	}
}
