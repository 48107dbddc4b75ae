package com.star.common.exception;

import org.springframework.context.MessageSourceResolvable;

/**
 * 错误信息异常类<br>
 * 
 * @see Throwable
 */
public class MsrException extends Exception implements IThowableMessage,ArgumentsAware {
	/**
	 * 错误信息
	 */
	public static final int ERROR_MESSAGE = 0;
	
	/**
	 * 消息，作为信息输出
	 */
	public static final int INFORMATION_MESSAGE = 1;
	
	/**
	 * 警告，作为信息输出
	 */
	public static final int WARNING_MESSAGE = 2;

	private static final long serialVersionUID = 3258135738867397688L;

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
	private int messageLevel = ERROR_MESSAGE;
	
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
	public MsrException() {
		this((String) null);
	}

	/**
	 * Only the cause's codes are used, and getMessage() returns null because no code is passed.
	 */
	public MsrException(Throwable ex) {
		this(null, ERROR_MESSAGE, true, true, ex);
	}

	public MsrException(String code) {
		this(code, ERROR_MESSAGE, true, true, null);
	}
	
	public MsrException(String code, int messageLevel, boolean showStackTrace, boolean writeLog) {
		this(code, messageLevel, showStackTrace, writeLog, null);
	}

	public MsrException(String code, Throwable ex) {
		this(code, ERROR_MESSAGE, true, true, ex);
	}
	
	public MsrException(String code, boolean showStackTrace, boolean writeLog, Throwable ex) {
		this(code, ERROR_MESSAGE, showStackTrace, writeLog, ex);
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
	public MsrException(String code, int level,boolean showStackTrace, boolean writeLog,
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
