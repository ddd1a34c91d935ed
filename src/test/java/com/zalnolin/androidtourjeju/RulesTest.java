package com.zalnolin.androidtourjeju;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolin.androidtourjeju.adapter.Adt_Book;
import com.zalnolin.androidtourjeju.adapter.Adt_Noti;
import com.zalnolin.androidtourjeju.util.IL_Util;
import com.zalnolin.androidtourjeju.vo.BookVO;
import com.zalnolin.androidtourjeju.vo.NotiVO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Locale;

public class RulesTest extends AppTest {

	@Test
	public void languageNamesAndLocale() {
		String[][] names = {{"ko", "ko_KR"}, {"en", "en_US"}, {"ja", "ja_JP"}, {"zh", "zh_CN"}, {"fr", "ko_KR"}};
		for (String[] name : names)
			assertEquals(name[1], IL_Util.localLanguageFullName(name[0]));

		Locale before = Locale.getDefault();
		try {
			IL_Util.setLocale(app, "zh");
			assertEquals("zh", Locale.getDefault().getLanguage());
			assertEquals("更多", app.getString(R.string.menu_more));
			IL_Util.setLocale(app, "ko");
			assertEquals("더보기", app.getString(R.string.menu_more));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void bookAndNoticeRowsAlternateWithBlankRows() {
		ArrayList<BookVO> books = new ArrayList<>();
		ArrayList<NotiVO> notices = new ArrayList<>();
		ListView parent = new ListView(app);
		assertEquals(0, new Adt_Noti(app, notices).getCount());
		for (int i = 0; i < 3; i++) {
			BookVO book = new BookVO();
			book.setDataTitle("book " + i);
			book.setThumbUrl("b" + i + ".png");
			books.add(book);
			NotiVO notice = new NotiVO();
			notice.setNotiTitle("notice " + i);
			notices.add(notice);
		}
		Adt_Book bookRows = new Adt_Book(app, books);
		Adt_Noti noticeRows = new Adt_Noti(app, notices);
		assertEquals(6, bookRows.getCount());
		assertEquals(7, noticeRows.getCount());

		View blank = bookRows.getView(4, null, parent);
		assertFalse(shown(blank.findViewById(R.id.rl_book_title)));
		View row = bookRows.getView(5, blank, parent);
		assertTrue(shown(row.findViewById(R.id.rl_book_title)));
		assertEquals("book 2", ((TextView) row.findViewById(R.id.tv_book_title)).getText().toString());

		row = noticeRows.getView(5, null, parent);
		assertEquals("notice 2", ((TextView) row.findViewById(R.id.tv_noti_title)).getText().toString());
		blank = noticeRows.getView(6, row, parent);
		assertFalse(shown(blank.findViewById(R.id.tv_noti_title)));
	}
}
