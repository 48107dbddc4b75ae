/*
 * Converts message body kinds among enum constants, integer codes and string names. valueOfInt and
 * getValueToString switch on the code, valueOfString compares names, and each returns null for
 * input it does not match. Codes 7 to 10 are unassigned. Some names differ from their constants,
 * e.g. textandpicture is "sections", voice is "voiceRecord", vedio is "vedioMeet" and
 * secInteraction is "package".
 */
package com.star.common.utils;

public enum TypeOfMessageBody {
	textandpicture(1),
	voice(2),
	file(3),
	sms(4),
	richtext(5),
	relnotice(6),
	workline(11),
	email(12),
	callRecord(13),
	vedio(14),
	secInteraction(15),
	secfeedback(16),
	secfeedbackreply(17);
	private TypeOfMessageBody(int value){this.value = value;}
	/**
	 * Looks up a constant by its code, e.g. 11 gives workline and 7 gives null.
	 */
	public static TypeOfMessageBody valueOfInt(int value)
	{
		switch (value)
		{
			case 1:
			return textandpicture;
			case 2:
			return voice;
			case 3:
			return file;
			case 4:
			return sms;
			case 5:
			return richtext;
			case 6:
			return relnotice;
			case 11:
			return workline;
			case 12:
			return email;
			case 13:
			return callRecord;
			case 14:
			return vedio;
			case 15:
			return secInteraction;
			case 16:
			return secfeedback;
			case 17:
			return secfeedbackreply;
		}
		return null;
	}
	int value = 0;
	public int getValue() {
		return value;
	}
	/**
	 * Gives the name that valueOfString accepts, so valueOfString(x.getValueToString()) returns x
	 * for every constant.
	 */
	public String getValueToString() {
		switch (this.value)
		{
			case 1:
			return "sections";
			case 2:
			return "voiceRecord";
			case 3:
			return "file";
			case 4:
			return "sms";
			case 5:
			return "richText";
			case 6:
			return "relnotice";
			case 11:
			return "workline";
			case 12:
			return "email";
			case 13:
			return "callRecord";
			case 14:
			return "vedioMeet";
			case 15:
			return "package";
			case 16:
			return "feedBack";
			case 17:
			return "reply";
		}
		return null;
	}
	/**
	 * Matching is case-sensitive, e.g. "richtext" returns null and only "richText" gives richtext;
	 * a null argument throws NullPointerException from value.equals.
	 */
	public static TypeOfMessageBody valueOfString(String value)
	{
		if (value.equals("sections")){ return textandpicture;}
		if (value.equals("voiceRecord")){ return voice;}
		if (value.equals("file")){ return file;}
		if (value.equals("sms")){ return sms;}
		if (value.equals("richText")){ return richtext;}
		if (value.equals("relnotice")){ return relnotice;}
		if (value.equals("workline")){ return workline;}
		if (value.equals("email")){ return email;}
		if (value.equals("callRecord")){ return callRecord;}
		if (value.equals("vedioMeet")){ return vedio;}
		if (value.equals("package")){ return secInteraction;}
		if (value.equals("feedBack")){ return secfeedback;}
		if (value.equals("reply")){ return secfeedbackreply;}
		return null;
	}
}
