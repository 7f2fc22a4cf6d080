package com.elraren.navigation2go;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows the splash layout for up to _splashTime ms, then opens the main screen; a touch ends it
 * early.
 */
public class SplashScreen extends Activity {
	 protected boolean _active = true;
	    /**
	     * Counted in 100 ms steps by the splash thread.
	     */
	    protected int _splashTime = 2000; // time to display the splash screen in ms

	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	setFullscreen();
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.splashscreen);
	          

	        // thread for displaying the SplashScreen
	        Thread splashTread = new Thread() {
	            @Override
	            public void run() {
	                try {
	                    int waited = 0;
	                    // The loop checks _active every 100 ms, so a touch ends the wait within
	                    // about one step.
	                    while(_active && (waited < _splashTime)) {
	                        sleep(100);
	                        // Time stops counting once a touch clears _active.
	                        if(_active) {
	                            waited += 100;
	                        }
	                    }
	                } catch(InterruptedException e) {
	                    // do nothing
	                } finally {
	                    // The finally block also runs on interrupt, so the main screen opens
	                    // whatever ends the wait, unless the user has already left the splash.
	                    if (!isFinishing()) {
	                        finish();
	                        startActivity(new Intent(SplashScreen.this,
	                                Navigation2GO.class));
	                    }
	                }
	            }
	        };
	        splashTread.start();
	    }
	    
	    public void setFullscreen(){
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
									  			  WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	    }

	    @Override
	    public boolean onTouchEvent(MotionEvent evt) {
	        if(evt.getAction() == MotionEvent.ACTION_DOWN) {
	            // Clearing the flag makes the splash thread leave its loop on its next check.
	            _active = false;
	        }
	        // Every touch event is reported as consumed.
	        return true;
	    }

	
}
