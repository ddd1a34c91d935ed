/*
 * Shows the "more" menu list and routes each row tap to another screen through the host activity's
 * Ltn_Container, to the login screen, or to a phone call. When the view is built, the list first
 * gets an Adt_More adapter with both "new" flags false. Two AQuery requests then fetch today's
 * write counts for the book and notice boards. Each response sets its own flag and rebuilds the
 * adapter from both flags, so whichever arrives last shows both badges. The language buttons store
 * the chosen code and ask the container to restart the app in that language.
 */
package com.zalnolin.androidtourjeju.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalnolin.androidtourjeju.Act_Login;
import com.zalnolin.androidtourjeju.AppLab;
import com.zalnolin.androidtourjeju.R;
import com.zalnolin.androidtourjeju.adapter.Adt_More;
import com.zalnolin.androidtourjeju.listener.Ltn_Container;
import com.zalnolin.androidtourjeju.listener.Ltn_OneClick;
import com.zalnolin.androidtourjeju.util.IL_GPS;
import com.zalnolin.androidtourjeju.util.IL_Util;

import org.json.JSONObject;

public class Frag_00_More extends Fragment 
{
	private static String TAG = "Frag_00_More";
	private Activity act;
	private Context context;
	private Ltn_Container container;
	private View contentView;
	
	private AppLab app;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	private IL_GPS gps;
	private AQuery aq;
	private Adt_More adapter;
	
	private static Frag_00_More instance;
	
	private boolean isNewBook, isNewNoti;
	/**
	 * Lazily creates one shared fragment; the second null check inside the class lock keeps two
	 * threads that both pass the first check from creating two instances.
	 */
	public static Frag_00_More getInstance()
	{
		if(instance == null)
		{
			synchronized (Frag_00_More.class)
			{
				if(instance == null)
					instance = new Frag_00_More();
			}
		}
		return instance;
	}
	
	private ListView lvMore;
	
	/**
	 * The host must implement Ltn_Container; any other host fails here, with a message naming it,
	 * before any view is built.
	 */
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
		// A null parent means the fragment is not being placed in a layout, so no view is inflated
		// and no requests are sent.
		if (container == null)
		{
			return null;
		}
		
		try 
		{
			contentView  = inflater.inflate(R.layout.frag_00_more, container, false);
			context = contentView.getContext();
			// This cast assumes the inflated view's context is an Activity; any other context
			// throws ClassCastException here.
			act = (Activity) context;
			gps = new IL_GPS(context);
			
			this.container.changeTitle(R.string.menu_more);
			
			aq = new AQuery(context);
			// Runs when the book count response arrives; a null body leaves the current adapter in
			// place, and any parse or view error is swallowed.
			AjaxCallback<JSONObject> getBook = new AjaxCallback<JSONObject>()
			{
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status)
				{
					if(object != null)
					{
						try
						{
							Log.d("tag", object.toString());
							int bookCnt = object.getInt("todayWriteCount");
							// Any count above zero marks the book row as new; for example, a
							// todayWriteCount of 3 sets the flag and 0 clears it.
							isNewBook = (bookCnt > 0 ? true :false);
							Log.d(TAG, "New Count Book : " + String.valueOf(bookCnt));
							// The adapter is rebuilt rather than updated, and it takes both flags
							// so it keeps the notice flag the other callback may already have set.
							adapter = new Adt_More(context, languageClick, isNewBook, isNewNoti);
							adapter.notifyDataSetChanged();
							lvMore.setAdapter(adapter);
							lvMore.setOnItemClickListener(itemClick);
						}
						catch (Exception e)
						{
						}
					}
				}
			};
			// The language code comes from AppLab.appLanguage through IL_Util, so the counts
			// follow the current app language.
			aq.ajax(AppLab.mobileBaseUrl +  "/more/json/book.jto?type_cd=app&lang_cd=" + IL_Util.localLanguageFullName(AppLab.appLanguage), null, JSONObject.class, getBook);
			
