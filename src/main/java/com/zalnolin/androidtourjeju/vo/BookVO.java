/*
 * Serializable holder for one book entry: its title, thumbnail URL and PDF URL, each read and
 * written through plain getters and setters.
 */
package com.zalnolin.androidtourjeju.vo;

import java.io.Serializable;

public class BookVO implements Serializable {

	private String dataTitle;
	private String thumbUrl;
	private String pdfUrl;

	public String getDataTitle() {
		return dataTitle;
	}

	public void setDataTitle(String dataTitle) {
		this.dataTitle = dataTitle;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

}
