/*
 * Result of the remote ad version lookup: a version code on success, or a failure with no details.
 */
package unnamed;

public interface VersionCallback {
    void onSuccess(long verCode);
    void onFailure();
}
