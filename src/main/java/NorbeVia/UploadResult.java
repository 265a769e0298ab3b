package NorbeVia;

/**
 * What an upload gives back.
 */
public class UploadResult {
}
