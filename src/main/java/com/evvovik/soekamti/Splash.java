/*
 * A launch screen that asks the server whether this device is registered and then opens the main
 * screen, shows a sign-up form, or stops with a blocking dialog. onCreate loads preferences and
 * the form views, then register_gcm makes sure a GCM registration ID exists. The ID is read from
 * preferences if it was stored under the current versionCode; otherwise it is fetched in a
 * background task. The delay thread is started only after that, so the server check always has an
 * ID to send. The server's status decides the route, and a valid form submission posts the
 * registration and leads to the main screen. The fields regid, context, pref and mSplashThread are
 * shared across these steps.
 */
package com.evvovik.soekamti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvovik.soekamti.util.ApiClient;
import com.evvovik.soekamti.util.CommonUtilities;
import com.evvovik.soekamti.util.Preferences;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity{
	boolean maintenance, is_registered;
	private Thread mSplashThread;
	/**
	 * Anonymous listeners and runnables below use this field to reach the activity, because `this`
	 * inside them names the inner object.
	 */
	final Splash sPlashScreen=this;
	Bundle extras;
	public Preferences pref;
	private boolean is_loged_in;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ApiClient.setApplicationContext(getApplicationContext());
		extras=getIntent().getExtras();
		pref = new Preferences(getApplicationContext());
		is_loged_in = pref.getPreferencesBoolean("is_loged_in");
		// init_component must run first: show_registration_form uses the views and the animation
		// it loads once the server replies.
		init_component();
		init_data();
	}

	private void init_data() {
		mSplashThread =  new Thread(){
			@Override
			public void run(){
				try {
					// wait(1000) needs this thread's own monitor, hence the synchronized block;
					// nothing calls notify, so it is about a one-second pause, and an interrupt
					// only cuts it short.
					synchronized(this){
						wait(1000);
					}
				} catch(InterruptedException ex){
				}
				// The checks and the request go back to the UI thread because every outcome ends
				// in a dialog or a view change.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// If checkPlayServices returns false, this method does nothing further, so
						// any reaction comes from that helper alone.
						if(CommonUtilities.checkPlayServices(sPlashScreen, sPlashScreen)){
							if(CommonUtilities.isConnectingToInternet(getApplication())){
								register_check();
							} else {
								show_notif("Tidak dapat menghubungi server, silakan cek kembali koneksi internet anda atau cobalah beberapa saat lagi.", "Tutup");
							}
						}
					}
				});
			}
		};
		// The thread is not started here; register_gcm starts it, either at once or after the
		// background registration succeeds.
		register_gcm();
	}
	
	/**
	 * Sends the action, the get_imsi value, the current registration ID and the app's versionName,
	 * then routes on the returned status.
	 */
	private void register_check() {
		RequestParams params=new RequestParams();
		params.put("act", "is_register");
		params.put("min", CommonUtilities.get_imsi(getApplicationContext()));
		// Reads the `context` field set in register_gcm; this method only runs from mSplashThread,
		// which starts after that assignment.
		params.put("regId", getRegistrationId(context));
        try {
			// If the package lookup fails, versionName is left out and the request is still sent.
			params.put("versionName", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
          Log.d("XXXXXXXXXXXXXXXXXXXXXXXXXXXX", getRegistrationId(context));
		ApiClient.post("content","", params, new JsonHttpResponseHandler(){
            @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                    	// A customer_id of "0" leaves any stored CUSTOMER_ID untouched; any other
                    	// value overwrites it before the status is examined.
                    	if(!response.getString("customer_id").equalsIgnoreCase("0")){
    	                	pref.savePreferences("CUSTOMER_ID", response.getString("customer_id"));
                    	}
                        // Only an exact "success" counts as registered; "block", "maintenance" and
                        // "newUpdate" match ignoring case, and any other status, such as
                        // "unregistered", shows the form. A missing key ends in the catch below,
                        // which only prints the trace.
                        if(response.getString("status").equals("success")){
                        	is_registered=true;
                        	route_app();
                        } else if(response.getString("status").equalsIgnoreCase("block")){
                        	blocked(response.getString("text"), "Keluar");
                        } else if(response.getString("status").equalsIgnoreCase("maintenance")){
                        	show_notif(response.getString("text"), "Keluar");
                        } else if(response.getString("status").equalsIgnoreCase("newUpdate")){
                        	update_now(response.getString("text"), "Update Sekarang");
                        } else {
                        	is_registered=false;
                        	route_app();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                
                @Override
                public void onFailure(int statusCode, Header[] headers,
                		Throwable throwable, JSONObject errorResponse) {
                	// Routes the JSON-typed failure into the string overload with a null body, so
                	// both overloads end in the same dialog.
                	onFailure(statusCode, headers, (String) null, throwable);
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers,
                		String responseBody, Throwable e) {
                	// Any failure, also one with a JSON body or none, shows a message, and its
                	// button closes this screen.
                	super.onFailure(statusCode, headers, responseBody, e);
                	String msg="Maaf, terjadi kesalahan, atau server sedang mengalami gangguan, cobalah beberapa saat lagi.";
                	show_notif(msg, "Kembali");
                }
        });
	}

	private void route_app() {
		if(is_registered){
			launch_main_app();
		} else {
			show_registration_form();
		}
	}

	TextView namaTv, ttlTv, genderTv, emailTv, phoneTv, provinsiTv;
	ProgressBar loading;
	Button registerBtn;
	ScrollView form_container;
	Animation animFadeIn;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
    static final String TAG = "WaroengSteakAndShake";
    private GoogleCloudMessaging gcm;
    private Context context;
    private String regid;
	/**
	 * A returned value of the string "null" means there is no usable ID, so one is requested off
	 * the main thread; otherwise the stored ID is reused and the delay thread starts right away.
	 */
	private void register_gcm() {
		context = getApplicationContext();
        gcm = GoogleCloudMessaging.getInstance(context);
        regid = getRegistrationId(context);

        if (regid.equals("null")) {
        	Log.d("XXXXXXXXXXXXXXXXX","ID : NULL");
        	new RegisterBackground().execute();
        } else {
        	Log.d("Already Have ID","ID : "+regid);
        	mSplashThread.start();
        }
	}
	
	/**
	 * The versionCode tags each stored registration ID; a NameNotFoundException is rethrown as an
	 * unchecked exception.
	 */
	private static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	/**
	 * Returns the literal string "null", not a null reference, when there is no usable ID.
	 * Example: an ID saved under versionCode 3 with the app now at 4 returns "null", so
	 * register_gcm fetches a new one.
	 */
	private String getRegistrationId(Context context) {
	    String registrationId = pref.getPreferencesString(PROPERTY_REG_ID);
	    if (registrationId.isEmpty()) {
	        Log.i(TAG, "Registration not found.");
	        return "null";
	    }
	    // A registration ID stored under another app version is treated as missing.
	    int registeredVersion = pref.getPreferencesInt(PROPERTY_APP_VERSION);
	    int currentVersion = getAppVersion(context);
	    if (registeredVersion != currentVersion) {
	        Log.i(TAG, "App version changed.");
	        return "null";
	    }
	    return registrationId;
	}


	/**
	 * Saves the ID and the current versionCode together, so getRegistrationId can compare them
	 * later.
	 */
	private void storeRegistrationId(Context context, String regId) {
	    final int appVersion = getAppVersion(context);
	    Log.i(TAG, "Saving regId on app version " + appVersion);
	    pref.savePreferences(PROPERTY_REG_ID, regId);
	    pref.savePreferences(PROPERTY_APP_VERSION, appVersion);
	}

	/**
	 * Runs gcm.register off the main thread. It returns "false" on an IOException and a
	 * descriptive message otherwise.
	 */
	class RegisterBackground extends AsyncTask<String, String, String>{
		@Override
 		protected String doInBackground(String... params) {
 			String msg;
 			try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(context);
                }
                regid = gcm.register(SENDER_ID);
                msg = "Device registered, registration ID=" + regid;
                storeRegistrationId(context, regid);
                // The delay thread starts only after the new ID is stored, so register_check sends
                // it. If register throws, the thread never starts and onPostExecute shows the
                // connection message instead.
                mSplashThread.start();
            } catch (IOException ex) {
                msg = "false";
            }
            return msg;
 		}
		
		@Override
		protected void onPostExecute(String result){
			Log.d("XXXX", result);
			// The success message needs no handling here, because the delay thread has already
			// been started.
			if(result.equalsIgnoreCase("false")){
				show_notif("Tidak dapat menghubungi server, silakan cek kembali koneksi internet anda atau cobalah beberapa saat lagi.", "Tutup");
			}
		}
	}
	
	public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    
    private static final String PROPERTY_APP_VERSION = "appVersion";

	/**
	 * Hides the spinner and fades the form in over 2000 ms.
	 */
	private void show_registration_form() {
		loading.setVisibility(View.GONE);
		animFadeIn.setDuration(2000);
		form_container.setAnimation(animFadeIn);
		form_container.setVisibility(View.VISIBLE);
	}

	@SuppressLint("InlinedApi")
	private void init_component() {
		animFadeIn=AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in);
		// Province choices come from R.array.provinsi; the list dialog below writes the chosen
		// entry into provinsiTv.
		final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.provinsi, R.layout.spinner_item);
		
		namaTv=(TextView) findViewById(R.id.nama_lengkap);
		ttlTv=(TextView) findViewById(R.id.tanggal_lahir);
		genderTv=(TextView) findViewById(R.id.jenis_kelamin);
		emailTv=(TextView) findViewById(R.id.email);
		phoneTv=(TextView) findViewById(R.id.no_handphone);
		provinsiTv=(TextView) findViewById(R.id.provinsi);
		form_container=(ScrollView) findViewById(R.id.form_container);
		loading=(ProgressBar) findViewById(R.id.loading);
		registerBtn=(Button) findViewById(R.id.registerButton);
		
		// Seeds the picker date, so it opens on today until the user picks a date.
		final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
		
        provinsiTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(sPlashScreen)
				.setTitle("Pilih Provinsi")
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
			                provinsiTv.setText(adapter.getItem(which).toString());
			                dialog.dismiss();
					}
				}).create().show();
			}
		});
        
        // Two fixed gender labels, chosen through the same kind of list dialog.
        final String[] gender_list = {"Laki-laki", "Perempuan"};
        final ArrayAdapter<String> gender_adapter = new ArrayAdapter<String>(sPlashScreen, R.layout.spinner_item, gender_list);
		genderTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				new AlertDialog.Builder(sPlashScreen)
				.setTitle("Pilih Kelamin")
				.setAdapter(gender_adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
			                genderTv.setText(gender_adapter.getItem(which).toString());
			                dialog.dismiss();
					}
				}).create().show();
			 }
		});
		
		ttlTv.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
			public void onClick(View v) {
                // The DATE_PICKER_ID request is answered by onCreateDialog below.
                showDialog(DATE_PICKER_ID);
            }
		});
		
		registerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears earlier errors, so only the fields that still fail are marked after this
				// click.
				namaTv.setError(null);
				ttlTv.setError(null);
				emailTv.setError(null);
				phoneTv.setError(null);
				genderTv.setError(null);
				provinsiTv.setError(null);
				
				namaLengkap=namaTv.getText().toString();
				ttl=ttlTv.getText().toString();
				email=emailTv.getText().toString();
				handphone=phoneTv.getText().toString();
				jenisKelamin=genderTv.getText().toString();
				provinsi=provinsiTv.getText().toString();
				
				// Every check runs even after one fails, so all bad fields are marked in one pass.
				// Each check calls requestFocus, so the last failing field keeps focus: an empty
				// name and an empty province leave focus on the province.
				boolean is_error=false;
				
				if (TextUtils.isEmpty(namaLengkap)) {
					namaTv.setError(set_error(getString(R.string.error_handphone)));
					is_error = true;
					namaTv.requestFocus();
				}
				
				if (TextUtils.isEmpty(ttl)) {
					ttlTv.setError(set_error(getString(R.string.error_ttl)));
					is_error = true;
					ttlTv.requestFocus();
				}
				
				if (TextUtils.isEmpty(email)) {
					emailTv.setError(set_error(getString(R.string.error_email_field_required)));
					is_error = true;
					emailTv.requestFocus();
				} else if (!CommonUtilities.isValidEmailAddress(email)) {
					emailTv.setError(set_error(getString(R.string.error_email_field_notemail)));
					is_error = true;
					emailTv.requestFocus();
				}
				
				if (TextUtils.isEmpty(handphone)) {
					phoneTv.setError(set_error(getString(R.string.error_handphone)));
					is_error = true;
					phoneTv.requestFocus();
				}
				
				if (TextUtils.isEmpty(jenisKelamin)) {
					genderTv.setError(set_error(getString(R.string.error_gender)));
					is_error = true;
					genderTv.requestFocus();
				}
				
				if (TextUtils.isEmpty(provinsi)) {
					provinsiTv.setError(set_error(getString(R.string.error_provinsi)));
					is_error = true;
					provinsiTv.requestFocus();
				}
				
				
				// Submits only when every field passed.
				if(!is_error){
					register();
				}
			}
		});
	}
	
	private String namaLengkap, jenisKelamin, email, handphone, provinsi, ttl;
	private ProgressDialog progress;
	static final int DATE_PICKER_ID = 11221;
	private int year, month, day;
	
	/**
	 * Posts the form values along with the regid field, the get_imsi value and the device name.
	 */
	public void register() {
		RequestParams params=new RequestParams();
		params.put("act", "register");
		params.put("min", CommonUtilities.get_imsi(this));
		params.put("regId", regid);
		params.put("name", namaLengkap);
		params.put("email", email);
		params.put("gender", jenisKelamin);
		params.put("birth", ttl);
		params.put("province", provinsi);
		params.put("phone", handphone);
		params.put("handset", CommonUtilities.getDeviceName());

		// onStart builds the progress dialog on the context it reads back from ApiClient, so this
		// call sets it to this activity first.
		ApiClient.setApplicationContext(this);
		ApiClient.post("content", "", params, new JsonHttpResponseHandler(){
			@Override
            public void onStart() {
				progress = ProgressDialog.show(ApiClient.getApplicationContext(), null, "Registering...", true);
			}
			@Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Only an exact "true" counts as success, and here a customer_id of "0" is
                    // stored as "0". Any other status opens the failure dialog, whose button only
                    // closes it, so the form stays open for another try.
                    if(response.getString("status").equals("true")){
                    	if(!response.getString("customer_id").equalsIgnoreCase("0")){
    	                	pref.savePreferences("CUSTOMER_ID", response.getString("customer_id"));
                    	} else {
                    		pref.savePreferences("CUSTOMER_ID", "0");
                    	}
                        sukses();
                    } else {
                    	gagal();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
			@Override
		    public void onFinish() {
				super.onFinish();
				// onFinish runs after the request ends either way, so the progress dialog is
				// closed on success and on failure.
				progress.dismiss();
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private Spanned set_error(String error) {
		return Html.fromHtml("<font color='red'>"+ error + "</font>");
	}

	private DatePickerDialog.OnDateSetListener pickerListener = 
            new DatePickerDialog.OnDateSetListener() {
                // called when the user picks a date
                public void onDateSet(DatePicker view, int selectedYear,
                        int selectedMonth, int selectedDay) {
                   // The picker's month is zero-based, hence the +1. Picking 5 March 1990 gives
                   // selectedMonth 2 and the text "5-3-1990 " with a trailing space, which is sent
                   // unchanged as birth.
                   year = selectedYear;
                   month = selectedMonth;
                   day = selectedDay;
                   ttlTv.setText(new StringBuilder()
                   .append(day).append("-")
                   .append((month + 1)).append("-")
                   .append(year).append(" "));
                }
            };
	
	@SuppressWarnings("deprecation")
	@Override
    protected Dialog onCreateDialog(int id) {
		// Any id other than DATE_PICKER_ID returns null. The picker opens on the year, month and
		// day fields.
		DatePickerDialog dpd = null;
		
		switch (id) {
		case DATE_PICKER_ID: 
			dpd = new DatePickerDialog(this, pickerListener, year, month, day);
			dpd.setTitle("Tanggal lahir");
           break;
		}
		return dpd;
    }

	/**
	 * Cannot be cancelled; its only button goes on to the main screen.
	 */
	private void sukses(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("Proses pendaftaran berhasil.")
		    .setCancelable(false)
		    .setPositiveButton("Lanjutkan", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	launch_main_app();
		        }
		    });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void gagal(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("Proses pendaftaran gagal.")
		    .setCancelable(false)
		    .setPositiveButton("Lanjutkan", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        }
		    });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Cannot be dismissed with back; the button closes the dialog and then finishes the activity.
	 */
	private void show_notif(String message, String btnLabel){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(message)
		    .setCancelable(false)
		    .setNegativeButton(btnLabel, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		             dialog.cancel();
		             finish();
		        }
		    });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Like show_notif, but it opens the store listing before finishing.
	 */
	private void update_now(String message, String btnLabel){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(message)
		    .setCancelable(false)
		    .setNegativeButton(btnLabel, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	 goto_playstore();
		             dialog.cancel();
		             finish();
		        }
		    });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void goto_playstore(){
		String appPackageName = getPackageName();
		try {
			// Tries the market: URI first; if no app handles it, the ActivityNotFoundException
			// falls back to the web listing.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
		}
	}

	private void blocked(String text,  String btnText) {
		String message="";
		// A text equal to "null", ignoring case, is replaced with a default blocked message; any
		// other text is shown as is.
		if(text.equalsIgnoreCase("null")){
			message="Maaf, akun anda diblokir untuk sementara waktu.";
		} else {
			message=text;
		}
		show_notif(message, btnText);
	}
	
	private void launch_main_app(){
		launch_intent(EnSoeMain.class);
		// Called after launch_intent has started the next screen and finished this one, so that
		// switch uses the fade animations.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@SuppressLint("InlinedApi")
	private void launch_intent(Class<?> cls) {
		Intent intent=new Intent();
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and drops the
		// activities above it. finish then removes the splash, so back never returns here.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
                Intent.FLAG_ACTIVITY_NEW_TASK | 
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(sPlashScreen, cls);
		intent.putExtra("regId", regid);
		startActivity(intent);
		finish();
	}

}
