/*
 * Shows a draggable floating popup over an activity, drawn with the platform's star drawable, and
 * reports a tap to a listener. One shared instance holds the popup, the activity and the listener.
 * showFloatWindow builds the layout, attaches a touch handler and shows the popup near the
 * top-left corner. The handler keeps its own copy of the window position and moves the popup with
 * update on each drag step. hideFloatWindow dismisses the popup and drops it, so the next show
 * builds a new one.
 */
package com.s.plugin.platform.demo;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class HTPFloatWindow {
	
	private static HTPFloatWindow mInstance;
	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 */
	public static HTPFloatWindow getInstance(){
		if ( mInstance==null ){
			mInstance = new HTPFloatWindow();
		}
		return mInstance;
	}
	
	private HTPListener mListner;
	private Activity mActivity;
	public PopupWindow popupWin;
	
	public void showFloatWindow( Activity activity,HTPListener htpListener ) {
		// A call while the popup is already showing returns here, so the first activity and
		// listener stay in use.
		if ( popupWin!=null && popupWin.isShowing() ){
			return;
		}
		mActivity = activity;
		mListner = htpListener;
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size in pixels is captured in final locals so the anonymous touch handler can
		// clamp against it.
		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;
		
		RelativeLayout rLayout = new RelativeLayout(mActivity);
		LayoutParams rParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rLayout.setLayoutParams(rParams);
		rLayout.setBackgroundResource(android.R.drawable.btn_star_big_on);
		
		rLayout.setOnTouchListener(new View.OnTouchListener() {
	        // The window's position, shown at 50,100 below.
	        int mCurrentX = 50;
	        int mCurrentY = 100;
	        int lastX = 0;
	        int lastY = 0;
	        private float mDx;
	        private float mDy;
	        
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	int action = event.getAction();
	        	if(action == MotionEvent.ACTION_DOWN){
	        		// The start position is saved so that ACTION_UP can tell a tap from a drag.
	        		lastX = mCurrentX;
	        		lastY = mCurrentY;
	        		// This stores the offset from the finger to the window's corner so the window
	        		// keeps its grab point. For example, with the window at 50,100 and the finger
	        		// at raw 70,130, mDx=-20 and mDy=-30; moving the finger to 170,230 puts the
	        		// window at 150,200.
	        		mDx = mCurrentX - event.getRawX();
	        		mDy = mCurrentY - event.getRawY();
	        	}else if(action == MotionEvent.ACTION_MOVE){
	        		Rect r = new Rect();
	        		mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
	        		// The edge checks test the position stored by the previous move, not the new
	        		// one. When a check fires, that axis is pinned to the edge and only the other
	        		// axis follows the finger.
	        		if( mCurrentX<0 ){
	        			mCurrentY= (int) (event.getRawY() + mDy);
	        			popupWin.update(0, mCurrentY, -1, -1);
						mCurrentX = 0;
						return true;
	        		}
	        		if( mCurrentX>screenWidth ){
	        			mCurrentY= (int) (event.getRawY() + mDy);
	        			popupWin.update(screenWidth, mCurrentY, -1, -1);
						mCurrentX = screenWidth;
						return true;
	        		}
	        		if( mCurrentY<0 ){
	        			mCurrentX= (int) (event.getRawX() + mDx);
	        			popupWin.update(mCurrentX, 0, -1, -1);
						mCurrentY = 0;
						return true;
	        		}
	        		// The bottom test adds the touch's y inside the view to the window's top. When
	        		// it is exceeded, the window is placed so its bottom meets the screen height.
	        		if( event.getY()+mCurrentY>screenHeight ){
	        			mCurrentX= (int) (event.getRawX() + mDx);
	        			popupWin.update(mCurrentX, screenHeight-v.getBottom(), -1, -1);
						mCurrentY = screenHeight-v.getBottom();
						return true;
	        		}
	        		mCurrentX=(int) (event.getRawX() + mDx);
	        		mCurrentY= (int) (event.getRawY() + mDy);
	        		popupWin.update(mCurrentX, mCurrentY , -1, -1);
	        	}else if(action == MotionEvent.ACTION_UP){
	        		// A movement of under 10 px on both axes counts as a tap. For example, a press
	        		// at 50,100 released with the window at 55,104 calls the listener and returns
	        		// false.
	        		if( Math.abs(lastX-mCurrentX)<10 && Math.abs(lastY-mCurrentY)<10 ){
	        			if( mListner!=null ){
	        				mListner.onClickCompleted();
	        			}
	        			return false;
	        		}
	        	}
	            // Returning true consumes the event, so the rest of the gesture keeps arriving
	            // here.
	            return true;
	        }
	    });
		try {
			popupWin = new PopupWindow(rLayout, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			popupWin.setBackgroundDrawable(null);
			popupWin.setContentView(rLayout);
			// With TOP|LEFT gravity, the 50,100 offsets are measured from the top-left corner.
			popupWin.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 50, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void hideFloatWindow(){
		if ( popupWin!=null && popupWin.isShowing() ){
			try {
				popupWin.dismiss();
				// Clearing the reference makes the next showFloatWindow build a new popup.
				popupWin = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
