/*
 * Declares five callbacks for reporting messages, coded errors, warnings, notes and hints.
 */
package NorbeVia;

public interface MessageSink {
    void addMessage(String code, String detail, int severity);

    void addCodedMessage(int errorCode, String detail);

    void addWarning(String code, String detail, int severity);

    void addNote(String code, String detail);

    void addHint(String code, String detail);
}
