/*
 * Shows the about layout full screen with no title bar.
 */
package com.elraren.navigation2go;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows the app's logo and a line on what it does.
 */
public class About extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Runs before setContentView because Android allows requestWindowFeature only before the
    	// content view is added.
    	setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }

    public void setFullscreen(){
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								  			  WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
