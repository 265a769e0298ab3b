package NorbeVia;

/**
 * The host's metadata service, handed to the connector when its adapter is made.
 */
public interface MetadataProvider {
}
