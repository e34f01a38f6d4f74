/*
 * Wraps a subclass-built body in a module element. getData records the type, so getType returns
 * null until getData has run.
 */
package com.gensee.reqmsg;

public abstract class AbsReqmsg implements IReqmsg {
	private String moduleType;

	protected abstract String createModuleBody();

	protected String getData(String type, String accound) {
        moduleType = type;
        return String.format("<module name=\"%s\" userid=\"%s\">\n", type,
				accound)
				+ createModuleBody() + "\n</module>";
	}

	@Override
	public String getType() {
		return moduleType;
	}

}
