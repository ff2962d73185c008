/*
 * Reports an outcome on top of ResultCode: counts of succeeded and failed items and a list of
 * ResultCode errors. Nothing ties failed to the size of errors, since each is set separately.
 */
package cn.tallerix.jieyan.infor;

import java.util.List;

public class SyncSmokeData extends ResultCode {
	private static final long serialVersionUID = 1L;

	private List<ResultCode> errors;
	private int successed;
	private int failed;

	public List<ResultCode> getErrors() {
		return errors;
	}

	public int getFailed() {
		return failed;
	}

	public int getSuccessed() {
		return successed;
	}

	public void setErrors(List<ResultCode> errors) {
		this.errors = errors;
	}

	public void setFailed(int failed) {
		this.failed = failed;
	}

	public void setSuccessed(int successed) {
		this.successed = successed;
	}

}
