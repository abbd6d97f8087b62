/*
 * A popup message tied to an anchor view. It is placed near the top of the anchor's visible frame,
 * centred across it, and it closes when its content is tapped.
 */
package com.sydato.android.app.activity.discovery;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import com.sydato.android.appcore.R;
import com.sydato.android.ui.view.PopupView;
import com.sydato.android.util.DisplayUtil;

public class UseCodeMessagePopupView extends PopupView {
	
	private final View anchor;

	public UseCodeMessagePopupView(View anchor) {
		super(anchor);
		
		this.anchor = anchor;

		popup.setTouchable(true);
		// Not focusable, so the window underneath keeps input focus while the popup is shown.
		popup.setFocusable(false);
		popup.setOutsideTouchable(true);
		
		View content = popup.getContentView();
		content.setOnClickListener(new View.OnClickListener() { public void onClick(View v)
        {
            popup.dismiss();
        }});
		
	}

	@Override
	protected int getPopupResource(){
		return R.layout.view_use_code_message_popup;
	}
	
	public void show(){
		int[] position = calculatePopupPosition();
		popup.setAnimationStyle(R.style.Animations_PopUpWindow_ArrowUp);
		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, position[0], position[1]);
	}
	
	/**
	 * x = |frame right/2 − content width/2|, for example |1080/2 − 600/2| = 240. y = |frame top −
	 * anchor height/2 + 10dp|. The content is measured unconstrained first, because it has not
	 * been laid out yet.
	 */
	private int[] calculatePopupPosition(){
		View content = popup.getContentView();
		
		int contentWidth = 0;
		
		if(content!=null){
			content.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
			contentWidth = content.getMeasuredWidth();
		}
		
		int anchorHeight = anchor.getMeasuredHeight();
		
		Rect rc = new Rect();
        anchor.getWindowVisibleDisplayFrame(rc);
        
        int[] xy = new int[2];
        anchor.getLocationInWindow(xy);

        // Moves the visible frame by the anchor's position in its window before the offsets are
        // worked out.
        rc.offset(xy[0], xy[1]);
        
        int offset = DisplayUtil.dpToPx(anchor.getContext(), 10);
        
        int xOffset = Math.abs(rc.right/2 - contentWidth/2);
        int yOffset = Math.abs(rc.top - (anchorHeight/2) + offset);
        
        return new int[]{xOffset, yOffset};
	}
}
