package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

/*
 * Holds the parameters for each command
 * 
 * */
public class CommandParameters {
	
	/**
	 * Name and type are plain strings, for example "XOffset" with "Integer". Nothing checks the
	 * type name, and either value may be null or changed later through the setters.
	 */
	String commandParameter;
	String commandParameterType;
	/**
	 * @return the commandParameterType
	 */
	public String getCommandParameterType() {
		return commandParameterType;
	}
	/**
	 * @param commandParameterType the commandParameterType to set
	 */
	public void setCommandParameterType(String commandParameterType) {
		this.commandParameterType = commandParameterType;
	}
	/**
	 * @return the commandParameter
	 */
	public String getCommandParameter() {
		return commandParameter;
	}
	/**
	 * @param commandParameter the commandParameter to set
	 */
	public void setCommandParameter(String commandParameter) {
		this.commandParameter = commandParameter;
	}
	/**
	 * @param commandParameter
	 * @param commandParameterType
	 */
	public CommandParameters(String commandParameter,
			String commandParameterType) {
		super();
		this.commandParameter = commandParameter;
		this.commandParameterType = commandParameterType;
	}

}
