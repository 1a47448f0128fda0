/*
 * Holds the parameters of a document request and exposes them to ksoap2 as eight indexed
 * properties. The properties are a start and end date, a section, a line id, a maximum document
 * size, a page count, the current page and a key-value metadata list. getProperty, getPropertyInfo
 * and setProperty share one index order, 0 to 7: startDate, endDate, section, lineid, maxdocsize,
 * pagecount, actpage, meta. getPropertyCount returns 8 to match, so adding a field means extending
 * all four methods with the same index.
 */
package com.talrilin.mobijus.requests.elements;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DocParamsTypeElement implements KvmSerializable
{
	/**paraméter elem**/
	private static final String STARTDATE = "startdate";
	/**paraméter elem**/
	private static final String ENDDATE = "endDate";
	/**paraméter elem**/
	private static final String SECTION = "section";
	/**paraméter elem**/
	private static final String LINEID = "lineid";
	/**paraméter elem**/
	private static final String MAXDOCSIZE = "maxdocsize";
	/**paraméter elem**/
	private static final String PAGECOUNT = "pagecount";
	/**paraméter elem**/
	private static final String ACTPAGE = "actpage";
	/**paraméter elem**/
	private static final String META = "meta";

	/**
	 * The int fields default to 0 and the object fields to null until their setters are called.
	 */
	private Date startDate;
	private Date endDate;
	private String section;
	private int lineid;
	private int maxdocsize;
	private int pagecount;
	private int actpage;
	private ArrayOfKeyValue meta;
	
	
	public Date getStartDate() 
	{
		return startDate;
	}
	
	public void setStartDate(Date startDate) 
	{
		this.startDate = startDate;
	}
	
	public Date getEndDate() 
	{
		return endDate;
	}
	
	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}
	
	public String getSection() 
	{
		return section;
	}
	
	public void setSection(String section)
	{
		this.section = section;
	}
	
	public int getLineid() 
	{
		return lineid;
	}
	
	public void setLineid(int lineid) 
	{
		this.lineid = lineid;
	}
	
	public int getMaxdocsize() 
	{
		return maxdocsize;
	}
	
	public void setMaxdocsize(int maxdocsize)
	{
		this.maxdocsize = maxdocsize;
	}
	
	public int getPagecount() 
	{
		return pagecount;
	}
	
	public void setPagecount(int pagecount) 
	{
		this.pagecount = pagecount;
	}
	
	public int getActpage() 
	{
		return actpage;
	}
	
	public void setActpage(int actpage)
	{
		this.actpage = actpage;
	}
	
	public ArrayOfKeyValue getMeta() 
	{
		return meta;
	}
	
	public void setMeta(ArrayOfKeyValue meta)
	{
		this.meta = meta;
	}

	@Override
	public Object getProperty(int index) {
		Object value = null;
		// Each index returns its field, with the int fields boxed to Integer. An index outside 0
		// to 7 returns null.
		switch (index) {
		case 0:
			value = startDate;
			break;
		case 1:
			value = endDate;
			break;
		case 2:
			value = section;
			break;
		case 3:
			value = lineid;
			break;
		case 4:
			value = maxdocsize;
			break;
		case 5:
			value = pagecount;
			break;
		case 6:
			value = actpage;
			break;
		case 7:
			value = meta;
			break;

		default:
			break;
		}
		return value;
	}

	@Override
	public int getPropertyCount() {

		// Equals the highest index plus one. If it is lower, ksoap2 never reaches the trailing
		// fields.
		return 8;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hshtbl, PropertyInfo pi) {
		switch (index) {
		case 0:
			// Both date entries are declared with the string type, so ksoap2 is told to write them
			// as text.
			pi.type = PropertyInfo.STRING_CLASS;
			pi.name = STARTDATE;
			break;
		case 1:
			pi.type = PropertyInfo.STRING_CLASS; 
			pi.name = ENDDATE;
			break;
		case 2:
			pi.type = PropertyInfo.STRING_CLASS; 
			pi.name = SECTION;
			break;
		case 3:
			pi.type = PropertyInfo.INTEGER_CLASS; 
			pi.name = LINEID;
			break;
		case 4:
			pi.type = PropertyInfo.INTEGER_CLASS; 
			pi.name = MAXDOCSIZE;
			break;
		case 5:
			pi.type = PropertyInfo.INTEGER_CLASS; 
			pi.name = PAGECOUNT;
			break;
		case 6:
			pi.type = PropertyInfo.INTEGER_CLASS; 
			pi.name = ACTPAGE;
			break;
		case 7:
		{
			// The metadata entry uses ArrayOfKeyValue.class as its type instead of one of the
			// PropertyInfo constants used for the other entries.
			pi.type = ArrayOfKeyValue.class; 
			pi.name = META;
		}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void setProperty(int index, Object value) 
	{
		switch (index) {
		case 0:
			// Expects Date for indices 0 and 1, String for 2, Integer for 3 to 6 and
			// ArrayOfKeyValue for 7. A mismatched type throws ClassCastException, and a null
			// Integer throws NullPointerException when unboxed into the int setters.
			setStartDate((java.util.Date)value);
			break;
		case 1:
			setEndDate((java.util.Date)value) ;
			break;
		case 2:
			setSection((String)value );
			break;
		case 3:
			setLineid((Integer)value );
			break;
		case 4:
			setMaxdocsize((Integer)value) ;
			break;
		case 5:
			setPagecount((Integer)value );
			break;
		case 6:
			setActpage((Integer)value );
			break;
		case 7:
			setMeta((ArrayOfKeyValue)value );
			break;

		default:
			break;
		}
		
	}

}
