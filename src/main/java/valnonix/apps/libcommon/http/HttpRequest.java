/*
 * Serializable value object holding a URL plus the Referer and Origin header values. Referer and
 * origin are normalized so null becomes "", while the URL is stored as given. Instances are built
 * from plain strings, from a WebView request's headers, or by reusing another request's headers
 * with a new URL. equals and hashCode both use all three fields.
 */
package valnonix.apps.libcommon.http;

import android.webkit.WebResourceRequest;

import app.util2.MediaHelpers;

import java.io.Serializable;
import java.util.Objects;

public class HttpRequest implements Serializable
{
	/**
	 * A fixed serial version keeps streams written by this class readable while its serialized
	 * fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	
	private String url;
	private String referer;
	private String origin;
	
	
	public HttpRequest()
	{
		this("", "", "");
	}
	
	
	public HttpRequest(String url)
	{
		this(url, "", "");
	}
	
	
	private static String getOrigin(WebResourceRequest request)
	{
		// A missing header gives null from the map, which becomes "". The same applies to Referer
		// below.
		return getStringValue((String) request.getRequestHeaders().get("Origin"));
	}
	
	
	private static String getReferer(WebResourceRequest request)
	{
		return getStringValue((String) request.getRequestHeaders().get("Referer"));
	}
	
	
	public HttpRequest(String url, String referer)
	{
		this(url, referer, "");
	}
	
	
	public HttpRequest(String url, String referer, String origin)
	{
		// The URL is not normalized and may stay null, while referer and origin are never null
		// after this constructor.
		this.url = url;
		this.referer = getStringValue(referer);
		this.origin = getStringValue(origin);
	}
	
	
	public HttpRequest(WebResourceRequest request)
	{
		this(request.getUrl().toString(), getReferer(request), getOrigin(request));
	}
	
	
	public HttpRequest(String url, HttpRequest oldRequest)
	{
		// The URL is replaced and the old request's referer and origin are kept unchanged.
		this(url, oldRequest.getReferer(), oldRequest.getOrigin());
	}
	
	
	private static String getStringValue(String s)
	{
		return s == null ? "" : s;
	}
	
	
	@Override
	public int hashCode()
	{
		return Objects.hash(url, referer, origin);
	}
	
	
	public HttpRequest copy()
	{
		// The copy goes through the normalizing constructor, but the fields are already non-null,
		// so all three values come across as they are.
		HttpRequest copy = new HttpRequest(url, referer, origin);
		return copy;
	}
	
	
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj) {
			return true;
		}
		if(obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final HttpRequest other = (HttpRequest) obj;
		if(!MediaHelpers.equalsNullSafe(this.url, other.url)) {
			return false;
		}
		if(!MediaHelpers.equalsNullSafe(this.referer, other.referer)) {
			return false;
		}
		if(!MediaHelpers.equalsNullSafe(this.origin, other.origin)) {
			return false;
		}
		return true;
	}


	public String getOrigin()
	{
		return origin;
	}


	public String getReferer()
	{
		return referer;
	}
	
	
	public String getUrl()
	{
		return url;
	}
	
	
	public boolean hasOrigin()
	{
		// Safe without a null check, because every constructor stores "" in place of a null
		// origin.
		return !origin.isEmpty();
	}
	
	
	public boolean hasReferer()
	{
		return !referer.isEmpty();
	}
}
