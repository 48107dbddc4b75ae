package com.star.common.exception;

import org.springframework.context.MessageSourceResolvable;

/**
 * 错误信息异常类<br>
 * 
 * @see Throwable
 */
public class MsrRuntimeException extends RuntimeException implements IThowableMessage,ArgumentsAware{
	
	private static final long serialVersionUID = 3978421433929970999L;

	/** 
	 * Codes to be used to resolve this message, if applicable. 
	 */
	private String[] codes;

	/** 
	 * Array of arguments that will be filled in for params within 
	 * the message (params look like "{0}", "{1,date}", "{2,time}" 
	 * within a message), or {@code null} if none. 
	 */
	private Object[] arguments;
	
	/**
	 * Hard-coded default String to use as a fallback message when resolution fails.
	 */
	private String defaultMessage = "Error.";
	
	/**
	 * 错误信息的级别
	 */
	private int messageLevel = MsrException.ERROR_MESSAGE;
	
	/**
	 * 是否显示堆栈信息
	 */
	private boolean showStackTrace = true;
	
	/**
	 * 是否输出trace日志
	 */
	private boolean writeLog = true;
	
	/**
	 * 获得消息对应参数
	 */
	private String msrArguments[];

	/**
	 * With no code, codes stays null and defaultMessage becomes null.
	 */
	public MsrRuntimeException() {
		this((String) null);
	}

	/**
	 * Only the cause's codes are used, and getMessage() returns null because no code is passed.
	 */
	public MsrRuntimeException(Throwable ex) {
		this(null, MsrException.ERROR_MESSAGE, true, true, ex);
	}

	public MsrRuntimeException(String code) {
		this(code, MsrException.ERROR_MESSAGE, true, true, null);
	}

	public MsrRuntimeException(String code, int messageLevel, boolean showStackTrace, boolean writeLog) {
		this(code, messageLevel, showStackTrace, writeLog, null);
	}

	public MsrRuntimeException(String code, Throwable ex) {
		this(code, MsrException.ERROR_MESSAGE, true, true, ex);
	}
	
	public MsrRuntimeException(String code, boolean showStackTrace, boolean writeLog, Throwable ex) {
		this(code, MsrException.ERROR_MESSAGE, showStackTrace, writeLog, ex);
	}
	
	/**
	 * Stack trace and logging are both off. With no arguments, getArguments returns an empty array.
	 */
	public static MsrRuntimeException newInfo(String code, Object... arguments) {
		MsrRuntimeException e = new MsrRuntimeException(code, MsrException.INFORMATION_MESSAGE, false, false, null);
		e.setArguments(arguments);
		return e;
	}
	
	/**
	 * Stack trace and logging are both off.
	 */
	public static MsrRuntimeException newWarning(String code, Object... arguments) {
		MsrRuntimeException e = new MsrRuntimeException(code, MsrException.WARNING_MESSAGE, false, false, null);
		e.setArguments(arguments);
		return e;
	}
	
	/**
	 * Unlike the plain constructors, stack trace and logging are off.
	 */
	public static MsrRuntimeException newError(String code, Object... arguments) {
		MsrRuntimeException e = new MsrRuntimeException(code, MsrException.ERROR_MESSAGE, false, false, null);
		e.setArguments(arguments);
		return e;
	}

	/**
	 * Construct a 'Message' with a code
	 * 
	 * @param code
	 *            the code
	 * @param level
	 *            the message level
	 * @param showStackTrace
	 *            if set to be true, show the stack trace when printed
	 * @param writeLog
	 *            if set to be true, write the log
	 * @param ex
	 *            the cause
	 */
	public MsrRuntimeException(String code, int level,boolean showStackTrace, boolean writeLog,
			Throwable ex) {
		// The code doubles as the Throwable message, so getMessage() returns the raw code, not
		// resolved text.
		super(code, ex);

		// The cause's codes are inherited, and the own code is pushed in front so it is tried
		// first.
		if (ex instanceof MessageSourceResolvable) {
			MessageSourceResolvable re = (MessageSourceResolvable) ex;
			codes = re.getCodes();
		}

		pushCode(code);
		
		// Overwrites the "Error." field default; a null code leaves defaultMessage null.
		this.defaultMessage = code;
		
		this.showStackTrace = showStackTrace;
		
		this.messageLevel = level;
		
		this.writeLog = writeLog;

		// Runs from the constructor, so a subclass doInit sees the fields set above but not the
		// subclass's own field initializers.
		init();
	}

	/**
	 * Puts the code first; codes {a,b} plus c gives {c,a,b}. A null code is ignored.
	 */
	public void pushCode(String code){
		if(code == null ) return;
		String[] newCodes = null ;
		if(this.codes != null){
			newCodes = new String[this.codes.length + 1];
			System.arraycopy(this.codes, 0, newCodes, 1, this.codes.length);
		}
		else{
			newCodes = new String[1];
		}
		newCodes[0] = code;
		this.codes = newCodes;
	}
	
	/**
	 * Puts the code last, as the final fallback; {a,b} plus d gives {a,b,d}. A null code is
	 * ignored.
	 */
	public void addCode(String code){
		if(code == null ) return;
		String[] newCodes = null ;
		if(this.codes != null){
			newCodes = new String[this.codes.length + 1];
			System.arraycopy(this.codes, 0, newCodes, 0, this.codes.length);
		}
		else{
			newCodes = new String[1];
		}
		newCodes[newCodes.length - 1] = code;
		this.codes = newCodes;
	}
	
	/**
	 * Drops all earlier codes, inherited ones too; unlike pushCode, null is stored as a
	 * one-element array.
	 */
	public void setCode(String code) {
		this.codes = new String[]{code};
	}
	
	/**
	 * Keeps the caller's array itself, so later changes to it show through getCodes.
	 */
	public void setCodes(String[] codes) {
		this.codes = codes;
	}
	
	public String[] getCodes() {
		return this.codes;
	}
	
	public void setArguments(Object[] arguments) {
		this.arguments = arguments;
	}
	
	public Object[] getArguments() {
		return this.arguments;
	}
	
	public void setDefaultMessage(String defaultMessage) {
		this.defaultMessage = defaultMessage;
	}
	
	public String getDefaultMessage() {
		return this.defaultMessage;
	}
	
	private void init(){
		doInit();
	}
	
	protected void doInit(){}
	
	public int getMessageLevel() {
		return messageLevel;
	}

	public void setMessageLevel(int messageLevel) {
		this.messageLevel = messageLevel;
	}

	public boolean isShowStackTrace() {
		return showStackTrace;
	}

	/**
	 * Turning the stack trace off also turns logging off; turning it on leaves writeLog as it was.
	 */
	public void setShowStackTrace(boolean showStackTrace) {
		this.showStackTrace = showStackTrace;
		if(!showStackTrace) this.writeLog = false;
	}

	public boolean isWriteLog() {
		return writeLog;
	}

	public void setWriteLog(boolean writeLog) {
		this.writeLog = writeLog;
	}

	/**
	 * @return Returns the msrArguments.
	 */
	public String[] getMsrArguments() {
		return msrArguments;
	}

	/**
	 * @param msrArguments The msrArguments to set.
	 */
	public void setMsrArguments(String[] msrArguments) {
		this.msrArguments = msrArguments;
	}
}
