package request;

import domain.FingerPrint;
import domain.RequestType;

/**
 * One request as the filters see it: the requested URL with its fingerprint, its type, the
 * page's domain (the publisher) and the page URL.
 */
public class FilterRequest {
    public String url;
    public RequestType requestType;
    public String publisherDomain;
    public String documentUrlHostName;
    public FingerPrint fingerPrint;

    public FilterRequest(String url, RequestType requestType, String publisherDomain, String documentUrlHostName) {
        this.url = url;
        this.requestType = requestType;
        this.publisherDomain = publisherDomain;
        this.documentUrlHostName = documentUrlHostName;
        this.fingerPrint = new FingerPrint(url);
    }
}
