/*
 * Builds HTML report fragments about crawl-candidate URLs by running the external run-cs-cli tool
 * under a given server root and parsing its line-by-line output. runSimulator feeds each URL to
 * the filter-rule simulator ("frsim") and turns each output line into a table row, then may add a
 * host lookup ("hostinfo") and a redirect check ("ufetch"). runProb probes a single URL: it looks
 * up the host, reports alias and numbered-www patterns, checks for redirects, and compares content
 * lengths from two real fetches. Each tool call starts a new process and reads its output to the
 * end. HostResult and RedirectResult carry the parsed results, and every message goes through
 * getI18n with the instance locale.
 */
package com.sun.portal.search.admin;

import com.sun.portal.search.admin.resources.SearchResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Locale;

public class FilterSimulator {

    /**
     * Message keys indexed by lookup code; getHostByName uses an entry only for codes 1 through 5,
     * and any other nonzero code falls back to the unknown-error key.
     */
    static String h_errmsg[] = {
	"simulator.successdns",
	"simulator.namenotfound",
	"simulator.dnsserverfail",
	"simulator.norecovery",
        "simulator.dns.noaddress",
	"simulator.unknownerror"
    };
	
    /**
     * The no-argument constructor keeps this JVM default; the other constructor replaces it, and
     * every getI18n call uses the value.
     */
    Locale locale = Locale.getDefault();

    public FilterSimulator(Locale locale) { 
	this.locale = locale;
    }
    public  FilterSimulator() {}

    String getI18n(String key) { 
	return SearchResource.geti18nString(key, locale);
    }

    String accepted() {
	return  font("green", getI18n("simulator.accepted"));
    }
    String rejected() {
	return  font("red", getI18n("simulator.reject"));
    }
    String warning() {
	return  font("brown", getI18n("simulator.warning"));
    }
    /**
     * The URL is escaped once and that text serves as both the href attribute and the visible link
     * text.
     */
    String href(String url) {
	String text = escapeHtml(url);
	return ("<a target=_blank href = \"" + text + "\">" + text + "</a>");
    }

