/*
 * Stand-in for at.markushi:circlebutton's CircleButton, which no registry here serves. It is a plain
 * Button, so the layout can build it and its label shows in place of the round image.
 */
package at.markushi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CircleButton extends Button {

	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
