/*
 * Builds one page of the main grid. It takes twelve consecutive entries from four parallel
 * resource arrays (icon, bottom image, top image, name), decodes each icon, and adds a square
 * TextView with the icon above its label to the DraggableGridView. Three lists keep the page's
 * current order of name, bottom and top ids. A tap reads them at the tapped index and starts
 * ViewActivity, adding an "expandSize" extra for a few tracked indices. A drag reorders the lists
 * and moves the tracked indices with shiftedIndex, so later taps still match the moved tiles.
 * Slide gestures from the grid are passed on to the host activity through SlideListener, which
 * onAttach sets.
 */
package com.cyreza.bmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.animoto.android.views.DraggableGridView;
import com.animoto.android.views.OnRearrangeListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ItemFragment extends Fragment {
	private int position;
	private DraggableGridView dgv;
	private int startPosition;
	private int endPosition;
	/**
	 * The four arrays are parallel: index i in each refers to the same tile, and they hold 24
	 * entries, so only page positions 0 and 1 stay within range.
	 */
	private int[] picArr = { R.drawable.sm_0, R.drawable.lncdyf_0,
			R.drawable.mxbfx_0, R.drawable.tnbfx_0, R.drawable.fafx_0,
			R.drawable.azbfx_0, R.drawable.jktz_0, R.drawable.jkyw_0,
			R.drawable.ytb_0, R.drawable.xyzs_0, R.drawable.yyzc_0,
			R.drawable.jyhc_0, R.drawable.ssph_0, R.drawable.tssw5q_0,
			R.drawable.stzs_0, R.drawable.sphyl_0, R.drawable.xyjjgs_0,
			R.drawable.cdph_0, R.drawable.mrwbhdl_0, R.drawable.mzydl_0,
			R.drawable.ydqdjs_0, R.drawable.ddfx_0, R.drawable.dgc_0,
			R.drawable.fjhzc_0 };
	private int[] bottomArr = { R.drawable.sm_2, R.drawable.lncdyf_2,
			R.drawable.mxbfx_2, R.drawable.tnbfx_2, R.drawable.fafx_2,
			R.drawable.azbfx_2, R.drawable.jktz_2, R.drawable.jkyw_2,
			R.drawable.ytb_2, R.drawable.xyzs_2, R.drawable.yyzc_2,
			R.drawable.jyhc_2, R.drawable.ssph_2, R.drawable.tssw5q_2,
			R.drawable.stzs_2, R.drawable.sphyl_2, R.drawable.xyjjgs_2,
			R.drawable.cdph_2, R.drawable.mrwbhdl_2, R.drawable.mzydl_2,
			R.drawable.ydqdjs_2, R.drawable.ddfx_2, R.drawable.dgc_2,
			R.drawable.fjhzc_2 };
	private int[] topArr = { R.drawable.sm_1, R.drawable.lncdyf_1,
			R.drawable.mxbfx_1, R.drawable.tnbfx_1, R.drawable.fafx_1,
			R.drawable.azbfx_1, R.drawable.jktz_1, R.drawable.jkyw_1,
			R.drawable.ytb_1, R.drawable.xyzs_1, R.drawable.yyzc_1,
			R.drawable.jyhc_1, R.drawable.ssph_1, R.drawable.tssw5q_1,
			R.drawable.stzs_1, R.drawable.sphyl_1, R.drawable.xyjjgs_1,
			R.drawable.cdph_1, R.drawable.mrwbhdl_1, R.drawable.mzydl_1,
			R.drawable.ydqdjs_1, R.drawable.ddfx_1, R.drawable.dgc_1,
			R.drawable.fjhzc_1 };
	private int[] strArr = { R.string.sm_name, R.string.lncdyf_name,
			R.string.mxbfx_name, R.string.tnbfx_name, R.string.fafx_name,
			R.string.azbfx_name, R.string.jktz_name, R.string.jkyw_name,
			R.string.ytb_name, R.string.xyzs_name, R.string.yyzc_name,
			R.string.jyhc_name, R.string.ssph_name, R.string.tssw5q_name,
			R.string.stzs_name, R.string.sphyl_name, R.string.xyjjgs_name,
			R.string.cdph_name, R.string.mrwbhdl_name, R.string.mzydl_name,
			R.string.ydqdjs_name, R.string.ddfx_name, R.string.dgc_name,
			R.string.fjhzc_name };
	
	/**
	 * These lists hold the tiles of this page in their current on-screen order, unlike the fixed
	 * arrays; onItemClick indexes them with the grid's position.
	 */
	ArrayList<Integer> bottomList = new ArrayList<Integer>();
	ArrayList<Integer> topList = new ArrayList<Integer>();
	ArrayList<Integer> strList = new ArrayList<Integer>();
	/**
	 * These five indices count from the start of the page, not into the arrays: on page 1, index 5
	 * is array entry 17 (cdph) and index 8 is entry 20 (ydqdjs); onRearrange keeps them following
	 * their tiles.
	 */
	private int MXBFX_POSITION=2;
	private int YYZC_POSITION=10;
	private int CDPH_POSITION=5;
	private int MRWBHD_POSITION=6;
	private int YDQD_POSITION=8;
	private SlideListener slideListener;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.main_viewpager, container, false);

		init(view, inflater, container);
		// Returning false leaves every touch unconsumed, so the grid and its parent still receive
		// it.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		return view;
	}

	private void init(View view, LayoutInflater inflater, ViewGroup container) {
		dgv = (DraggableGridView) view.findViewById(R.id.vgv);

		// 每页显示12项
		Bundle args = getArguments();
		// getArguments() must carry "position", as set by the pager adapter; page 1, for example,
		// takes array entries 12 through 23.
		position = args.getInt("position");
		startPosition = position * 12;
		endPosition = (position + 1) * 12;
		
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dMetrics = new DisplayMetrics();   
		wm.getDefaultDisplay().getMetrics(dMetrics);       
		final float screenWidth = dMetrics.widthPixels;  
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	    final float viewWidth;
	    // Tiles are a fixed share of the screen width: three per row in portrait and six in
	    // landscape, each at 90 percent. A 1080-pixel portrait width gives round(360 * 0.9) = 324;
	    // a 1920-pixel landscape width gives round(320 * 0.9) = 288.
	    if(isScreenOrientationPortrait(getActivity())){
	    	viewWidth=Math.round((screenWidth/3)*0.9f);
	    }else{
		    viewWidth=Math.round((screenWidth/6)*0.9f);
	    }
	    
		for (int i = startPosition; i < endPosition; i++) {
			// The lists are filled in the same order as the grid's children, so list index and
			// grid index agree until the first drag.
			strList.add(strArr[i]);
			bottomList.add(bottomArr[i]);
			topList.add(topArr[i]);
		    
			TextView textView=new TextView(getActivity());
			ViewGroup.LayoutParams textParams=new ViewGroup.LayoutParams((int)viewWidth,(int)viewWidth);
			textView.setLayoutParams(textParams);
			
			InputStream is =getResources().openRawResource(picArr[i]);
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
					
			// A sample size of 1 decodes the icon at full resolution; it is scaled only through
			// the drawable bounds below.
			options.inSampleSize=1;   
			Bitmap bitmap=BitmapFactory.decodeStream(is,null,options); 
			// The stream is closed once decoding has finished; a failure to close is ignored.
			try {
				is.close();
			} catch (IOException e) {
				// swallow
			}
			
			Drawable icon=new BitmapDrawable(getResources(),bitmap);
			// The icon is drawn 50 pixels narrower than the tile, so at 324 it is 274 by 274.
			// setCompoundDrawables needs explicit bounds, or nothing is drawn.
			icon.setBounds(0, 0, (int)viewWidth-50,(int)(viewWidth-50)); 
			
			textView.setCompoundDrawables(null,icon,null, null);
			textView.setText(strArr[i]);  
			textView.setGravity(Gravity.CENTER);  
			textView.setEllipsize(TextUtils.TruncateAt.END);    
			textView.setSingleLine(true);
			
			// Tablets get 14 sp text and phones 12 sp, whatever the screen size.
			if(CommonUtil.isPad(getActivity())){
				double inches = CommonUtil.getDeviceInches(getActivity());
				if (inches >= 6.0 && inches < 8.0) {
					textView.setTextSize(14);
				} else if (inches >= 8.0 && inches < 10.0) {
					textView.setTextSize(14);
				}else {
					textView.setTextSize(14);
				}
			}else {
				textView.setTextSize(12);
			}
			
			dgv.addView(textView);
		}		
		
		// The lambda's position parameter hides the fragment's page field, so the page is read as
		// ItemFragment.this.position.
		dgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Bundle bundle=new Bundle();
				
				bundle.putInt("title", strList.get(position));
				bundle.putInt("bottom", bottomList.get(position));
				bundle.putInt("top", topList.get(position));
				// An index that matches none of these tracked tiles sends no "expandSize" extra.
				if(ItemFragment.this.position==0){
					if(position==MXBFX_POSITION){
						bundle.putInt("expandSize", 0);	
					}else if(position==YYZC_POSITION){
						bundle.putInt("expandSize", 5);	
					}
				}else if(ItemFragment.this.position==1){
					if(position==CDPH_POSITION){
						bundle.putInt("expandSize", 0);	
					}else if(position==MRWBHD_POSITION){
						bundle.putInt("expandSize", 0);	
					}else if(position==YDQD_POSITION){
						bundle.putInt("expandSize", 0);	
					}
				}
				
 				Intent intent =new Intent(getActivity(), ViewActivity.class);
				intent.putExtras(bundle);  
                getActivity().startActivity(intent);
			}
		});
		
        dgv.setOnRearrangeListener(new OnRearrangeListener() {  
              
            public void onRearrange(int oldIndex, int newIndex) {  
            	// All three lists must get the same remove and insert so they stay aligned. Each
            	// tracked index follows its item, the moved one and those that shift around it.
            	Integer strId  = strList.remove(oldIndex);  
            	Integer bottomId = bottomList.remove(oldIndex);  
            	
				if (ItemFragment.this.position == 0) {
					MXBFX_POSITION = shiftedIndex(MXBFX_POSITION, oldIndex, newIndex);
					YYZC_POSITION = shiftedIndex(YYZC_POSITION, oldIndex, newIndex);
				}else if (ItemFragment.this.position == 1) {
					CDPH_POSITION = shiftedIndex(CDPH_POSITION, oldIndex, newIndex);
					MRWBHD_POSITION = shiftedIndex(MRWBHD_POSITION, oldIndex, newIndex);
					YDQD_POSITION = shiftedIndex(YDQD_POSITION, oldIndex, newIndex);
				}
            	
            	// The tracked-index updates above only compare numbers, so removing topList's
            	// entry after them still leaves all three lists aligned before the inserts.
            	Integer topId = topList.remove(oldIndex); 
                    strList.add(newIndex, strId);  
                    bottomList.add(newIndex, bottomId);  
                    topList.add(newIndex, topId);  
            }  
          
          
			public void onSlide(int direction) {
				// The grid's slide direction is passed to the activity unchanged.
				slideListener.onSlide(direction);
			}  
              
        });
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	// Where a tracked index lands when the item at oldIndex moves to newIndex: the items between
	// the two slots shift one place toward oldIndex.
	private static int shiftedIndex(int index, int oldIndex, int newIndex) {
		if (index == oldIndex) {
			return newIndex;
		} else if (oldIndex < index && index <= newIndex) {
			return index - 1;
		} else if (newIndex <= index && index < oldIndex) {
			return index + 1;
		}
		return index;
	}
	
	private boolean isScreenOrientationPortrait(Context context) {    
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
	
	@Override  
	public void onAttach(Activity activity) {  
	    super.onAttach(activity);  
	    // The host activity becomes the slide listener only if it implements SlideListener;
	    // otherwise the cast exception is ignored and slideListener stays null.
	    try {  
	    	slideListener = (SlideListener) activity;  
	    } catch (ClassCastException e) {  
	        // swallow  
	    }  
	} 
	
	public interface SlideListener{  
        public void onSlide(int direction);  
    }
}
