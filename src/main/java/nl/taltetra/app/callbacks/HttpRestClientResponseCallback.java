/*
 * Reports a request's outcome: a status code on completion, or an error message.
 */
package nl.taltetra.app.callbacks;

public interface HttpRestClientResponseCallback {
	void onDone(Integer statudCode);
	void onError(String msg);
}
