/*
 * Shows the about screen with a custom title bar: the left label closes it and the title text
 * comes from a string resource.
 */
package com.cyreza.bmi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends Activity {
	private TextView title_tv = null;
	private TextView leftTitle_tv = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.about);
        
        
        initTitleBar();
	}

	private void initTitleBar() {
		leftTitle_tv = (TextView) findViewById(R.id.bar_cbitb_tv_left);
		leftTitle_tv.setText("返回");
		leftTitle_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // finish() closes this screen and returns to the activity beneath it in the task.
				 finish();
			}
		});
		
	    title_tv = (TextView) findViewById(R.id.bar_cbitb_title);
	    title_tv.setText(R.string.use_intro);
	}

}
