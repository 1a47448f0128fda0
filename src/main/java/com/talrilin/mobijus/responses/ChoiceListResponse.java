/*
 * Parses an mjItemsList reply into a list name and an ordered Vector of ListItemElement id/text
 * pairs. It records success only when the reply has the expected element name. Three static
 * helpers convert date-range text between three forms. getFullFormattedDatumText turns the
 * server's "start#end" form into a display label. getKezdoDatumForRequest turns a label back into
 * a dash-separated start date for requests. getFormatStartDateForTartalom turns dashes into dots
 * and adds a trailing dot. The requestType given to the constructor is only stored and returned.
 */
package com.talrilin.mobijus.responses;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ChoiceListResponse extends ResponseObject
{
	/**
	 * válasz elem
	 */
	public static final String RESPONSE_ELEMENT_NAME = "mjItemsList";
	/**válasz elem**/
	public static final String FIELD_LISTNAME = "listname";
	/**válasz elem**/
	public static final String FIELD_ITEMS = "items";
	/**items érték ítemid**/
	public static final String FIELD_ITEMS_ITEMID = "itemid";
	/**items érték text**/
	public static final String FIELD_ITEMS_TEXT = "text";


	/**a listát tartalmazó adatstuktúra**/
	private Vector<ListItemElement> listItems;
	/**lista háta**/
	private String  listname;
	/**a válast feldolgozó metódus által beállított bennjáró **/
	private boolean responseSuccess = false;
	/**a kérés típusa**/
	private int requestType;

	
	/**
	 * 
	 * Statikus metódus mely a mt_adat.mt_idoallapot mezőjét alakítja át a választékok feliratozására alkalmas módon. 
	 * @param fullDatumText
	 * @return
	 */
	public static String getFullFormattedDatumText(String fullDatumText)
	{
		String retVal = "";
		String kezdoDatum = "";
		String vegDatum = "";
		
		// Matches two dotted dates joined by '#'; the second date may also contain commas or
		// hyphens. The dots in the pattern are unescaped, so each matches any character. For
		// example, "2013.1.5.#2049.12.31." gives the label "2013.01.05. - Határozatlan".
		Pattern pDatum = Pattern.compile("([0-9]{4}.[0-9]{1,2}.[0-9]{1,2}.)#([0-9,-]{4}.[0-9,-]{1,2}.[0-9,-]{1,2}.)");
		Matcher mDatum = pDatum.matcher(fullDatumText);
		
		// With no match, both dates stay empty. Splitting an empty start date gives a single
		// element, so reaching evHoNap[1] throws ArrayIndexOutOfBoundsException.
		if(mDatum.find())
		{
			kezdoDatum = fullDatumText.substring(mDatum.start(1),mDatum.end(1)); 
			vegDatum =  fullDatumText.substring(mDatum.start(2),mDatum.end(2));
		}
		
		// ha 1920 akkor közlönyállapot
		if(kezdoDatum.equals("1920.1.1."))
			retVal = "Közlönyállapot";
		else
		{
			// A start of 2050.1.1. is shown as "Határozatlan" instead of a date; a start of
			// 1920.1.1. has already produced "Közlönyállapot" on its own, with no end part.
			if(kezdoDatum.equals("2050.1.1."))
				retVal += "Határozatlan" ;
			else
			{
				// Splitting on literal dots drops the trailing empty part, leaving year, month and
				// day. Single-digit month and day are zero-padded: "2013.1.5." becomes
				// "2013.01.05.".
				String[] evHoNap = kezdoDatum.split("\\.");
				if(evHoNap[1].length()==1)
					evHoNap[1] = "0"+evHoNap[1];
				if(evHoNap[2].length()==1)
					evHoNap[2] = "0"+evHoNap[2];
				retVal +=evHoNap[0]+"."+evHoNap[1]+"."+evHoNap[2]+".";
			}
			retVal += " - ";
			// An end of 2049.12.31. is shown as "Határozatlan"; any other end date is padded the
			// same way as the start.
			if(vegDatum.equals("2049.12.31."))
				retVal += "Határozatlan";
			else
			{
				String[] evHoNap = vegDatum.split("\\.");
				if(evHoNap[1].length()==1)
					evHoNap[1] = "0"+evHoNap[1];
				if(evHoNap[2].length()==1)
					evHoNap[2] = "0"+evHoNap[2];
				retVal +=evHoNap[0]+"."+evHoNap[1]+"."+evHoNap[2]+".";
			}
		}
		
		return retVal;
		
	}
	
	/**
	 * mt_adat.mt_idoallapot  mező formázása  majd a szükséges adathordozó stuktúra. 
	 * @param idoallapot -- a fomráztatlan érték
	 * @return
	 */
	public static String getKezdoDatumForRequest(String idoallapot)
	{
		// Reverses a label made by getFullFormattedDatumText. "Közlönyállapot" gives 1920-01-01,
		// and a label starting with "Határozatlan" gives 2050-01-01. A dated label such as
		// "2013.01.05. - Határozatlan" has '-' at index 12, is cut to "2013.01.05" and is returned
		// as "2013-01-05".
		String retVal = "";
		
		if(idoallapot.equals("Közlönyállapot"))
			retVal = "1920.1.1.";
		else if(idoallapot.startsWith("2050.1.1."))
			retVal = "2050.1.1.";
		else if(idoallapot.startsWith("Határozatlan"))
			retVal = "2050.1.1.";
		else
			retVal = idoallapot;
			
		// Cutting two characters before the first '-' removes the start date's trailing dot and
		// the space. Labels starting with "Határozatlan" are excluded so that their fixed 2050
		// date survives.
		if(idoallapot.indexOf("-")>0 && !idoallapot.startsWith("Határozatlan"))
			retVal = idoallapot.substring(0,idoallapot.indexOf("-")-2);
		
			String[] srtSplit = retVal.replaceAll("\\.", "-").split("-");
			
			// The text must have at least three dot- or dash-separated parts here; otherwise
			// indexing srtSplit throws ArrayIndexOutOfBoundsException.
			if(srtSplit[1].length()<2)srtSplit[1] = "0"+srtSplit[1];
			if(srtSplit[2].length()<2)srtSplit[2] = "0"+srtSplit[2];
			
			retVal = srtSplit[0]+"-"+srtSplit[1]+"-"+srtSplit[2];
		
		return retVal; 
	}
	
	/**
	 * a datum formázása a tartalomhoz
	 * @param startDate
	 * @return
	 */
	public static String getFormatStartDateForTartalom(String startDate)
	{
		// Turns "2013-01-05" into "2013.01.05." by replacing every dash and appending a dot. An
		// empty input becomes a lone dot.
		String retVal = "";
		retVal = startDate.replaceAll("-", ".");
		retVal += ".";
		return retVal;
		
	}
	
	public class ListItemElement
	{
		private int itemid;
		private String text;
		
		public int getItemid() 
		{
			return itemid;
		}
		public void setItemid(int itemid) 
		{
			this.itemid = itemid;
		}
		public String getText() 
		{
			return text;
		}
		public void setText(String text) 
		{
			this.text = text;
		}
		
	}

	public ChoiceListResponse(int requestType)
	{
		this.requestType = requestType;
	}
	
	@Override
	public void fillElements(SoapObject responseSO) 
	{
		// The list is recreated before the name check, so after a reply with the wrong name
		// getListItems returns an empty vector, not null.
		listItems = new Vector<ChoiceListResponse.ListItemElement>();
		
		if(!responseSO.getName().equals(RESPONSE_ELEMENT_NAME))
			return;
		// Success is set as soon as the element name matches, even if the reply contains no items.
		responseSuccess=true;
		
		for(int i = 0; i<responseSO.getPropertyCount();i++)
		{
			PropertyInfo pi = new PropertyInfo();
			responseSO.getPropertyInfo(i, pi);
			
			// Every "items" child is appended in reply order. If listname appears more than once,
			// the last value wins.
			if(pi.name.equals(FIELD_LISTNAME))
			{
				listname = pi.getValue().toString();
			}
			else if(pi.name.equals(FIELD_ITEMS))
			{
				SoapObject items = (SoapObject)pi.getValue(); 
				ListItemElement element = new ListItemElement();
				// An empty or non-numeric itemid makes parseInt throw NumberFormatException, which
				// aborts the rest of the parsing.
				element.setItemid(Integer.parseInt(items.getPropertySafelyAsString(FIELD_ITEMS_ITEMID)));
				element.setText(items.getPropertySafelyAsString(FIELD_ITEMS_TEXT));
				listItems.add(element);
			}
		}
		
		
	}
	 
	
	public boolean isResponseSuccess()
	{
		return responseSuccess;
	}

	public int getRequestType()
	{
		return requestType;
	}

	public void setRequestType(int requestType)
	{
		this.requestType = requestType;
	}

	public String getListname() 
	{
		return listname;
	}

	public Vector<ListItemElement> getListItems()
	{
		return listItems;
	}

	
}
