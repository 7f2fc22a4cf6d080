/*
 * Edit screen for the saved home and work addresses, kept as six strings in the shared preference
 * file that the main screen's Home and Work buttons read. onCreate binds the six fields, fills
 * them from the stored values, then wires the GO button to write all six back. The preference
 * editor is created once in onCreate and reused by the click handler, and saving ends the screen.
 */
package com.elraren.navigation2go;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

public class Settings extends Activity {
	
	EditText editxtHome;
	EditText editxtCity;
	EditText editxtCountry;
	EditText editxtWork;
	EditText editxtWorkCity;
	EditText editxtWorkCountry;
	ImageView btnGO;
	/**
	 * Must equal the main screen's file name so both screens read and write the same preferences.
	 */
	public static final String SETTINGSPREFS = "settingPreferences";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Called before super.onCreate and setContentView, because window features must be
    	// requested before content exists.
    	setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        
        editxtHome = findViewById(R.id.editxtHome);
        editxtCity = findViewById(R.id.editxtCity);
        editxtCountry = findViewById(R.id.editxtCountry);
        editxtWork = findViewById(R.id.editxtWork);
        editxtWorkCity = findViewById(R.id.editxtWorkCity);
        editxtWorkCountry = findViewById(R.id.editxtWorkCountry);
        
        // Runs after every field is bound, since it writes into all six; keys that were never
        // saved show as empty text.
        loadSetting();
        
        btnGO = findViewById(R.id.btnGO);
        
        SharedPreferences settings = getSharedPreferences(SETTINGSPREFS, MODE_PRIVATE);
	    // Declared final so the anonymous click listener can capture it; this one editor serves
	    // every save from this screen.
	    final SharedPreferences.Editor editor = settings.edit();
        
        btnGO.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
    	    	  saveSettings(editor);
    	          }});       
    }
    
    public void loadSetting() {
   	 
  	    // Restore preferences
  	    SharedPreferences settings = getSharedPreferences(SETTINGSPREFS, MODE_PRIVATE);
  	    String homeStreet = settings.getString("HomeStreet", "");
  	    String homeCity = settings.getString("HomeCity", "");
  	    String homeCountry = settings.getString("HomeCountry", "");
  	    String workStreet = settings.getString("WorkStreet", "");
  	    String workCity = settings.getString("WorkCity", "");
  	    String workCountry = settings.getString("WorkCountry", "");

  	    editxtHome.setText(homeStreet);
  	    editxtCity.setText(homeCity);
  	    editxtCountry.setText(homeCountry);
  	    editxtWork.setText(workStreet);
  	    editxtWorkCity.setText(workCity);
  	    editxtWorkCountry.setText(workCountry);
   }     
    
    /**
     * Writes every field, empty ones included, so clearing a field erases that part of the
     * address. The key names must match the ones Navigation2GO.loadSettings is called with.
     */
    public void saveSettings(Editor editor) {
  	    	
  	    // Store the settings
  	 
  	    editor.putString("HomeStreet", editxtHome.getText().toString());
  	    editor.putString("HomeCity", editxtCity.getText().toString());
  	    editor.putString("HomeCountry", editxtCountry.getText().toString());
  	    editor.putString("WorkStreet", editxtWork.getText().toString());
  	    editor.putString("WorkCity", editxtWorkCity.getText().toString());
  	    editor.putString("WorkCountry", editxtWorkCountry.getText().toString());
  	    
  	    // Commit the edits!
  	    editor.commit();
  	  // Runs after commit has written the values synchronously, so the previous screen sees the
  	  // new data.
  	  finish();
   }    
    
    public void setFullscreen(){
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								  			  WindowManager.LayoutParams.FLAG_FULLSCREEN);  
    }
}
