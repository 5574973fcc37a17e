// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.communication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One answer on the wire (see RallarelApiService for the protocol): either an error (the name of an
 * ErrorStateEnum constant with an English and a localized message), or the result: an object, a list of
 * objects, a scalar value (Boolean, String, Integer, Long, Double) and the error text and warnings a
 * method may report beside a result. A LOGIN answer carries the ApiConnection object.
 */
public class ApiAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errorState;
	private String errorMessage;
	private String localErrorMessage;
	private ApiValueRecord object;
	private List<ApiValueRecord> objects;
	private Object value;
	private String errorString;
	private String[] warnings;

	public ApiAnswer() {
	}

	/** A failed answer. */
	public static ApiAnswer error(String errorState, String englishMessage, String localMessage) {
		ApiAnswer a = new ApiAnswer();
		a.errorState = errorState;
		a.errorMessage = englishMessage;
		a.localErrorMessage = localMessage != null ? localMessage : englishMessage;
		return a;
	}

	/** An answer holding one object. */
	public static ApiAnswer ofObject(ApiValueRecord object) {
		ApiAnswer a = new ApiAnswer();
		a.object = object;
		return a;
	}

	/** An answer holding a list of objects. */
	public static ApiAnswer ofObjects(List<ApiValueRecord> objects) {
		ApiAnswer a = new ApiAnswer();
		a.objects = new ArrayList<ApiValueRecord>(objects);
		return a;
	}

	/** An answer holding a scalar value. */
	public static ApiAnswer ofValue(Object value) {
		ApiAnswer a = new ApiAnswer();
		a.value = value;
		return a;
	}

	public boolean isError() {
		return errorState != null;
	}

	public String getErrorState() {
		return errorState;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getLocalErrorMessage() {
		return localErrorMessage;
	}

	public ApiValueRecord getObject() {
		return object;
	}

	public void setObject(ApiValueRecord object) {
		this.object = object;
	}

	public List<ApiValueRecord> getObjects() {
		return objects;
	}

	public void setObjects(List<ApiValueRecord> objects) {
		this.objects = objects;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getErrorString() {
		return errorString;
	}

	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}

	public String[] getWarnings() {
		return warnings;
	}

	public void setWarnings(String... warnings) {
		this.warnings = warnings;
	}
}
