/*
 * Builds the SOAP request that asks the server to open a document, then turns the server's reply
 * into an OpenDocumentResponse and reports the outcome to a handler. The constructor registers the
 * operation name, the SOAP action and three properties (session id, document id and a nested
 * params object) through inherited base-class methods. Later, workUpResponse receives the returned
 * object, parses it only when it is a SoapObject, and then calls either the success or the failure
 * callback on the given MobijusRequestHandler. OpenDocumentParams is a non-static inner class
 * implementing ksoap2's KvmSerializable, so each instance needs an enclosing request, which
 * getNewParams supplies. Its fifteen fields are exposed by index 0 to 14, and getProperty,
 * getPropertyInfo and setProperty must keep the same index order.
 */
package com.talrilin.mobijus.requests;

import com.talrilin.mobijus.responses.OpenDocumentResponse;
import com.talrilin.mobijus.utils.MobijusRequestHandler;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Represents an open document request.
 * Sends the session ID, the document ID and the document params.
 *
 */

public class OpenDocumentRequest extends RequestObject {

    /**
     * Operation name and SOAP action handed to the base class, followed by the three keys under
     * which the constructor adds its properties.
     */
    private static final String METHOD_NAME = "mjOpenDocument";
    private static final String SOAP_ACTION = "urn://mobijus/soap/openDocument";
    private static final String P_sessionid = "sessionid";
    private static final String P_docid = "docid";
    private static final String P_params = "params";

    /**
     * Assigned only by makeOpenDocumentResponse and null until a SoapObject reply has been
     * handled; workUpResponse treats null as failure.
     */
    private OpenDocumentResponse openDocumentResponse;

    /**
     * Element names for the params fields; getPropertyInfo pairs each one with its index and with
     * either a string or an integer type.
     */
    private static final String FIELD_PARAMS_TITLE1 = "title1";
    private static final String FIELD_PARAMS_TITLE2 = "title2";
    private static final String FIELD_PARAMS_STARTDATE = "startdate";
    private static final String FIELD_PARAMS_ENDDATE = "enddate";
    private static final String FIELD_PARAMS_SECTION = "section";
    private static final String FIELD_PARAMS_LINEID = "lineid";
    private static final String FIELD_PARAMS_SEARCHTEXT = "searchtext";
    private static final String FIELD_PARAMS_SEARCHRESULT = "searchresult";
    private static final String FIELD_PARAMS_HIGHLIGHTTEXT = "highlighttext";
    private static final String FIELD_PARAMS_MAXDOCSIZE = "maxdocsize";
    private static final String FIELD_PARAMS_PAGECOUNT = "pagecount";
    private static final String FIELD_PARAMS_ACTPAGE = "actpage";
    private static final String FIELD_PARAMS_ENGID = "engid";
    private static final String FIELD_PARAMS_GERID = "gerid";
    private static final String FIELD_PARAMS_HUNID = "hunid";

    /**
     * The constructor of the open document request object.
     * @param sessionid The ID of the session.
     * @param docid The ID of the document.
     * @param params The parameters of the document.
     */
    public OpenDocumentRequest(String sessionid, int docid, OpenDocumentParams params){
        super();
        setMethodName(METHOD_NAME);
        setSoapActionName(SOAP_ACTION);
        // docid is boxed from int here, while params goes in as a KvmSerializable object whose own
        // property methods describe its nested fields.
        addPropertyInfo(P_sessionid, sessionid);
        addPropertyInfo(P_docid, docid);
        addPropertyInfo(P_params, params);
    }


    /**
     * Fills the open document response object with the retrieved data.
     * @param responseSO The object from which the collected data will be saved.
     */
    private void makeOpenDocumentResponse(SoapObject responseSO){
        // A fresh response object replaces any earlier one before fillElements reads the SOAP
        // object into it.
        openDocumentResponse = new OpenDocumentResponse();
        openDocumentResponse.fillElements(responseSO);
    }

