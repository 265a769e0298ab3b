package NorbeVia;

/**
 * Firewall settings a connection may offer its socket; this connector's context offers none.
 */
interface FirewallSettings {
}
