// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.apiconnection;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.AsyncTaskStateEnum;

import java.util.Date;

/**
 * A task the host runs in the background: when it started and finished, its state, how far it got and the
 * message of its current step.
 */
public class AsyncTask extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final DateTimeApiAttribute gTimeStarted = new DateTimeApiAttribute("TimeStarted");
	public static final DateTimeApiAttribute gTimeFinished = new DateTimeApiAttribute("TimeFinished");
	public static final EnumApiAttribute<AsyncTaskStateEnum> gState = new EnumApiAttribute<AsyncTaskStateEnum>("State", AsyncTaskStateEnum.class);
	public static final IntApiAttribute gPercentComplete = new IntApiAttribute("PercentComplete");
	public static final StringApiAttribute gStepMessage = new StringApiAttribute("StepMessage");

	public AsyncTask() {
	}

	public Date getTimeStarted() {
		return getAttributeValue(gTimeStarted);
	}

	public Date getTimeFinished() {
		return getAttributeValue(gTimeFinished);
	}

	public AsyncTaskStateEnum getState() {
		return getAttributeValue(gState);
	}

	public int getPercentComplete() {
		return getInt(gPercentComplete);
	}

	public String getStepMessage() {
		return getAttributeValue(gStepMessage);
	}
}
