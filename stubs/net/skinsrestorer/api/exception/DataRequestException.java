// Stand-in for the SkinsRestorer API (plug-in, not served by any registry here): only the members this plug-in calls.
package net.skinsrestorer.api.exception;

public class DataRequestException extends Exception {

    public DataRequestException(String message) {
        super(message);
    }
}
