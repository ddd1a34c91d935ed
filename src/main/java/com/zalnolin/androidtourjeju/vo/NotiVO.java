/*
 * A serializable bean holding a notice's id, title, date and description as strings, plus one
 * boolean flag. Until a setter runs, each string is null and the flag is false.
 */
package com.zalnolin.androidtourjeju.vo;

import java.io.Serializable;

/**
 * One notice; isOpen says whether its body is shown in the list.
 */
public class NotiVO implements Serializable {

	private String notiId;
	private String notiTitle;
	private String notiDate;
	private String notiDesc;
	private boolean isOpen;

	public String getNotiId() {
		return notiId;
	}

	public void setNotiId(String notiId) {
		this.notiId = notiId;
	}

	public String getNotiTitle() {
		return notiTitle;
	}

	public void setNotiTitle(String notiTitle) {
		this.notiTitle = notiTitle;
	}

	public String getNotiDate() {
		return notiDate;
	}

	public void setNotiDate(String notiDate) {
		this.notiDate = notiDate;
	}

	public String getNotiDesc() {
		return notiDesc;
	}

	public void setNotiDesc(String notiDesc) {
		this.notiDesc = notiDesc;
	}

	public boolean isOpen() {
		return isOpen;
	}

	/**
	 * The is-prefixed getter and the setOpen setter form one boolean bean property named "open".
	 */
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

}
