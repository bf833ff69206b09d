/*
 * Shows the detail screen for a tapped tile. It reads the title, bottom and top resource ids and
 * expandSize from the intent extras, fills the title bar and passes the two images and expandSize
 * to BottomAndTopView. The title bar has a back label that closes the screen and a help icon that
 * opens AboutActivity.
 */
package com.cyreza.bmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class ViewActivity extends Activity{

	private TextView leftTitle_tv;
    private TextView title_tv;
    private TextView rightTitle_tv;
    
    private Point centerPoint;  
    
    private BottomAndTopView bottomAndTopView;
    
    private int bottomId;   
    private int topId; 
    private int titleId;
    private int expandSize;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so tiles that were sent without "expandSize"
        // get 0, as do all four fields when there are no extras.
        if (bundle != null) {
        	titleId=bundle.getInt("title");
        	bottomId=bundle.getInt("bottom");
        	topId=bundle.getInt("top");
        	expandSize=bundle.getInt("expandSize");
        }
        
        setContentView(R.layout.view_animation);

	    // initTitleBar uses titleId, so it runs after the extras are read and after
	    // setContentView.
	    initTitleBar();
	    bottomAndTopView = (BottomAndTopView) findViewById(R.id.batv_1);
	    // initImage is given the two image ids before initPositionSize receives expandSize.
	    bottomAndTopView.initImage(this,bottomId,topId,null);
	    bottomAndTopView.initPositionSize(expandSize);
	    
	    
    }
    
    private void initTitleBar () {
        leftTitle_tv=(TextView) findViewById(R.id.bar_cbitb_tv_left);
        leftTitle_tv.setText("返回");
        leftTitle_tv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ViewActivity.this.finish();
			}
		});
        title_tv=(TextView) findViewById(R.id.bar_cbitb_title);
        title_tv.setText(titleId);
        
        rightTitle_tv=(TextView) findViewById(R.id.bar_cbitb_tv_right);
        rightTitle_tv.setVisibility(View.VISIBLE);
        rightTitle_tv.setTextSize(25);
		FontIconUtils.setFontIcon(ViewActivity.this, rightTitle_tv, R.string.icon_faq);
		
		rightTitle_tv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(ViewActivity.this, AboutActivity.class);  
 		         startActivity(intent);
			}
		});
    }
    
    private void getScreenCenterPoint(){
        centerPoint = new Point();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is taken as the status bar height.
        int statusBarHeight = frame.top;
        centerPoint.x=width/2;
        // For example, on a 1080 by 1920 screen with a 72-pixel status bar, x = 540 and y = (1920
        // - 72 - 44) / 2 = 902.
        centerPoint.y=(height-statusBarHeight-44)/2;
    }
    
}
