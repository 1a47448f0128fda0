/*
 * Sends an mjGetInclude SOAP request carrying a session id and one structured params object, and
 * parses the reply into a GetIncludeResponse. GetIncludeParams is serialized by ksoap2 through its
 * KvmSerializable index methods: getPropertyCount gives the number of fields, getPropertyInfo
 * names and types each index, and getProperty and setProperty read and write the same index.
 * workUpResponse parses the reply and calls the owner, after which getGetIncludeResponse exposes
 * the result.
 */
package com.talrilin.mobijus.requests;

import com.talrilin.mobijus.responses.GetIncludeResponse;
import com.talrilin.mobijus.utils.MobijusRequestHandler;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetIncludeRequest extends RequestObject {

	/** Request METHODNAME: mjGetInclude **/
	private final static String METHOD_NAME = "mjGetInclude";
	/** Request SOAPNAME: urn://mobijus/soap/getInclude **/
	private final static String SOAP_ACTION = "urn://mobijus/soap/getInclude";

	private static final String P_sessionid = "sessionid";
	private static final String P_params = "params";

	private static final String FIELD_DOCID = "docid";
	private static final String FIELD_LINEID = "lineid";
	private static final String FIELD_STARTDATE = "startdate";
	private static final String FIELD_ENDDATE = "enddate";
	private static final String FIELD_POSITION = "position";

	private GetIncludeResponse getIncludeResponse;

	/**
	 * Indexes map as 0 docid, 1 lineid, 2 startdate, 3 enddate, 4 position; getProperty,
	 * getPropertyInfo, setProperty and getPropertyCount must all change together or ksoap2 will
	 * pair values with the wrong names. Dates are sent as plain strings, and no format is enforced
	 * here.
	 */
	public class GetIncludeParams implements KvmSerializable {
		private Integer docID;
		private Integer lineID;

		private String startDate;
		private String endDate;

		private Integer position;

		public Integer getDocID() {
			return docID;
		}

		public void setDocID(Integer docID) {
			this.docID = docID;
		}

		public Integer getLineID() {
			return lineID;
		}

		public void setLineID(Integer lineID) {
			this.lineID = lineID;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getEndDate() {
			return endDate;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public Integer getPosition() {
			return position;
		}

		public void setPosition(Integer position) {
			this.position = position;
		}

		@Override
		public Object getProperty(int index) {
			// Any index outside 0 to 4 returns null.
			Object retVal = null;
			switch (index) {
			case 0:
				retVal = this.docID;
				break;
			case 1:
				retVal = this.lineID;
				break;
			case 2:
				retVal = this.startDate;
				break;
			case 3:
				retVal = this.endDate;
				break;
			case 4:
				retVal = this.position;
				break;
			default:
				break;
			}

			return retVal;
		}

		@Override
		public int getPropertyCount() {
			// Must equal the number of switch cases below; raising it without adding cases makes
			// extra indexes serialize with an unset name and a null value.
			return 5;
		}

		@Override
		public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {

			// For an unknown index the PropertyInfo is left unchanged.
			switch (index) {
			case 0:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = FIELD_DOCID;
				break;
			case 1:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = FIELD_LINEID;
				break;
			case 2:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = FIELD_STARTDATE;
				break;
			case 3:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = FIELD_ENDDATE;
				break;
			case 4:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = FIELD_POSITION;
				break;
			default:
				break;
			}

		}

		@Override
		public void setProperty(int index, Object value) {
			// Each value is cast to the field's type, so a wrong type at an index throws
			// ClassCastException, while null is accepted and clears the field; unknown indexes are
			// ignored.
			switch (index) {
			case 0:
				this.setDocID((Integer) value);
				break;
			case 1:
				this.setLineID((Integer) value);
				break;
			case 2:
				this.setStartDate((String) value);
				break;
			case 3:
				this.setEndDate((String) value);
				break;
			case 4:
				this.setPosition((Integer) value);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * The whole GetIncludeParams object goes out as one nested params property, whose child
	 * elements come from the index methods above.
	 */
	public GetIncludeRequest(String sessionID, GetIncludeParams params) {

		this.setMethodName(METHOD_NAME);
		this.setSoapActionName(SOAP_ACTION);

		this.addPropertyInfo(P_sessionid, sessionID);
		this.addPropertyInfo(P_params, params);
	}

	private void makeIncludeResponse(SoapObject responseSO) {
		getIncludeResponse = new GetIncludeResponse();
		getIncludeResponse.fillElements(responseSO);
	}

	@Override
	public void workUpResponse(Object response, MobijusRequestHandler requestOwner) {
		if (response instanceof SoapObject) {
			this.makeIncludeResponse((SoapObject) response);
		}
		// Exactly one of the two owner callbacks runs, as for the other requests.
		if (getIncludeResponse != null) {
			if (getIncludeResponse.isResponseSuccess()) {
				// Unlike the choice-list and document-info requests, both callbacks here take no
				// argument, so the owner cannot tell this request's outcome apart by code.
				requestOwner.doOnSuccessRespose();
			} else {
				requestOwner.doOnUnsuccessResponse();
			}
		} else {
			requestOwner.doOnUnsuccessResponse();
		}
	}

	/**
	 * Returns null instead of throwing when no reply has been parsed, unlike the other requests'
	 * response getters.
	 */
	public GetIncludeResponse getGetIncludeResponse() {
		return getIncludeResponse;
	}
}
