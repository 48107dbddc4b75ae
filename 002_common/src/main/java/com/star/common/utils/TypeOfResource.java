/*
 * Names client platforms, each with a string equal to its constant name and a one-bit integer flag
 * from 0x001 to 0x400, so several platforms can be combined into one bitmask. volueOfString and
 * getValueInt convert between names and flags, volueof turns a flag into a constant, and
 * getShortResource gives one-letter codes.
 */
package com.star.common.utils;

public enum TypeOfResource {
	 iOS("iOS"),
	 android("android"),
	 pc_win("pc_win"),
	 sm("sm"),
	 box("box"),
	 jst("jst"),
	 tv("tv"),
	 web("web"),
	 mac("mac"),
	 total("total"),
	 swatch("swatch");
	 private TypeOfResource(String value){this.value = value;}
	 String value = "";
	 /**
	  * Returns null for an unknown name and throws NullPointerException for null, since a switch
	  * on a null string throws.
	  */
	 public static TypeOfResource volueOfString(String value)
	 {
		 switch (value)
		 {
		 	case "iOS":	return iOS;
			case "android":	return android;
			case "pc_win":	return pc_win;
			case "sm":	return sm;
			case "web":	return web;
			case "swatch":	return swatch;								
			case "mac":	return mac;
			case "jst":	return jst;
			case "tv":	return tv;
			case "box":	return box;
			case "total":	return total;

		 }
		 return null;
	 }
	 /**
	  * An instance method that ignores this, so it needs some constant to call it on. It matches
	  * only single flags; a combined mask such as 0x003 (iOS plus android) returns null.
	  */
	 public  TypeOfResource volueof(int value)
	 {
		 switch (value)
		 {
			case 0x001:	return iOS;
			case 0x002:	return android;
			case 0x004:	return pc_win;
			case 0x008:	return mac;
			case 0x010:	return swatch;
			case 0x020:	return web;
			case 0x040:	return sm;
			case 0x080:	return total;
			case 0x100:	return jst;
			case 0x200:	return box;
			case 0x400:	return tv;
		 }
		 return null;
	 };
	 public String  getValue()
	 {
		 return value;
	 }
	 /**
	  * The inverse of volueof for each constant, e.g. web gives 0x020, which is 32.
	  */
	 public int getValueInt()
	 {
			switch (this.value)
			{
			 	case "iOS":	return 0x001;
				case "android":	return 0x002;
				case "pc_win":	return 0x004;
				case "sm":	return 0x040;
				case "web":	return 0x020;
				case "swatch":	return 0x010;
				case "total":	return 0x080;
				case "mac":	return 0x008;
				case "jst":	return 0x100;
				case "box":	return 0x200;
				case "tv":	return 0x400;
			}
		return -1;
	 }
	 /**
	  * Only pc_win, iOS, android, mac and jst have a letter; any other name gives null, and null
	  * input throws.
	  */
	 public static String getShortResource(String resouce){
		 switch(resouce){
		 case "pc_win":
			 return "W";
		 case "iOS":
			 return "I";
		 case "android":
			 return "A";
		 case "mac":
			 return "M";
		 case "jst":
			 return "J";
		default :
			return null;
		 }
		 
	 }
	}