			AjaxCallback<JSONObject> getNoti = new AjaxCallback<JSONObject>()
			{
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status)
				{
					if(object != null)
					{
						try
						{
							Log.d("tag", object.toString());
							int notiCnt = object.getInt("todayWriteCount");
							isNewNoti = (notiCnt > 0 ? true :false);
							Log.d(TAG, "New Count Notification : " + String.valueOf(notiCnt));
							adapter = new Adt_More(context, languageClick, isNewBook, isNewNoti);
							adapter.notifyDataSetChanged();
							lvMore.setAdapter(adapter);
							lvMore.setOnItemClickListener(itemClick);
						}
						catch (Exception e)
						{
						}
					}
				}
			};
			aq.ajax(AppLab.mobileBaseUrl +  "/more/json/notice.jto?type_cd=app&lang_cd=" + IL_Util.localLanguageFullName(AppLab.appLanguage), null, JSONObject.class, getNoti);
			
			// These are assigned after the requests are sent; the callbacks above read lvMore only
			// when their responses arrive.
			lvMore = (ListView) contentView.findViewById(R.id.lv_more);
			// The first adapter uses the flags as they stand, which are false on a new instance,
			// so the list appears before either count returns.
			adapter = new Adt_More(context, languageClick, isNewBook, isNewNoti);
			lvMore.setAdapter(adapter);
			lvMore.setOnItemClickListener(itemClick);
			
			
		} catch (InflateException e) 
		{
			e.printStackTrace();
		}
		
		return contentView;
	}
	
	/**
	 * Maps each flag button to a two-letter language code. The restart below runs for any click,
	 * and an unmatched id restarts with the language unchanged.
	 */
	Ltn_OneClick languageClick = new Ltn_OneClick()
	{
		@Override
		public void onOneClick(View v)
		{
			switch(v.getId())
			{
			case R.id.btn_korean:
				AppLab.setAppLanguage("ko");
				break;
				
			case R.id.btn_english:
				AppLab.setAppLanguage("en");
				break;
				
			case R.id.btn_chinese:
				AppLab.setAppLanguage("zh");
				break;
				
			case R.id.btn_japanese:
				AppLab.setAppLanguage("ja");
				break;
				
			}
			container.rebootApplication(AppLab.appLanguage);
		}
	};
	
	// 설정 리스트에서 클릭 이벤트가 발생했을경우, 해당 포스션에 따른 처리를 한다.
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// Only rows 3, 4, 6, 7, 9, 11 and 12 react; taps on any other position do nothing.
			switch(position)
			{
			case 3:
				preferences = context.getSharedPreferences("UserInfomation", context.MODE_PRIVATE);

				String userId = preferences.getString("userId", "");
				// An empty, missing or "GUEST" user id counts as not logged in, so push settings
				// are offered only after login.
				if(userId == null || userId.length() == 0 || userId.equals("GUEST"))
					checkLoginConfirm();
				else
					container.changeFragment(R.string.menu_push);
				break;
				
			case 4:
				container.changeFragment(R.string.menu_loc);
				break;
				
			case 6:
				container.changeFragment(R.string.menu_book);
				break;
				
			case 7:
				// ACTION_CALL dials at once without showing the dialer, which needs the CALL_PHONE
				// permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:1330"));
		 		startActivity(intent);
				break;
				
			case 9:
				container.changeFragment(R.string.menu_noti);
				break;
				
			case 11:
				container.changeFragment(R.string.menu_service);
				break;
				
			case 12:
				container.changeFragment(R.string.menu_info);
				break;
			}
		}
	};
	
	// 로그인이 필요한 경우 로그인 화면으로 이동을 요청한다.
	private void checkLoginConfirm()
	{
		// Builds a yes/no prompt; only "yes" opens Act_Login.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        
        alertDialog.setTitle(getString(R.string.login_title));
        alertDialog.setMessage(getString(R.string.login_message));
        
        alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            	Intent intent = new Intent(context, Act_Login.class);
        		startActivity(intent);
            }
        });
        
        alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
        {
            // The "no" handler is empty, so the dialog's default dismissal just closes it.
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        
        alertDialog.show();
	}
}
