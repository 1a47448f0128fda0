/*
 * Reads an mjDocument SOAP element into a DocumentElement: the document id, an optional params
 * block with titles, dates, section, line, search and paging values, and the document HTML.
 * fillElements builds the DocumentElement only when the root name matches, fills params only when
 * a params child exists, and sets the success flag only when non-empty html arrives. Before
 * fillElements runs, or after it sees a different root name, getDocumentElement returns null.
 */
package com.talrilin.mobijus.responses;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class OpenDocumentResponse extends ResponseObject {

	public static final String RESPONSE_ELEMENT_NAME = "mjDocument"; 
	
	public static final String FIELD_DOCID = "docid";
	
	/**
	 * params and html are looked up as children of the mjDocument element. FIELD_HTML and
	 * RESPONSE_SUBELEMENT_HTML hold the same name.
	 */
	public static final String RESPONSE_SUBELEMENT_PARAMSELEMENT = "params"; 
	public static final String FIELD_TITLE1 = "title1";
	public static final String FIELD_TITLE2 = "title2";
	public static final String FIELD_STARTDATE = "startdate";
	public static final String FIELD_ENDDATE = "enddate";
	public static final String FIELD_SECTION = "section";
	public static final String FIELD_LINEID = "lineid";
	public static final String FIELD_PARAMS_SEARCHTEXT = "searchtext";
	public static final String FIELD_PARAMS_SEARCHRESULT = "searchresult";
	public static final String FIELD_MAXDOCSIZE = "maxdocsize";
	public static final String FIELD_PAGECOUNT = "pagecount";
	public static final String FIELD_ACTPAGE = "actpage";
	public static final String FIELD_PARAMS_ENGID = "engid";
	public static final String FIELD_PARAMS_GERID = "gerid";
	public static final String FIELD_PARAMS_HUNID = "hunid";
	
	public static final String RESPONSE_SUBELEMENT_HTML = "html"; 
	public static final String FIELD_HTML = "html";
	
	
	private DocumentElement documentElement;
	/**
	 * One formatter per instance, shared by startdate and enddate, both in year-month-day form.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Set true only by a non-empty html field; a docid or params block alone never sets it.
	 */
	private boolean responseSuccess = false;
	
	@Override
	public void fillElements(SoapObject responseSO) {
		if (responseSO.getName().equals(RESPONSE_ELEMENT_NAME)) {
			documentElement = new DocumentElement();
			// With a null default the lookup returns null when no params child exists, which
			// leaves params null through the check below.
			SoapObject paramsObjects = (SoapObject)responseSO.getPropertySafely(RESPONSE_SUBELEMENT_PARAMSELEMENT, null);
			
			// docID is an Integer, so it stays null when docid is missing or empty. A non-numeric
			// value throws NumberFormatException out of this method, as do the other parseInt
			// calls below.
			if (responseSO.getPropertySafelyAsString(FIELD_DOCID).length() > 0)
				documentElement.docID = Integer.parseInt(responseSO.getPropertySafelyAsString(FIELD_DOCID));
			
			if (paramsObjects != null) {
				documentElement.params = new OpenDocumentParamsElement();
				// Each field is copied only when its text is non-empty. Skipped String fields stay
				// null, int fields stay 0, and searchResult, an Integer, stays null.
				if (paramsObjects.getPropertySafelyAsString(FIELD_TITLE1).length() > 0)
					documentElement.params.title1 = paramsObjects.getPropertySafelyAsString(FIELD_TITLE1);
				if (paramsObjects.getPropertySafelyAsString(FIELD_TITLE2).length() > 0)
					documentElement.params.title2 = paramsObjects.getPropertySafelyAsString(FIELD_TITLE2);
				// Both dates share one try block. An unparsable startdate therefore also skips
				// enddate, leaving both null. An unparsable enddate after a good startdate keeps
				// startDate set.
				try {
					if (paramsObjects.getPropertySafelyAsString(FIELD_STARTDATE).length() > 0)
						documentElement.params.startDate = formatter.parse(paramsObjects.getPropertySafelyAsString(FIELD_STARTDATE));
					if (paramsObjects.getPropertySafelyAsString(FIELD_ENDDATE).length() > 0)
						documentElement.params.endDate = formatter.parse(paramsObjects.getPropertySafelyAsString(FIELD_ENDDATE));
				} catch (ParseException e) {
					Log.e("DÁTUMFORMÁZÁSI HIBA",e.getMessage());
				}
				if (paramsObjects.getPropertySafelyAsString(FIELD_SECTION).length() > 0)
					documentElement.params.section = paramsObjects.getPropertySafelyAsString(FIELD_SECTION);
				if (paramsObjects.getPropertySafelyAsString(FIELD_LINEID).length() > 0)
					documentElement.params.lineid = Integer.parseInt(paramsObjects.getPropertySafelyAsString(FIELD_LINEID));
				if (paramsObjects.getPropertySafelyAsString(FIELD_PARAMS_SEARCHTEXT).length() > 0)
					documentElement.params.searchText = paramsObjects.getPropertySafelyAsString(FIELD_PARAMS_SEARCHTEXT);
				if (paramsObjects.getPropertySafelyAsString(FIELD_PARAMS_SEARCHRESULT).length() > 0)
					documentElement.params.searchResult = Integer.parseInt(paramsObjects.getPropertySafelyAsString(FIELD_PARAMS_SEARCHRESULT));
				if (paramsObjects.getPropertySafelyAsString(FIELD_MAXDOCSIZE).length() > 0)
					documentElement.params.maxdocsize = Integer.parseInt(paramsObjects.getPropertySafelyAsString(FIELD_MAXDOCSIZE));
				if (paramsObjects.getPropertySafelyAsString(FIELD_PAGECOUNT).length() > 0)
					documentElement.params.pagecount = Integer.parseInt(paramsObjects.getPropertySafelyAsString(FIELD_PAGECOUNT));
				if (paramsObjects.getPropertySafelyAsString(FIELD_ACTPAGE).length() > 0)
					documentElement.params.actpage = Integer.parseInt(paramsObjects.getPropertySafelyAsString(FIELD_ACTPAGE));
				if (paramsObjects.getPropertySafelyAsString(FIELD_PARAMS_ENGID).length() > 0)
					documentElement.params.engid = Integer.parseInt(paramsObjects.getPropertySafelyAsString(FIELD_PARAMS_ENGID));
				if (paramsObjects.getPropertySafelyAsString(FIELD_PARAMS_GERID).length() > 0)
					documentElement.params.gerid = Integer.parseInt(paramsObjects.getPropertySafelyAsString(FIELD_PARAMS_GERID));
				if (paramsObjects.getPropertySafelyAsString(FIELD_PARAMS_HUNID).length() > 0)
					documentElement.params.hunid = Integer.parseInt(paramsObjects.getPropertySafelyAsString(FIELD_PARAMS_HUNID));
			}
			
			// The html field alone decides success. For example, a response with docid and params
			// but empty html still fills documentElement, yet isResponseSuccess returns false.
			if (responseSO.getPropertySafelyAsString(FIELD_HTML).length() > 0) {
				documentElement.html = responseSO.getPropertySafelyAsString(FIELD_HTML);
				responseSuccess = true;
			}
		}
	}
	
	/**
	 * Non-static inner class tied to its OpenDocumentResponse. fillElements writes its private
	 * fields directly, and outside code only gets getters.
	 */
	public class DocumentElement {
		private Integer docID;
		private OpenDocumentParamsElement params;
		private String html;
		
		public OpenDocumentParamsElement getParams() {
			return params;
		}
		
		public String getHtml() {
			return html;
		}
		
		public Integer getDocID() {
			return docID;
		}
	}
	
	/**
	 * Holds the params block. fillElements writes the private fields directly and never calls
	 * these setters.
	 */
	public class OpenDocumentParamsElement {
		private String title1;
		private String title2;
		private Date startDate;
		private Date endDate;
		private String section;
		private int lineid;
		private String searchText;
		/**
		 * Integer rather than int, so an absent searchresult is null and can be told apart from an
		 * explicit 0.
		 */
		private Integer searchResult;
		private int maxdocsize;
		private int pagecount;
		private int actpage;
		private int engid;
		private int gerid;
		private int hunid;
		
		
		public String getTitle1() {
			return title1;
		}
		public void setTitle1(String title1) {
			this.title1 = title1;
		}
		public String getTitle2() {
			return title2;
		}
		public void setTitle2(String title2) {
			this.title2 = title2;
		}
		public Date getStartDate() {
			return startDate;
		}
		public void setStartDate(Date startDate) {
			this.startDate = startDate;
		}
		public Date getEndDate() {
			return endDate;
		}
		public void setEndDate(Date endDate) {
			this.endDate = endDate;
		}
		public String getSection() {
			return section;
		}
		public void setSection(String section) {
			this.section = section;
		}
		public int getLineid() {
			return lineid;
		}
		public void setLineid(int lineid) {
			this.lineid = lineid;
		}
		public int getMaxdocsize() {
			return maxdocsize;
		}
		public void setMaxdocsize(int maxdocsize) {
			this.maxdocsize = maxdocsize;
		}
		public int getPagecount() {
			return pagecount;
		}
		public void setPagecount(int pagecount) {
			this.pagecount = pagecount;
		}
		public int getActpage() {
			return actpage;
		}
		public void setActpage(int actpage) {
			this.actpage = actpage;
		}
		public String getSearchText() {
			return searchText;
		}
		public void setSearchText(String searchText) {
			this.searchText = searchText;
		}
		public Integer getSearchResult() {
			return searchResult;
		}
		public void setSearchResult(Integer searchResult) {
			this.searchResult = searchResult;
		}
		public int getEngid() {
			return engid;
		}
		public void setEngid(int engid) {
			this.engid = engid;
		}
		public int getGerid() {
			return gerid;
		}
		public void setGerid(int gerid) {
			this.gerid = gerid;
		}
		public int getHunid() {
			return hunid;
		}
		public void setHunid(int hunid) {
			this.hunid = hunid;
		}
	}
	
	public boolean isResponseSuccess() {
		return responseSuccess;
	}
	
	public DocumentElement getDocumentElement() {
		return documentElement;
	}
}