    @Override
    public void workUpResponse(Object returnObject, MobijusRequestHandler owner){
        // Any other reply type, including null, skips parsing and leaves the response field as it
        // was.
        if(returnObject instanceof SoapObject) {
            makeOpenDocumentResponse((SoapObject) returnObject);
        }
        // Exactly one callback fires per call: parsed and successful gives doOnSuccessRespose,
        // while parsed but unsuccessful, or nothing parsed yet, gives doOnUnsuccessResponse.
        if (openDocumentResponse != null){
            if (openDocumentResponse.isResponseSuccess()){
                owner.doOnSuccessRespose();
            }else {
                owner.doOnUnsuccessResponse();
            }
        }else {
            owner.doOnUnsuccessResponse();
        }
    }

    /**
     * Returns with the open document response object.
     * @return Returns with the open document response object
     */
    public OpenDocumentResponse getOpenDocumentResponse() {
        // May be null when no SoapObject reply has been handled, so callers should not dereference
        // it before the success callback.
        return openDocumentResponse;
    }

    /**
     * Returns with a new open document params object.
     * @return Returns with a new open document params object.
     */
    public OpenDocumentParams getNewParams() {
        // Inner-class construction binds the new params to this request instance, and all fifteen
        // fields start null.
        return new OpenDocumentParams();
    }

    /**
     * Represents an open document params object.
     */
    public class OpenDocumentParams implements KvmSerializable {

        /**
         * Every field is a nullable reference type that starts null; getProperty passes null
         * values through unchanged, so unset fields are still offered to the serializer.
         */
        private String title1;
        private String title2;
        private String startDate;
        private String endDate;
        private String section;
        /**
         * The Integer fields are those at indices 5, 7 and 9 to 14, which getPropertyInfo declares
         * as INTEGER_CLASS; the rest are STRING_CLASS.
         */
        private Integer lineid;
        private String searchtext;
        private Integer searchresult;
        private String highlighttext;
        private Integer maxdocsize;
        private Integer pagecount;
        private Integer actpage;
        private Integer engid;
        private Integer gerid;
        private Integer hunid;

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
        public String getSection() {
            return section;
        }
        public void setSection(String section) {
            this.section = section;
        }
        public Integer getLineid() {
            return lineid;
        }
        public void setLineid(Integer lineid) {
            this.lineid = lineid;
        }
        public String getSearchtext() {
            return searchtext;
        }
        public void setSearchtext(String searchtext) {
            this.searchtext = searchtext;
        }
        public Integer getMaxdocsize() {
            return maxdocsize;
        }
        public void setMaxdocsize(Integer maxdocsize) {
            this.maxdocsize = maxdocsize;
        }
        public Integer getPagecount() {
            return pagecount;
        }
        public void setPagecount(Integer pagecount) {
            this.pagecount = pagecount;
        }
        public Integer getActpage() {
            return actpage;
        }
        public void setActpage(Integer actpage) {
            this.actpage = actpage;
        }

        /**
         * These accessors sit apart from the others, but their fields take indices 7 and 8,
         * between searchtext and maxdocsize, in every switch.
         */
        public Integer getSearchresult() {
            return searchresult;
        }
        public void setSearchresult(Integer searchresult) {
            this.searchresult = searchresult;
        }
        public String getHighlighttext() {
            return highlighttext;
        }
        public void setHighlighttext(String highlighttext) {
            this.highlighttext = highlighttext;
        }
        public Integer getEngid() {
            return engid;
        }
        public void setEngid(Integer engid) {
            this.engid = engid;
        }
        public Integer getGerid() {
            return gerid;
        }
        public void setGerid(Integer gerid) {
            this.gerid = gerid;
        }
        public Integer getHunid() {
            return hunid;
        }
        public void setHunid(Integer hunid) {
            this.hunid = hunid;
        }

