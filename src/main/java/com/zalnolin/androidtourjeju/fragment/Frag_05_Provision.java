/*
 * Shows one of two provision texts in a scrollable TextView. The text is chosen by the int
 * "menuResId" argument, which is also passed to the host as the title resource. A bundle must be
 * set with setArguments before the view is created, because getArguments() is read without a null
 * check. A missing key reads as 0. Any id other than the two menu strings leaves the TextView with
 * its layout text.
 */
package com.zalnolin.androidtourjeju.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnolin.androidtourjeju.R;
import com.zalnolin.androidtourjeju.listener.Ltn_Container;

public class Frag_05_Provision extends Fragment {
	private static String TAG = "Frag_05_Provision";
	private static Frag_05_Provision instance;
	
	private View contentView;
	private Context context;
	private Activity act;
	private Ltn_Container container;
	// declare UI components.
	private TextView tvProvision;
	private int resProvision;
	
	public Frag_05_Provision() {}
	/**
	 * Same double-checked shared instance as the other menu fragments, so one fragment object
	 * serves both provision menus.
	 */
	public static Frag_05_Provision getInstance(){
		if (instance == null) {
			synchronized (Frag_05_Provision.class){
				if (instance == null) {
					instance = new Frag_05_Provision();
				}
			}
		}
		return instance;
	} 
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Log.d(TAG,"onAttach() Start");
		this.context = context;
		try {
			container = (Ltn_Container) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context + " must implement Ltn_Container");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		
		try {
			contentView = inflater.inflate(R.layout.frag_05_provision, container, false);
			context = contentView.getContext();
			// The argument is read on every view creation, so the last bundle set decides which
			// text is shown.
			resProvision = getArguments().getInt("menuResId");
			this.container.changeTitle(resProvision);
			tvProvision = (TextView) contentView.findViewById(R.id.tv_provision);
			
			switch (resProvision){
				case R.string.menu_info:
					// The string resource holds HTML markup, and Html.fromHtml turns it into
					// styled text.
					tvProvision.setText(Html.fromHtml(getString(R.string.info_provision)));
					break;
				case R.string.menu_service:
					tvProvision.setText(Html.fromHtml(getString(R.string.service_provision)));
					break;
			}
			tvProvision.setMovementMethod(new ScrollingMovementMethod());
		} catch (InflateException e) {
			e.printStackTrace();
		}
		return contentView;
	}
}
