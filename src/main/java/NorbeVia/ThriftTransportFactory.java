package NorbeVia;

import java.util.HashMap;
import java.util.Vector;

/***
 * Factory to create &amp; initialize the thrift transport of a connection.
 *
 ***/
public class ThriftTransportFactory extends olf.a {

    /***
     * Creates a transport factory object that creates &amp; initializes a thrift
     * transport object.
     *
     * @param configuration
     *                configuration object
     * @param provider
     *                connection provider object
     *
     * @throws Exception
     */
    public ThriftTransportFactory(wnb configuration, ikf provider)
	throws Exception {
	// Initialize the base class
	super(configuration, provider);
    }

    /***
     * Returns the parameters sent when closing a connection.
     *
     * @return always null.
     * @throws fue
     */
    @Override
    protected HashMap<String, String> a() throws fue {
	// No close parameters are sent
	return null;
    }

    /***
     * Create the transport object.
     *
     * @param configuration
     *                configuration object
     * @param connectionProvider
     *                connection provider object
     * @return thrift transport object
     * @throws Exception
     */
    @Override
    protected uof a(wnb configuration,
	ikf connectionProvider) throws Exception {

	uof transport = null;
	String assignedAuthScheme = connectionProvider.k;

	if (chf.m("http", connectionProvider.a)) {

	    // The JWTToken scheme sends only a bearer token; other schemes
	    // send the scheme name and the credentials
	    HashMap<Object, Object> config = new HashMap<Object, Object>();
	    Vector<Object> parameters = new Vector<Object>();
	    if (chf.m(connectionProvider.k, "JWTToken")) {
		String jwt = configuration.a("JWTToken");
		if (chf.H(jwt)) {
		    throw kgb.a(new lnb(mnb.DATA_SOURCE,
			327683, "Please set the JWTToken property " +
			"when using the JWTToken AuthScheme"));
		}
		config.put("authentication", config.size());
		parameters.add("Bearer " + jwt);
	    }
	    else {
		config.put("authscheme", config.size());
		parameters.add(connectionProvider.k);

		config.put("user", config.size());
		parameters.add(connectionProvider.d);

		config.put("password", config.size());
		parameters.add(connectionProvider.e);

		config.put("usehttpkeepalive", config.size());
		parameters.add("true");
	    }
	    cuc httpTransportConfig = new cuc(false);
	    httpTransportConfig.a(config);
	    httpTransportConfig.a(parameters);

	    fuc transportConfig = new fuc(new auc("thrift", httpTransportConfig),
		true);
	    nvb.a(transportConfig, configuration);

	    transport = new hpf(buildBaseUrl(connectionProvider),
		transportConfig, configuration);
	}
	else {

	    uof socket = null;

	    // Create the SSH tunnelled transport
	    if (connectionProvider.p) {
		fuc transportConfig = new fuc(new auc("thrift"),
		    true);
		nvb.a(transportConfig, configuration);

		// Set the SSH properties
		transportConfig.b("SSHAuthMode",
		    connectionProvider.q);
		transportConfig.b("SSHUser",
		    connectionProvider.t);
		transportConfig.b("SSHPassword",
		    connectionProvider.u);
		transportConfig.b("SSHServer",
		    connectionProvider.r);
		transportConfig.b("SSHPort",
		    connectionProvider.s);
		transportConfig.b("SSHServerFingerPrint",
		    connectionProvider.v);
		transportConfig.b("SSHClientCert",
		    connectionProvider.x);
		transportConfig.b("SSHClientCertType",
		    connectionProvider.w);
		transportConfig.b("SSHClientCertSubject",
		    connectionProvider.z);
		transportConfig.b("SSHClientCertPassword",
		    connectionProvider.y);

		// Set the SSL properties too
		transportConfig.b("UseSSL",
		    chf.a(connectionProvider.A));
		transportConfig.b("SSLClientCert",
		    configuration.a("SSLClientCert"));
		transportConfig.b("SSLClientCertSubject",
		    configuration.a("SSLClientCertSubject"));
		transportConfig.b("SSLClientCertPassword",
		    configuration.a("SSLClientCertPassword"));
		transportConfig.b("SSLClientCertType",
		    configuration.a("SSLClientCertType"));

		socket = new eqf(
		    connectionProvider.b,
		    connectionProvider.c,
		    transportConfig,
		    configuration.d());
		if (configuration instanceof kqe) {
			((eqf) socket)
			    .a((kqe) configuration);
		}
	    }
	    // SSL
	    else if (connectionProvider.A) {
		fuc transportConfig = new fuc(new auc("thrift"),
		    true);
		nvb.a(transportConfig, configuration);

		socket = new fqf(
		    connectionProvider.b,
		    connectionProvider.c,
		    transportConfig,
		    (jfc) configuration);
		if (configuration instanceof kqe) {
			((fqf) socket)
			    .a((kqe) configuration);
		}
	    }
	    // normal TCP
	    else {
		fuc transportConfig = new fuc(new auc("thrift"),
		    true);
		nvb.a(transportConfig, configuration);

		socket = new iqf(
		    connectionProvider.b,
		    connectionProvider.c,
		    transportConfig,
		    configuration.d());
		if (configuration instanceof kqe) {
			((fqf) socket)
			    .a((kqe) configuration);
		}
	    }
	    transport = socket;

	    if (assignedAuthScheme.compareToIgnoreCase("NOSASL") == 0) {
		// do nothing
	    }
	    else if (assignedAuthScheme.compareToIgnoreCase("KERBEROS") == 0) {
		uof saslTransport;
		String useJavaGssapi = configuration.a("UseJGSS");

		if (chf.c(useJavaGssapi, false)) {
		    kjf jgssMechanism = new kjf(configuration);
		    jgssMechanism.a(true);
		    saslTransport = new gqf(transport,
			jgssMechanism);
		}
		else {
		    jjf authenticator = new jjf(configuration);
		    authenticator.b(true);
		    authenticator.a(true);

		    saslTransport = new gqf(transport,
			authenticator);
		}
		transport = saslTransport;
	    }
	    else if (assignedAuthScheme.compareToIgnoreCase("LDAP") == 0) {
		uof saslTransport;

		// A missing password is sent as an empty string
		if (chf.H(connectionProvider.e)) {
		    connectionProvider.e = "";
		}

		mjf authenticator =
		    new mjf(
		    connectionProvider.d,
		    connectionProvider.e);
		saslTransport = new gqf(transport,
		    authenticator);
		transport = saslTransport;
	    }

	    // we don't support other SASL authentication except the above
	    else {
		// In the error string below, place the AuthScheme value
		throw kgb.a(new lnb.a().a("AuthScheme '{0}' is not implemented.",
		    new Object[] { assignedAuthScheme }).a());
	    }
	}

	return transport;
    }

