/*
 * Carries a peripheral handle's name and type plus generation flags for NVIC use, context name and
 * extern declaration; equality compares name and type.
 */
package com.st.microxplorer.codegenerator;

/**
 * A peripheral handle declared in the generated code, e.g. "huart2" of type "UART_HandleTypeDef".
 */
public class IpHandler {
	private String handler;
	private String handlerType;
	private boolean useNvic;
	private String contextName = "";
	private boolean declareExtenalVariable;

	public IpHandler(String handler, String handlerType) {
		this.handler = handler;
		this.handlerType = handlerType;
	}

	public String getHandler() {
		return handler;
	}

	public String getHandlerType() {
		return handlerType;
	}

	public void setUseNvic(boolean useNvic) {
		this.useNvic = useNvic;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public void setDeclareExtenalVariable(boolean declareExtenalVariable) {
		this.declareExtenalVariable = declareExtenalVariable;
	}

	@Override
	public boolean equals(Object o) {
		// String.valueOf turns a null type into "null" on both sides, so same-named handles with
		// null types are equal.
		return o instanceof IpHandler && handler.equals(((IpHandler) o).handler)
				&& String.valueOf(handlerType).equals(String.valueOf(((IpHandler) o).handlerType));
	}

	@Override
	public int hashCode() {
		// Hashing the name alone stays consistent with equals, since equal handles share a name.
		return handler.hashCode();
	}
}
