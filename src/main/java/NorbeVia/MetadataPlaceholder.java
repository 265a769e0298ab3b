/*
 * Subclass of Metadata that adds no members and inherits all its behaviour.
 */
package NorbeVia;

class MetadataPlaceholder extends Metadata {
}
