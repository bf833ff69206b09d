/*
 * Hosts two pages of ItemFragment grids in a pager with a circle indicator and left and right
 * arrow buttons. The arrows stay in step with the current page: on page 0 only the right arrow
 * shows, and on page 1 only the left one. The page can change from an arrow tap, from the
 * indicator's page-change callback, or from an onSlide call made by a fragment. On the first
 * launch, marked by an "isFirst" flag in the "Going" preferences, it opens AboutActivity and then
 * clears the flag.
 */
package com.cyreza.bmi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.animoto.android.views.MyViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class MainActivity extends FragmentActivity implements ItemFragment.SlideListener {
    private static final int pageCount = 2;
    private TextView leftTitle_tv;
    private TextView title_tv;
    private MyViewPager pager;
	SharedPreferences sp;
	private TextView leftTv;
    private TextView rightTv;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or requestWindowFeature
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        
        this.setContentView(R.layout.activity_main);
        init();
    }

    private void init() {
        // Both setup steps find their views in activity_main, so they run after setContentView.
        initTitleBar();
    	initComponent();
    	
    	//这里判断如果是新安装，则弹出提示
    	if(isFirst()){
    		Intent intent = new Intent(MainActivity.this, AboutActivity.class);  
            startActivity(intent);
            // savedState writes through the sp field that isFirst has just loaded, so it must run
            // after isFirst.
            savedState();
    	}
    	
    }
    
    private void initTitleBar () {
        leftTitle_tv=(TextView) findViewById(R.id.bar_cbitb_tv_left);
        leftTitle_tv.setVisibility(View.INVISIBLE);
        
        title_tv=(TextView) findViewById(R.id.bar_cbitb_title);
        title_tv.setText(R.string.app_name);
    }
    
    private void initComponent () {

    	FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        
        pager = (MyViewPager)findViewById(R.id.pager);
        pager.setScanScroll(false);
        pager.setAdapter(adapter);
        
        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);
               
        // leftTv and rightTv are assigned further down in this method; the listener reads them
        // only when a page is selected, after initComponent has returned.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if(position==0){
					leftTv.setVisibility(View.GONE);
					rightTv.setVisibility(View.VISIBLE);
				}else if(position==1){
					leftTv.setVisibility(View.VISIBLE);
					rightTv.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

        leftTv = (TextView) findViewById(R.id.left_scroll);
        // The pager starts on page 0, so the left arrow begins hidden while the right arrow keeps
        // its layout visibility.
        leftTv.setVisibility(View.GONE);
		FontIconUtils.setFontIcon(this, leftTv, R.string.icon_left);	
		leftTv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
                pager.setCurrentItem(0);
                leftTv.setVisibility(View.GONE);
    			rightTv.setVisibility(View.VISIBLE);
			}
		});
		
        rightTv = (TextView) findViewById(R.id.right_scroll);
		FontIconUtils.setFontIcon(this, rightTv, R.string.icon_rifth);
		rightTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                pager.setCurrentItem(1);
				leftTv.setVisibility(View.VISIBLE);
				rightTv.setVisibility(View.GONE);
			}
		}); 
	

    }
    
    /*判断是否是新安装*/
    private boolean isFirst(){
    	 sp = this.getSharedPreferences("Going", Activity.MODE_PRIVATE);
    	 // A missing key reads as true, so a fresh install shows the About screen once.
    	 return sp.getBoolean("isFirst", true);
    }
    /*弹出完以后，保存状态*/
    private void savedState(){
    	SharedPreferences.Editor editor=sp.edit();
    	editor.putBoolean("isFirst", false);
    	// commit writes synchronously, so the flag is stored before the method returns.
    	editor.commit();
    }
    
    /*导航事件，用于导致viewpager*/
    
	public void onSlide(int direction) {
		// Only 0 and 1 are handled, matching the two pages; any other direction is ignored.
		if(direction==0){
			pager.setCurrentItem(0);
		}else if(direction==1){
			pager.setCurrentItem(1);
		}
		
	}
	
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
    	
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	
        	//判断是哪个界面的页面
        	ItemFragment fragment = new ItemFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
        	
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, to match ItemFragment's 24 entries at twelve per page.
            return pageCount ;
        }
    }
}
