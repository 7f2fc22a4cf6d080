/*
 * Main screen that fills an address field and hands it to a turn-by-turn navigation app. The field
 * can be filled by typing, by the Home and Work buttons reading saved preferences, by speech
 * recognition, or by a contact picked in another screen. Speech and contact results come back
 * through onActivityResult, told apart by request codes 0 and 1. The GO button reads the field,
 * builds a maps directions URI, and tries two navigation packages in turn, closing this screen
 * once one of them starts. Settings and About are opened without waiting for a result.
 */
package com.elraren.navigation2go;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

public class Navigation2GO extends Activity  {
    
	EditText txtAddress;
	ImageView btnGO;
	ImageView btnHome;
	ImageView btnWork;
	ImageView btnSpeak;
	ImageView btnContacts;
	ImageView btnSettings;
	ImageView btnAbout;
	/**
	 * Preference file name; it has to stay equal to the one Settings writes, or Home and Work find
	 * no keys and fill an empty address.
	 */
	public static final String SETTINGSPREFS = "settingPreferences";
	

 	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Called before super.onCreate and setContentView because window features have to be
    	// requested before any content is added.
    	setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        txtAddress = findViewById(R.id.txtAddress);
        
    	btnGO = findViewById(R.id.btnGO);
    	btnGO.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                    // The field is read at click time, so typed, spoken and picked text all take
                    // the same path.
                    startNavigation(txtAddress.getText().toString());
            }});
    	
    	btnHome = findViewById(R.id.btnHome);
    	btnHome.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                    // These key names must match the ones Settings.saveSettings stores.
                    loadSettings("HomeStreet","HomeCity","HomeCountry");
            }});
    	
    	btnWork = findViewById(R.id.btnWork);
    	btnWork.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                    loadSettings("WorkStreet","WorkCity","WorkCountry");
            }});
    	
    	btnContacts = findViewById(R.id.btnContacts);
    	btnContacts.setOnClickListener(new OnClickListener() {
    		public void onClick(View arg0) {
    			openContactList();
            }});
    	
    	btnSpeak = findViewById(R.id.btnSpeak);
    	btnSpeak.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                    startSpeechRecognition();
            }});

    	btnSettings = findViewById(R.id.btnSettings);
    	btnSettings.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                    openSettings();
            }});

    	btnAbout = findViewById(R.id.btnAbout);
    	btnAbout.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                    openAbout();
            }});
    	
    }
      
    public void setFullscreen(){
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								  			  WindowManager.LayoutParams.FLAG_FULLSCREEN);  
    }
    
    /**
     * Reads the three parts under the given keys, with missing keys defaulting to empty, and adds
     * the ", " separator only before a non-empty city or country. For example, street "Main St",
     * city "" and country "Spain" give "Main St, Spain". An empty street with city "Rome" still
     * yields ", Rome".
     */
    public void loadSettings(String streetKey, String cityKey, String countryKey) {
    	 
  	    // Restore preferences
  	    SharedPreferences settings = getSharedPreferences(SETTINGSPREFS, MODE_PRIVATE);
  	    String street = settings.getString(streetKey, "");
  	    String city = settings.getString(cityKey, "");
  	    String country = settings.getString(countryKey, "");
  	    
  	  if (city.length()>0) {city=", "+city;}
  	  if (country.length()>0) {country=", "+country;}; 
  	    
  	    txtAddress.setText(street+city+country);
  	
   } 

    public void startNavigation(String address) {
    	
    	// Replacing # by space
    	String addr = address.replace('#', ' ');
            
            // The check comes after the replacement, so a field holding only "#" becomes " " of
            // length 1 and still launches. Only a truly empty field returns here, and it leaves
            // the button image unchanged.
            if (addr.length()==0) {
            	return;
            }
		
        // Shows the active image while launching; only the failure branch below restores it, since
        // on success the screen finishes.
        btnGO.setImageResource(R.drawable.navigate_button_active);
                
        Intent intent = new Intent(); 
 		intent.setAction(android.content.Intent.ACTION_VIEW); 
 		// The address is percent-encoded so spaces, commas and similar characters survive inside
 		// the daddr parameter.
 		intent.setData(Uri.parse("http://maps.google.com/maps?myl=saddr&daddr="+Uri.encode(addr)+
 				"&dirflg=d&nav=1")); 
 		
 		
 		// NEW_TASK starts navigation in its own task, and EXCLUDE_FROM_RECENTS keeps that task out
 		// of the recent-apps list.
 		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                 Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		
         // The explicit class name pins the launch to this navigation activity. If the first
         // package is absent, startActivity throws and the catch retries the same intent against
         // the second package.
         intent.setClassName("com.google.android.apps.m4ps", "com.google.android.maps.driveabout.app.NavigationActivity"); 
 		 		
         try {
        	 startActivity(intent);
        	 // Finishing after a successful launch takes this screen off the back stack.
        	 finish();
         }
 		
         catch( ActivityNotFoundException notFound ) 
         { 
             intent.setClassName( "com.google.android.apps.maps", "com.google.android.maps.driveabout.app.NavigationActivity" ); 
             try{
            	 startActivity(intent);  
            	 finish();
             }
             catch( ActivityNotFoundException notFound2 )
                 {
                    // Reached only when neither package provides the activity.
                    Toast.makeText(getApplicationContext(),"You need to have Google Maps Navigation installed",
                    		Toast.LENGTH_LONG).show();
                    
                    // Set the button back to normal
                    btnGO.setImageResource(R.drawable.navigate_button);
                 }
           }     
    }
    
    /**
     * Starts free-form speech recognition; the matches come back in onActivityResult under request
     * code 0.
     */
    public void startSpeechRecognition() {
        
           Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

         intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
         
         intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say destination name now");
         
         try {
            startActivityForResult(intent,0);
    } catch (ActivityNotFoundException ex) {
             // Devices without a recognizer throw here; the toast is shown and the field stays as
             // it was.
             Toast.makeText(getApplicationContext(),"Your device don't have support for voice recognition",
             Toast.LENGTH_LONG).show();

       }
    }
       
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
   		super.onActivityResult(requestCode, resultCode, data);
   		
   		
   		// Request codes must match the callers: 0 is speech from
   		// startSpeechRecognition, 1 is the contact pick from openContactList.
   		switch (requestCode) {
       	case 0: {
   	    	// On cancel or error the field is left unchanged.
   	    	if (resultCode == RESULT_OK)
   	        {
   	       	 //These are the possible matches for what the user said
   	            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
   	         
   	            // We only grab the first (probably right) result
   	            
   	            txtAddress.setText(results.get(0));
   	            
   	         }
   	}
       
       break;
       case 1: {
           	// Address picked from the contact list
    	   
    	   if (resultCode == RESULT_OK)
           {
    		   // The "address" extra name must match the one ContactList puts in its result.
    		   String address = data.getStringExtra("address");

    		   txtAddress.setText(address);
           }
      	
   } 
       break;

        
      default:
    
       break;
}
   }
    /**
     * Opens the contact picker for a result under request code 1, which onActivityResult handles.
     */
    public void openContactList() {
    	Intent i = new Intent(this, ContactList.class);
    	startActivityForResult(i,1);	
    }
    
    public void openAbout() {
    	Intent i = new Intent(this, About.class);
    	startActivity(i);	
    }

    /**
     * Settings is started without a result, so saved addresses are only read when Home or Work is
     * pressed later.
     */
    public void openSettings() {
    	Intent i = new Intent(this, Settings.class);
    	startActivity(i);	
    }

}
