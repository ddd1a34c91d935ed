/*
 * Manages two settings: a push on/off switch kept only in local preferences, and a travel alarm
 * kept on the server. The alarm has an on/off state, a day choice and a time of day. After
 * inflation, the code finds the views, fills four pickers (day, AM/PM, hour 00–11, minute 00–59)
 * and attaches their listeners. It then fetches the saved alarm with the stored token and moves
 * each picker to the returned values. Every picker selection updates both a display string and an
 * index. It then rewrites the summary label and sends the full alarm to the server with the alarm
 * marked on. The alarm switch sends its new state with the current picker indexes.
 */
package com.zalnolin.androidtourjeju.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dpizarro.uipicker.library.picker.PickerUI;
import com.dpizarro.uipicker.library.picker.PickerUISettings;
import com.zalnolin.androidtourjeju.AppLab;
import com.zalnolin.androidtourjeju.R;
import com.zalnolin.androidtourjeju.listener.Ltn_Container;
import com.zalnolin.androidtourjeju.listener.Ltn_OneClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Frag_01_Push extends Fragment 
{
	private static String TAG = "Frag_01_Push";
	private Activity act;
	private Context context;
	private Ltn_Container container;
	private View contentView;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	private AQuery aq;
	
	private static Frag_01_Push instance;
	
	/**
	 * Lazily creates one shared fragment; the second null check inside the class lock keeps racing
	 * threads from creating two.
	 */
	public static Frag_01_Push getInstance()
	{
		if(instance == null)
		{
			synchronized (Frag_01_Push.class)
			{
				if(instance == null)
					instance = new Frag_01_Push();
			}
		}
		return instance;
	}
	
	/**
	 * isAlarmOn starts false on a new instance and becomes true only when the server reports "Y"
	 * or the user flips the switch.
	 */
	private boolean isPushOn, isAlarmOn;
	
	private TextView tvPushTitle, tvAlarmTitle, tvAlarmDetailTitle, tvAlarmDetailValue;
	private ImageView ivSwitchPush, ivSwitchAlarm;
	private LinearLayout llAlarmDetail;
	
	/**
	 * Each picker has a matching list of labels, a selected label used for display, and a selected
	 * index. Only the indexes are sent to the server.
	 */
	private PickerUI pvDday, pvAmpm, pvHour, pvTime;
	private List<String> listDday, listAmpm, listHour, listTime;
	private String strDday, strAmpm, strHour, strTime;
	private int dayPosition, ampmPosition, hourPosition, timePosition;
	
	/**
	 * Read from the "UserInfomation" preferences in onCreateView, with "" when missing; both go
	 * into every alarm request.
	 */
	private String token, user_id;
	
	@Override
	public void onAttach(Context context) 
	{
		super.onAttach(context);
		Log.d(TAG, "onAttach() Start");
		
		this.context = context;
		try
		{
			container = (Ltn_Container) context;
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(context + " must implement Ltn_Container");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (container == null)
		{
			return null;
		}
		
		try 
		{
			contentView  = inflater.inflate(R.layout.frag_01_push, container, false);
			this.context = contentView.getContext();
			
			
			this.container.changeTitle(R.string.menu_push);
			
			// The order matters: initUI finds the label that setAlarmDetailValue writes to, and
			// initPickerView fills the lists and default strings that the label is built from.
			initUI();
			initPickerView();
			setPickerViewListener();
			setAlarmDetailValue();
			
			// This hides the alarm details until either the server response or the switch turns
			// the alarm on.
			if(!isAlarmOn)
			{
				llAlarmDetail.setVisibility(View.GONE);
			}
			
			aq = new AQuery(context);
			preferences = context.getSharedPreferences("UserInfomation", context.MODE_PRIVATE);
			token = preferences.getString("token", "");
			user_id = preferences.getString("userId", "");
			
			// Applies the saved alarm; any parse or index error is logged and leaves the pickers
			// at their defaults.
			aq.ajax(AppLab.mobileBaseUrl +  "/api/push/getAppSettingInfo.jto?token=" + token, null, JSONObject.class, new AjaxCallback<JSONObject>()
			{
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status)
				{
					try
					{
						if(object != null)
						{
							Log.d("tag", object.toString());
							
							String date = object.getString("travel_alarm_day");
							String time = object.getString("travel_alarm_time");
							String yn = object.getString("travel_alarm_yn");
							
							Log.d(TAG, "date : " + date + " time : " + time + " yn : " + yn);
							
							// Only "Y" turns the switch on here; any other value leaves the alarm
							// state as it already is.
							if(yn.equals("Y"))
							{
								ivSwitchAlarm.setImageResource(R.drawable.switch_on);
								isAlarmOn = true;
								llAlarmDetail.setVisibility(View.VISIBLE);
							}
							// The literal text "null" means no saved day, and the picker falls
							// back to index 0. Otherwise the number is used directly as an index
							// into the four-entry day list.
							if(!date.equals("null"))
							{
								int day = Integer.parseInt(date);
								strDday = listDday.get(day);
								
								pvDday.slide(day);
								dayPosition = day;
							}
							else
							{
								pvDday.slide(0);
								dayPosition = 0;
							}
							
							if(!time.equals("null"))
							{
								// The server time is in 24-hour "HH:mm" form. For example, "14:05"
								// gives hour 14, which is above 11, so PM is chosen and the hour
								// becomes 2. The hour picker then shows "02" and the minute picker
								// "05".
								String[] arTime = time.split(":");
								int hour = Integer.parseInt(arTime[0]);
								if(hour > 11)
								{
									strAmpm = listAmpm.get(1);
									hour = hour - 12;
									pvAmpm.slide(1);
									ampmPosition = 1;
								}
								else
								{
									pvAmpm.slide(0);
									ampmPosition = 0;
								}
								int min = Integer.parseInt(arTime[1]);
								hourPosition = hour;
								timePosition = min;
								
								
								strHour = listHour.get(hour);
								strTime = listTime.get(min);
								
								pvHour.slide(hour);
								pvTime.slide(min);
							}
							else
							{
								pvAmpm.slide(0);
								pvHour.slide(0);
								pvTime.slide(0);
								ampmPosition = 0;
								hourPosition = 0;
								timePosition = 0;
							}

							// Without this, the label would keep the defaults shown before the
							// response.
							Log.d(TAG, "result date : " + strDday + " time : " + strAmpm + strHour + strTime + " yn : " + yn);
							setAlarmDetailValue();
						}
					}
					catch (Exception e)
					{
						Log.e(TAG, String.valueOf(e));
					}
				}
			});
			
			
		} catch (InflateException e) 
		{
			e.printStackTrace();
		}
		
		return contentView;
	}
		
	/**
	 * Sends the whole alarm state, not just the changed field. It turns the 12-hour picker indexes
	 * back into 24-hour time: PM (index 1) with hour index 2 and minute 5 sends "14:05". The day
	 * goes as its index from 0 to 3.
	 */
	private void updateAlarmToServer(String value)
	{
		String parameter = new StringBuilder().append("user_id=").append(this.user_id).append("&token=").append(this.token)
				.append("&travel_alarm_day=").append(String.valueOf(dayPosition))
				.append("&travel_alarm_yn=").append(value)
				.append("&travel_alarm_time=")
				.append(String.format("%02d:%02d", ampmPosition == 0 ? hourPosition : hourPosition + 12, timePosition))
				.toString();
		// The response is ignored, so a failed update leaves the screen showing values the server
		// may not hold.
		aq.ajax(AppLab.mobileBaseUrl + "/api/push/updateTravel.jto?" + parameter, null, JSONObject.class, new AjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status)
			{
				
			}
		});
	}
	
	private void setAlarmDetailValue()
	{
		// Joins the four selected labels into one line. For example, the labels for day index 1,
		// PM, 02 and 05 give "<day label> PM 02:05".
		tvAlarmDetailValue.setText(strDday + " " + strAmpm + " " + strHour + ":" + strTime);
	}
	
	private void initUI()
	{
		tvPushTitle = (TextView) contentView.findViewById(R.id.tv_push_ctrl_title);
		tvAlarmTitle = (TextView) contentView.findViewById(R.id.tv_alarm_title);
		tvAlarmDetailTitle = (TextView) contentView.findViewById(R.id.tv_alarm_detail_title);
		tvAlarmDetailValue = (TextView) contentView.findViewById(R.id.tv_alarm_detail_value);
		
		ivSwitchPush = (ImageView) contentView.findViewById(R.id.iv_push_ctrl_switch);
		ivSwitchAlarm = (ImageView) contentView.findViewById(R.id.iv_alarm_switch);
		
		llAlarmDetail = (LinearLayout) contentView.findViewById(R.id.ll_alarm_detail);
		
		ivSwitchPush.setOnClickListener(switchClick);
		ivSwitchAlarm.setOnClickListener(switchClick);
		
		tvPushTitle.setText(getString(R.string.push_title));
		tvAlarmTitle.setText(getString(R.string.push_alarm_title));
		tvAlarmDetailTitle.setText(getString(R.string.push_alarm_detail_title));
		
		// The push switch reads only this local preference; a missing value counts as "N" (off).
		preferences = context.getSharedPreferences("SettingInfo", context.MODE_PRIVATE);
		if(preferences.getString("PUSH_ACCEPT", "N").equals("Y"))
		{
			isPushOn = true;
			ivSwitchPush.setImageResource(R.drawable.switch_on);
		}
		else 
		{
			isPushOn = false;
			ivSwitchPush.setImageResource(R.drawable.switch_off);
		}
	}
	
	private void initPickerView()
	{
		pvDday = (PickerUI) contentView.findViewById(R.id.pv_alarm_dday);
		pvAmpm = (PickerUI) contentView.findViewById(R.id.pv_alarm_ampm);
		pvHour = (PickerUI) contentView.findViewById(R.id.pv_alarm_hour);
		pvTime = (PickerUI) contentView.findViewById(R.id.pv_alarm_time);
		
		listDday = new ArrayList<String>();
		listAmpm = new ArrayList<String>();
		listHour = new ArrayList<String>();
		listTime = new ArrayList<String>();
		
		setDdayPickerUIOptions(listDday);
	 	setAmpmPickerUIOptions(listAmpm);
	 	setTimePickerUIOptions(listHour, 0);
	 	setTimePickerUIOptions(listTime, 1);
	 	
	 	pvDday.setSettings(getPickerUISettings(listDday));
	 	pvAmpm.setSettings(getPickerUISettings(listAmpm));
	 	pvHour.setSettings(getPickerUISettings(listHour));
	 	pvTime.setSettings(getPickerUISettings(listTime));
	 	
	 	// Index 0 of each list is the default, so the summary label shows real text before any
	 	// server data arrives.
	 	strDday = listDday.get(0);
	 	strAmpm = listAmpm.get(0);
	 	strHour = listHour.get(0);
	 	strTime = listTime.get(0);
	}
	
	/**
	    * Set day picker options
	    *
	    * @param items List
	    */
   private void setDdayPickerUIOptions(List<String> items) {
   	
       // Builds four day entries: index 0 is the same-day label, and indexes 1 to 3 are the number
       // followed by the some-day suffix.
       for (int i = 0; i < 4; i++) 
       {
       	if(i == 0)
       		items.add(getString(R.string.push_d_day));
       	else
       		items.add(String.valueOf(i) + getString(R.string.push_some_day));
       }
   }
   
   /**
    * Set ampm picker options
    *
    * @param items List
    */
	private void setAmpmPickerUIOptions(List<String> items) {
	   items.add("AM");
	   items.add("PM");
	}
	
	 /**
    * Set time picker options
    *
    * @param items List
    */
	private void setTimePickerUIOptions(List<String> items, int type) {
	   // Type 0 stops after twelve entries ("00" to "11") for hours. Any other type gives sixty
	   // entries ("00" to "59") for minutes. Values below 10 are padded with a leading zero.
	   for (int i = 0; i < 60; i++) 
	   {
		   if(i > 11 && type == 0)
			   break;
		   
		   if(i < 10)
	   		{
	   			items.add("0" + String.valueOf(i));
	   		}
	   		else
	   		{
	   			items.add(String.valueOf(i));
	   		}
	    }
	}

	/**
	 * Get PickeUISettings (part of the PickerUI library API for configuration)
	 *
	 * @return PickeUISettings
	 */
	@NonNull
	private PickerUISettings getPickerUISettings(List<String> listItems) {
	
	   // The pickers are embedded controls, so auto-dismiss, item clicks and blur are all off, on
	   // a transparent background.
	   return new PickerUISettings.Builder()
			.withItems(listItems)
			.withBackgroundColor(R.color.transperent)
			.withAutoDismiss(false)
			.withItemsClickables(false)
			.withUseBlur(false)
			.build();
	}
	
	/**
    * Set PickerUIItemClick listener
    */
   private void setPickerViewListener() {
       // Every picker listener follows the same pattern: store the index and label, refresh the
       // summary, then push the whole alarm to the server marked "Y". Changing any picker
       // therefore turns the server alarm on, even while the switch shows off.
       pvDday.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
           @Override
           public void onItemClickPickerUI(int which, int position, String valueResult) {
           	dayPosition = position;
           	strDday = valueResult;
           	setAlarmDetailValue();
           	updateAlarmToServer("Y");
           }
       });
       pvAmpm.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
           @Override
           public void onItemClickPickerUI(int which, int position, String valueResult) {
           	ampmPosition = position;
           	strAmpm = valueResult;
           	setAlarmDetailValue();
           	updateAlarmToServer("Y");
           }
       });
       pvHour.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
           @Override
           public void onItemClickPickerUI(int which, int position, String valueResult) {
           	hourPosition = position;
           	strHour = valueResult;
           	setAlarmDetailValue();
           	updateAlarmToServer("Y");
           }
       });
       pvTime.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
           @Override
           public void onItemClickPickerUI(int which, int position, String valueResult) {
           	timePosition = position;
           	strTime = valueResult;
           	setAlarmDetailValue();
           	updateAlarmToServer("Y");
           }
       });
   }
   
   /**
    * Toggles whichever switch was tapped; the tapped view is cast to ImageView to swap its on/off
    * image.
    */
   Ltn_OneClick switchClick = new Ltn_OneClick()
	{
		@Override
		public void onOneClick(View v)
		{
			switch(v.getId())
			{
			case R.id.iv_push_ctrl_switch:
				isPushOn = (isPushOn ? false : true);
				if(isPushOn)
				{
					((ImageView)v).setImageResource(R.drawable.switch_on);
					
					// commit() writes the preference synchronously, so the new value is stored
					// before the handler returns.
					preferences = context.getSharedPreferences("SettingInfo", context.MODE_PRIVATE);
					editor = preferences.edit();
					editor.putString("PUSH_ACCEPT", "Y");
					editor.commit();
				}
				else
				{
					((ImageView)v).setImageResource(R.drawable.switch_off);
					preferences = context.getSharedPreferences("SettingInfo", context.MODE_PRIVATE);
					editor = preferences.edit();
					editor.putString("PUSH_ACCEPT", "N");
					editor.commit();
				}
				break;
				
			case R.id.iv_alarm_switch:
				isAlarmOn = (isAlarmOn ? false : true);
				// Sent before the view updates. Turning the alarm off still sends the current day
				// and time with "N".
				updateAlarmToServer(isAlarmOn ? "Y" : "N");
				if(isAlarmOn)
				{
					((ImageView)v).setImageResource(R.drawable.switch_on);
					
					llAlarmDetail.setVisibility(View.VISIBLE);
				}
				else
				{
					((ImageView)v).setImageResource(R.drawable.switch_off);
					llAlarmDetail.setVisibility(View.GONE);
				}
				break;
			}
			reset();
		}
	};
}
