/*
 * Shows a four-page swipeable guide in a ViewPager, where each page is a Frag_06_Guide built for
 * its position, and closes the activity when a page reports an interaction. The back key uses a
 * two-press exit. The first press shows a toast, sets isBtnBack and schedules message -2, which
 * clears the flag after two seconds. A second press inside that window sends the task back,
 * finishes and kills the process. onCreate calls setHandler before anything else so the handler
 * exists before any back press.
 */
package com.zalnolin.androidtourjeju;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zalnolin.androidtourjeju.fragment.Frag_06_Guide;

public class Act_Guide extends FragmentActivity implements Frag_06_Guide.OnFragmentInteractionListener {
    /**
     * True only between a first back press and the -2 message that arrives two seconds later.
     */
    private boolean isBtnBack;
    private Activity act;
    private Handler handler;
    private Context context;
    private ViewPager pager;
    private PagerAdapter mPagerAdapter;

    private void setHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // -2 is the message onKeyDown schedules; clearing the flag closes the window
                    // for a second press.
                    case -2:
                        isBtnBack = false;
                        break;

                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        Log.d("", "onFragmentInteraction()");
        // act is this same activity, assigned in onCreate, so any page interaction closes the
        // guide.
        act.finish();
    }

    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager  fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter can destroy off-screen pages and ask for them again, so
            // each call builds a fresh fragment for its position.
            return Frag_06_Guide.create(position);
        }

        @Override
        public int getCount() {
            // Fixed at four pages, so getItem only ever receives positions 0 through 3.
            return 4;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        act = this;
        context = this;
        setHandler();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide);
        pager = (ViewPager) findViewById(R.id.pg_guide);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pager.setAdapter(mPagerAdapter);
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // The superclass is given the event first, but its result is not used; the value returned
        // below decides the outcome.
        super.onKeyDown(KeyCode, event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (KeyCode) {
                case KeyEvent.KEYCODE_BACK:
                    //해당 activity에서 Back버튼을 처리하기 위한 event 정의.
                    //이전에 버튼을 한번 선택한 적이 없다면(첫번째 클릭이라면)
                    if (isBtnBack == false) {
                        Toast.makeText(context, getString(R.string.finish), Toast.LENGTH_SHORT).show();
                        isBtnBack = true;
                        // 1000 * 2 is 2000 ms, the length of the window for the second back press.
                        handler.sendEmptyMessageDelayed(-2, 1000 * 2);
                        return false;
                    // 이미 버튼이 클릭되어 Back버튼 선택이 true가 되었다면(두번째 클릭이라면)
                    } else if (isBtnBack == true) {
                        //애플리케이션 종료.
                        moveTaskToBack(true);
                        finish();
                        // Killing the process ends the app at once, so the return below is
                        // normally not reached.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        return super.onKeyDown(KeyCode, event);
                    }
                    break;
            }
        }
        // ACTION_UP events and every key other than back fall through to here and are reported as
        // handled.
        return true;
    }
}
