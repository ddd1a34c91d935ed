package com.zalnolin.androidtourjeju.listener;

import android.view.View;

/**
 * Hands a click to onOneClick once; further clicks are dropped until the handler calls reset().
 */
public abstract class Ltn_OneClick implements View.OnClickListener {

	private boolean isClicked;

	@Override
	public void onClick(View v) {
		if (isClicked)
			return;
		isClicked = true;
		onOneClick(v);
	}

	public abstract void onOneClick(View v);

	public void reset() {
		isClicked = false;
	}
}
