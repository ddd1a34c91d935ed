/*
 * Fetches notices from the server as JSON and shows them in a ListView through Adt_Noti. Tapping a
 * notice flips its open flag and redraws the list. onCreateView inflates the layout, sets the
 * title, finds the list and sends an asynchronous AQuery request. The callback builds one NotiVO
 * per entry, then creates the adapter and attaches the click listener. The listener and the
 * callback share the arrNoti and adapter fields, and the listener is attached only after the
 * adapter exists.
 */
package com.zalnolin.androidtourjeju.fragment;

import android.app.Activity;
import android.content.Context;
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
import com.zalnolin.androidtourjeju.AppLab;
import com.zalnolin.androidtourjeju.R;
import com.zalnolin.androidtourjeju.adapter.Adt_Noti;
import com.zalnolin.androidtourjeju.listener.Ltn_Container;
import com.zalnolin.androidtourjeju.util.IL_Util;
import com.zalnolin.androidtourjeju.vo.NotiVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Frag_04_Noti extends Fragment {
    private static Frag_04_Noti instance;
    private static String TAG = "Frag_04_Noti";

    private View contentView;
    private Context context;
    private Activity act;
    private Ltn_Container container;

    // declare UI components.
    private ListView lvNoti;    //공지사항 리스트

    private ArrayList<NotiVO> arrNoti;
    private AQuery aq;
    private Adt_Noti adapter;

    public Frag_04_Noti() {
    }

    /**
     * Same double-checked shared instance as the other menu fragments.
     */
    public static Frag_04_Noti getInstance(){
        if (instance == null) {
            synchronized (Frag_04_Noti.class){
                if (instance == null) {
                    instance = new Frag_04_Noti();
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
            // The host must implement Ltn_Container, or attaching fails with a ClassCastException
            // naming the context.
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
        if (container == null) {
            return null;
        }

        try {
            contentView = inflater.inflate(R.layout.frag_04_noti, container, false);
            context = contentView.getContext();
            this.container.changeTitle(R.string.menu_noti);

            lvNoti = (ListView) contentView.findViewById(R.id.lv_noti);
            // Starts empty until the reply arrives, and the callback then replaces it.
            arrNoti = new ArrayList<>();


            aq = new AQuery(context);


            StringBuilder url = new StringBuilder();
            // The URL has the same shape as the book request and differs only in the notice.jto
            // path.
            url.append(AppLab.mobileBaseUrl)
                    .append("/more/json/notice.jto?")
                    .append("type_cd=app&")
                    .append("lang_cd="+IL_Util.localLanguageFullName(AppLab.appLanguage));


            final String urlString = url.toString();

            /*
             * Run query
             */
            aq.ajax(urlString, null, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    try {
                        // A null object, from a failed request or a failed parse, leaves the list
                        // with no adapter and no click listener.
                        if (object != null) {
                            Log.d("tag", object.toString());
                            //parse and display the data.
                            JSONArray arrData = object.getJSONArray("boardDataList");
                            // A reload builds new NotiVO objects, so every notice starts again
                            // with its default open state.
                            arrNoti = new ArrayList<>();

                            for (int i=0; i<arrData.length(); i++) {
                                JSONObject objJSON = arrData.getJSONObject(i);
                                NotiVO notivo = new NotiVO();

                                // getString throws if any of these keys is missing. The catch below
                                // logs it, and no adapter is set.
                                notivo.setNotiId(objJSON.getString("boardId"));
                                notivo.setNotiDate(objJSON.getString("register_str"));
                                notivo.setNotiDesc(objJSON.getString("dataContent"));
                                notivo.setNotiTitle(objJSON.getString("dataTitle"));
                                arrNoti.add(notivo);
                            }

                            // The adapter is kept in a field so the click handler can redraw this
                            // same instance.
                            adapter = new Adt_Noti(context, arrNoti);
                            lvNoti.setAdapter(adapter);
                            // The listener is attached only after the adapter is set, so a tap
                            // never reaches a null adapter.
                            lvNoti.setOnItemClickListener(itemClick);

                        }
                    }catch(Exception e){
                        Log.e(TAG, String.valueOf(e));
                    }
                }
            });
        } catch (InflateException e) {
            e.printStackTrace();
        }
        return contentView;
    }

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row position is halved to get the notice index. Rows 0 and 1 both map to item 0,
			// and rows 4 and 5 map to item 2.
			Log.i(TAG, "itemClick position : " + position / 2);

			NotiVO data = arrNoti.get(position / 2);
			// Flips the flag on the NotiVO held in arrNoti. notifyDataSetChanged then asks the
			// list to redraw its rows.
			data.setOpen(!data.isOpen());
			Log.d(TAG, "open value : " + arrNoti.get(position / 2).isOpen());
			adapter.notifyDataSetChanged();
		}
	};
}