        @Override
        public Object getProperty(int i) {
            // The index fixes the field, for example getProperty(7) returns searchresult and
            // getProperty(14) returns hunid; any index outside 0 to 14 returns null.
            switch (i) {
                case 0:
                    return title1;
                case 1:
                    return title2;
                case 2:
                    return startDate;
                case 3:
                    return endDate;
                case 4:
                    return section;
                case 5:
                    return lineid;
                case 6:
                    return searchtext;
                case 7:
                    return searchresult;
                case 8:
                    return highlighttext;
                case 9:
                    return maxdocsize;
                case 10:
                    return pagecount;
                case 11:
                    return actpage;
                case 12:
                    return engid;
                case 13:
                    return gerid;
                case 14:
                    return hunid;
                default:
                    return null;
            }
        }
        @Override
        public int getPropertyCount() {
            // Must equal the highest case index plus one (14 + 1 = 15); adding a field means
            // raising this count and adding a matching case to all three switches.
            return 15;
        }
        @Override
        public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo o) {
            // Fills in only the type and name of the given PropertyInfo and ignores the Hashtable;
            // for example, i = 9 yields INTEGER_CLASS with the name maxdocsize.
            switch (i) {
                case 0:
                    o.type = PropertyInfo.STRING_CLASS;
                    o.name = FIELD_PARAMS_TITLE1;
                    break;
                case 1:
                    o.type = PropertyInfo.STRING_CLASS;
                    o.name = FIELD_PARAMS_TITLE2;
                    break;
                case 2:
                    o.type = PropertyInfo.STRING_CLASS;
                    o.name = FIELD_PARAMS_STARTDATE;
                    break;
                case 3:
                    o.type = PropertyInfo.STRING_CLASS;
                    o.name = FIELD_PARAMS_ENDDATE;
                    break;
                case 4:
                    o.type = PropertyInfo.STRING_CLASS;
                    o.name = FIELD_PARAMS_SECTION;
                    break;
                case 5:
                    o.type = PropertyInfo.INTEGER_CLASS;
                    o.name = FIELD_PARAMS_LINEID;
                    break;
                case 6:
                    o.type = PropertyInfo.STRING_CLASS;
                    o.name = FIELD_PARAMS_SEARCHTEXT;
                    break;
                case 7:
                    o.type = PropertyInfo.INTEGER_CLASS;
                    o.name = FIELD_PARAMS_SEARCHRESULT;
                    break;
                case 8:
                    o.type = PropertyInfo.STRING_CLASS;
                    o.name = FIELD_PARAMS_HIGHLIGHTTEXT;
                    break;
                case 9:
                    o.type = PropertyInfo.INTEGER_CLASS;
                    o.name = FIELD_PARAMS_MAXDOCSIZE;
                    break;
                case 10:
                    o.type = PropertyInfo.INTEGER_CLASS;
                    o.name = FIELD_PARAMS_PAGECOUNT;
                    break;
                case 11:
                    o.type = PropertyInfo.INTEGER_CLASS;
                    o.name = FIELD_PARAMS_ACTPAGE;
                    break;
                case 12:
                    o.type = PropertyInfo.INTEGER_CLASS;
                    o.name = FIELD_PARAMS_ENGID;
                    break;
                case 13:
                    o.type = PropertyInfo.INTEGER_CLASS;
                    o.name = FIELD_PARAMS_GERID;
                    break;
                case 14:
                    o.type = PropertyInfo.INTEGER_CLASS;
                    o.name = FIELD_PARAMS_HUNID;
                    break;
                // An unknown index leaves the PropertyInfo exactly as it was passed in.
                default:
                    break;
            }
        }
        @Override
        public void setProperty(int i, Object o) {
            // Each cast follows the type declared in getPropertyInfo for the same index, so a
            // value of another type throws ClassCastException; for example, setProperty(5, "3")
            // fails because index 5 expects an Integer. A null value passes any cast and clears
            // the field.
            switch (i) {
                case 0:
                    setTitle1((String) o);
                    break;
                case 1:
                    setTitle2((String) o);
                    break;
                case 2:
                    setStartDate((String) o);
                    break;
                case 3:
                    setEndDate((String) o);
                    break;
                case 4:
                    setSection((String) o);
                    break;
                case 5:
                    setLineid((Integer) o);
                    break;
                case 6:
                    setSearchtext((String) o);
                    break;
                case 7:
                    setSearchresult((Integer) o);
                    break;
                case 8:
                    setHighlighttext((String) o);
                    break;
                case 9:
                    setMaxdocsize((Integer) o);
                    break;
                case 10:
                    setPagecount((Integer) o);
                    break;
                case 11:
                    setActpage((Integer) o);
                    break;
                case 12:
                    setEngid((Integer) o);
                    break;
                case 13:
                    setGerid((Integer) o);
                    break;
                case 14:
                    setHunid((Integer) o);
                    break;
                // Indices outside 0 to 14 are ignored without error, mirroring the default
                // branches of the other two switches.
                default:
                    break;
            }
        }
    }
}
