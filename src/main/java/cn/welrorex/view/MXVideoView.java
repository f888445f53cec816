/*
 * A VideoView that adds nothing, whose constructors pass their arguments straight on so it can be
 * built in code or from layout XML.
 */
package cn.welrorex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MXVideoView extends VideoView {
	
	public MXVideoView(Context context) {
		super(context);
	}

	public MXVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MXVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
