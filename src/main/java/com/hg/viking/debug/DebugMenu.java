/*
 * Shows a fullscreen debug dialog with three tabs: device, display and memory information; level
 * tuning values; and music and effects volume. prepareValues pauses the cocos2d director and fills
 * every widget from Globals.levelConfig and Globals.audiobundle, so it belongs before the dialog
 * is shown, and dismissing the dialog resumes the director. Slider drags take effect at once:
 * difficulty and variety are also saved to the "options" preferences, and volume changes go to the
 * audio bundle. The three text fields are parsed and written to Globals and the preferences only
 * when OK runs updateValues. Cancel only dismisses, so slider changes made before it stay applied.
 */
package com.hg.viking.debug;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCDirector;
import com.hg.viking.Globals;
import com.hg.viking.Main;
import com.hg.viking.R;

public class DebugMenu extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener
{
	/**
	 * Konstruktor.
	 * @param context
	 */
	public DebugMenu(Context context)
	{
		// The fullscreen no-title theme makes the dialog cover the whole game surface; the layout
		// must be set before any findViewById call below can find views.
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		setContentView(R.layout.debug);
		
		// Registered here so that every way of closing the dialog reaches onDismiss and resumes
		// the director, including OK, Cancel and the back key.
		setOnDismissListener(this);
		
		Button btn;
		btn = (Button)findViewById(R.id.debug_ok);
		if (btn != null) btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.debug_cancel);
		if (btn != null) btn.setOnClickListener(this);
		
		final TabHost tabs = (TabHost)findViewById(R.id.debug_tabhost);
		// TabHost.setup() has to run before addTab when the TabHost is inflated from XML rather
		// than hosted by a TabActivity.
		tabs.setup();
		tabs.addTab(tabs.newTabSpec("Device").setIndicator("Device").setContent(R.id.debug_tab_device));
		tabs.addTab(tabs.newTabSpec("Speed").setIndicator("Speed").setContent(R.id.debug_tab_map));
		tabs.addTab(tabs.newTabSpec("Sound").setIndicator("Sound").setContent(R.id.debug_tab_sound));
		
		// One listener instance serves both the difficulty and the variety bar and tells them
		// apart by view id.
		SettingsChanged sc = new SettingsChanged();
		
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		SeekBar sb = (SeekBar)findViewById(R.id.seekbar_difficulty);
		ViewGroup.LayoutParams layoutParams = sb.getLayoutParams();
		// Stretches the bar to the full display width in pixels so fine progress steps are easier
		// to hit.
		layoutParams.width = metrics.widthPixels;
		sb.setLayoutParams(layoutParams);
		
		// A range of 0 to 100 maps to difficulty as progress/100, so progress 20 means 0.2.
		sb.setMax(100);
		sb.setOnSeekBarChangeListener(sc);
	
		
		//spawnRateEdit
		EditText spinnerEdit = (EditText)findViewById(R.id.spawnRateEdit);
		layoutParams = spinnerEdit.getLayoutParams();
		// The numeric input fields get half the display width.
		layoutParams.width = metrics.widthPixels / 2;
		spinnerEdit.setLayoutParams(layoutParams);
		
		//fallingSpeedEdit
		spinnerEdit = (EditText)findViewById(R.id.fallingSpeedEdit);
		layoutParams = spinnerEdit.getLayoutParams();
		layoutParams.width = metrics.widthPixels / 2;
		spinnerEdit.setLayoutParams(layoutParams);
		
		//cratesEdit
		spinnerEdit = (EditText)findViewById(R.id.cratesEdit);
		layoutParams = spinnerEdit.getLayoutParams();
		layoutParams.width = metrics.widthPixels / 2;
		spinnerEdit.setLayoutParams(layoutParams);

		
		///seekbar variety
		sb = (SeekBar)findViewById( R.id.seekbar_variety );
		layoutParams = sb.getLayoutParams();
		layoutParams.width = metrics.widthPixels ;
		sb.setLayoutParams(layoutParams);
		
		// Variety is stored as the raw progress, so its value range is 0 to 5.
		sb.setMax(5);
		sb.setOnSeekBarChangeListener( sc );
		
		final Button resetButton = (Button)findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				final SeekBar sb = (SeekBar)findViewById(R.id.seekbar_difficulty);
				// setProgress from code reports fromUser as false, so SettingsChanged ignores it;
				// that is why Globals is also written directly here. The preferences are not
				// written by this handler.
				sb.setProgress( 20 );
				Globals.levelConfig.difficulty = 0.2f;
				
