package NorbeVia;

class MetadataPlaceholder extends yo {
}
