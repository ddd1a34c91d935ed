/*
 * Loads a list of books from the mobile server as JSON and shows them in a ListView through
 * Adt_Book. Tapping a row opens that book's PDF address with an ACTION_VIEW intent. onCreateView
 * inflates the layout, sets the title, binds the list and its click listener, builds the request
 * URL from AppLab.mobileBaseUrl and the app language, and starts an asynchronous AQuery request.
 * The callback parses the reply into arrBook, which the click listener also reads, and sets a new
 * adapter.
 */
package com.zalnolin.androidtourjeju.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.zalnolin.androidtourjeju.AppLab;
import com.zalnolin.androidtourjeju.R;
import com.zalnolin.androidtourjeju.adapter.Adt_Book;
import com.zalnolin.androidtourjeju.listener.Ltn_Container;
import com.zalnolin.androidtourjeju.util.IL_Util;
import com.zalnolin.androidtourjeju.vo.BookVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Frag_03_Book extends Fragment {
	private static Frag_03_Book instance;
	private static String TAG = "Frag_03_Book";

	private View contentView;
	private Context context;
	private Activity act;
	private Ltn_Container container;

	private ListView lvBook;
	private ArrayList<BookVO> arrBook;
	private AQuery aq;
	
	public Frag_03_Book() {
	}

	/**
	 * Same double-checked shared instance as the other menu fragments.
	 */
	public static Frag_03_Book getInstance(){
		if (instance == null) {
			synchronized (Frag_03_Book.class){
				if (instance == null) {
					instance = new Frag_03_Book();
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
			contentView = inflater.inflate(R.layout.frag_03_book, container, false);
			context = contentView.getContext();
			this.container.changeTitle(R.string.menu_book);

			aq = new AQuery(context);
			// Must run before the request is sent, so lvBook is set when the callback fills it.
			initUI();

			//to get data from url
			StringBuilder url = new StringBuilder();
			// The URL is the base address plus the book path, then type_cd=app and lang_cd set to
			// the full name of AppLab.appLanguage.
			url.append(AppLab.mobileBaseUrl)
					.append("/more/json/book.jto?")
					.append("type_cd=app&")
					.append("lang_cd="+IL_Util.localLanguageFullName(AppLab.appLanguage));


			final String urlString = url.toString();

			/*
             * Run query
             */
			aq.ajax(urlString, null, JSONObject.class, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status) {
					// Any JSONException, such as a missing key, is logged by the catch below, and no
					// new adapter is set.
					try {
						// AQuery passes a null object when the request or parsing fails. In that
						// case nothing changes and the list keeps whatever adapter it had.
						if (object != null) {
							Log.d("tag", object.toString());
							//parse and display the data.
							JSONArray arrData = object.getJSONArray("boardDataList");
							// Each reply builds a fresh list, so books from an earlier load are
							// not carried over.
							arrBook = new ArrayList<>();

							for (int i=0; i<arrData.length(); i++) {
								JSONObject objJSON = arrData.getJSONObject(i);
								BookVO bookvo = new BookVO();
								bookvo.setDataTitle(objJSON.getString("dataTitle"));
								//get image and pdf file.
								JSONArray arrFile = objJSON.getJSONArray("fileList");

								// Starting from an empty string gives a book with no image file ""
								// instead of an unset thumbnail. A later image in fileList
								// overwrites an earlier one, so the last jpg or png wins, and
								// likewise the last pdf.
								bookvo.setThumbUrl("");	//이미지 없는 경우 init

								for (int j = 0; j < arrFile.length(); j++) {
									JSONObject obj = arrFile.getJSONObject(j);
									String fileNm = obj.getString("fileName");  //원파일명
									// Thumbnails use fileName while the PDF address uses fileMask.
									String pdfNm = obj.getString("fileMask");

									// Splits on a literal dot, and the last part is the extension:
									// "a.b.pdf" gives "pdf". A name with no dot matches no branch.
									String ext[] = fileNm.split("[.]");
									// The comparison is case-sensitive, so "JPG" or "PDF" matches
									// no branch.
									if (ext[ext.length - 1].equals("jpg") || ext[ext.length - 1].equals("png")) {
										//이미지 파일명을 get
										bookvo.setThumbUrl(fileNm);
									}

									else if (ext[ext.length - 1].equals("pdf")) {
										bookvo.setPdfUrl(pdfNm);
									}

								}
								arrBook.add(bookvo);
							}

							// Every entry in the reply becomes one BookVO, including entries that
							// had no pdf file.
							Adt_Book adapter = new Adt_Book(context, arrBook);
							lvBook.setAdapter(adapter);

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
	
	private void initUI(){
		lvBook = (ListView) contentView.findViewById(R.id.lv_book);
		// The listener is attached once, before any data arrives. Without an adapter the list has
		// no rows to tap.
		lvBook.setOnItemClickListener(itemClick);
	}

	AdapterView.OnItemClickListener itemClick= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Adt_Book shows each book on two rows, so row position / 2 is its index in arrBook.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arrBook.get(position / 2).getPdfUrl()));
			startActivity(intent);
		}
	};
}