				final EditText ed = (EditText)findViewById(R.id.spawnRateEdit);
				// The text fields are only filled in here; their values reach Globals and the
				// preferences only if OK is pressed afterwards.
				ed.setText( "3.0" );
				
				final EditText ed1 = (EditText)findViewById(R.id.fallingSpeedEdit);
				ed1.setText( "3.0" );
				
				final EditText ed2 = (EditText)findViewById(R.id.cratesEdit);
				ed2.setText( "20" );
				
				final SeekBar sb2 = (SeekBar)findViewById( R.id.seekbar_variety );
				sb2.setProgress( 1 );
				Globals.levelConfig.variety = 1;		
			}					
		});
		
	}

	/**
	 * Parst einen Float Wert
	 * @param value Der String
	 * @param defaultValue Der Default Wert, zurueckgeliefert, wenn Parsen fehlschlaegt.
	 * @return float
	 */
	private float parseFloat(String value, float defaultValue)
	{
		// Starts with the fallback so that a failed parse returns it unchanged.
		float result = defaultValue;
		try
		{
			// Commas become dots so a decimal comma also parses, e.g. " 3,5 " becomes "3.5" and
			// yields 3.5f. A null value throws NullPointerException from trim, which is not caught
			// here.
			result = Float.parseFloat(value.trim().replace(",", "."));
		}
		catch (NumberFormatException nfe)
		{
			Log.e("Viking", "Cannot parse float Value: " + value, nfe);
		}
		return result;
	}

	/**
	 * Parst einen Integer Wert
	 * @param value Der String
	 * @param defaultValue Der Default Wert, zurueckgeliefert, wenn Parsen fehlschlaegt.
	 * @return int
	 */
	private int parseInt(String value, int defaultValue) 
	{
		// Starts with the fallback so that a failed parse returns it unchanged.
		int result = defaultValue;
		try
		{
			// Only whitespace is trimmed, so text like "20.0" or "2,0" throws, is logged, and the
			// fallback is returned.
			result = Integer.parseInt(value.trim());
		}
		catch (NumberFormatException nfe)
		{
			Log.e("Viking", "Cannot parse integer Value: " + value, nfe);
		}
		return result;
	}
	
	/**
	 * Setzt einen Checkboxwert.
	 * @param id Die id der Checkbox im Xml
	 * @param check true: Ckeckbox als angehakt setzen, false: Checkbox als nicht angehakt setzen
	 */
	private void setCheckboxValue(int id, boolean check) {
		// A missing view is only logged as a warning, not thrown, so a layout without this id
		// still works.
		CheckBox cb = (CheckBox)findViewById(id);
		if (cb != null) {
			cb.setChecked(check);
		} else {
			Log.w("Viking", "Cannot find CheckBox: " + id);
		}
	}

	/**
	 * Setzt einen String ins EditText.
	 * @param id Die id des EditText im Xml
	 * @param text Der Text, der gesetzt werden soll.
	 */
	private void setEditTextValue(int id, String text) {
		// Same lookup and warning pattern as setCheckboxValue, but for an EditText.
		EditText edit = (EditText)findViewById(id);
		if (edit != null) {
			edit.setText(text);
		} else {
			Log.w("Viking", "Cannot find EditText: " + id);
		}
	}

	/**
	 * Called only from the OK branch of onClick. It applies the text fields and both volume bars
	 * to Globals and saves them to the "options" preferences.
	 */
	private void updateValues() 
	{	
		final EditText spawnRate = (EditText)findViewById(R.id.spawnRateEdit);
		// The current value is the fallback, so unparsable text leaves the setting unchanged
		// instead of resetting it.
		Globals.levelConfig.spawnRate = parseFloat( spawnRate.getText().toString(), Globals.levelConfig.spawnRate );
	
		final EditText fallingSpeed = (EditText)findViewById(R.id.fallingSpeedEdit);
		Globals.levelConfig.fallingSpeed = parseFloat( fallingSpeed.getText().toString(), Globals.levelConfig.fallingSpeed );
		
		final EditText crates = (EditText)findViewById(R.id.cratesEdit);
		// The crate count is parsed as an int, so decimal text is rejected and the previous count
		// is kept.
		Globals.levelConfig.numberOfCrates = parseInt( crates.getText().toString(), Globals.levelConfig.numberOfCrates );
		
		Log.e( "cc","options: " + Globals.levelConfig.spawnRate );
		Log.e( "cc","options: " + Globals.levelConfig.fallingSpeed );
		Log.e( "cc","options: " + Globals.levelConfig.numberOfCrates );
		final SharedPreferences pref = Main.instance.getSharedPreferences("options", Context.MODE_PRIVATE);
		
        final SharedPreferences.Editor editor = pref.edit();	
        editor.putFloat("spawnRate", Globals.levelConfig.spawnRate );
        editor.putFloat("fallingSpeed", Globals.levelConfig.fallingSpeed );
        // The int crate count is widened to float for putFloat, so it is stored as a float (20
        // becomes 20.0f) and has to be read back with getFloat.
        editor.putFloat("numberOfCrates", Globals.levelConfig.numberOfCrates );
        editor.commit();
        
		//SOUND
		SeekBar sb = (SeekBar)findViewById(R.id.debug_sound_music_volume);
		if (sb != null) {

			// Progress 0..100 becomes a volume of 0.0..1.0, e.g. progress 50 gives 0.5f.
			Globals.audiobundle.setVolumeMusic((float)sb.getProgress()/100.0f );
			
			final SharedPreferences gameData = Main.instance.getSharedPreferences("options", Context.MODE_PRIVATE);
			final SharedPreferences.Editor options = gameData.edit();
			// This block stores both volumes, while the effects block below stores only the
			// effects volume.
			options.putFloat("volumeSfx", Globals.audiobundle.volumeSfx());
			options.putFloat("volumeMusic", Globals.audiobundle.volumeMusic());
			options.commit();
			
			// Music counts as enabled only when its volume is above zero. playLastLoop then
			// restarts the current loop with the new setting.
			Globals.audiobundle.setMusic( Globals.audiobundle.volumeMusic() > 0.0f ? true : false );		
			Globals.audiobundle.playLastLoop();
			Globals.soundTurned =true;

		}
		
		sb = (SeekBar)findViewById(R.id.debug_sound_sfx_volume);
		if (sb != null) {

			
			Globals.audiobundle.setVolumeSfx( (float)sb.getProgress()/100.0f );
			
			final SharedPreferences gameData = Main.instance.getSharedPreferences("options", Context.MODE_PRIVATE);
			final SharedPreferences.Editor options = gameData.edit();
			options.putFloat("volumeSfx", Globals.audiobundle.volumeSfx());
			options.commit();
			
			// Both flags are recomputed because the music block above may have changed the music
			// volume in the same call.
			Globals.audiobundle.setSfx(	 Globals.audiobundle.volumeSfx() > 0.0f ? true : false );
			Globals.audiobundle.setMusic(Globals.audiobundle.volumeMusic() > 0.0f ? true : false );		
		
			Globals.audiobundle.playLastLoop();
			Globals.soundTurned =true;

		}
	}
	
	@Override
	public void onClick(View v) 
	{
		// The OK case has no break, so it falls through to the Cancel case: OK applies the values
		// and then dismisses, while Cancel only dismisses.
		switch(v.getId())
		{
		case R.id.debug_ok:
			updateValues();
		case R.id.debug_cancel:
			dismiss();
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Resumes the director paused in prepareValues. Without the pause it would just resume a
		// running director.
		CCDirector.sharedDirector().resume();
	}
	
	
	/**
	 * Bereitet die anzuzeigenden Werte vor
	 */
	public void prepareValues()
	{
		// Stops the game loop while the dialog is open. onDismiss undoes this, so each
		// prepareValues call should be followed by showing and then dismissing the dialog.
		CCDirector.sharedDirector().pause();
		
		// Display Werte
		final DisplayMetrics metrics = new DisplayMetrics();
		Main.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		final Configuration config = Main.instance.getResources().getConfiguration();
		final int layoutsize = config.screenLayout;
		
		String pixelsize = "undefined";
		// screenLayout packs several fields into one int. The long flag and the size are each
		// checked against their own bit pattern, and anything that does not match stays
		// "undefined".
		if ((layoutsize & Configuration.SCREENLAYOUT_LONG_YES) == Configuration.SCREENLAYOUT_LONG_YES)
			pixelsize = "long";
		else if ((layoutsize & Configuration.SCREENLAYOUT_LONG_NO) == Configuration.SCREENLAYOUT_LONG_NO)
			pixelsize = "not long";
		
		String screensize = "undefined";
		if ((layoutsize & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL )
			screensize = "normal";
		else if ((layoutsize & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL )
			screensize = "small";
		else if ((layoutsize & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE )
			screensize = "large";
		
		// Only the three listed density buckets get a name; any other dpi value is shown only as
		// its number.
		String density = "undefined (" + metrics.densityDpi + "dpi)";
		if ( metrics.densityDpi == DisplayMetrics.DENSITY_HIGH )
			density = "hdpi (" + metrics.densityDpi + "dpi)";
		else if ( metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM )
			density = "mdpi (" + metrics.densityDpi + "dpi)";
		else if ( metrics.densityDpi == DisplayMetrics.DENSITY_LOW )
			density = "ldpi (" + metrics.densityDpi + "dpi)";
		
		final String canvasinfo = "\t SCREEN REOLUTION: " + metrics.widthPixels + " x " + metrics.heightPixels + "\n" +
								  "\t SCREEN SIZE: " + screensize + "\n" +
								  "\t SCREEN ASPECT RATION: " + pixelsize + "\n" +
								  "\t SCREEN DENSITY: " + density + "\n" +
								  "\t DISPLAY DENSITY: " + metrics.xdpi + " x " + metrics.ydpi + "\n";
		
		// Device Information
		String deviceinfo = "Device Info: \n"; 
		deviceinfo += "\t MANUFACTURER: " + android.os.Build.MANUFACTURER + "\n";
		deviceinfo += "\t MODEL: " + android.os.Build.MODEL + "\n";
		deviceinfo += "\t PRODUCT: " + android.os.Build.PRODUCT + "\n";
		deviceinfo += "\t DEVICE: " + android.os.Build.DEVICE + "\n";
		deviceinfo += "\t Board: " + android.os.Build.BOARD + "\n";
		deviceinfo += "\t Brand: " + android.os.Build.BRAND + "\n";
		
		deviceinfo += "\t CPU_ABI: " + android.os.Build.CPU_ABI + "\n";
		deviceinfo += "\t Display: " + android.os.Build.DISPLAY + "\n";
		deviceinfo += "\t Fingerprint: " + android.os.Build.FINGERPRINT + "\n";
		
		deviceinfo += "\t Version: " + android.os.Build.VERSION.CODENAME + " " + android.os.Build.VERSION.RELEASE + "\n";
		deviceinfo += "\t API-Level: " + android.os.Build.VERSION.SDK_INT + "\n";
		deviceinfo += "\n";
		deviceinfo += "Resolution: \n";
		deviceinfo += "\t CANVAS SIZE: " + Globals.getScreenW() + " x " + Globals.getScreenH() + "\n";
		deviceinfo += canvasinfo;
		deviceinfo += "\n";
		deviceinfo += "Memory Info: \n";
		// Byte counts are divided by 1024 with integer division, so the kB values are rounded
		// down, e.g. 1536 bytes shows as 1kB.
		deviceinfo += "\t Max VM Memory: " + Runtime.getRuntime().maxMemory() / 1024 + "kB \n";
		deviceinfo += "\t Total Memory: " + Runtime.getRuntime().totalMemory() / 1024 + "kB\n";
		deviceinfo += "\t Free Memory: " + Runtime.getRuntime().freeMemory() / 1024 + "kB\n";
		deviceinfo += "\t Native Heap Size: " + android.os.Debug.getNativeHeapSize() / 1024 + "kB\n";
		deviceinfo += "\t Native Heap Allocated: " + android.os.Debug.getNativeHeapAllocatedSize() / 1024 + "kB\n";
		deviceinfo += "\t Native Heap Free: " + android.os.Debug.getNativeHeapFreeSize() / 1024 + "kB\n";

		
		final TextView deviceinfotext = (TextView)findViewById(R.id.debug_device);
		if (deviceinfotext != null)
			deviceinfotext.setText(deviceinfo);
		
		SeekBar sb = (SeekBar)findViewById(R.id.seekbar_difficulty);
		// This reverses the constructor's scaling: a difficulty of 0.5f gives progress 50. The
		// cast truncates and does not round.
		sb.setProgress((int)(Globals.levelConfig.difficulty*100.0f));
		

		final EditText spawnRate = (EditText)findViewById(R.id.spawnRateEdit);
		// Concatenating with "" turns the values into text that parseFloat and parseInt read back
		// when OK is pressed.
		spawnRate.setText("" + Globals.levelConfig.spawnRate );
		final EditText fallingSpeed = (EditText)findViewById(R.id.fallingSpeedEdit);
		fallingSpeed.setText("" + Globals.levelConfig.fallingSpeed );
		
		final EditText crates = (EditText)findViewById(R.id.cratesEdit);
		crates.setText("" + Globals.levelConfig.numberOfCrates );
		
		SeekBar sb2 =(SeekBar)findViewById( R.id.seekbar_variety );
		sb2.setProgress( Globals.levelConfig.variety );
		
		// Sound
		setSeekBarValue(R.id.debug_sound_music_volume, (int)(Globals.audiobundle.volumeMusic*100.0f), 100, new MusicListener());
		setSeekBarValue(R.id.debug_sound_sfx_volume,   (int)(Globals.audiobundle.volumeSfx*100.0f)  , 100, new SfXListener());
	}
	
	/**
	 * Applies the music volume while the bar is dragged. Nothing is saved to the preferences here;
	 * that happens only in updateValues when OK is pressed.
	 */
	private static class MusicListener implements SeekBar.OnSeekBarChangeListener{
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			// Only real drags are handled, so setting the progress from prepareValues or
			// setSeekBarValue triggers no audio changes.
			if (fromUser)
			{			
				Globals.audiobundle.setVolumeMusic((float)progress/100.0f );		
				Globals.audiobundle.setMusic( Globals.audiobundle.volumeMusic() > 0.0f ? true : false );		
				Globals.audiobundle.playLastLoop();
				Globals.soundTurned =true;
			}
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}


	}
	
	
	/**
	 * Applies the effects volume while the bar is dragged. Like MusicListener, it leaves saving to
	 * the preferences to updateValues.
	 */
	private static class SfXListener implements SeekBar.OnSeekBarChangeListener{
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			if (fromUser)
			{			
				Globals.audiobundle.setVolumeSfx( (float)progress/100.0f );
				Globals.audiobundle.setSfx(	 Globals.audiobundle.volumeSfx() > 0.0f ? true : false );
				// The music flag is refreshed as well, matching the effects block of updateValues.
				Globals.audiobundle.setMusic(Globals.audiobundle.volumeMusic() > 0.0f ? true : false );		
		
				Globals.audiobundle.playLastLoop();
				Globals.soundTurned =true;
			}
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}


	}
	
	/**
	 * Der Listener für die Schiebereglern.
	 */
	private static class SettingsChanged implements SeekBar.OnSeekBarChangeListener{

					
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			// Progress set from code, such as by the reset button or prepareValues, is ignored
			// here, so only user drags are saved.
			if (fromUser){

				
				// The variety bar shares this listener and is applied and stored as soon as it is dragged.
				switch (seekBar.getId()){
		
				case R.id.seekbar_difficulty: {
					// The float division maps progress 0..100 to 0.0..1.0, e.g. 35 gives 0.35f.
					Globals.levelConfig.difficulty = ( (float)seekBar.getProgress()/100);
					
					final SharedPreferences gameData = Main.instance.getSharedPreferences("options", Context.MODE_PRIVATE);
					final SharedPreferences.Editor options = gameData.edit();
		           	options.putFloat("difficulty", Globals.levelConfig.difficulty);
		           	options.commit();				
				}
				break;
				
				case R.id.seekbar_variety: {
					Globals.levelConfig.variety = seekBar.getProgress();
					
					final SharedPreferences gameData = Main.instance.getSharedPreferences("options", Context.MODE_PRIVATE);
					final SharedPreferences.Editor options = gameData.edit();
		           	// The int variety is widened to float for putFloat, so it is stored as a float
		           	// and must be read back with getFloat.
		           	options.putFloat("variety", Globals.levelConfig.variety);
		           	options.commit();
				}
				break;
				
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}


	}

	/**
	 * Setzt einen Seekbarwert.
	 * @param id Die id der Seekbar im Xml
	 * @param pos Die Position auf der SeekBar. 0 .. max.
	 * @param max Maximaler Wert
	 * @param listener Listener fuer die Seekbar
	 */
	public void setSeekBarValue(int id, int pos, int max, SeekBar.OnSeekBarChangeListener listener) {
		// Like the other setters, a missing view is only logged as a warning.
		SeekBar s = (SeekBar)findViewById(id);
		if (s != null) {
			// The range is fixed at 0..100, which matches the volume scaling in prepareValues and
			// the /100 in the listeners.
			s.setMax(100);
			s.setProgress(pos);
			// A null listener leaves any listener that is already attached in place.
			if (listener != null) {
				s.setOnSeekBarChangeListener(listener);
			}
		} else {
			Log.w("Viking", "Cannot find Seekbar: " + id);
		}
	}

	/**
	 * Setzt einen Spinnerwert.
	 * @param id Die id des Spinners im Xml
	 * @param options String Array mit Auswahlmoeglichkeiten
	 * @param select Aktuell ausgewaehltes Element
	 */
	public void setSpinnerValue(int id, String[] options, int select) {
		Spinner spinner = (Spinner)findViewById(id);
		if (spinner != null) {
			// The adapter uses the context from ResHandler rather than the dialog's context. The
			// select index refers to a position in the options array.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(ResHandler.getContext(), android.R.layout.simple_spinner_item, options);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setSelection(select);
		} else {
			Log.w("Viking", "Cannot find Spinner: " + id);
		}
	}
	
}