    /**
     * Returns null for null input; otherwise replaces the five HTML-special characters, e.g. a<"b"
     * becomes a&lt;&quot;b&quot;.
     */
    private String escapeHtml(String s) {
	if (s == null)
	    return null;
	StringBuffer sb = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    switch (c) {
	    case '&': sb.append("&amp;"); break;
	    case '<': sb.append("&lt;"); break;
	    case '>': sb.append("&gt;"); break;
	    case '"': sb.append("&quot;"); break;
	    case '\'': sb.append("&#39;"); break;
	    default: sb.append(c);
	    }
	}
	return sb.toString();
    }
    /**
     * Color and text are inserted without escaping, so callers pass a fixed color name and text
     * that is already localized or escaped.
     */
    String font(String color, String text) 
    { return "<font color="+color+">" + text + "</font>"; }

    String trim_fr(String s) {
	String s_trim = s.trim();

	if(s_trim.startsWith("<URL:")) { // move out <URL > and href it.
	    s_trim = href(s_trim.substring(5, s_trim.length()-1));
	} else {
	    int idx;
	    
	    if((idx = s_trim.indexOf(" -- ")) > 0)
		s_trim = s_trim.substring(0, idx);
	    s_trim = escapeHtml(s_trim);
	}
	return s_trim;
    }
    /**
     * One two-cell table row; the caller supplies the surrounding table element.
     */
    String format(String pre, String message) 
    { return "<tr><td>"+pre+"</td>\n<td>"+message+"</td></tr>\n"; }

    /**
     * Consumes exactly one line whatever it holds; end of stream (null) or non-numeric text both
     * give -1, since parseInt throws on either.
     */
    int getInt(BufferedReader rc) throws Exception {
	int retval;
	String s = rc.readLine();
	
	try {
	    retval = Integer.parseInt(s);
	} catch(Exception ex) { 
	    retval = -1;
	} // ignore
	return retval;
    }

    /**
     * Grows by ten slots at a time, and null input gives ten empty slots. Unused slots stay null,
     * which is why every reader of these arrays stops at the first null.
     */
    String[] increaseArray(String array[]) {
	if(array == null)
	    array = new String[10];
	else {
	    String tmp[]  = new String[array.length + 10];
	    System.arraycopy(array, 0, tmp, 0, array.length);
	    array = tmp;
	}
	return array;
    }

    boolean sameHost(String url, String host) {
       if( url.charAt(0) == '/' )
          return true;
       if( url.indexOf("://" + host) > 0 )
          return true;

	return false;
    }

    /**
     * Returns normally only for code 4, meaning the name resolved as a domain; code 0 means it is
     * a host name and is reported as an error, like every other code.
     */
    public void getDomainByName(String sroot, String host) throws Exception {
    	HostResult result = doGetHostByName(sroot, host);
	
	switch(result.h_errno) {
	case 0:
	    throw new Exception( getI18n("simulator.sameashostname" ));
	case 1:
	case 2:
	case 3:
	    throw new Exception( getI18n( "simulator.namenotfound" ) );
	case 4: // host is a domain
	    break;
	default:
	    throw new Exception( getI18n( "simulator.unknownerror") );
	}
    }


	/**
	 * Returns the canonical name on code 0; any nonzero code becomes an exception whose localized
	 * message comes from h_errmsg.
	 */
	public String getHostByName(String sroot, String host) throws Exception {
    HostResult result = doGetHostByName(sroot, host);
	
	if(result.h_errno != 0) {  // failed!
	    if (result.h_errno<=0 || result.h_errno>=h_errmsg.length){
		throw new Exception( getI18n( "simulator.unknownerror") );
	    } else {
		throw new Exception( getI18n( h_errmsg[result.h_errno]) );
	    }
	}

	return result.h_cname;
    }

    // look up the given host with the hostinfo command.
    public HostResult doGetHostByName(String sroot, String host) throws Exception {
        String cmd[] = { sroot + File.separator + "run-cs-cli", "hostinfo", host };
        Process p = Runtime.getRuntime().exec(cmd);
	BufferedReader rc = new BufferedReader(new InputStreamReader(p.getInputStream()));
	
	String h_name = null, h_ip[] = null, h_aliases[] = null;
	int h_length=0, h_type=0, h_errno=-1;
	
	h_errno = getInt(rc);
	// On failure only code 4 keeps a name, the queried host itself; the remaining lines are read
	// and discarded before closing.
	if( h_errno != 0 ) {
	    if( h_errno == 4 ) // domain
		h_name = host;
	    while((rc.readLine()) != null) { }
	    rc.close();

	    return new HostResult(host, h_errno, h_name, h_length, h_type, h_ip, h_aliases);
	}

	h_name = rc.readLine();
	h_length = getInt(rc);
	h_type = getInt(rc);
	String ret;

	int ipcount = 0, ipmaxlen = 0 ;
	while (  ((ret=rc.readLine()) != null) && 
		 (!ret.equalsIgnoreCase("ALIASES")) ) {
	    // ipcount counts lines read and ipmaxlen tracks capacity: the first IP allocates 10 slots
	    // and the eleventh grows the array to 20.
	    if(ipmaxlen < ++ipcount) {
		h_ip = increaseArray(h_ip);
		ipmaxlen = h_ip.length;
	    }
	    h_ip[ipcount-1] = ret;
	}
	// no ALIASES section
	if( ret == null ) {
	    rc.close();
	    return new HostResult(host, h_errno, h_name, h_length, h_type, h_ip, h_aliases);
	}

	int acount = 0, amaxlen = 0 ;
	// Every line after the ALIASES marker, up to end of stream, is stored as an alias, using the
	// same growth scheme as the IP list.
	while (  ((ret=rc.readLine()) != null) ) {
	    if(amaxlen < ++acount) {
		h_aliases = increaseArray(h_aliases);
		amaxlen = h_aliases.length;
	    }
	    h_aliases[acount-1] = ret;
	}
	rc.close();

        return new HostResult(host, h_errno, h_name, h_length, h_type, h_ip, h_aliases);
    }


    // fetch the address with the ufetch command and report any redirection.
    public RedirectResult doRedirect(String sroot, boolean real_fetch, String addr) throws Exception {
	// The "-d" mode is used to read response headers; a real fetch only counts the length of what
	// is printed. Results: -1 if the tool printed nothing, 0 if no distinct Location header was
	// seen, 1 with the Location value otherwise.
	String cmd[];
	if( !real_fetch )
	    cmd = new String[] { sroot + File.separator + "run-cs-cli", "ufetch", "-d", addr };
	else
	    cmd = new String[] { sroot + File.separator + "run-cs-cli", "ufetch", addr };

        Process p = Runtime.getRuntime().exec(cmd);
	BufferedReader rc = new BufferedReader(new InputStreamReader(p.getInputStream()));
	
	String redir_addr = null;
	String server_type = null;

	int len=0, clen=0, ret=0;
	boolean redirected = false;
	String s;

	while((s = rc.readLine()) != null) {
	    ret = 1;

	    if( !real_fetch ) {
		// Header names match case-insensitively and need at least one character after the colon; a
		// Content-length that does not parse leaves clen unchanged.
		if(s.length() > 7 && s.substring(0, 7).equalsIgnoreCase("Server:"))
		    server_type = s.substring(7).trim();
		if(s.length() > 15 && s.substring(0, 15).equalsIgnoreCase("Content-length:"))
		    try {
			clen = Integer.parseInt(s.substring(15).trim());
		    } catch(Exception e) {} // ignore
 		if(s.length() > 9 && s.substring(0, 9).equalsIgnoreCase("Location:")) {
		    redir_addr = s.substring(9).trim();
		    if( redir_addr.equals(addr+"/") || addr.equals(redir_addr+"/")) {
		      // nothing
		    } else { 
		     // Different redirected URL
		        redirected = true;
		    }
		}
	    }
	    
	    // len sums characters of every line, without line terminators, and includes header lines
	    // in "-d" mode.
	    len += s.length();
	}
	rc.close();

	// Without a usable Content-length header, the measured total is used: for example, three lines
	// of 10, 20 and 5 characters give 35.
	clen = (clen==0)?len:clen;
	
	// ret is set to 1 by the first line read, so it stays 0 only when the tool produced no output
	// at all.
	if(ret == 0) 
	    return new RedirectResult(-1, "", "", clen); //server failed
	else if( !redirected)
	    return new RedirectResult(0, null, server_type, clen);

	return new RedirectResult(1, redir_addr, server_type, clen);
    }


    /**
     * Returns an HTML report for one URL, stopping early whenever a step fails. ok_next adds a raw
     * dump of the lookup result; filterWWW changes the wording of the www advice.
     */
    public String runProb (boolean filterWWW, 
		    String sroot, boolean ok_next, String init_url) throws Exception {
	String  retval = "";
	String tmp_host = "", pre_message = "",
	    post_message = "";
	boolean domain_flag = false;
	int domain_code = 0;

	HostResult result;
	RedirectResult rresult;
	String host, proto, file;
	int port;

	try {
	    URL url = new URL (init_url);
	    host = url.getHost();
	    proto = url.getProtocol();
	    file = url.getFile();
	    
	    port = url.getPort();
	    // getPort gives -1 when the URL has no port, so the protocol's default port is used.
	    port = port < 1 ? url.getDefaultPort() : port;
	    
	} catch (Exception e) {
	    return warning() + " " + getI18n("simulator.malformed");
	}
	
	retval += getI18n("simulator.checkingurl")+"\n<br>";
	String hostText = escapeHtml(host);
	
	result = doGetHostByName(sroot, host);
	
	// The dump is plain text from HostResult.toString, so it is escaped and kept in a pre block.
	if( ok_next )
	    retval += "<pre>\n" + escapeHtml(result.toString()) + "</pre>\n";
	retval += getI18n("simulator.result")+" &nbsp;";  
	// Only a successful lookup (code 0) continues to the later checks; every other code appends
	// its message and returns.
	switch(result.h_errno) {
	case 0:
	    retval += "<b>" + hostText + "</b>&nbsp;" + getI18n("simulator.validname");
	    break;
	case 1:
	    retval += "<b>" + hostText + "</b>:&nbsp;" + getI18n("simulator.hostnotfound");
	    return retval;
	case 2:
	    retval += "<b>" + hostText + "</b>:&nbsp;" + getI18n("simulator.dnsfailure");
	    return retval;
	case 3:
	    retval += "<b>" + hostText + "</b>:&nbsp;" + getI18n("simulator.dnsfailnorecovery");
	    return retval;
	case 4: 
	    retval += "<b>" + hostText + "</b>&nbsp;" + getI18n("simulator.isdomain");
	    return retval;
	default:
	    retval += "<b>" + hostText + "</b>:&nbsp;" + getI18n("simulator.unknownerror");
	    return retval;
	}
	retval += "<br>\n"; // add return
	String cnameText = escapeHtml(result.h_cname);

	boolean mirror = false;

	// The host counts as a mirror when any alias contains it as a substring; the scan ends at the
	// first empty slot.
	if(result.h_aliases != null) {
	    for(int i=0; i<result.h_aliases.length && result.h_aliases[i] != null; i++)
		if( result.h_aliases[i].indexOf(host) > -1) {
		    mirror = true;
		    break;
		}
	}
	
	if( mirror ) {
	    retval += getI18n("simulator.note")+"&nbsp;<b>" + hostText + "</b>&nbsp;" 
		+ getI18n("simulator.aliasnamefor") + "&nbsp;<b>" 
		+ cnameText + "</b>"+"<br>\n" ;
	} else {	// Host is CNAME
	    retval += getI18n("simulator.note")+"&nbsp;<b>" + hostText + "</b>&nbsp;"
		+ getI18n("simulator.cnamefor") + "<br>\n" +
		getI18n("simulator.note") + getI18n("simulator.nodnstrans") + "<br>\n";
	    if(! host.equalsIgnoreCase(result.h_cname)) 
		retval += getI18n("simulator.refername") + "&nbsp;<b>" + 
		    cnameText + "</b>"+"<br>\n";
	}

	// check whether the canonical name is a numbered www host
	if(mirror && host.startsWith("www.") && result.h_cname.startsWith("www")) {
	    // Starts after the three letters "www", skips digits and requires a '.', so the canonical
	    // name "www12.example.com" stops at index 5 and sets code 2.
	    int c = 3;
	    
	    //skip number in between.
	    while((c<result.h_cname.length()) && 
		  (Character.isDigit(result.h_cname.charAt(c)))) { c++; }
	    
	    if((c<result.h_cname.length()) && (result.h_cname.charAt(c) == '.')) {
		domain_flag = true;
		domain_code = 2;
	    }		
	}

	if( !domain_flag && mirror && host.startsWith("www")) {
	    int c=3;
	    
	    //skip number in between.
	    while((c<host.length()) && (Character.isDigit(host.charAt(c)))) {
		c++;
	    }
	    
	    if(c<host.length() && host.charAt(c) == '.') {
		domain_flag = true;
		domain_code = 3;
		tmp_host = "www"+host.substring(c);
	    }
	}

	// Code 2 fills pre_message and code 3 fills post_message; only one code is ever set, so at
	// most one of them is non-empty.
	if( domain_flag ) {
	    switch( domain_code ) {
	    case 2: // www?.domain.com
		if( filterWWW ) {
		    pre_message = getI18n("simulator.note") + getI18n("simulator.smarthoston") + 
			"&nbsp;<b>" +
			hostText + "</b>&nbsp;" + "<br>\n";
		} else {
		    pre_message = getI18n("simulator.note") + getI18n("simulator.ifsmarthoston") + 
			"&nbsp;<b>" + cnameText+"</b>&nbsp;" + getI18n("simulator.automapto") + "&nbsp;<b>" + hostText+"</b>&nbsp;<br>\n";
		}
		pre_message += getI18n("simulator.note") + getI18n("simulator.ifhostlike") + 
		    "&nbsp;<b>" + cnameText + "</b>&nbsp;" + getI18n("simulator.hasunique") + "<br>\n";
		break;
	    case 3: // www.domain.com
		if( filterWWW ) {
		    post_message = getI18n("simulator.actionsmarthostison") + "&nbsp;";
		    post_message += "'<b>"+escapeHtml(tmp_host)+"</b>'.";
		} else {
		    post_message = getI18n("simulator.note") + "&nbsp;<b>" +
			hostText + "</b>&nbsp;" + getI18n("simulator.dnsmirror") + "<br>\n" +
			getI18n("simulator.heavilyload") + "&nbsp;<b>"+escapeHtml(tmp_host) + "</b>.&nbsp;"
		    + getI18n("simulator.enablesmarthost")
			+ "&nbsp;<b>" + hostText + "</b>&nbsp;<br>\n";
		}
		post_message += getI18n("simulator.note") +  getI18n("simulator.ifhostlike") + 
		    "&nbsp;<b>" + cnameText + "</b>&nbsp;" + getI18n("simulator.hasunique") + "<br>\n";
		break;
	    default:
	    }
	}
	retval += pre_message + post_message;

	// Only protocols starting with "http" (including https) go on to the fetch checks.
	if(! proto.startsWith("http")) {
	    return retval;
	}
	
	retval += ("\n<hr>\n");
	retval += getI18n("simulator.checkredirect")+"<br>\n";

	// The header-mode fetch reads Location and Server; an empty response ends the report here.
	if( ( rresult = doRedirect(sroot, false, init_url) ).return_code < 0 ) {
	    retval += getI18n("simulator.failconnect")+"&nbsp;" +
		href(init_url) + "<br>" + getI18n("simulator.noservice");
	    return retval;
	} else if(rresult.return_code == 0) {
	    retval += getI18n("simulator.noredirectat")+"&nbsp;" + href(init_url) + "<br>";
	} else {
	    retval += href(init_url) + "&nbsp;" + getI18n("simulator.isredirect") + "&nbsp;";
	    if(rresult.redirect_url.indexOf("://") > 0) 
		retval += href(rresult.redirect_url);
	    else
		retval += href(proto + "://" + host + ":" + port + 
		    (rresult.redirect_url.charAt(0)=='/'?"":"/")
		    +rresult.redirect_url);
	    retval += "<br>\n";	    
	    // The same-host test uses the raw Location value, so a relative redirect always counts as
	    // the same host.
	    if( sameHost(rresult.redirect_url, host) ) {
	        retval += getI18n("simulator.redirect2same");
	    } else 
		retval += getI18n("simulator.needsite4redirect") + "&nbsp;<b>" +
		    href(rresult.redirect_url) + "</b>";
	    retval += "<br>\n"; 
	}
	
	retval += "<hr>\n";
	retval += getI18n("simulator.servertype")+"&nbsp;" +
	    (rresult.server_type == null ? getI18n("simulator.unknowntype") : escapeHtml(rresult.server_type)) + "<br>\n";

	if( rresult.return_code >= 0) {
	    RedirectResult r1, r2;
	    
	    retval += "<hr>\n";
	    retval += getI18n("simulator.checkvirtual")+"<br>\n";
	    
	    r1 = doRedirect(sroot, true, init_url);

	    r2 = doRedirect(sroot, true, proto + "://" + result.h_cname + ":" 
			    + port + file);
	    
	    if( r1.return_code < 0 ) {
		retval += getI18n("simulator.failconnect")+"&nbsp;" +
		    href(init_url) + "<br>" + getI18n("simulator.noservice");
	    }  
	    if( r2.return_code < 0 ) {
		retval += getI18n( "simulator.failconnect")+"&nbsp;" +
		    href(proto + "://" + result.h_cname + ":" + port + file) + "<br>" +
		    getI18n("simulator.noservice");
	    }
	    if( r1.content_length < 0 ) {
		retval += getI18n("simulator.failconnect")+"&nbsp;" +
		    href(proto + "://" + result.h_cname + ":" + port + file) + "<br>" +
		    getI18n("simulator.noservice");
	    }
	    
	    if( r2.return_code < 0 || r1.return_code < 0 ) {
		return retval;
	    }
	    
	    // A zero content length on either fetch is reported, and the comparison below is skipped.
	    if( r2.content_length == 0 ) 
		retval += getI18n("simulator.failcontentlength")+"&nbsp;" +
		    href(proto + "://" + result.h_cname + ":" + port + file) + "<br>" +
		    getI18n("simulator.nocontentlength");
	    if( r1.content_length == 0 ) // fatal
		retval += getI18n("simulator.failcontentlength")+"&nbsp;" +
		    href(init_url) + "<br>" + getI18n("simulator.nocontentlength");
	    
	    if( r1.content_length == 0 || r2.content_length == 0 ) 
		return retval;

	    // Equal lengths are taken to mean both names serve the same content, so no virtual hosting
	    // is reported; different lengths mark the canonical URL as virtually hosted.
	    if( r1.content_length == r2.content_length )
		retval += getI18n("simulator.novirtual")+"&nbsp;" +
		    href(init_url) + "<br>\n";
	    else 
		retval += href(proto + "://" + result.h_cname + ":" 
			    + port + file) + "&nbsp;" +
		    getI18n("simulator.isvirtual")+"&nbsp;" +
		    href(proto + "://" + result.h_cname + ":" + port + file) +
		    "<br>\n";
	}
	
	return retval;
    }

    /**
     * Runs the filter simulator once per URL and adds optional host and redirect checks only for
     * URLs it accepted. The command is a single string, so Runtime.exec splits it on whitespace
     * into program and arguments.
     */
    public String runSimulator(boolean filterWWW, String sroot, String list[], 
			       boolean host_check, boolean ok_next) 
	throws Exception {
	
	String final_result = "";
	
        String cmd = sroot + File.separator + "run-cs-cli frsim -l " + sroot + File.separator +
	    "config" + File.separator + "filterrules.conf";
	
	for(int i=0; i<list.length; i++) {
	    boolean accepted = false;
            // A new frsim process per URL, each given the rules file under the server root's
            // config directory.
            Process p = Runtime.getRuntime().exec(cmd);
	    BufferedReader rc = new BufferedReader(new InputStreamReader(p.getInputStream()));
	    PrintWriter wc = new PrintWriter(p.getOutputStream());

	    // The URL is written as one line, and closing the stream signals end of input so the tool
	    // can finish and its output can be read to the end.
	    wc.println(list[i]) ;
	    wc.flush() ;
	    wc.close() ;

	    String line;

	    while((line = rc.readLine()) != null) {
		// Each output line becomes one table row, classed by its prefix. Accepted and Rejected
		// text after the colon is shortened by trim_fr. A line shorter than a prefix is a warning.
		if(line.length() >= 9 && line.substring(0, 9).equalsIgnoreCase("Accepted:")) {
		    accepted = true;
		    final_result += format(accepted(), trim_fr(line.substring(9)));
		} else if(line.length() >= 9 && line.substring(0, 9).equalsIgnoreCase("Rejected:")) {
		    final_result += format(rejected(), trim_fr(line.substring(9)));
		} else if(line.length() >= 8 && line.substring(0, 8).equalsIgnoreCase("Skipping"))
		    final_result += format(warning(), trim_fr(line));
		else {
		    final_result += format(warning(), escapeHtml(line));
		}
	    }
	    rc.close();

	    // The host is parsed only after the simulator output is recorded; a malformed URL adds a
	    // warning and clears accepted, so both later checks are skipped.
	    String host = "";
	    try {		
		URL url = new URL (list[i]);
		host = url.getHost();
	    } catch (Exception e) {
		final_result += format(warning(), getI18n("simulator.malformed"));
		accepted = false;
	    }

	    if( accepted && host_check ) {	/* need more check */
		HostResult result;

		result = doGetHostByName(sroot, host);

		// Lookup codes map to messages: 1 is an invalid host, 2 and 3 are DNS errors, 4 is a
		// domain rather than a host, and anything else is unknown.
		if(result.h_errno != 0) {
		    String err_msg;
		    if (result.h_errno == 1) {
                        err_msg = getI18n ("simulator.invalidhost")+ escapeHtml(host);
                    } else if (result.h_errno == 2 || result.h_errno == 3) {
                        err_msg = getI18n ("simulator.dnsreterror");
		    } else if (result.h_errno == 4) {
		    	err_msg = getI18n("simulator.donmainnothost");	
                    } else {
                        err_msg = getI18n ("simulator.unknownerror");
                    }
		    final_result += format(rejected(), err_msg);

   		} else if(result.h_aliases != null) {
		    boolean alias = false;
		    boolean filtered_alias = false;
		    for(int j=0; j<result.h_aliases.length && result.h_aliases[j] != null; j++)
			if( result.h_aliases[j].indexOf(host) > -1) {
			    alias = true;
			    break;
			}

		    if( alias && filterWWW ) {
			if(result.h_cname.length() > 3 &&
			   result.h_cname.startsWith("www") &&
			   ((result.h_cname.charAt(3) == '.') ||
			    Character.isDigit(result.h_cname.charAt(3))))
			    filtered_alias = true;
		    }

		    if( filtered_alias ) {
			final_result += format(accepted(), getI18n ("simulator.alias")+" "+
					      escapeHtml(result.h_cname)+" "+
					       getI18n ("simulator.aliasallow"));
		    } else {
			final_result += format(rejected(), getI18n ("simulator.alias4")+" "+
					       escapeHtml(result.h_cname));	     
	     	    }
		} else 
		     final_result += format(accepted(), getI18n ("simulator.validhostname")); 
	    }

	    // A redirect to the same host is only a warning, while a redirect elsewhere is rejected
	    // and shown as a link.
	    if(accepted && ok_next) {
		RedirectResult result;
		if( (result = doRedirect(sroot, false, list[i])).return_code < 0 ) {
		    final_result += format(warning(), getI18n ("simulator.failconnect"));
		}
		else if(result.return_code == 0)
		    final_result += format(accepted(), getI18n ("simulator.noredirect"));
		else if(sameHost(result.redirect_url, host)) {
		    final_result += format(warning(), getI18n ("simulator.rejectbyrule")+escapeHtml(host));
		} else 
		    final_result += format(rejected(), getI18n ("simulator.redirect2")+href(result.redirect_url));
	    }
        }
	return final_result;
    }

    /**
     * args[0] is the server root and args[1] the URL probed; runSimulator receives the whole args
     * array as its URL list, so at least two arguments are needed.
     */
    public static void main(String args[]) throws Exception {
	FilterSimulator tester = new FilterSimulator ();

	System.out.println("<html><body>\n");
	String result = tester.runSimulator(true, args[0], args, true, true);
	System.out.println("\n<hr>Simulator Result is:<hr><table>\n ");
	System.out.println(result);
	System.out.println("</table>\n");

	result = tester.runProb(true, args[0], true, args[1]);

	System.out.println("\n<hr>Site Prob Result is:<hr><table>\n ");
	System.out.println(result);
	System.out.println("</table>\n");

        System.out.println("</body></html>\n");
    }

    /**
     * An inner class, so toString can reach getI18n and the outer locale. h_cname is set on
     * success and, for code 4, holds the queried name; the arrays may be null or end in null
     * slots.
     */
    class HostResult {
	String org_url;
	String h_cname;
	String h_ips[];
	String h_aliases[];
	int    h_length, h_type, h_errno;

	public HostResult (String org_url,  int h_errno, String h_cname, int h_length, int h_type, 
			   String h_ips[], String h_aliases[]) {
	    this.org_url = org_url;
	    this.h_cname = h_cname;
	    this.h_length = h_length;
	    this.h_type = h_type;
	    this.h_ips = h_ips;
	    this.h_aliases = h_aliases;
	    this.h_errno = h_errno;
	}

	/**
	 * Builds a plain-text, multi-line dump; callers that embed it in HTML escape it first.
	 */
	public String toString() {
	    String value = "";

	    value += "GetHostByname() "+getI18n("simulator.resultfor")+" '"+org_url+"'\n";
	    value += "h_error: "+h_errno+" - ";
	    switch(h_errno) {
	    case 0:
		value += getI18n("simulator.successdns");
		break;
	    case 1:
		value += getI18n("simulator.namenotfound");
		break;
	    case 2:
		value += getI18n("simulator.dnsserverfail");
		break;
	    case 3:
		value += getI18n("simulator.norecovery");
		break;
	    case 4:
		value += getI18n("simulator.samename");
		break;
	    default:
		value += getI18n("simulator.unknownerror");
	    }
	    
	    value += "\nName:     " + (h_cname!= null?h_cname:"");
	    if(h_aliases != null)
		for(int i=0; i<h_aliases.length && h_aliases[i]!=null ; i++) {
		    value += "\nAliase:   "+h_aliases[i];
		}
	    value += "\naddrtype: "+h_type;
	    value += "\nlength:   "+h_length;
	    if( h_ips != null)
		for(int i=0;i<h_ips.length && h_ips[i] != null;i++)
		    value += "\nip:       "+h_ips[i];
	    value += "\n";
	    return value;
	}
    }

    /**
     * return_code is -1 when there was no output, 0 when there was no redirect and 1 when
     * redirected; redirect_url is set only for 1, and is the empty string for -1.
     */
    class RedirectResult {
	String redirect_url, server_type;
	int    return_code, content_length;

 	public RedirectResult(int return_code, String redirect_url, String server_type, int content_length) {
	    this.redirect_url = redirect_url;
	    this.server_type = server_type;
	    this.content_length = content_length;
	    this.return_code = return_code;
	}

    }

}
