/*
 * Callbacks a container host implements for title, fragment and language changes.
 */
package com.zalnolin.androidtourjeju.listener;

public interface Ltn_Container {

	void changeTitle(int title);

	void changeFragment(int fragmentGubun);

	void goingMore();

	// 언어 컨테이너
	void rebootApplication(String language);
}
