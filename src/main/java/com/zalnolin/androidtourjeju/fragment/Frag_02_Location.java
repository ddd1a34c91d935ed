/*
 * Shows a location switch whose image reflects whether IL_GPS reports that location is available,
 * and a tap on it opens one of two IL_GPS alerts. onAttach keeps the host as an Ltn_Container, and
 * onCreateView inflates the layout and sets the host title. onResume then rebinds the views and
 * builds a new IL_GPS each time, so the switch image is re-read whenever the fragment resumes.
 */
package com.zalnolin.androidtourjeju.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolin.androidtourjeju.R;
import com.zalnolin.androidtourjeju.listener.Ltn_Container;
import com.zalnolin.androidtourjeju.util.IL_GPS;

public class Frag_02_Location extends Fragment {
	private static String TAG = "Frag_02_Location";
	private static Frag_02_Location instance;
	
	private View contentView;
	private Context context;
	private Activity act;
	private Ltn_Container container;

	// declare UI components.
	private TextView tvLocTitle;
	private ImageView ivSwitchLoc;
	private TextView tvLocProvision;
	
	private IL_GPS gps;
	
	public Frag_02_Location() {}
	/**
	 * One instance is shared per process. The outer null check skips the lock once the instance
	 * exists. The inner check stops two threads that both saw null from each creating one.
	 */
	public static Frag_02_Location getInstance(){
		if(instance == null)
		{
			// thread safe
			synchronized (Frag_02_Location.class)
			{
				if(instance == null)
					instance = new Frag_02_Location();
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
			// The host must implement Ltn_Container. A failed cast is rethrown with a message
			// naming the context, so attaching to any other host fails at once.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container there is nothing to attach to, so the fragment gets no view.
		if (container == null) {
			return null;
		}
		
		try {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			contentView = inflater.inflate(R.layout.frag_02_location, container, false);
			context = contentView.getContext();
			this.container.changeTitle(R.string.menu_loc);
		} catch (InflateException e) {
			e.printStackTrace();
		}
		// If inflation throws, contentView keeps its earlier value, which is null on the first
		// creation.
		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Binding here rather than in onCreateView means the switch image matches the current
		// location state every time the fragment comes back to the foreground.
		initUI();
	}
	
	private void initUI(){
		tvLocTitle = (TextView) contentView.findViewById(R.id.tv_loc_ctrl_title);
		ivSwitchLoc = (ImageView) contentView.findViewById(R.id.iv_loc_ctrl_switch);
		tvLocProvision = (TextView) contentView.findViewById(R.id.tv_loc_provision);
		
		tvLocTitle.setText(getString(R.string.menu_loc));
		// Lets the long provision text scroll inside its TextView.
		tvLocProvision.setMovementMethod(new ScrollingMovementMethod());

		gps = new IL_GPS(context);

		// The image is chosen only here, and the click handler does not change it, so the switch
		// is redrawn on the next resume.
		ivSwitchLoc.setImageResource((gps.isGetLocation()) ? R.drawable.switch_on : R.drawable.switch_off);
		ivSwitchLoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gps.isGetLocation()) // gps enable
				{
					gps.controlLocationAlert();
				} 
				else
				{
					gps.showSettingsAlert();
				}
			} // End of onClick
		});
	}
}
