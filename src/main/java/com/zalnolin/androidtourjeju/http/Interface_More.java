/*
 * Retrofit endpoints for the "more" section. Each GET yields a Call that parses the JSON reply
 * into a list of BookVO or NotiVO.
 */
package com.zalnolin.androidtourjeju.http;

import com.zalnolin.androidtourjeju.vo.BookVO;
import com.zalnolin.androidtourjeju.vo.NotiVO;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Interface_More {

	// get Book List!
	@GET("more/json/book.jto")
	Call<List<BookVO>> listBook();

	@GET("more/json/notice.jto")
	Call<List<NotiVO>> listNoti();
}
