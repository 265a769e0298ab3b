/*
 * Declares no fields or methods; instances carry nothing beyond their identity.
 */
package NorbeVia;

class Metadata {
}