    /***
     * Builds a proper URL.
     *
     * @param connectionProvider
     *                connection provider structure.
     * @return The constructed base URL.
     * @throws fue
     */
    protected static String buildBaseUrl(ikf connectionProvider)
	throws fue {
	String path = "";
	String baseUrl = connectionProvider.b;

	if (!baseUrl.startsWith("http:") && !baseUrl.startsWith("https:")) {
	    if (connectionProvider.A) {
		baseUrl = "https://" + baseUrl;
	    }
	    else {
		baseUrl = "http://" + baseUrl;
	    }
	}

	int colonIndex = baseUrl.indexOf("://") + 3;
	if (baseUrl.indexOf(':', colonIndex) > 0) {
	    // already has a port number
	    path = baseUrl;
	}
	else {
	    // need a port number
	    int firstSlash = baseUrl.indexOf("/", colonIndex);
	    if (firstSlash == -1) {
		firstSlash = baseUrl.length();
	    }

	    path = baseUrl.substring(0, firstSlash) + ":" +
		connectionProvider.c + baseUrl.substring(firstSlash);
	}

	if (!path.endsWith("/")) {
	    // append the trailing slash
	    path = path + "/";
	}

	// trim off the preceding slash if they added that to the path
	if (connectionProvider.f.startsWith("/")) {
	    connectionProvider.f =
		connectionProvider.f.substring(1);
	}

	path = path + connectionProvider.f;

	return path;
    }
}
