/*
 * One page of a four-page guide pager. create(pageNumber) stores the page in the argument bundle,
 * and onCreate reads it back before onCreateView loads that page's background, language-specific
 * cover and, on the last page only, a start button. A tap on the start button reports to the host
 * through OnFragmentInteractionListener, which onAttach requires and onDetach clears.
 */
package com.zalnolin.androidtourjeju.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zalnolin.androidtourjeju.AppLab;
import com.zalnolin.androidtourjeju.R;
import com.zalnolin.androidtourjeju.listener.Ltn_OneClick;
import com.zalnolin.androidtourjeju.util.IL_Util;

public class Frag_06_Guide extends Fragment {
    // UI Objects
    private ImageView ivBg;
    private ImageView ivCover;
    /**
     * Shown only on page 3, the last one.
     */
    private Button btnStart;

    // Data number of pager
    private int mPageNumber;

    // Interface for communication with activity
    private OnFragmentInteractionListener mListener;

    public Frag_06_Guide() {
        // Required empty public constructor
    }

    /**
     * Returns a new instance of {@link Frag_06_Guide}
     *
     * @param pageNumber page number to display in this Fragment
     * @return New instance of {@link Frag_06_Guide}
     */
    public static Frag_06_Guide create(int pageNumber) {
        Frag_06_Guide fragment = new Frag_06_Guide();
        Bundle args = new Bundle();
        // The page goes into arguments rather than a field, because the framework restores
        // arguments when it recreates the fragment.
        args.putInt("page", pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so mPageNumber is set before onCreateView needs it.
        mPageNumber = getArguments().getInt("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_06_guide, container, false);
        ivBg = (ImageView) rootView.findViewById(R.id.iv_guide_bg);
        ivCover = (ImageView) rootView.findViewById(R.id.iv_guide_cover);
        btnStart = (Button) rootView.findViewById(R.id.btn_guide_start);

        btnStart.setOnClickListener(mClick);

        // The short language code prefixes the cover and button names. If the code were "en", page
        // 2 would load "en_guide_cover_2".
        String lang = AppLab.getShortAppLanguage();

        // A page number outside 0 to 3 matches no case, so the images keep their layout values and
        // the button keeps its layout visibility.
        switch (mPageNumber){
            case 0:
                // Backgrounds always use the "ko_" names, whatever the app language.
                ivBg.setImageResource(IL_Util.settingDrawablePath(rootView.getContext() , "ko_guide_bg_0"));
                ivCover.setImageResource(IL_Util.settingDrawablePath(getContext(), lang + "_guide_cover_0"));
                btnStart.setVisibility(View.GONE);
                break;
            case 1:
                ivBg.setImageResource(IL_Util.settingDrawablePath(getContext(), "ko_guide_bg_1"));
                ivCover.setImageResource(IL_Util.settingDrawablePath(getContext(), lang + "_guide_cover_1"));
                btnStart.setVisibility(View.GONE);
                break;
            case 2:
                ivBg.setImageResource(IL_Util.settingDrawablePath(getContext(), "ko_guide_bg_2"));
                ivCover.setImageResource(IL_Util.settingDrawablePath(getContext(), lang + "_guide_cover_2"));
                btnStart.setVisibility(View.GONE);
                break;
            case 3:
                ivBg.setImageResource(IL_Util.settingDrawablePath(getContext(), "ko_guide_bg_3"));
                ivCover.setImageResource(IL_Util.settingDrawablePath(getContext(), lang + "_guide_cover_3"));
                // The start button's background is also picked by language.
                btnStart.setBackgroundResource(IL_Util.settingDrawablePath(getContext(), lang + "_guide_3_btn"));
                btnStart.setVisibility(View.VISIBLE);
                break;
        }

        return rootView;
    }

    Ltn_OneClick mClick = new Ltn_OneClick() {
        @Override
        public void onOneClick(View v) {
            switch (v.getId()){
                case R.id.btn_guide_start:
                    // The Uri is always null here, so the host learns only that the guide's start
                    // button was tapped.
                    mListener.onFragmentInteraction(null);
                    break;
            }
            // reset() runs after every click, whatever the view id.
            reset();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface throws at once, before any
        // button can be tapped.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from holding the host after detaching.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by the start button with a null Uri.
         */
        void onFragmentInteraction(Uri uri);
    }

}
